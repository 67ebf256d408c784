package CALVAFEN;

import javax.swing.JDialog;

public class DialogoAcercaDe extends JDialog {
  public DialogoAcercaDe(AplicacionCalenerBD aplicacion) { throw new UnsupportedOperationException(); }
}
