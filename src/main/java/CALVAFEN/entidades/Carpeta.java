/*
 * Folder entity that groups other entities in the project tree and carries no properties of its
 * own. It only sets its icon and resources; loading the editor empties the editor area, and every
 * export method throws `UnsupportedOperationException`.
 */
package CALVAFEN.entidades;

import CALVAFEN.AreaScroll;
import CALVAFEN.EntidadCalenerBD;
import CALVAFEN.ProyectoCalenerBD;

import jEner.DOE22.archivo.JeArchivoInp;
import jEner.archivo.JeArchivoCsv;
import jEner.gui.JeUtil;
import jEner.xml.JeXmlObjeto;

import javax.swing.ImageIcon;

/**
 * Carpeta para los objetos.
 */
public class Carpeta extends EntidadCalenerBD{

    /** Imagen de 16x16 para el objeto en el árbol */
    private static final ImageIcon ICONO_16_CARPETA = JeUtil.cargarImagen("/CALVAFEN/imagenes/carpeta.png");
    /**
     * Crea una carpeta dentro del proyecto indicado.
     * @param p ProyectoCalenerBD en el que estará esta carpeta
     */
    public Carpeta(ProyectoCalenerBD p){
        super(p);
        // All folders share the single icon loaded above.
        setIcono(ICONO_16_CARPETA);
        addArchivoRecursos("CALVAFEN/entidades/Carpeta");
    }
    
    @Override
    public void cargarPropiedadesArchivoCsv(JeArchivoCsv archivo, int pos) throws Exception{
        //No tiene Propiedades
    }
    
    @Override
    public void cargarEditor(AreaScroll editor){
        // Selecting a folder leaves the editor area empty, because there is no panel for it.
        editor.vaciar();
    }
    
    @Override
    public void escribirInp(JeArchivoInp archivoInp) {
        // Each of the four export methods throws this exception, so a caller must not ask a folder
        // to write INP or XML output.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void escribirXmlVyp(JeXmlObjeto edificio) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void escribirXmlHU(JeXmlObjeto defSistemas) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public JeXmlObjeto getXmlHU() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
