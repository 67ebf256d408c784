package jEner.xml;

import java.io.IOException;
import java.io.OutputStream;

public class JeXmlWriter {
    public JeXmlWriter(OutputStream salida, String codificacion) throws IOException { throw new UnsupportedOperationException(); }
    public void writeXmlData(JeXmlObjeto raiz) throws IOException { throw new UnsupportedOperationException(); }
    public void close() throws IOException { throw new UnsupportedOperationException(); }
}
