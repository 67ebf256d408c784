package CALVAFEN.entidades;

import javax.swing.JPanel;

public class PanelEditorAutonomo extends JPanel {
    public PanelEditorAutonomo(Autonomo entidad) { throw new UnsupportedOperationException(); }
    public void setImagen(String imagen) { throw new UnsupportedOperationException(); }
}
