/*
 * Serializes a JeXmlObjeto tree as text through a buffered writer in the given encoding:
 * writeXmlData writes the declaration and then recurses from the root. close must follow, or the
 * buffered output may never reach the stream.
 */
package jEner.xml;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Map;

/**
 * Escribe un arbol de JeXmlObjeto: la declaracion en la primera linea y despues un elemento por
 * linea, sangrado; un elemento sin hijos lleva su texto y su cierre en la misma linea.
 */
public class JeXmlWriter {
    private final Writer salida;
    private final String codificacion;

    public JeXmlWriter(OutputStream salida, String codificacion) throws IOException {
        this.salida = new BufferedWriter(new OutputStreamWriter(salida, codificacion));
        this.codificacion = codificacion;
    }

    public void writeXmlData(JeXmlObjeto raiz) throws IOException {
        // The declaration names the same encoding the writer was built with, so a reader decodes
        // the bytes as they were written.
        linea("<?xml version=\"1.0\" encoding=\"" + codificacion + "\"?>");
        escribir(raiz, "");
    }

    public void close() throws IOException {
        salida.close();
    }

    private void escribir(JeXmlObjeto objeto, String sangria) throws IOException {
        StringBuilder inicio = new StringBuilder(sangria).append('<').append(objeto.getTag());
        for (Map.Entry<String, String> atributo : objeto.getAttributes().entrySet()) {
            inicio.append(' ').append(atributo.getKey()).append("=\"").append(escapar(atributo.getValue())).append('"');
        }
        inicio.append('>');
        // A node without children goes on one line, such as <a x="1">5</a>, and a null value gives
        // an empty element; a node with children doesn't write its own value.
        if (objeto.getKids().isEmpty()) {
            String valor = objeto.getValue() == null ? "" : escapar(objeto.getValue());
            linea(inicio + valor + "</" + objeto.getTag() + ">");
        } else {
            linea(inicio.toString());
            for (JeXmlObjeto kid : objeto.getKids()) {
                // Each level adds two spaces of indentation.
                escribir(kid, sangria + "  ");
            }
            linea(sangria + "</" + objeto.getTag() + ">");
        }
    }

    private void linea(String texto) throws IOException {
        salida.write(texto);
        salida.write(System.lineSeparator());
    }

    private static String escapar(String texto) {
        // & is replaced first so the & of the entities added next isn't escaped again; apostrophes
        // are left as they are.
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
