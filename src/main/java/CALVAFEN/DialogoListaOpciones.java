package CALVAFEN;

import jEner.nucleo.JeAplicacionSwing;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class DialogoListaOpciones extends JDialog {
  public DialogoListaOpciones(JeAplicacionSwing aplicacion) { throw new UnsupportedOperationException(); }
  public JComboBox<String> getCombo() { throw new UnsupportedOperationException(); }
  public JLabel getLabel() { throw new UnsupportedOperationException(); }
  public int getOpcionSeleccionada() { throw new UnsupportedOperationException(); }
}
