/*
 * Parses a file with the JDK DOM parser and copies its root element into a JeXmlObjeto tree,
 * recursing into element children only.
 */
package jEner.xml;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Lee un archivo XML (parser DOM del JDK) como arbol de JeXmlObjeto. */
public class JeXmlReader {
    public static JeXmlObjeto read(File archivo) throws Exception {
        Element raiz = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(archivo).getDocumentElement();
        return convertir(raiz);
    }

    /** Un elemento sin elementos hijos toma como valor su texto sin espacios a los lados. */
    private static JeXmlObjeto convertir(Element elemento) {
        NodeList hijos = elemento.getChildNodes();
        // The first pass decides whether the element is a leaf: any child element clears the flag,
        // while text, comments and other nodes don't.
        boolean hoja = true;
        for (int i = 0; i < hijos.getLength(); i++) {
            if (hijos.item(i).getNodeType() == Node.ELEMENT_NODE) hoja = false;
        }
        // Only a leaf gets a value, so <a> 5 </a> gives "5"; text mixed in among child elements is
        // dropped.
        JeXmlObjeto objeto = new JeXmlObjeto(elemento.getTagName(), hoja ? elemento.getTextContent().trim() : null);
        NamedNodeMap atributos = elemento.getAttributes();
        for (int i = 0; i < atributos.getLength(); i++) {
            objeto.setAttribute(atributos.item(i).getNodeName(), atributos.item(i).getNodeValue());
        }
        // The second pass keeps the document order of child elements; the attributes were copied
        // before, in the order the parser's NamedNodeMap gives.
        for (int i = 0; i < hijos.getLength(); i++) {
            if (hijos.item(i).getNodeType() == Node.ELEMENT_NODE) {
                objeto.addKid(convertir((Element) hijos.item(i)));
            }
        }
        return objeto;
    }
}
