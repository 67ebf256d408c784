package jEner.archivo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class JeArchivo {
    /** Copia el archivo, sustituyendo el destino si existe. */
    public static void copiar(File origen, File destino) throws IOException {
        Files.copy(origen.toPath(), destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
