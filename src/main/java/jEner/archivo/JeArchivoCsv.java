package jEner.archivo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class JeArchivoCsv extends JeArchivoTxt {
    public JeArchivoCsv(File archivo) { super(archivo); }
    public JeArchivoCsv(File archivo, String codificacion) { super(archivo, codificacion); }
    public void cargarBin() throws IOException { throw new UnsupportedOperationException(); }
    public int getNumeroCampos(int linea) { throw new UnsupportedOperationException(); }
    public String getCampo(int linea, int campo) { throw new UnsupportedOperationException(); }
    public ArrayList<Integer> findCampo(String valor, int campo) { throw new UnsupportedOperationException(); }
}
