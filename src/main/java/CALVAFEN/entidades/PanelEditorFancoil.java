package CALVAFEN.entidades;

import javax.swing.JPanel;

public class PanelEditorFancoil extends JPanel {
    public PanelEditorFancoil(Fancoil entidad) { throw new UnsupportedOperationException(); }
    public void setImagen(String imagen) { throw new UnsupportedOperationException(); }
}
