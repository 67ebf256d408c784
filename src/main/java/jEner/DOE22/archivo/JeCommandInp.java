package jEner.DOE22.archivo;

import java.util.ArrayList;
import java.util.List;

/** Orden BDL {@code "nombre" = ORDEN} con sus palabras clave, terminada en {@code ..}. */
public class JeCommandInp {
    private final String command;
    private final String uname;
    private final ArrayList<JeKeywordInp> keywords = new ArrayList<>();
    /** Lineas tal como se leyeron del archivo; null en una orden creada por el programa. */
    ArrayList<String> lineas;

    /** @param uname nombre con sus comillas, p. ej. {@code "\"S1\""} */
    public JeCommandInp(JeArchivoInp archivo, String command, String uname) {
        this.command = command;
        this.uname = uname;
    }

    public String getCommand() { return command; }

    public String getUname() { return uname; }

    public void addKeyword(JeKeywordInp keyword) { keywords.add(keyword); }

    /** Lineas de la orden: las leidas, o la cabecera, una por palabra clave y "..". */
    List<String> getLineas() {
        if (lineas != null) return lineas;
        ArrayList<String> l = new ArrayList<>();
        l.add(uname + " = " + command);
        for (JeKeywordInp k : keywords) l.add(k.toString());
        l.add("   ..");
        return l;
    }
}
