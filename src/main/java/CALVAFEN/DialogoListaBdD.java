/*
 * Modal dialog that shows every entity of an ActualizadorBD as a row of a JeTabla, with columns
 * for install choice, tree visibility, both versions and description. The user edits the rows and
 * presses Update or Cancel. Update checks every entity marked for install and stops at the first
 * failure, leaving the dialog open. When all checks pass it clears the updater's cancelled flag.
 * Cancel sets that flag. Both buttons then hide and dispose the dialog, so the updater can read
 * the user's choice from the flag.
 */
package CALVAFEN;

import jEner.gui.JeTabla;
import jEner.gui.JeUtil;
import jEner.propiedad.JePropiedadBoolean;
import jEner.propiedad.JePropiedadFloat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class DialogoListaBdD extends JDialog {
  AplicacionCalenerBD aplicacion;
  ActualizadorBD actualizador;
  JeTabla tabla;

  public DialogoListaBdD(AplicacionCalenerBD apli, ActualizadorBD actu) {
    // Modal with the application frame as owner, so showing it blocks the caller until one of the
    // buttons closes it.
    super(apli.getFrame(), true);
    aplicacion = apli;
    actualizador = actu;
    setLocationByPlatform(true);
    setTitle(aplicacion.getRecurso("titulo_dialogo_actualizadorBdD"));
    tabla = new JeTabla(aplicacion);

    // Must run before the button texts are set and before the table is placed, because it creates
    // the buttons and the scroll pane.
    initComponents();
    btnActualizar.setText(aplicacion.getRecurso("botonOK_dialogo_actualizadorBdD"));
    btnCancelar.setText(aplicacion.getRecurso("botonCancel_dialogo_actualizadorBdD"));
    getRootPane().setDefaultButton(btnActualizar);
    tabla.addColumnaNombre();

    // Columns come from the first entity's properties, so the updater must hold at least one
    // entity; after the name column they appear in the order added here.
    tabla.addPropiedad(actualizador.getEntidad(0).getPropiedad("instalar"));
    tabla.addPropiedad(actualizador.getEntidad(0).getPropiedad("esVisibleArbol"));
    tabla.addPropiedad(actualizador.getEntidad(0).getPropiedad("versionInstalada"));
    tabla.addPropiedad(actualizador.getEntidad(0).getPropiedad("versionFtp"));
    tabla.addPropiedad(actualizador.getEntidad(0).getPropiedad("descripcion"));

    // One row per entity, in the updater's order.
    for (int i = 0; i < actualizador.getNumEntidades(); i++) {
      tabla.addComponente(actualizador.getEntidad(i));
    }
    // The table is refreshed after all rows are added, and its columns are sized only once it sits
    // in the scroll pane's viewport.
    tabla.actualizar();
    scrollTabla.setViewportView(tabla);
    tabla.ajustarColumnas();
  }

  private void initComponents() {
    btnActualizar = new JButton();
    scrollTabla = new JScrollPane();
    btnCancelar = new JButton();

    // Closing through the window frame disposes the dialog without touching the cancelled flag,
    // which keeps whatever value it had.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    // Placeholder text; the constructor replaces both labels with resource strings.
    btnActualizar.setText("Actualizar");
    btnActualizar.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        btnActualizarActionPerformed(evt);
      }
    });

    btnCancelar.setText("Cancelar");
    btnCancelar.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        btnCancelarActionPerformed(evt);
      }
    });

    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    // The table stretches horizontally from a preferred width of 804, and the two buttons sit side
    // by side, right-aligned beneath it.
    layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING,
            layout.createSequentialGroup().addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(scrollTabla, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 804,
                        Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup().addComponent(btnActualizar)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnCancelar)))
                .addContainerGap()));
    // The table takes the extra height from a preferred 251, with an 18-pixel gap above the
    // baseline-aligned buttons.
    layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(GroupLayout.Alignment.TRAILING,
            layout.createSequentialGroup().addContainerGap()
                .addComponent(scrollTabla, GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE).addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(btnCancelar)
                    .addComponent(btnActualizar))
                .addContainerGap()));

    pack();
  }

  /**
   * Checks run per entity in order, password first and then program version; the first failure
   * shows a message and returns with the flag unchanged and the dialog still open.
   */
  private void btnActualizarActionPerformed(ActionEvent evt) {
    for (int i = 0; i < actualizador.getNumEntidades(); i++) {

      boolean instalar = ((JePropiedadBoolean) actualizador.getEntidad(i).getPropiedad("instalar")).getValor();
      boolean esProtegida = ((JePropiedadBoolean) actualizador.getEntidad(i).getPropiedad("esProtegida")).getValor();
      String contraseña = actualizador.getEntidad(i).getPropiedad("contraseña").toString();
      String contraseñaUsuario = actualizador.getEntidad(i).getPropiedad("contraseñaUsuario").toString();
      Float versionPrograma = ((JePropiedadFloat) actualizador.getEntidad(i).getPropiedad("versionPrograma"))
          .getValor();
      // Only entities marked for install are checked; a protected entry passes only if the text
      // the user typed equals the stored contraseña exactly.
      if (instalar && esProtegida && !contraseña.equals(contraseñaUsuario)) {
        JeUtil.mostrarMensajeInfo(aplicacion, aplicacion.getRecurso("msgInfo_contraseñaErronea")
            + actualizador.getEntidad(i).toString());
        return;
      } else if (instalar && versionPrograma > AplicacionCalenerBD.VERSION) {
        JeUtil.mostrarMensajeInfo(aplicacion,
            actualizador.getEntidad(i).toString() + aplicacion.getRecurso("msgInfo_versionProgramaObsoleta"));
        return;
      }
    }
    // Reached only when every entity marked for install passed both checks.
    actualizador.setActualizacionCancelada(false);
    setVisible(false);
    dispose();
  }

  private void btnCancelarActionPerformed(ActionEvent evt) {
    // Marks the update as cancelled before closing, whatever the rows contain.
    actualizador.setActualizacionCancelada(true);
    setVisible(false);
    dispose();
  }

  private JButton btnActualizar;
  private JButton btnCancelar;
  private JScrollPane scrollTabla;
}
