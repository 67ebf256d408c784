/*
 * Project that holds the BaseDeDatos entries read from the update server's ActualizadorBdD.xml,
 * and whether the user cancelled the update dialog.
 */
package CALVAFEN;

import jEner.gui.JeUtil;
import jEner.nucleo.JeProyecto;

public class ActualizadorBD extends JeProyecto {
  /** Cancelled until the dialog's update button accepts the choice. */
  private boolean actualizacionCancelada = true;

  public ActualizadorBD(AplicacionCalenerBD aplicacion) {
    super(aplicacion);
  }

  @Override
  public void crearEntidad(String tipo) {
    if (tipo.equals("BaseDeDatos"))
      this.addEntidad(new BaseDeDatos(this));
    else
      JeUtil.mostrarMensajeError(getAplicacion(), getAplicacion().getRecurso("msgError_crearEntidad") + " " + tipo);
  }

  public boolean getActualizacionCancelada() {
    return actualizacionCancelada;
  }

  public void setActualizacionCancelada(boolean actualizacionCancelada) {
    this.actualizacionCancelada = actualizacionCancelada;
  }
}
