package jEner.archivo;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FiltroArchivo extends FileFilter {
    public FiltroArchivo(String extension, String descripcion) { throw new UnsupportedOperationException(); }
    @Override public boolean accept(File f) { throw new UnsupportedOperationException(); }
    @Override public String getDescription() { throw new UnsupportedOperationException(); }
}
