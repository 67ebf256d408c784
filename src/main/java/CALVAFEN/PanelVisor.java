package CALVAFEN;

import javax.swing.JPanel;

public class PanelVisor extends JPanel {
  public PanelVisor() { throw new UnsupportedOperationException(); }
  public void setTitulo(String titulo) { throw new UnsupportedOperationException(); }
  public void setPropiedades(String html) { throw new UnsupportedOperationException(); }
  public void setImagen(String imagen) { throw new UnsupportedOperationException(); }
}
