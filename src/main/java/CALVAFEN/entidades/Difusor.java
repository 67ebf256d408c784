/*
 * Represents an air diffuser with a type chosen from a fixed list, an editable flag, a nominal
 * flow, a space name and an image name. It is loaded from a CSV row and edited in a panel that
 * shows the image, and it can be copied into another project. Changing editable turns editing of
 * tipo and caudalNominal on or off through propiedadCambiada. All three export methods only show
 * an error message, and getXmlHU throws.
 */
package CALVAFEN.entidades;

import CALVAFEN.AreaScroll;
import CALVAFEN.EntidadCalenerBD;
import CALVAFEN.ProyectoCalenerBD;

import jEner.DOE22.archivo.JeArchivoInp;
import jEner.archivo.JeArchivoCsv;
import jEner.gui.JeUtil;
import jEner.nucleo.JeComponente;
import jEner.nucleo.JeProyecto;
import jEner.propiedad.JePropiedad;
import jEner.propiedad.JePropiedadBoolean;
import jEner.propiedad.JePropiedadFloat;
import jEner.propiedad.JePropiedadList;
import jEner.propiedad.JePropiedadString;
import jEner.xml.JeXmlObjeto;

import javax.swing.ImageIcon;

public class Difusor extends EntidadCalenerBD
{
    private static final ImageIcon ICONO_16=JeUtil.cargarImagen("/CALVAFEN/imagenes/Difusor.png");

    private JePropiedadString clase=null;
    private JePropiedadList tipo=null;
    /**
     * The options offered by tipo. The CSV selects one of them by its text through setValorOpcion.
     */
    private static final String[] TIPO={"Difusor tangencial","Difusor lineal",
        "Difusor rotacional","Tobera","Rejilla","Rejilla motorizada","Otro"};
    private JePropiedadBoolean editable=null;
    private JePropiedadFloat caudalNominal=null;
    private JePropiedadString espacio=null;
    private JePropiedadString imagen=null;
    private PanelEditorDifusor panel=null;

    public Difusor(ProyectoCalenerBD proyecto)
    {
        super(proyecto);
        this.setIcono(ICONO_16);
        this.addArchivoRecursos("CALVAFEN/entidades/Boca");

        this.addPropiedad(clase=new JePropiedadString("clase",this,"Difusor"));
        // If creating the list property fails, an error is shown and construction continues with
        // tipo left null.
        try
        {
            this.addPropiedad(tipo=new JePropiedadList("tipo",this,0,TIPO));
        } catch (Exception ex)
        {
            JeUtil.mostrarMensajeError(this.getAplicacion(), this.getAplicacion().getRecurso("msgErrorCreando")+this.toString() );
        }
        this.addPropiedad(editable=new JePropiedadBoolean("editable",this,true));
        this.addPropiedad(caudalNominal=new JePropiedadFloat("caudalNominal",this,(float)0.0));
        this.addPropiedad(espacio=new JePropiedadString("espacio",this,"Nombre del espacio en CALENER"));
        this.addPropiedad(imagen=new JePropiedadString("imagen",this,"imagen"));

        caudalNominal.setFormato("0");

        this.addMenuAccion(this.getAplicacion().getRecurso("copiar"),null,null,this.getAplicacion().getAccion("copiar"),-1);
        this.addMenuAccion(this.getAplicacion().getRecurso("pegar"),null,null,this.getAplicacion().getAccion("pegar"),-1);
        this.addMenuAccion(this.getAplicacion().getRecurso("moverPapelera"),null,null,this.getAplicacion().getAccion("moverPapelera"),-1);
        this.addMenuSeparador(null, null, -1);
        this.addMenuAccion(this.getAplicacion().getRecurso("cambiarNombre"),null,null,this.getAplicacion().getAccion("cambiarNombre"),-1);
    }

    @Override
    public void cargarPropiedadesArchivoCsv(JeArchivoCsv archivo, int pos) throws Exception
    {
        try
        {
            this.setNombre(archivo.getCampo(pos,0));
            clase.setValor(archivo.getCampo(pos,1));
            // Only the exact texts "TRUE" and "FALSE" change editable. Any other value, such as
            // "true" or an empty cell, leaves it as it was.
            String edit=archivo.getCampo(pos,2);
            if(edit.equals("TRUE"))
                editable.setValor(true);
            else if(edit.equals("FALSE"))
                editable.setValor(false);
            tipo.setValorOpcion(archivo.getCampo(pos,3));
            caudalNominal.setValor(Float.parseFloat(archivo.getCampo(pos,4)));
            espacio.setValor(archivo.getCampo(pos,5));
            imagen.setValor(archivo.getCampo(pos,6));
        }
        catch(Exception ex)
        {
            throw ex;
        }
    }
    
    @Override
    public void propiedadCambiada(JePropiedad propiedad)
    {
        super.propiedadCambiada(propiedad);
        // Only changes to editable are handled here. tipo and caudalNominal become editable
        // exactly when editable is true.
        if(propiedad.equals(editable))
        {
            if(editable.getValor())
            {
                tipo.setEditable(true);
                caudalNominal.setEditable(true);
            }
            else
            {
                tipo.setEditable(false);
                caudalNominal.setEditable(false);
            }
        }
    }

    @Override
    public void cargarEditor(AreaScroll editor)
    {
        // The panel is created on the first call and reused afterwards. Each call refreshes its
        // image from the imagen property and adds it to the editor again.
        if(panel==null)
        {
            panel=new PanelEditorDifusor(this);
            panel.setImagen(imagen.getValor());
            editor.addPanel(panel);
        }
        else
        {
            panel.setImagen(imagen.getValor());
            editor.addPanel(panel);
        }
    }

    public JeComponente crearCopia(JeProyecto proy)
    {
        // Relies on crearEntidad making the new Difusor the project's last entity, so
        // getUltimaEntidad returns it.
        proy.crearEntidad(getClass().getSimpleName());
        Difusor copia=(Difusor)proy.getUltimaEntidad();
        copia.setNombre(this.toString());

        try
        {
            copia.clase.setValor(clase.getValor());
            copia.tipo.setValor(tipo.getValor());
            copia.editable.setValor(editable.getValor());
            copia.caudalNominal.setValor(caudalNominal.getValor());
            copia.espacio.setValor(espacio.getValor());
            copia.imagen.setValor(imagen.getValor());
            // conectar is inherited and is copied along with this class's own properties.
            copia.conectar.setValor(conectar.getValor());
        }
        catch(Exception ex)
        {
            // If any assignment fails, an error is shown but the copy, possibly only partly
            // filled, is still returned.
            JeUtil.mostrarMensajeError(this.getAplicacion(), this.getAplicacion().getRecurso("msgErrorCopiando")+this.toString() );
        }
        return copia;
    }

    @Override
    public void escribirInp(JeArchivoInp archivoInp)
    {
        // Diffusors have no INP form, so export only reports an error that names this entity.
        JeUtil.mostrarMensajeError(this.getAplicacion(), this.getAplicacion().getRecurso("msgErrorNoEnCalenerGt")+this.toString() );
    }
    
    @Override
    public void escribirXmlVyp(JeXmlObjeto edificio)
    {
        JeUtil.mostrarMensajeError(this.getAplicacion(), this.getAplicacion().getRecurso("msgErrorNoEnCalenerVyp")+this.toString() );
    }

    @Override
    public void escribirXmlHU(JeXmlObjeto defSistemas) {
        JeUtil.mostrarMensajeError(this.getAplicacion(), this.getAplicacion().getRecurso("msgErrorNoEnHU")+this.toString());
    }

    @Override
    public JeXmlObjeto getXmlHU() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
