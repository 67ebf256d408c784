package CALVAFEN.entidades;

import javax.swing.JPanel;

public class PanelEditorUIAutonomo extends JPanel {
    public PanelEditorUIAutonomo(UIAutonomo entidad) { throw new UnsupportedOperationException(); }
    public void setImagen(String imagen) { throw new UnsupportedOperationException(); }
}
