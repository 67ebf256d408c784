package jEner.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Elemento XML: etiqueta, atributos, valor de texto e hijos en orden. */
public class JeXmlObjeto {
    private final String tag;
    private String valor;
    private final Map<String, String> atributos = new LinkedHashMap<>();
    private final ArrayList<JeXmlObjeto> kids = new ArrayList<>();

    public JeXmlObjeto(String tag) { this(tag, null); }
    public JeXmlObjeto(String tag, String valor) {
        this.tag = tag;
        this.valor = valor;
    }
    public String getTag() { return tag; }
    public String getValue() { return valor; }
    /** Valor del atributo, o null si no lo tiene. */
    public String getAttribute(String nombre) { return atributos.get(nombre); }
    public void setAttribute(String nombre, String valor) { atributos.put(nombre, valor); }
    /** Atributos en el orden en que se pusieron. */
    Map<String, String> getAttributes() { return atributos; }
    /** Pone el atributo "nombre". */
    public void setNombre(String nombre) { setAttribute("nombre", nombre); }
    public void addKid(JeXmlObjeto kid) { kids.add(kid); }
    public void removeKid(JeXmlObjeto kid) { kids.remove(kid); }
    public List<JeXmlObjeto> getKids() { return kids; }
    /** Hijos con la etiqueta dada, en orden. */
    public List<JeXmlObjeto> getKids(String tag) {
        List<JeXmlObjeto> lista = new ArrayList<>();
        for (JeXmlObjeto kid : kids) {
            if (kid.tag.equals(tag)) lista.add(kid);
        }
        return lista;
    }
    /** Primer hijo con la etiqueta dada, o null. */
    public JeXmlObjeto getKid(String tag) {
        for (JeXmlObjeto kid : kids) {
            if (kid.tag.equals(tag)) return kid;
        }
        return null;
    }
    /** Primer hijo con la etiqueta dada y ese valor del atributo, o null. */
    public JeXmlObjeto getKid(String tag, String atributo, String valor) {
        for (JeXmlObjeto kid : kids) {
            if (kid.tag.equals(tag) && valor.equals(kid.getAttribute(atributo))) return kid;
        }
        return null;
    }
    /** Texto del primer hijo con la etiqueta dada, o null si no hay tal hijo. */
    public String getKidValue(String tag) {
        JeXmlObjeto kid = getKid(tag);
        return kid == null ? null : kid.valor;
    }
}
