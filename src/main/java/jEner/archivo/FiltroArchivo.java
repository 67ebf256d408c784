/*
 * A JFileChooser filter that lists every folder and each file whose name ends in a dot plus the
 * given extension, ignoring case.
 */
package jEner.archivo;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/** Filtro de JFileChooser: carpetas y archivos con la extension dada. */
public class FiltroArchivo extends FileFilter {
    private final String extension;
    private final String descripcion;

    public FiltroArchivo(String extension, String descripcion) {
        // Lowercased once here, so accept only needs to lowercase the file name.
        this.extension = extension.toLowerCase(Locale.ROOT);
        this.descripcion = descripcion;
    }
    @Override public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase(Locale.ROOT).endsWith("." + extension);
    }
    @Override public String getDescription() { return descripcion; }
}
