package jEner.archivo;

import java.io.File;
import java.io.IOException;

public class JeArchivoTxt {
    public JeArchivoTxt(File archivo) { throw new UnsupportedOperationException(); }
    public JeArchivoTxt(File archivo, String codificacion) { throw new UnsupportedOperationException(); }
    public File getFile() { throw new UnsupportedOperationException(); }
    public String getExtension() { throw new UnsupportedOperationException(); }
    public void cargarTxt() throws IOException { throw new UnsupportedOperationException(); }
    public void salvarTxt() throws IOException { throw new UnsupportedOperationException(); }
    public int getNumeroLineas() { throw new UnsupportedOperationException(); }
    public String getLinea(int n) { throw new UnsupportedOperationException(); }
    public void addLinea(String linea) { throw new UnsupportedOperationException(); }
    public void addLinea(String linea, int n) { throw new UnsupportedOperationException(); }
    public void changeLinea(int n, String linea) { throw new UnsupportedOperationException(); }
    public void delTodasLineas() { throw new UnsupportedOperationException(); }
    public int findLineaContiene(String texto) { throw new UnsupportedOperationException(); }
}
