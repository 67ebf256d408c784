/*
 * Models one installable database entry as an entity owned by an ActualizadorBD, with its
 * description, password data, file names and three version numbers registered as properties. The
 * constructor registers every property and makes several of them read-only. propiedadCambiada then
 * keeps the dependent properties consistent. A version change decides whether "instalar" is set
 * and editable. Toggling protection swaps the user password between two resource texts. A
 * tree-visibility change is copied to the installed project once setBdDinstalada has linked one.
 */
package CALVAFEN;

import jEner.nucleo.JeEntidad;
import jEner.propiedad.JePropiedad;
import jEner.propiedad.JePropiedadBoolean;
import jEner.propiedad.JePropiedadFloat;
import jEner.propiedad.JePropiedadString;

public class BaseDeDatos extends JeEntidad {
  private JePropiedadString descripcion;
  private JePropiedadBoolean instalar;
  private JePropiedadBoolean esProtegida;
  private JePropiedadString contraseña;
  private JePropiedadString contraseñaUsuario;
  private JePropiedadString archivoXml;
  private JePropiedadString archivoListaArchivos;

  private JePropiedadFloat versionInstalada;
  private JePropiedadFloat versionFtp;
  private JePropiedadFloat versionPrograma;
  private JePropiedadBoolean esVisibleArbol;
  /**
   * Installed project that mirrors this entry's tree visibility; it stays null until
   * setBdDinstalada is called, and while null, visibility changes are not forwarded.
   */
  private ProyectoCalenerBD BdDinstalada = null;

  public BaseDeDatos(ActualizadorBD actualizador) {
    super(actualizador);
    addArchivoRecursos("CALVAFEN/BaseDeDatos");

    addPropiedad(descripcion = new JePropiedadString("descripcion", this, "descripcion"));
    addPropiedad(contraseña = new JePropiedadString("contraseña", this, ""));
    // Starts with the same resource text that propiedadCambiada restores when protection is turned
    // off, matching the unprotected default of esProtegida.
    addPropiedad(contraseñaUsuario = new JePropiedadString("contraseñaUsuario", this,
        getAplicacion().getRecurso("BaseDeDatos_sin_contraseña")));
    addPropiedad(archivoListaArchivos = new JePropiedadString("archivoListaArchivos", this, ""));
    addPropiedad(archivoXml = new JePropiedadString("archivoXml", this, ""));
    addPropiedad(instalar = new JePropiedadBoolean("instalar", this, false));
    addPropiedad(esProtegida = new JePropiedadBoolean("esProtegida", this, false));
    addPropiedad(versionInstalada = new JePropiedadFloat("versionInstalada", this, (float) 0.0));
    addPropiedad(versionFtp = new JePropiedadFloat("versionFtp", this, (float) 0.0));
    addPropiedad(versionPrograma = new JePropiedadFloat("versionPrograma", this, (float) 0.0));
    addPropiedad(esVisibleArbol = new JePropiedadBoolean("esVisibleArbol", this, false));

    // These start read-only; propiedadCambiada later re-enables instalar and contraseñaUsuario
    // depending on the versions and the protection flag.
    descripcion.setEditable(false);

    contraseñaUsuario.setEditable(false);

    versionInstalada.setEditable(false);
    versionFtp.setEditable(false);
    instalar.setEditable(false);

  }

  public void setBdDinstalada(ProyectoCalenerBD proy) {
    BdDinstalada = proy;
  }

  @Override
  public void propiedadCambiada(JePropiedad propiedad) {
    super.propiedadCambiada(propiedad);

    // A change to either version re-derives instalar, so the order in which the two versions are
    // loaded does not matter.
    if (propiedad.equals(versionInstalada) || propiedad.equals(versionFtp)) {
      // An installed version of exactly 0.0 (the default) clears instalar but leaves it editable
      // so the user can opt in, and locks tree visibility.
      if (versionInstalada.getValor() == 0.0) {
        instalar.setValor(false);
        instalar.setEditable(true);
        esVisibleArbol.setEditable(false);
      } else {
        // For example, installed 1.0 and FTP 1.5 sets instalar and lets the user untick it; FTP
        // 1.0 or lower clears it and locks it.
        if (versionFtp.getValor() > versionInstalada.getValor()) {
          instalar.setValor(true);
          instalar.setEditable(true);
        } else {
          instalar.setValor(false);
          instalar.setEditable(false);
        }
        esVisibleArbol.setEditable(true);
      }
    } else if (propiedad.equals(esProtegida)) {
      // Protected entries get the default-password text and become editable; the dialog later
      // compares what the user types here with contraseña.
      if (esProtegida.getValor()) {
        contraseñaUsuario.setValor(getAplicacion().getRecurso("BaseDeDatos_contraseña_defecto"));
        contraseñaUsuario.setEditable(true);
      } else {
        contraseñaUsuario.setValor(getAplicacion().getRecurso("BaseDeDatos_sin_contraseña"));
        contraseñaUsuario.setEditable(false);
      }

    } else if (propiedad.equals(esVisibleArbol) && BdDinstalada != null) {
      ((JePropiedadBoolean) BdDinstalada.getPropiedad("esVisibleArbol")).setValor(esVisibleArbol.getValor());
    }
  }

}
