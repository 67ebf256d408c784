/*
 * Project that holds the catalogue entities built by this package. It also carries a database
 * flag, tree visibility, a version and a building type. crearEntidad acts as a factory that maps a
 * type name to a concrete entity and adds it to the project. The three write methods walk the
 * entities in project order and let each one write itself. Each write method casts every entity to
 * EntidadCalenerBD, so only such entities may be added.
 */
package CALVAFEN;

import CALVAFEN.entidades.Autonomo;
import CALVAFEN.entidades.Carpeta;
import CALVAFEN.entidades.CurvaDOE2;
import CALVAFEN.entidades.CurvaESTO2;
import CALVAFEN.entidades.Difusor;
import CALVAFEN.entidades.Enfriadora;
import CALVAFEN.entidades.Fancoil;
import CALVAFEN.entidades.MiniEnfriadora;
import CALVAFEN.entidades.Radiador;
import CALVAFEN.entidades.UEAutonomo;
import CALVAFEN.entidades.UIAutonomo;
import CALVAFEN.entidades.UnidadExteriorVRV;
import CALVAFEN.entidades.UnidadExteriorVRVAgua;
import CALVAFEN.entidades.UnidadExteriorVRVGas;
import CALVAFEN.entidades.UnidadInteriorVRV;
import CALVAFEN.entidades.ZonaAirzone;

import jEner.DOE22.archivo.JeArchivoInp;
import jEner.gui.JeUtil;
import jEner.nucleo.JeProyecto;
import jEner.propiedad.JePropiedadBoolean;
import jEner.propiedad.JePropiedadFloat;
import jEner.propiedad.JePropiedadString;
import jEner.xml.JeXmlObjeto;

public class ProyectoCalenerBD extends JeProyecto {
  JePropiedadBoolean esBdD;
  JePropiedadBoolean esVisibleArbol;
  JePropiedadFloat version;
  JePropiedadString tipoEdificio;

  public ProyectoCalenerBD(AplicacionCalenerBD aplicacion) {
    super(aplicacion);
    addArchivoRecursos("CALVAFEN/ProyectoCalenerBD");
    // Defaults: marked as a database, visible in the tree, version 0.0 and building type
    // "Terciario".
    addPropiedad(esBdD = new JePropiedadBoolean("esBdD", this, true));
    addPropiedad(esVisibleArbol = new JePropiedadBoolean("esVisibleArbol", this, true));
    addPropiedad(version = new JePropiedadFloat("version", this, (float) 0.0));
    addPropiedad(tipoEdificio = new JePropiedadString("tipoEdificio", this, "Terciario"));
    // Adds paste and rename entries to the project's menu, using the application's shared actions
    // and resource labels.
    addMenuAccion(getAplicacion().getRecurso("pegar"), null, null, getAplicacion().getAccion("pegar"), -1);
    addMenuAccion(getAplicacion().getRecurso("cambiarNombre"), null, null,
        getAplicacion().getAccion("cambiarNombre"), -1);
  }

  @Override
  public void crearEntidad(String tipo) {
    // Matches the type name exactly and case-sensitively; for example "Fancoil" adds a new
    // Fancoil, while "fancoil" or an unknown name adds nothing and shows an error with the name
    // appended.
    if (tipo.equals("Carpeta"))
      this.addEntidad(new Carpeta(this));
    else if (tipo.equals("UnidadExteriorVRV"))
      this.addEntidad(new UnidadExteriorVRV(this));
    else if (tipo.equals("UnidadExteriorVRVAgua"))
      this.addEntidad(new UnidadExteriorVRVAgua(this));
    else if (tipo.equals("UnidadExteriorVRVGas"))
      this.addEntidad(new UnidadExteriorVRVGas(this));
    else if (tipo.equals("UnidadInteriorVRV"))
      this.addEntidad(new UnidadInteriorVRV(this));
    else if (tipo.equals("Enfriadora"))
      this.addEntidad(new Enfriadora(this));
    else if (tipo.equals("MiniEnfriadora"))
      this.addEntidad(new MiniEnfriadora(this));
    else if (tipo.equals("Autonomo"))
      this.addEntidad(new Autonomo(this));
    else if (tipo.equals("UEAutonomo"))
      this.addEntidad(new UEAutonomo(this));
    else if (tipo.equals("UIAutonomo"))
      this.addEntidad(new UIAutonomo(this));
    else if (tipo.equals("Fancoil"))
      this.addEntidad(new Fancoil(this));
    else if (tipo.equals("Radiador"))
      this.addEntidad(new Radiador(this));
    else if (tipo.equals("Difusor"))
      this.addEntidad(new Difusor(this));
    else if (tipo.equals("ZonaAirzone"))
      this.addEntidad(new ZonaAirzone(this));
    else if (tipo.equals("CurvaDOE2"))
      this.addEntidad(new CurvaDOE2(this));
    else if (tipo.equals("CurvaESTO2"))
      this.addEntidad(new CurvaESTO2(this));
    else
      JeUtil.mostrarMensajeError(getAplicacion(), getRecurso("msgError_crearEntidad") + " " + tipo);

  }

  public AplicacionCalenerBD getAplicacionCalenerBD() {
    return (AplicacionCalenerBD) getAplicacion();
  }

  /**
   * Indoor units, UnidadInteriorVRV and UIAutonomo, are skipped here; every other entity writes
   * its own INP content, in project order.
   */
  public void escribirInp(JeArchivoInp archivoInp) throws Exception {
    for (int i = 0; i < getNumEntidades(); i++)
      if (!(getEntidad(i) instanceof UnidadInteriorVRV) && !(getEntidad(i) instanceof UIAutonomo))
        ((EntidadCalenerBD) getEntidad(i)).escribirInp(archivoInp);
  }

  /**
   * Unlike escribirInp, every entity is written, with no type excluded.
   */
  public void escribirXmlVyp(JeXmlObjeto edificio) throws Exception {
    for (int i = 0; i < getNumEntidades(); i++)
      ((EntidadCalenerBD) getEntidad(i)).escribirXmlVyp(edificio);
  }

  /**
   * Each entity adds its own entry under defSistema, in project order; an exception from one
   * entity stops the loop and reaches the caller.
   */
  public void escribirXmlHU(JeXmlObjeto defSistema) throws Exception {
    for (int i = 0; i < getNumEntidades(); i++) {
      ((EntidadCalenerBD) getEntidad(i)).escribirXmlHU(defSistema);
    }
  }

}
