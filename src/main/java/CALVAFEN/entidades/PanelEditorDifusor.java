package CALVAFEN.entidades;

import javax.swing.JPanel;

public class PanelEditorDifusor extends JPanel {
    public PanelEditorDifusor(Difusor entidad) { throw new UnsupportedOperationException(); }
    public void setImagen(String imagen) { throw new UnsupportedOperationException(); }
}
