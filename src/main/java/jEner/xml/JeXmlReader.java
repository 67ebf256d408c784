package jEner.xml;

import java.io.File;

public class JeXmlReader {
    public static JeXmlObjeto read(File archivo) throws Exception { throw new UnsupportedOperationException(); }
}
