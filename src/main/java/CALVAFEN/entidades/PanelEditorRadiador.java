package CALVAFEN.entidades;

import javax.swing.JPanel;

public class PanelEditorRadiador extends JPanel {
    public PanelEditorRadiador(Radiador entidad) { throw new UnsupportedOperationException(); }
    public void setImagen(String imagen) { throw new UnsupportedOperationException(); }
}
