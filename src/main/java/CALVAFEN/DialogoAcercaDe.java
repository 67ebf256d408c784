/*
 * Modal About dialog: program name, version and a close button.
 */
package CALVAFEN;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Builds a modal About dialog over the application frame, showing the program name with the
 * application icon, the version label and a close button that disposes the dialog.
 */
public class DialogoAcercaDe extends JDialog {

  public DialogoAcercaDe(AplicacionCalenerBD aplicacion) {
    super(aplicacion.getFrame(), aplicacion.getRecurso("titulo_dialogoAcercaDe"), true);
    JLabel nombre = new JLabel("CALENER-BD", aplicacion.getIcono(), JLabel.LEADING);
    // Bold and 6 points larger than the label's default font, so a 12-point font becomes 18.
    nombre.setFont(nombre.getFont().deriveFont(Font.BOLD, nombre.getFont().getSize2D() + 6f));
    JLabel version = new JLabel(aplicacion.getRecurso("version_dialogoAcercaDe") + " " + AplicacionCalenerBD.VERSION);
    JButton cerrar = new JButton(aplicacion.getRecurso("botonCerrar_dialogoAcercaDe"));
    cerrar.addActionListener(e -> dispose());

    JPanel panel = new JPanel(new BorderLayout(8, 8));
    panel.setBorder(BorderFactory.createEmptyBorder(16, 16, 12, 16));
    panel.add(nombre, BorderLayout.NORTH);
    panel.add(version, BorderLayout.CENTER);
    JPanel botones = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    botones.add(cerrar);
    panel.add(botones, BorderLayout.SOUTH);
    setContentPane(panel);
    // As the default button, it also lets Enter close the dialog.
    getRootPane().setDefaultButton(cerrar);
    pack();
    // Runs after pack, so the centring uses the dialog's final size.
    setLocationRelativeTo(aplicacion.getFrame());
  }
}
