package jEner.archivo;

import java.io.File;
import java.io.IOException;

public class JeArchivo {
    public static void copiar(File origen, File destino) throws IOException { throw new UnsupportedOperationException(); }
}
