package jEner.xml;

import java.util.ArrayList;
import java.util.List;

/** Elemento XML: etiqueta, atributos, valor de texto e hijos en orden. */
public class JeXmlObjeto {
    public JeXmlObjeto(String tag) { throw new UnsupportedOperationException(); }
    public JeXmlObjeto(String tag, String valor) { throw new UnsupportedOperationException(); }
    public String getTag() { throw new UnsupportedOperationException(); }
    public String getValue() { throw new UnsupportedOperationException(); }
    public String getAttribute(String nombre) { throw new UnsupportedOperationException(); }
    public void setAttribute(String nombre, String valor) { throw new UnsupportedOperationException(); }
    /** Pone el atributo "nombre". */
    public void setNombre(String nombre) { throw new UnsupportedOperationException(); }
    public void addKid(JeXmlObjeto kid) { throw new UnsupportedOperationException(); }
    public void removeKid(JeXmlObjeto kid) { throw new UnsupportedOperationException(); }
    public List<JeXmlObjeto> getKids() { throw new UnsupportedOperationException(); }
    public List<JeXmlObjeto> getKids(String tag) { throw new UnsupportedOperationException(); }
    public JeXmlObjeto getKid(String tag) { throw new UnsupportedOperationException(); }
    public JeXmlObjeto getKid(String tag, String atributo, String valor) { throw new UnsupportedOperationException(); }
    public String getKidValue(String tag) { throw new UnsupportedOperationException(); }
}
