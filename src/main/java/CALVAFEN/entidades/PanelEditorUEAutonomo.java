package CALVAFEN.entidades;

import javax.swing.JPanel;

public class PanelEditorUEAutonomo extends JPanel {
    public PanelEditorUEAutonomo(UEAutonomo entidad) { throw new UnsupportedOperationException(); }
    public void setImagen(String imagen) { throw new UnsupportedOperationException(); }
}
