package jEner.DOE22.archivo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Archivo de entrada de DOE-2.2 (BDL, .inp) en memoria como lista de elementos: un JeCommandInp por
 * cada orden {@code "nombre" = ORDEN} con sus lineas hasta {@code ..}, un JeCommentInp por cada
 * linea {@code $}, y cualquier otra linea como String tal cual. Lo leido se guarda sin cambios
 * (ISO-8859-1 byte a byte, mismo fin de linea).
 */
public class JeArchivoInp {
    private static final Pattern CABECERA = Pattern.compile("^\\s*(\"[^\"]*\")\\s*=\\s*([A-Z][A-Z0-9-]*)\\b.*");

    private final ArrayList<Object> elementos = new ArrayList<>();
    private String finLinea = "\n";
    private boolean finalConFinLinea = true;

    /** Lee el archivo, sustituyendo lo que hubiera. */
    public void cargar(String archivo) throws Exception {
        String texto = new String(Files.readAllBytes(Paths.get(archivo)), StandardCharsets.ISO_8859_1);
        finLinea = texto.contains("\r\n") ? "\r\n" : "\n";
        String[] lineas = texto.split(Pattern.quote(finLinea), -1);
        int n = lineas.length;
        finalConFinLinea = lineas[n - 1].isEmpty();
        if (finalConFinLinea) n--;
        elementos.clear();
        for (int i = 0; i < n; i++) {
            String linea = lineas[i];
            Matcher m = CABECERA.matcher(linea);
            if (linea.startsWith("$")) {
                elementos.add(new JeCommentInp(linea));
            } else if (m.matches()) {
                // La orden llega hasta la linea que acaba en ".." (incluida)
                JeCommandInp orden = new JeCommandInp(this, m.group(2), m.group(1));
                orden.lineas = new ArrayList<>();
                orden.lineas.add(linea);
                while (!linea.trim().endsWith("..") && i + 1 < n) {
                    linea = lineas[++i];
                    orden.lineas.add(linea);
                }
                elementos.add(orden);
            } else {
                elementos.add(linea);
            }
        }
    }

    /** Escribe todos los elementos en el archivo. */
    public void salvar(String archivo) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Object e : elementos) {
            List<String> lineas = e instanceof JeCommandInp ? ((JeCommandInp) e).getLineas() : List.of(e.toString());
            for (String l : lineas) sb.append(l).append(finLinea);
        }
        if (!finalConFinLinea && sb.length() > 0) sb.setLength(sb.length() - finLinea.length());
        Files.write(Paths.get(archivo), sb.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    /** Ordenes del tipo dado, en el orden del archivo. */
    public ArrayList<JeCommandInp> getInpCommands(String command) {
        ArrayList<JeCommandInp> lista = new ArrayList<>();
        for (Object e : elementos) {
            if (e instanceof JeCommandInp && ((JeCommandInp) e).getCommand().equals(command)) lista.add((JeCommandInp) e);
        }
        return lista;
    }

    /** Orden del tipo y nombre (con comillas) dados, o null. */
    public JeCommandInp findInpCommand(String command, String uname) {
        for (JeCommandInp c : getInpCommands(command)) {
            if (c.getUname().equals(uname)) return c;
        }
        return null;
    }

    /** Ultima orden del tipo dado, o null. */
    public JeCommandInp findLastInpCommand(String command) {
        ArrayList<JeCommandInp> lista = getInpCommands(command);
        return lista.isEmpty() ? null : lista.get(lista.size() - 1);
    }

    /** Primer comentario que contiene el texto, o null. */
    public JeCommentInp findInpComment(String texto) {
        for (Object e : elementos) {
            if (e instanceof JeCommentInp && e.toString().contains(texto)) return (JeCommentInp) e;
        }
        return null;
    }

    /** Posicion del elemento (el mismo objeto), o -1. */
    public int indexOf(Object elemento) {
        for (int i = 0; i < elementos.size(); i++) {
            if (elementos.get(i) == elemento) return i;
        }
        return -1;
    }

    public void add(int indice, Object elemento) {
        elementos.add(indice, elemento);
    }

    public void del(Object elemento) {
        int i = indexOf(elemento);
        if (i >= 0) elementos.remove(i);
    }
}
