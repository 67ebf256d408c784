/*
 * Abstract base for the entities held by a ProyectoCalenerBD. It adds a tree-parent property and a
 * connection property. It fixes the operations every subtype must provide: loading from a CSV row,
 * filling an editor, writing an INP file and writing two XML forms. It also gives typed access to
 * the owning project and application, and a helper for removing one named XML child.
 */
package CALVAFEN;

import jEner.DOE22.archivo.JeArchivoInp;
import jEner.archivo.JeArchivoCsv;
import jEner.nucleo.JeEntidad;
import jEner.propiedad.JePropiedadString;
import jEner.xml.JeXmlObjeto;

import java.util.List;

public abstract class EntidadCalenerBD extends JeEntidad {
  protected JePropiedadString padreArbol;
  protected JePropiedadString conectar;

  public EntidadCalenerBD(ProyectoCalenerBD proyecto) {
    super(proyecto);
    addArchivoRecursos("CALVAFEN/EntidadCalenerBD");
    addPropiedad(padreArbol = new JePropiedadString("padreArbol", this, "padreArbol"));
    addPropiedad(conectar = new JePropiedadString("conectar", this, "TODOS"));

  }

  /**
   * The cast assumes the entity was built with a ProyectoCalenerBD, as the constructor requires.
   */
  public ProyectoCalenerBD getProyectoCalenerBD() {
    return (ProyectoCalenerBD) getProyecto();
  }

  public AplicacionCalenerBD getAplicacionCalenerBD() {
    return (AplicacionCalenerBD) getAplicacion();
  }

  public abstract void cargarPropiedadesArchivoCsv(JeArchivoCsv archivo, int indice) throws Exception;

  public abstract void cargarEditor(AreaScroll area);

  public abstract void escribirInp(JeArchivoInp archivoInp) throws Exception;

  public abstract void escribirXmlVyp(JeXmlObjeto xml) throws Exception;

  public abstract void escribirXmlHU(JeXmlObjeto xml) throws Exception;

  public abstract JeXmlObjeto getXmlHU() throws Exception;

  /**
   * Removes only the first child of the given type whose nombre_usuario equals nombre, and returns
   * at once so the list is not iterated after the change; with no match, base is left untouched.
   */
  protected void borrarXmlHU(JeXmlObjeto base, String tipo, String nombre) {
    List<JeXmlObjeto> objetos = base.getKids(tipo);
    for (JeXmlObjeto objeto : objetos) {
      if (objeto.getKidValue("nombre_usuario").equals(nombre)) {
        base.removeKid(objeto);
        return;
      }
    }
  }

}
