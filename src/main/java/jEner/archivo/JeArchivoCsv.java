package jEner.archivo;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/** Archivo de texto con campos separados por comas; los campos se leen sin espacios a los lados. */
public class JeArchivoCsv extends JeArchivoTxt {
    public JeArchivoCsv(File archivo) { super(archivo); }
    public JeArchivoCsv(File archivo, String codificacion) { super(archivo, codificacion); }

    /**
     * Lee la misma tabla en forma binaria: numero de lineas (int) y, por linea, numero de campos
     * (int) y cada campo (UTF).
     */
    public void cargarBin() throws IOException {
        delTodasLineas();
        try (DataInputStream entrada = new DataInputStream(new BufferedInputStream(new FileInputStream(getFile())))) {
            int numLineas = entrada.readInt();
            for (int i = 0; i < numLineas; i++) {
                int numCampos = entrada.readInt();
                String[] campos = new String[numCampos];
                for (int j = 0; j < numCampos; j++) {
                    campos[j] = entrada.readUTF();
                }
                addLinea(String.join(",", campos));
            }
        }
    }

    private String[] getCampos(int linea) {
        return getLinea(linea).split(",", -1);
    }

    public int getNumeroCampos(int linea) { return getCampos(linea).length; }

    /** Campo de la linea, sin espacios a los lados, o null si la linea no tiene tantos campos. */
    public String getCampo(int linea, int campo) {
        String[] campos = getCampos(linea);
        return campo < campos.length ? campos[campo].trim() : null;
    }

    /** Indices de las lineas cuyo campo es igual al valor. */
    public ArrayList<Integer> findCampo(String valor, int campo) {
        ArrayList<Integer> encontradas = new ArrayList<>();
        for (int i = 0; i < getNumeroLineas(); i++) {
            if (valor.equals(getCampo(i, campo))) encontradas.add(i);
        }
        return encontradas;
    }
}
