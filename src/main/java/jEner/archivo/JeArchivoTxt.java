package jEner.archivo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Locale;

/** Archivo de texto guardado en memoria como lista de lineas. */
public class JeArchivoTxt {
    private final File archivo;
    private final Charset codificacion;
    protected ArrayList<String> lineas = new ArrayList<>();

    /** Archivo en UTF-8. */
    public JeArchivoTxt(File archivo) { this(archivo, "UTF-8"); }
    public JeArchivoTxt(File archivo, String codificacion) {
        this.archivo = archivo;
        this.codificacion = Charset.forName(codificacion);
    }
    public File getFile() { return archivo; }
    /** Texto tras el ultimo punto del nombre, en minusculas ("" si no tiene punto). */
    public String getExtension() {
        String nombre = archivo.getName();
        int punto = nombre.lastIndexOf('.');
        return punto < 0 ? "" : nombre.substring(punto + 1).toLowerCase(Locale.ROOT);
    }
    /** Lee las lineas del archivo, sustituyendo las que hubiera. */
    public void cargarTxt() throws IOException {
        lineas = new ArrayList<>();
        try (BufferedReader lector = new BufferedReader(new InputStreamReader(new FileInputStream(archivo), codificacion))) {
            for (String linea = lector.readLine(); linea != null; linea = lector.readLine()) {
                lineas.add(linea);
            }
        }
    }
    /** Escribe las lineas en el mismo archivo. */
    public void salvarTxt() throws IOException {
        Files.write(archivo.toPath(), lineas, codificacion);
    }
    public int getNumeroLineas() { return lineas.size(); }
    public String getLinea(int n) { return lineas.get(n); }
    /** Anade la linea al final. */
    public void addLinea(String linea) { lineas.add(linea); }
    /** Inserta la linea en la posicion n. */
    public void addLinea(String linea, int n) { lineas.add(n, linea); }
    public void changeLinea(int n, String linea) { lineas.set(n, linea); }
    public void delTodasLineas() { lineas.clear(); }
    /** Indice de la primera linea que contiene el texto, o -1. */
    public int findLineaContiene(String texto) {
        for (int i = 0; i < lineas.size(); i++) {
            if (lineas.get(i).contains(texto)) return i;
        }
        return -1;
    }
}
