/*
 * Modal question with a label and a list of options. The caller fills the label and the combo,
 * packs and shows it, then reads getOpcionSeleccionada: the chosen index after OK, -1 after
 * Cancel or closing. The same dialog may be shown again for a second question.
 */
package CALVAFEN;

import jEner.nucleo.JeAplicacionSwing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class DialogoListaOpciones extends JDialog {
  private final JLabel label = new JLabel(" ");
  private final JComboBox<String> combo = new JComboBox<>();
  private int opcionSeleccionada = -1;

  public DialogoListaOpciones(JeAplicacionSwing aplicacion) {
    super(aplicacion.getFrame(), aplicacion.getFrame().getTitle(), true);
    JButton aceptar = new JButton(aplicacion.getRecurso("botonAceptar_dialogoListaOpciones"));
    JButton cancelar = new JButton(aplicacion.getRecurso("botonCancelar_dialogoListaOpciones"));
    aceptar.addActionListener(e -> cerrar(combo.getSelectedIndex()));
    cancelar.addActionListener(e -> cerrar(-1));
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        cerrar(-1);
      }
    });

    JPanel panel = new JPanel(new BorderLayout(8, 8));
    panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    panel.add(label, BorderLayout.NORTH);
    panel.add(combo, BorderLayout.CENTER);
    JPanel botones = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 0));
    botones.add(aceptar);
    botones.add(cancelar);
    panel.add(botones, BorderLayout.SOUTH);
    setContentPane(panel);
    getRootPane().setDefaultButton(aceptar);
    pack();
    setLocationRelativeTo(aplicacion.getFrame());
  }

  private void cerrar(int opcion) {
    opcionSeleccionada = opcion;
    setVisible(false);
  }

  public JComboBox<String> getCombo() {
    return combo;
  }

  public JLabel getLabel() {
    return label;
  }

  /** Indice elegido con Aceptar; -1 si se cancelo o se cerro el dialogo. */
  public int getOpcionSeleccionada() {
    return opcionSeleccionada;
  }
}
