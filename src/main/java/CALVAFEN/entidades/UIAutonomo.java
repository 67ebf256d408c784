/*
 * Models a configurable equipment unit as a tree entity with typed properties: a type chosen from
 * a fixed list, capacities, flow, curve names and an image. Values arrive from a CSV row or from
 * another instance's copy, and changing the editable flag locks or unlocks the numeric fields and
 * type. An editor panel is built once and reused, and the unit exports itself as a
 * UT_ED_UnidadInterior XML element whose heating capacity depends on the parent's capCal. When the
 * unit has children in the application tree, the XML list comes from those children instead of
 * from the unit itself.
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

import java.util.ArrayList;

import javax.swing.ImageIcon;

//=============================================================================

public class UIAutonomo extends EntidadCalenerBD
{  
    /**
     * Static, so the image is loaded once when the class initialises and is shared by every
     * instance.
     */
    private final static ImageIcon ICONO_16=JeUtil.cargarImagen("/CALVAFEN/imagenes/UIAutonomo.png");
    
    /**
     * References kept to the properties registered in the constructor so the methods below can
     * read and set them directly.
     */
    private JePropiedadString clase;
    private JePropiedadList tipo;
    private JePropiedadBoolean editable;
    private JePropiedadFloat capRefTot;
    private JePropiedadFloat capRefSen;
    private JePropiedadFloat capCal;
    private JePropiedadFloat conVentInt;
    private JePropiedadFloat caudalImp;
    private JePropiedadString curvasDOE2; 
    private JePropiedadString curvasESTO2;
    private JePropiedadString imagen;
    //-------------------------------------------------------------------------
    private static final String []TIPO={"Cassette 4 vías", 
                                        "Cassette 2 Vías", 
                                        "Pared",
                                        "Techo",
                                        "Suelo",
                                        "Red de conductos",
                                        "Airzone conductos",
                                        "Otros"};
    //-------------------------------------------------------------------------
    private PanelEditorUIAutonomo panel=null;
    //-------------------------------------------------------------------------
    public UIAutonomo(ProyectoCalenerBD proyecto)
    {
        super(proyecto);  
        
        setIcono(ICONO_16);
        
        // Resource bundle for this entity's texts, registered before any property or menu is
        // added.
        addArchivoRecursos("CALVAFEN/entidades/UIAutonomo");
       
        // Default text "UIAutonomo" stays until a CSV row or a copy overwrites it.
        addPropiedad(clase=new JePropiedadString("clase",
                                                this,
                                                "UIAutonomo"));

        // The list constructor is declared to throw, so a failure here only shows an error built
        // from the entity name and construction continues.
        try{
            // Initial index 0 selects the first entry of TIPO.
            addPropiedad(tipo=new JePropiedadList("tipo",this,0,TIPO));    
        }
        catch(Exception ex)
        { 
            JeUtil.mostrarMensajeError(getAplicacion(),getAplicacion().getRecurso("msgErrorCreando")+toString());
        }   
       
        // Defaults to true, so the type and numeric fields start out editable.
        addPropiedad(editable=new JePropiedadBoolean("editable",
                                                      this,
                                                      true));
        addPropiedad(capRefTot=new JePropiedadFloat("capRefTot",
                                                     this,
                                                     0.0f));
        addPropiedad(capRefSen=new JePropiedadFloat("capRefSen",
                                                     this,
                                                     0.0f));
        addPropiedad(capCal=new JePropiedadFloat("capCal",
                                                     this,
                                                     0.0f));
        addPropiedad(conVentInt=new JePropiedadFloat("conVentInt",
                                                     this,
                                                     0.0f));
        addPropiedad(caudalImp=new JePropiedadFloat("caudalImp",
                                                     this,
                                                     0.0f));
        // Each of these string properties defaults to its own property name until real data is
        // loaded.
        addPropiedad(curvasDOE2=new JePropiedadString(
                                                   "curvasDOE2",
                                                   this,
                                                   "curvasDOE2"));
        addPropiedad(curvasESTO2=new JePropiedadString(
                                                   "curvasESTO2",
                                                   this,
                                                   "curvasESTO2"));
        addPropiedad(imagen=new JePropiedadString(
                                                   "imagen",
                                                   this,
                                                   "imagen"));

        // Capacities display with one decimal, e.g. 3.25 shows as about 3.3, while the flow rate
        // displays as an integer.
        capRefTot.setFormato("0.0");
        capRefSen.setFormato("0.0");
        capCal.setFormato("0.0");
        conVentInt.setFormato("0.0");
        caudalImp.setFormato("0");
              
        // Context menu entries reuse the application's shared actions, each passed -1 as its
        // position argument.
        addMenuAccion(getAplicacion().getRecurso("copiar"),
                      null,null,
                      getAplicacion().getAccion("copiar"),-1);
       
        addMenuAccion(getAplicacion().getRecurso("pegar"),
                      null,null,
                      getAplicacion().getAccion("pegar"),-1);
       
        addMenuAccion(getAplicacion().getRecurso("moverPapelera") ,
                      null,null,
                      getAplicacion().getAccion("moverPapelera"),-1);
       
        addMenuSeparador(null,null,-1);
       
        addMenuAccion(getAplicacion().getRecurso("cambiarNombre"),
                      null,null,
                      getAplicacion().getAccion("cambiarNombre"),-1);            
    } 

    //-------------------------------------------------------------------------
    @Override
    public void cargarPropiedadesArchivoCsv(JeArchivoCsv archivo,int pos) throws Exception 
    {
        // Expected row layout: 0 name, 1 clase, 2 editable, 3 type option text, 4 to 8 numeric
        // values, 9 curvasESTO2, 10 curvasDOE2, 11 imagen; note that columns 9 and 10 are in the
        // reverse order of the fields.
        try
        {
            this.setNombre(archivo.getCampo(pos,0)); 
            
            clase.setValor(archivo.getCampo(pos,1));        
            //---------------------------- Editable
            String edit=archivo.getCampo(pos,2);
            
            // Only the exact uppercase texts TRUE and FALSE are recognised; any other text leaves
            // the flag at its current value.
            if(edit.equals("TRUE"))     editable.setValor(true);
            else if(edit.equals("FALSE"))   editable.setValor(false);
            
            // The type is matched by its option text rather than by index.
            tipo.setValorOpcion(archivo.getCampo(pos,3));    
            // Float.parseFloat throws NumberFormatException on empty or non-numeric cells, which
            // reaches the caller and stops the load after the fields already set.
            capRefTot.setValor(Float.parseFloat(archivo.getCampo(pos,4)));
            capRefSen.setValor(Float.parseFloat(archivo.getCampo(pos,5)));
            capCal.setValor(Float.parseFloat(archivo.getCampo(pos,6)));
            conVentInt.setValor(Float.parseFloat(archivo.getCampo(pos,7)));
            caudalImp.setValor(Float.parseFloat(archivo.getCampo(pos,8)));
            curvasESTO2.setValor(archivo.getCampo(pos,9));
            curvasDOE2.setValor(archivo.getCampo(pos,10));
            imagen.setValor(archivo.getCampo(pos,11));                      
        }
        catch(Exception ex)
        {
            // Rethrown unchanged, so callers see the original exception.
            throw ex;
        }
    } 
    //-------------------------------------------------------------------------
    @Override
    public void propiedadCambiada(JePropiedad propiedad)
    {
        // Base handling runs first, before the editable-specific logic.
        super.propiedadCambiada(propiedad);

        // Only a change of the editable flag is handled here; clase, the curve names and imagen
        // keep their editability in both branches.
        if(propiedad.equals(editable))
        {
           if(editable.getValor())
           {     
              tipo.setEditable(true);
              capRefTot.setEditable(true);               
              capRefSen.setEditable(true);               
              capCal.setEditable(true);
              conVentInt.setEditable(true);
              caudalImp.setEditable(true);
           }
           else
           {     
              tipo.setEditable(false);
              capRefTot.setEditable(false);               
              capRefSen.setEditable(false);               
              capCal.setEditable(false);
              conVentInt.setEditable(false);
              caudalImp.setEditable(false);
           }            
        }
    }
    //-------------------------------------------------------------------------
    @Override
    public void cargarEditor(AreaScroll editor)
    {
        // The panel is created lazily on first display and reused afterwards.
        if(panel==null) 
        {  
            panel=new PanelEditorUIAutonomo(this);
            panel.setImagen(imagen.getValor());
            editor.addPanel(panel);
        }
        else {
                // The image is reapplied on every load so that a changed imagen value appears in
                // the reused panel.
                panel.setImagen(imagen.getValor());
                editor.addPanel(panel);
             }
    }
    //-------------------------------------------------------------------------
    public JeComponente crearCopia(JeProyecto proy)
    {
        
        // The new instance is fetched as the project's last entity, so creation and this lookup
        // must happen back to back; the cast assumes the type name creates this class.
        proy.crearEntidad("UIAutonomo");
        UIAutonomo copia=(UIAutonomo)proy.getUltimaEntidad(); 
        // The copy takes the same display name as the source.
        copia.setNombre(toString());
         
        try
        {
            copia.clase.setValor(clase.getValor());
            copia.tipo.setValor(tipo.getValor());
            copia.editable.setValor(editable.getValor());
            copia.capRefTot.setValor(capRefTot.getValor());
            copia.capRefSen.setValor(capRefSen.getValor());
            copia.capCal.setValor(capCal.getValor());
            copia.conVentInt.setValor(conVentInt.getValor());
            copia.caudalImp.setValor(caudalImp.getValor());
            copia.curvasDOE2.setValor(curvasDOE2.getValor());
            copia.curvasESTO2.setValor(curvasESTO2.getValor());
            copia.imagen.setValor(imagen.getValor());
            // conectar is inherited from the base entity and copied with the rest.
            copia.conectar.setValor(conectar.getValor());
        }
        catch(Exception ex)
        {
           // On failure only a message is shown; the copy is still returned with whichever values
           // were set before the exception.
           JeUtil.mostrarMensajeError(getAplicacion(),getAplicacion().getRecurso("msgErrorCopiando")+toString());
        }
                        
        return copia; 
    }
    //-------------------------------------------------------------------------
    @Override
    public void escribirInp(JeArchivoInp archivoInp)
    {
        // INP export is not supported for this entity; each call only shows an error naming it.
        JeUtil.mostrarMensajeError(getAplicacion(),getAplicacion().getRecurso("msgErrorNoEnCalenerGt")+toString());
    }
    //-------------------------------------------------------------------------
    @Override
    public void escribirXmlVyp(JeXmlObjeto edificio)
    {
        
    }
    //-------------------------------------------------------------------------
    @Override
    public void escribirXmlHU(JeXmlObjeto defSistemas)
    {
        
    }
    //-------------------------------------------------------------------------
    @Override
    public JeXmlObjeto getXmlHU()
    {
        // Capacidad de calefacción del equipo padre
        JePropiedadFloat capCalPadre= (JePropiedadFloat) 
                   getAplicacionCalenerBD().getArbolCalener().getPadre(this).getPropiedad("capCal");
        
        // Mensaje Unidades interiores
        JeXmlObjeto miXml = new JeXmlObjeto("UT_ED_UnidadInterior");
        // The XML object carries the entity's name, and the same name is repeated as the
        // nombre_usuario child.
        miXml.setNombre(toString());

        // The zone is a fixed literal that includes its own quote characters.
        miXml.addKid(new JeXmlObjeto("zona","\"Sin definir\""));               
        miXml.addKid(new JeXmlObjeto("nombre_usuario",toString()));
        // Values are written from each property's text form.
        miXml.addKid(new JeXmlObjeto("capTotRefNom",capRefTot.toString()));          
        miXml.addKid(new JeXmlObjeto("capSenRefNom",capRefSen.toString()));   

        // The parent's heating capacity decides the output: with a parent capCal of 5.0 the unit's
        // own capCal is written, while with 0 the text 0.0 is written whatever the unit holds.
        if(capCalPadre.getValor()>0)   
         miXml.addKid(new JeXmlObjeto("capCalNom",capCal.toString())); 
        else
         miXml.addKid(new JeXmlObjeto("capCalNom","0.0")); 

        miXml.addKid(new JeXmlObjeto("vImpulsionNom",caudalImp.toString()));   
        // Ventilation, thermostat difference and multiplier are fixed constants, not taken from
        // the properties.
        miXml.addKid(new JeXmlObjeto("vVentilacion","0"));   
        miXml.addKid(new JeXmlObjeto("dtTermostato","1"));   
        miXml.addKid(new JeXmlObjeto("multiplicador","1"));      
    
        return miXml;   
    }
    //-------------------------------------------------------------------------
    public ArrayList<JeXmlObjeto> getListaXmlHU()
    {
       ArrayList<JeXmlObjeto> listaXml=new ArrayList<>();
       
       // The children come from the application's tree for this entity.
       ArrayList<JeComponente> listaUI=getAplicacionCalenerBD().getArbolCalener().getListaHijos(this);
        
        // With no children the list holds exactly one element, this unit's own XML.
        if (listaUI.isEmpty())
           listaXml.add(this.getXmlHU());
        else
           {
            // Otherwise there is one element per child, e.g. three children give three elements,
            // and this unit's own XML is not included.
            for(JeComponente boca:listaUI)
            {
             // The cast expects every child to be a zone entity; any other child type throws
             // ClassCastException.
             ZonaAirzone uniInt=((ZonaAirzone) boca);
             listaXml.add(uniInt.getXmlHU());
            } 
           }
        return listaXml;
    }
    //-------------------------------------------------------------------------
}
//=============================================================================
