/*
 * Models a packaged air-conditioning unit as a project entity whose data lives in typed
 * properties: capacities, consumptions, airflow, curve-set names and an image name. The
 * constructor registers the properties and `cargarPropiedadesArchivoCsv` fills them from one CSV
 * row. `propiedadCambiada` reacts to each changed property by switching which fields the user may
 * edit and by recomputing EER and COP as capacity divided by consumption. `crearCopia` clones the
 * values into a new entity, while `escribirXmlVyp`, `escribirXmlHU` and `getXmlHU` build XML from
 * the values, the tree children and every `CurvaESTO2` entity whose curve set matches
 * `curvasESTO2`.
 */
package CALVAFEN.entidades;

import CALVAFEN.AreaScroll;
import CALVAFEN.EntidadCalenerBD;
import CALVAFEN.ProyectoCalenerBD;

import jEner.DOE22.archivo.JeArchivoInp;
import jEner.archivo.JeArchivoCsv;
import jEner.gui.JeUtil;
import jEner.nucleo.JeComponente;
import jEner.nucleo.JeEntidad;
import jEner.nucleo.JeProyecto;
import jEner.propiedad.JePropiedad;
import jEner.propiedad.JePropiedadBoolean;
import jEner.propiedad.JePropiedadFloat;
import jEner.propiedad.JePropiedadList;
import jEner.propiedad.JePropiedadString;
import jEner.xml.JeXmlObjeto;

import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * Contiene los datos referentes a un equipo autónomo.
 */
public class Autonomo extends EntidadCalenerBD{
    
    /**
     * Loaded once and shared by every instance; each instance sets it as its tree icon in the
     * constructor.
     */
    private static final ImageIcon ICONO_16 = JeUtil.cargarImagen("/CALVAFEN/imagenes/Autonomo.png");
    /** Tipo de equipo */
    private JePropiedadString clase;
    /**
     * Stores an index into `TIPO`; `propiedadCambiada` treats 0 as heat pump and 1 as cooling
     * only.
     */
    private JePropiedadList tipo;
    private JePropiedadList tipoDist;
    /**
     * The order of these entries must match the indexes 0 and 1 tested in `propiedadCambiada`, so
     * inserting or reordering entries changes which units get heating fields.
     */
    private static final String[] TIPO = {"Bomba de calor","Sólo frío"};
    /**
     * Choices for `tipoDist`; the property keeps the selected index, and the CSV loader selects
     * one by its text.
     */
    private static final String[] TIPODIST = {"Descarga directa","Red de conductos","Airzone conductos"};
    /**
     * Only a change to this flag switches the editability of the user fields as a group; `eer` and
     * `cop` stay outside that group.
     */
    private JePropiedadBoolean editable; // editable o no
    private JePropiedadFloat capRefTot; // "Potencia nominal frigorífica" kW
    private JePropiedadFloat capRefSen; // Potencia nominal sensible frigorífica kW
    private JePropiedadFloat capCal; // "Potencia nominal calorífica" kW
    private JePropiedadFloat conVentInt; // "Consumo nominal de ventiladores" W
    private JePropiedadFloat conRef; // "Consumo nominal frigorífico" kW
    private JePropiedadFloat conCal; // "Consumo nominal calorífico" kW
    /**
     * Derived values: `eer` is `capRefTot`/`conRef` and `cop` is `capCal`/`conCal`, both
     * recomputed in `propiedadCambiada` and locked for the user.
     */
    private JePropiedadFloat eer;
    private JePropiedadFloat cop;
    private JePropiedadFloat caudalImp;
    private JePropiedadString curvasDOE2;
    /**
     * Export matches this text against the `conjuntoCurvas` property of `CurvaESTO2` entities to
     * decide which curves belong to this unit.
     */
    private JePropiedadString curvasESTO2;

    /**
     * Holds the image name that `cargarEditor` passes to the panel each time the editor is loaded.
     */
    private JePropiedadString imagen; // imagen del autonomo

    /** Panel de edición, si es nulo no está creado o no se ha abierto */
    private PanelEditorAutonomo panel=null;
    
    /**
     * Crea un autónomo dentro del proyecto indicado.
     * @param p ProyectoCalenerBD en el que estará este autónomo
     */
    public Autonomo(ProyectoCalenerBD p){
        // The base entity must be built first, because the icon, resources and properties below
        // are registered on it.
        super(p);
        setIcono(ICONO_16);
        addArchivoRecursos("CALVAFEN/entidades/Autonomo");
        // se crea al menos la propiedad "clase" para identificar la entidad
        addPropiedad(clase = new JePropiedadString("clase",this,"Autonomo"));
        
        // If creating either list property fails, only an error message is shown and construction
        // goes on with the remaining properties.
        try{
            addPropiedad(tipo = new JePropiedadList("tipo",this,0,TIPO));
            addPropiedad(tipoDist = new JePropiedadList("tipoDist",this,0,TIPODIST));
        } catch (Exception ex){
            JeUtil.mostrarMensajeError(getAplicacion(),getAplicacion().getRecurso("msgErrorCreando")+toString());
        }
        // Defaults: new units start editable as a heat pump with direct discharge, and every
        // numeric value starts at 0.
        addPropiedad(editable = new JePropiedadBoolean("editable",this,true));
        addPropiedad(capRefTot = new JePropiedadFloat("capRefTot", this, 0f));
        addPropiedad(capRefSen = new JePropiedadFloat("capRefSen", this, 0f));
        addPropiedad(capCal = new JePropiedadFloat("capCal", this, 0f));        
        addPropiedad(conRef = new JePropiedadFloat("conRef", this, 0f));
        addPropiedad(conCal = new JePropiedadFloat("conCal", this, 0f));
        addPropiedad(eer = new JePropiedadFloat("eer", this, 0f));
        addPropiedad(cop = new JePropiedadFloat("cop", this, 0f));
        addPropiedad(conVentInt = new JePropiedadFloat("conVentInt", this, 0f));
        addPropiedad(caudalImp = new JePropiedadFloat("caudalImp", this, 0f));
        addPropiedad(curvasDOE2 = new JePropiedadString("curvasDOE2",this,"curvasDOE2"));
        addPropiedad(curvasESTO2 = new JePropiedadString("curvasESTO2",this,"curvasESTO2"));
        addPropiedad(imagen = new JePropiedadString("imagen", this, "imagen"));
        // formato para las propiedades
        capRefTot.setFormato("0.0");
        capRefSen.setFormato("0.0");
        capCal.setFormato("0.0");
        conRef.setFormato("0.0");
        conCal.setFormato("0.0");
        conVentInt.setFormato("0.0");
        // Airflow is shown as a whole number, whereas the power values above use one decimal
        // place.
        caudalImp.setFormato("0");
        // The efficiency ratios are shown with two decimals, so an EER of 2.8 appears as 2.80.
        eer.setFormato("0.00");
        cop.setFormato("0.00");
        // EER y COP sólo se calculan
        eer.setEditable(false);
        cop.setEditable(false);
        // menús
        addMenuAccion(getAplicacion().getRecurso("copiar"), null, null, getAplicacion().getAccion("copiar"), -1);
        addMenuAccion(getAplicacion().getRecurso("pegar"),null,null,getAplicacion().getAccion("pegar"),-1);
        addMenuAccion(getAplicacion().getRecurso("moverPapelera"), null, null, getAplicacion().getAccion("moverPapelera"), -1);
        // The separator splits the clipboard and trash actions from the rename action in the
        // context menu.
        addMenuSeparador(null, null, -1);
        addMenuAccion(getAplicacion().getRecurso("cambiarNombre"), null, null, getAplicacion().getAccion("cambiarNombre"), -1);
    }
    
    /**
     * Carga las propiedades del objeto desde un archivo CSV.
     * @param archivo JeArchivoCsv Archivo cuyo resultado será cargado en esta entidad.
     * @param pos int Número de linea que contiene las propiedades a cargar de <i>archivo</i>.
     * @throws Exception Si se produce algún error. */
    @Override
    public void cargarPropiedadesArchivoCsv(JeArchivoCsv archivo, int pos) throws Exception{
        // Expected column layout: 0 name, 1 `clase`, 2 `editable`, 3 `tipo`, 4 `tipoDist`, 5 to 11
        // the seven numeric values, 12 `curvasESTO2`, 13 `curvasDOE2`, 14 `imagen`; the ESTO2
        // column comes before the DOE2 column.
        try{
            setNombre(archivo.getCampo(pos,0)); // obligatorio pues el nombre es la clave
            clase.setValor(archivo.getCampo(pos,1));
            String edit = archivo.getCampo(pos, 2);
            // Only the exact texts "TRUE" and "FALSE" change the flag; any other text, including
            // lowercase, keeps the current value, which is true by default.
            if(edit.equals("TRUE")){
                editable.setValor(true);
            }else if(edit.equals("FALSE")){
                editable.setValor(false);
            }
            // The list value is chosen by its option text rather than by an index.
            tipo.setValorOpcion(archivo.getCampo(pos,3));
            tipoDist.setValorOpcion(archivo.getCampo(pos,4));
            // `Float.parseFloat` throws on empty or non-numeric text, which ends the load at that
            // column; fields set before it keep their new values.
            capRefTot.setValor(Float.parseFloat(archivo.getCampo(pos,5)));
            capRefSen.setValor(Float.parseFloat(archivo.getCampo(pos,6)));
            capCal.setValor(Float.parseFloat(archivo.getCampo(pos,7)));
            conRef.setValor(Float.parseFloat(archivo.getCampo(pos,8)));
            conCal.setValor(Float.parseFloat(archivo.getCampo(pos,9)));
            conVentInt.setValor(Float.parseFloat(archivo.getCampo(pos,10)));
            caudalImp.setValor(Float.parseFloat(archivo.getCampo(pos,11)));
            curvasESTO2.setValor(archivo.getCampo(pos,12));
            curvasDOE2.setValor(archivo.getCampo(pos,13));
            imagen.setValor(archivo.getCampo(pos,14));
        }catch(Exception ex){
            // The exception is rethrown unchanged, so the caller decides how to report a bad row.
            throw ex;
        }
    }
    
    @Override
    public void propiedadCambiada(JePropiedad propiedad) {
        super.propiedadCambiada(propiedad); // VERY IMPORTANT!!!
        // Turning the flag on unlocks all user fields, but the heating fields are unlocked only
        // for a heat pump (`tipo` 0). Turning it off locks all of them, including the heating
        // fields.
        if(propiedad.equals(editable)){ // si cambia editable
            if(editable.getValor()){
                tipo.setEditable(true);
                tipoDist.setEditable(true);
                capRefTot.setEditable(true);
                capRefSen.setEditable(true);
                conRef.setEditable(true);
                conVentInt.setEditable(true);
                caudalImp.setEditable(true);
                // A `tipo` other than 0 or 1 leaves the editability of the heating fields as it
                // was.
                if(tipo.getValor()==0){
                    capCal.setEditable(true);
                    conCal.setEditable(true);
                }else if(tipo.getValor()==1){
                    capCal.setEditable(false);
                    conCal.setEditable(false);
                }
            }else{
                tipo.setEditable(false);
                tipoDist.setEditable(false);
                capRefTot.setEditable(false);
                capRefSen.setEditable(false);
                capCal.setEditable(false);
                conRef.setEditable(false);
                conCal.setEditable(false);
                conVentInt.setEditable(false);
                caudalImp.setEditable(false);
            }
        }else if(propiedad.equals(tipo)){ // si cambia el tipo de equipo
            // A heat pump unlocks the heating fields only while the unit is editable, so changing
            // the type on a locked unit keeps them locked.
            if(tipo.getValor()==0 && editable.getValor()){ // ¿bdc?
                capCal.setEditable(true);
                conCal.setEditable(true);
            }else if(tipo.getValor()==1){ // ¿sólo frío?
                try{
                    capCal.setValor(0f);
                    conCal.setValor(0f);
                    capCal.setEditable(false);
                    conCal.setEditable(false);
                }catch(Exception ex){
                    JeUtil.mostrarMensajeError(getAplicacion(), getAplicacion().getRecurso("msgErrorCalculandoPropiedad") + toString());
                }
            }
        }
        // calcular el EER
        if(propiedad.equals(capRefTot) || propiedad.equals(conRef)){
            // Example: `capRefTot` 7.0 kW and `conRef` 2.5 kW give an EER of 2.8. A consumption of
            // 0 or less gives 0 instead of dividing by it.
            try{
                if(conRef.getValor()>0){
                    eer.setValor(capRefTot.getValor() / conRef.getValor());
                }else{
                    eer.setValor(0f);
                }
            }catch(Exception ex){
                JeUtil.mostrarMensajeError(getAplicacion(), getAplicacion().getRecurso("msgErrorCalculandoPropiedad")+toString()+":"+eer.toString());
            }
        }
        // calcular el COP
        if(propiedad.equals(capCal) || propiedad.equals(conCal)){
            try{
                // Example: `capCal` 8.0 kW and `conCal` 2.5 kW give a COP of 3.2. A cooling-only
                // unit has `conCal` 0, so its COP is 0.
                if(conCal.getValor()>0){
                    cop.setValor(capCal.getValor() / conCal.getValor());
                }else{
                    cop.setValor(0f);
                }
            }catch(Exception ex){
                JeUtil.mostrarMensajeError(getAplicacion(), getAplicacion().getRecurso("msgErrorCalculandoPropiedad")+toString()+":"+cop.toString());
            }
        }
    }
    
    @Override
    public void cargarEditor(AreaScroll editor){
        // The panel is created once and then reused on every later load; the image is set again
        // each time, so a changed `imagen` appears the next time the editor opens.
        if(panel==null){
            panel = new PanelEditorAutonomo(this);
            panel.setImagen(imagen.getValor());            
            editor.addPanel(panel);
        }else{
            panel.setImagen(imagen.getValor()); 
            editor.addPanel(panel);
        }
    }
    
    /** Crea una copia de este objeto.
     * @param proy JeProyecto Proyecto en el que estará el objeto copiado.
     * @return JeComponente */
    public JeComponente crearCopia(JeProyecto proy){
        // Relies on `crearEntidad` making the new entity the last one in `proy`, and on "Autonomo"
        // producing this class, for the cast below to work.
        proy.crearEntidad("Autonomo");
       
        Autonomo copia = (Autonomo) proy.getUltimaEntidad();
        // The copy takes the same display name, which `toString` returns here.
        copia.setNombre(toString());
        // `eer` and `cop` are not copied in this block.
        try{
            copia.clase.setValor(clase.getValor());
            copia.editable.setValor(editable.getValor());
            copia.tipo.setValor(tipo.getValor());
            copia.tipoDist.setValor(tipoDist.getValor());
            
            copia.capRefTot.setValor(capRefTot.getValor());
            copia.capRefSen.setValor(capRefSen.getValor());
            copia.capCal.setValor(capCal.getValor());
            copia.conRef.setValor(conRef.getValor());
            copia.conCal.setValor(conCal.getValor());
            copia.conVentInt.setValor(conVentInt.getValor());
            copia.caudalImp.setValor(caudalImp.getValor());
            copia.curvasDOE2.setValor(curvasDOE2.getValor());
            copia.curvasESTO2.setValor(curvasESTO2.getValor());
            copia.imagen.setValor(imagen.getValor());
            // `conectar` is an inherited property that this class does not declare.
            copia.conectar.setValor(conectar.getValor());
        }catch(Exception ex){
            // After a failure the partly filled copy is still returned to the caller.
            JeUtil.mostrarMensajeError(getAplicacion(),getAplicacion().getRecurso("msgErrorCopiando")+toString());
        }
        return copia;
    }
    
    @Override
    public void escribirInp(JeArchivoInp archivoInp) {
        // Nothing is written to the INP file; calling this only shows an error message.
        JeUtil.mostrarMensajeError(getAplicacion(),getAplicacion().getRecurso("msgErrorNoEnCalenerGt")+toString());
    }
    
    @Override
    public void escribirXmlVyp(JeXmlObjeto edificio) throws Exception {
        // The children in the tree are the terminal units; for example, a unit "A1" with one
        // `ZonaAirzone` child gets the system name "AIRZONE_A1", otherwise "SIS_A1".
        ArrayList<JeComponente> listaHijos = this.getAplicacionCalenerBD().getArbolCalener().getListaHijos(this);
        String prefijo = "SIS_";
        if(listaHijos != null){
            for (int i=0;i<listaHijos.size();i++){
                if(listaHijos.get(i) instanceof ZonaAirzone){
                    prefijo = "AIRZONE_";
                }
            }
        }else{
            // Without a child list the export stops: the message is shown and the thrown "Cancel"
            // exception ends the caller's write.
            JeUtil.mostrarMensajeError(getAplicacion(),getAplicacion().getRecurso("msgErrorSinHijos")+toString());
            throw new Exception("Cancel");
        }
        //SISTEMA (elementos fijos y calculados)
        // EQUIPO
        //SZ_ED
        //Equipos
        JeXmlObjeto buscado =  edificio.getKid("Contenedor", "nombre", "Equipos").getKid("EQ_ED_UnidadExterior", "nombre", this.toString());
        // An existing equipment element with the same name is removed before the new one is added,
        // so exporting again replaces it instead of duplicating it.
        if(buscado != null){
            edificio.getKid("Contenedor", "nombre", "Equipos").removeKid(buscado);
        }
        // The values are written as the text of each property.
        JeXmlObjeto miXml = new JeXmlObjeto("EQ_ED_UnidadExterior");
        miXml.setNombre(this.toString());
        miXml.addKid(new JeXmlObjeto("capTotRefNom",capRefTot.toString()));
        miXml.addKid(new JeXmlObjeto("conRefNom",conRef.toString()));
        miXml.addKid(new JeXmlObjeto("capCalNom",capCal.toString()));
        miXml.addKid(new JeXmlObjeto("conCalNom",conCal.toString()));
        
        // Every entity of every open project is scanned. Each matching `CurvaESTO2` adds a child
        // tagged with its `tipoPropiedad` and holding its quoted name, and also writes its own
        // element into the building.
        for(int i=0;i<getAplicacion().getNumProyectos();i++){
            for(int j=0;j<getAplicacion().getProyecto(i).getNumEntidades();j++){
                JeEntidad curva = getAplicacion().getProyecto(i).getEntidad(j);
                if((curva instanceof CurvaESTO2) && (curva.getPropiedad("conjuntoCurvas").toString().equals(this.curvasESTO2.toString()))){
                    miXml.addKid(new JeXmlObjeto(curva.getPropiedad("tipoPropiedad").toString(),"\""+curva.toString()+"\""));
                    ((CurvaESTO2)curva).escribirXmlVyp(edificio);
                }
            }
        }        
        // The equipment element is attached only after all its curve references have been added.
        edificio.getKid("Contenedor", "nombre", "Equipos").addKid(miXml);
        //MULTIZONAS_ED
        //Sistemas
        JeXmlObjeto buscado1 =  edificio.getKid("Contenedor", "nombre", "Sistemas").getKid("SIS_MULTIZONA_ED", "nombre", prefijo+this.toString());
        // The system element is removed by the same prefixed name that `scXml` is given below.
        if(buscado1 != null){
            edificio.getKid("Contenedor", "nombre", "Sistemas").removeKid(buscado1);
        }
        JeXmlObjeto scXml = new JeXmlObjeto("SIS_MULTIZONA_ED");
        scXml.setNombre(prefijo+this.toString());
        scXml.addKid(new JeXmlObjeto("Equipo",toString()));
        // The multiplier is always written as 1.
        scXml.addKid(new JeXmlObjeto("multiplicador","1"));
        
        JeXmlObjeto utXml = new JeXmlObjeto("UnidadesTerminales");
        JeXmlObjeto zonXml = new JeXmlObjeto("Zonas");
        // Only `ZonaAirzone` children are written; each one adds one `Terminal` and one `Zona`, so
        // both lists keep the same order.
        for (int i=0;i<listaHijos.size();i++){
            if(listaHijos.get(i) instanceof ZonaAirzone){
                utXml.addKid(new JeXmlObjeto("Terminal",((ZonaAirzone)listaHijos.get(i)).getNombreVyp()));   
                zonXml.addKid(new JeXmlObjeto("Zona",listaHijos.get(i).getPropiedad("espacio").toString()));
            }
        }
        scXml.addKid(utXml);
        scXml.addKid(zonXml);
        edificio.getKid("Contenedor", "nombre", "Sistemas").addKid(scXml);
    }

    @Override
    public void escribirXmlHU(JeXmlObjeto defSistemas) throws Exception {
        // Both tag variants named with the "_S" suffix are removed, because `getXmlHU` picks the
        // tag from the building type and either one may already be in the tree.
        JeXmlObjeto elementos = defSistemas.getKid("elementos");
        borrarXmlHU(elementos.getKid("Sistemas"), "SIS_Autonomo",toString()+"_S");
        borrarXmlHU(elementos.getKid("Sistemas"), "SIS_Autonomo2",toString()+"_S");
        elementos.getKid("Sistemas").addKid(getXmlHU());
        // The curves referenced inside the equipment are written here, since `getXmlHU` only adds
        // references to them.
        for(int i=0;i<getAplicacion().getNumProyectos();i++){
            for(int j=0;j<getAplicacion().getProyecto(i).getNumEntidades();j++){
                JeEntidad curva = getAplicacion().getProyecto(i).getEntidad(j);
                if((curva instanceof CurvaESTO2) && (curva.getPropiedad("conjuntoCurvas").toString().equals(this.curvasESTO2.toString()))){
                    ((CurvaESTO2)curva).escribirXmlHU(defSistemas);
                }
            }
        }          
    }

    @Override
    public JeXmlObjeto getXmlHU() {
        // The system tag and the heat-recovery text depend on whether the project's `tipoEdificio`
        // reads exactly "Terciario".
        boolean esTerciario = (getProyecto().getPropiedad("tipoEdificio").toString().equals("Terciario"));
        JeXmlObjeto xmlSistema;
        if(esTerciario){
            xmlSistema = new JeXmlObjeto("SIS_Autonomo2");
        }else{
            xmlSistema = new JeXmlObjeto("SIS_Autonomo");
        }
        // Names are built from the unit name: "A1" gives system "A1_S", outdoor unit "A1_UE" and,
        // when there are no children, indoor unit "A1_UI".
        xmlSistema.setNombre(toString()+"_S");
        xmlSistema.addKid(new JeXmlObjeto("nombre_usuario",toString()+"_S"));
        if(esTerciario){
            xmlSistema.addKid(new JeXmlObjeto("recuperacionCalor","No"));
        }else{
            xmlSistema.addKid(new JeXmlObjeto("recuperacionCalor","No tiene"));
        }
        xmlSistema.addKid(new JeXmlObjeto("multiplicador","1"));
        JeXmlObjeto xmlEquipo = new JeXmlObjeto("EQ_ED_UnidadExterior");
        xmlEquipo.setNombre(toString()+"_UE");
        xmlEquipo.addKid(new JeXmlObjeto("nombre_usuario",toString()+"_UE"));
        xmlEquipo.addKid(new JeXmlObjeto("capTotRefNom",capRefTot.toString()));
        xmlEquipo.addKid(new JeXmlObjeto("conRefNom",conRef.toString()));
        xmlEquipo.addKid(new JeXmlObjeto("capCalNom",capCal.toString()));
        xmlEquipo.addKid(new JeXmlObjeto("conCalNom",conCal.toString()));  
        
        // This uses the same matching rule as `escribirXmlVyp`, but it only adds the quoted
        // references.
        for(int i=0;i<getAplicacion().getNumProyectos();i++){
            for(int j=0;j<getAplicacion().getProyecto(i).getNumEntidades();j++){
                JeEntidad curva = getAplicacion().getProyecto(i).getEntidad(j);
                if((curva instanceof CurvaESTO2) && (curva.getPropiedad("conjuntoCurvas").toString().equals(this.curvasESTO2.toString()))){
                    xmlEquipo.addKid(new JeXmlObjeto(curva.getPropiedad("tipoPropiedad").toString(),"\""+curva.toString()+"\""));
                }
            }
        }
                
        JeXmlObjeto equipos = new JeXmlObjeto("equipos");
        equipos.addKid(xmlEquipo);
        xmlSistema.addKid(equipos);
        JeXmlObjeto unidadesTerminales = new JeXmlObjeto("unidades_terminales");
        //Obtener las Unidades Interiores...
        ArrayList<JeComponente> listaUI = this.getAplicacionCalenerBD().getArbolCalener().getListaHijos(this);
        // With no children, a single placeholder indoor unit is built from this unit's own
        // capacities and airflow, with zone "Sin definir", ventilation 0 and a thermostat setting
        // of 1.
        if(listaUI.isEmpty()){
            JeXmlObjeto xmlUI = new JeXmlObjeto("UT_ED_UnidadInterior");
            xmlUI.setNombre(toString()+"_UI");
            xmlUI.addKid(new JeXmlObjeto("zona","\"Sin definir\""));
            xmlUI.addKid(new JeXmlObjeto("nombre_usuario",toString()+"_UI"));
            xmlUI.addKid(new JeXmlObjeto("capTotRefNom",capRefTot.toString()));
            xmlUI.addKid(new JeXmlObjeto("capSenRefNom",capRefSen.toString()));
            xmlUI.addKid(new JeXmlObjeto("capCalNom",capCal.toString()));
            xmlUI.addKid(new JeXmlObjeto("vImpulsionNom",caudalImp.toString()));
            xmlUI.addKid(new JeXmlObjeto("vVentilacion","0"));
            xmlUI.addKid(new JeXmlObjeto("dtTermostato","1"));
            xmlUI.addKid(new JeXmlObjeto("multiplicador","1"));
            unidadesTerminales.addKid(xmlUI);
        }else{
            // Every child is cast to `ZonaAirzone`, so a child of any other type throws
            // `ClassCastException`; each child supplies its own HU element.
            for(JeComponente unidadInterior :listaUI){
                ZonaAirzone  uniInt = (ZonaAirzone)unidadInterior;
                unidadesTerminales.addKid(uniInt.getXmlHU());
            }
        }        
        xmlSistema.addKid(unidadesTerminales);
        return xmlSistema;
    }
}
