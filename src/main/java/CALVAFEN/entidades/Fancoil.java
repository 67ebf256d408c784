/*
 * Models a fan-coil unit as a project entity whose typed properties are filled from a CSV row,
 * copied into another project, edited in a lazily built panel and written out to a simulation
 * input file and to XML. escribirInp asks the user to pick a CIRCULATION-LOOP, builds a SYSTEM and
 * a matching ZONE, attaches every DOE-2 curve whose set name matches curvasDOE2, and inserts both
 * commands after the last existing ZONE. escribirXmlVyp writes a cooling terminal unit (prefix X_)
 * and a hot-water terminal unit (prefix W_), replacing any earlier ones. getXmlHUFrio and
 * getXmlHUCalor build the same two units with _UIF and _UIC suffixes.
 */
package CALVAFEN.entidades;

import CALVAFEN.AreaScroll;
import CALVAFEN.DialogoListaOpciones;
import CALVAFEN.EntidadCalenerBD;
import CALVAFEN.ProyectoCalenerBD;

import jEner.DOE22.archivo.JeArchivoInp;
import jEner.DOE22.archivo.JeCommandInp;
import jEner.DOE22.archivo.JeCommentInp;
import jEner.DOE22.archivo.JeKeywordInp;
import jEner.archivo.JeArchivoCsv;
import jEner.gui.JeUtil;
import jEner.nucleo.JeComponente;
import jEner.nucleo.JeProyecto;
import jEner.propiedad.JePropiedad;
import jEner.propiedad.JePropiedadFloat;
import jEner.propiedad.JePropiedadList;
import jEner.propiedad.JePropiedadString;
import jEner.xml.JeXmlObjeto;

import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * FanCoil
 */
public class Fancoil extends EntidadCalenerBD {
    private static final ImageIcon ICONO_16 = JeUtil.cargarImagen("/CALVAFEN/imagenes/Fancoil.png");
    //propiedades
    private JePropiedadString clase;
    private JePropiedadList tipo;
    /**
     * Option texts for the tipo list property; the constructor selects index 0 by default.
     */
    private static final String[] TIPO={
        "Cassette 4 vías", "Cassette 2 Vías", "Pared", "Techo", "Suelo",
        "Red de conductos", "Otros"
    };
    private JePropiedadFloat capRefTot;
    private JePropiedadFloat capRefSen;
    private JePropiedadFloat capCal;
    private JePropiedadFloat conVentInt;
    private JePropiedadFloat caudalImp;
    private JePropiedadString curvasDOE2;
    private JePropiedadString curvasESTO2;
    private JePropiedadString imagen;
    private JePropiedadFloat tempEntAguaRef;
    private JePropiedadFloat tempEntAguaCal;
    private JePropiedadString espacio;

    /**
     * Editor panel, built on the first cargarEditor call and reused after that.
     */
    private PanelEditorFancoil panel=null;
    
    /** Crea una nueva instancia de Fancoil */
    public Fancoil(ProyectoCalenerBD p) {
        super(p);
        setIcono(ICONO_16);
        addArchivoRecursos("CALVAFEN/entidades/Fancoil");
        //clase
        addPropiedad(clase=new JePropiedadString("clase", this, "Fancoil"));
        //tipo
        try {
            // JePropiedadList is created inside try because its construction can throw; on failure
            // an error message is shown and tipo stays null.
            addPropiedad(tipo = new JePropiedadList("tipo", this, 0, TIPO));
        } catch (Exception ex){
            JeUtil.mostrarMensajeError(getAplicacion(), getAplicacion().getRecurso("msgErrorCreando")+toString());
        }
        //capRefTot
        addPropiedad(capRefTot=new JePropiedadFloat("capRefTot", this, 0.0F));
        //capRefSen
        addPropiedad(capRefSen=new JePropiedadFloat("capRefSen", this, 0.0F));
        //capCal
        addPropiedad(capCal=new JePropiedadFloat("capCal", this, 0.0F));
        //conVentInt
        addPropiedad(conVentInt=new JePropiedadFloat("conVentInt", this, 0.0F));
        //caudalImp
        addPropiedad(caudalImp=new JePropiedadFloat("caudalImp", this, 0.0F));
        //curvasDOE2
        addPropiedad(curvasDOE2=new JePropiedadString("curvasDOE2", this, "curvasDOE2"));
        //curvasESTO2
        addPropiedad(curvasESTO2=new JePropiedadString("curvasESTO2", this, "curvasESTO2"));
        //imagen
        addPropiedad(imagen=new JePropiedadString("imagen", this, "imagen"));
        //tempEntAguaRef
        addPropiedad(tempEntAguaRef=new JePropiedadFloat("tempEntAguaRef", this, 7.0F));
        //tempEntAguaCal
        addPropiedad(tempEntAguaCal=new JePropiedadFloat("tempEntAguaCal", this, 45.0F));
        //espacio
        addPropiedad(espacio=new JePropiedadString("espacio", this, "Nombre del espacio en CALENER"));
        
        // Display patterns: capacities show two decimals, fan power and water temperatures one,
        // and supply flow none.
        capRefTot.setFormato("0.00");
        capRefSen.setFormato("0.00");
        capCal.setFormato("0.00");
        conVentInt.setFormato("0.0");
        caudalImp.setFormato("0");
        tempEntAguaRef.setFormato("0.0");
        tempEntAguaCal.setFormato("0.0");
        addMenuAccion(getAplicacion().getRecurso("copiar"), null, null, getAplicacion().getAccion("copiar"), -1);
        addMenuAccion(getAplicacion().getRecurso("pegar"), null, null, getAplicacion().getAccion("pegar"), -1);
        addMenuAccion(getAplicacion().getRecurso("moverPapelera"), null, null, getAplicacion().getAccion("moverPapelera"), -1);
        addMenuSeparador(null, null, -1);
        addMenuAccion(getAplicacion().getRecurso("cambiarNombre"), null, null,getAplicacion().getAccion("cambiarNombre"), -1);
    }

    /**
     * Recibe el archivo csv con los datos del objeto, y una fila a leer.
     */
    public void cargarPropiedadesArchivoCsv(JeArchivoCsv archivo, int pos)
    throws Exception {
        // Column order of the row: 0 name, 1 clase, 2 tipo, 3 to 7 the five capacity/fan/flow
        // values, 8 and 9 the cooling and heating water inlet temperatures, 10 espacio, 11
        // curvasESTO2, 12 curvasDOE2, 13 imagen. Fields are set in this order, so any earlier
        // fields keep their new values when a later one fails.
        try {
            setNombre(archivo.getCampo(pos,0));
            clase.setValor(archivo.getCampo(pos,1));
            tipo.setValorOpcion(archivo.getCampo(pos,2));
            // Float.parseFloat throws NumberFormatException on empty or non-numeric text, which
            // reaches the caller unchanged through the rethrow below.
            capRefTot.setValor(Float.parseFloat(archivo.getCampo(pos,3)));
            capRefSen.setValor(Float.parseFloat(archivo.getCampo(pos,4)));
            capCal.setValor(Float.parseFloat(archivo.getCampo(pos,5)));
            conVentInt.setValor(Float.parseFloat(archivo.getCampo(pos,6)));
            caudalImp.setValor(Float.parseFloat(archivo.getCampo(pos,7)));
            tempEntAguaRef.setValor(Float.parseFloat(archivo.getCampo(pos,8)));
            tempEntAguaCal.setValor(Float.parseFloat(archivo.getCampo(pos,9)));
            espacio.setValor(archivo.getCampo(pos,10));
            curvasESTO2.setValor(archivo.getCampo(pos,11));
            curvasDOE2.setValor(archivo.getCampo(pos,12));
            imagen.setValor(archivo.getCampo(pos,13));
        } catch (Exception ex){
            throw ex;
        }     
    }

    /**
     * Captura la señal de cambio en una propiedad.
     */
    public void propiedadCambiada(JePropiedad propiedad) {
        // Change handling is left entirely to the superclass.
        super.propiedadCambiada(propiedad);
    }

    public void cargarEditor(AreaScroll editor) {
        // The image path is pushed to the panel on every load, so a changed imagen value appears
        // even when the panel is reused.
        if (panel==null) {
            panel=new PanelEditorFancoil(this);
            panel.setImagen(imagen.getValor());
            editor.addPanel(panel);
        } else {
            panel.setImagen(imagen.getValor());
            editor.addPanel(panel);
        }
    }

    /**
     * The copy is obtained by having the target project create a new Fancoil and then taking its
     * last entity, which relies on crearEntidad appending that new entity at the end.
     */
    public JeComponente crearCopia(JeProyecto proy) {
        //creamos la entidad.
        proy.crearEntidad("Fancoil");
        //obtenemos la entidad creada
        Fancoil copia=(Fancoil) proy.getUltimaEntidad();
        // The copy gets the same text this entity returns from toString().
        copia.setNombre(toString());
        try {
            //copiamos propiedades
            copia.clase.setValor(clase.getValor());
            // tipo is copied as its stored value rather than as option text, unlike the CSV load.
            copia.tipo.setValor(tipo.getValor());
            copia.capRefTot.setValor(capRefTot.getValor());
            copia.capRefSen.setValor(capRefSen.getValor());
            copia.capCal.setValor(capCal.getValor());
            copia.conVentInt.setValor(conVentInt.getValor());
            copia.caudalImp.setValor(caudalImp.getValor());
            copia.tempEntAguaCal.setValor(tempEntAguaCal.getValor());
            copia.tempEntAguaRef.setValor(tempEntAguaRef.getValor());
            copia.espacio.setValor(espacio.getValor());
            copia.curvasDOE2.setValor(curvasDOE2.getValor());
            copia.curvasESTO2.setValor(curvasESTO2.getValor());
            copia.imagen.setValor(imagen.getValor());
            // conectar is inherited, not declared in this class. If any setValor throws, an error
            // message is shown and the partly filled copy, already added to proy, is still
            // returned.
            copia.conectar.setValor(conectar.getValor());

        } catch (Exception ex) {
            JeUtil.mostrarMensajeError(getAplicacion(), getAplicacion().getRecurso("msgErrorCopiando")+toString());
        }
        //nos devolvemos el objeto copiado
        return copia;
    }
    
    /**
     * Escribe el objeto en un archivo de entrada de DOE22, InpData.
     */
    public void escribirInp(JeArchivoInp archivoInp)
    throws Exception {

        //Le preguntamos al usuario qué bucle de circulación queremos asignar al fancoil
        DialogoListaOpciones dialogo=new DialogoListaOpciones(getAplicacion());
        // Combo items are added in the same order as this list, so the selected index can be used
        // directly as an index into circuitos.
        ArrayList<JeCommandInp> circuitos=archivoInp.getInpCommands("CIRCULATION-LOOP");
        dialogo.getCombo().removeAllItems();
        dialogo.getLabel().setText(getRecurso("seleccionar_circuito")+toString());
        for (int i=0; i<circuitos.size(); i++) {
            dialogo.getCombo().addItem(circuitos.get(i).getUname());
        }
        dialogo.pack();
        dialogo.setVisible(true);
        int circuitoSel=dialogo.getOpcionSeleccionada();
        // -1 means nothing was chosen; throwing here leaves archivoInp untouched because nothing
        // has been added yet.
        if (circuitoSel==-1) throw new Exception("Cancel");

        //creamos el sistema
        JeCommandInp sistema=new JeCommandInp(archivoInp, "SYSTEM", "\""+toString()+"\"");
        // The SYSTEM is named with the quoted entity text; TYPE is written as FC.
        sistema.addKeyword(new JeKeywordInp(sistema, "TYPE", true, "FC"));
        sistema.addKeyword(new JeKeywordInp(sistema, "C-C-COOL-CAP", true, capRefTot.toString()));
        sistema.addKeyword(new JeKeywordInp(sistema, "C-C-COOL-SH-CAP", true, capRefSen.toString()));
        sistema.addKeyword(new JeKeywordInp(sistema, "C-C-ZONE-H-SOUR", true, "2"));
        sistema.addKeyword(new JeKeywordInp(sistema, "C-C-HEAT-CAP", true, capCal.toString()));
        // Fan power per unit of supply flow, formatted with the pattern "0.000" and '.' as the
        // third argument; e.g. conVentInt 0.5 and caudalImp 250 give 0.002, written as "0.002".
        sistema.addKeyword(new JeKeywordInp(sistema, "C-C-SUP-KW/FLOW", true, JeUtil.formatear(conVentInt.getValor()/caudalImp.getValor(),"0.000", '.')));
        sistema.addKeyword(new JeKeywordInp(sistema, "C-C-SUPPLY-FLOW", true, caudalImp.toString()));
        // The same selected loop is used for both the chilled-water and the zone hot-water
        // connection.
        sistema.addKeyword(new JeKeywordInp(sistema, "CHW-LOOP", true, circuitos.get(circuitoSel).getUname()));
        sistema.addKeyword(new JeKeywordInp(sistema, "ZONE-HW-LOOP", true, circuitos.get(circuitoSel).getUname()));
            //escribimos las curvas DOE2
            JeComponente curva;
            // Curves are looked up across every open project, not only this one. Each CurvaDOE2
            // whose conjuntoCurvas text equals curvasDOE2 adds a keyword named by its own keyword
            // property, with its quoted name as the value, and writes its own command into the
            // file.
            for (int x=0; x<getAplicacion().getNumProyectos(); x++) {
                for (int y=0; y<getAplicacion().getProyecto(x).getNumEntidades(); y++) {
                    curva=getAplicacion().getProyecto(x).getEntidad(y);
                    if (curva instanceof CurvaDOE2) {
                        if (curva.getPropiedad("conjuntoCurvas").toString().equals(curvasDOE2.toString())) {
                            sistema.addKeyword(new JeKeywordInp(sistema, curva.getPropiedad("keyword").toString(), true, "\""+curva.toString()+"\""));
                            ((CurvaDOE2)curva).escribirInp(archivoInp);
                        }
                    }
                }
            }

    
    //creamos la zona correspondiente al fancoil
    JeCommandInp zona=new JeCommandInp(archivoInp, "ZONE", "\"Z_"+toString()+"\"");
    // The zone name is the system name with a Z_ prefix; its SPACE is the quoted espacio.
    zona.addKeyword(new JeKeywordInp(zona, "TYPE", true, "CONDITIONED"));
        zona.addKeyword(new JeKeywordInp(zona, "SPACE", true, "\""+espacio.toString()+"\""));
    

    //borramos el sistema y zona creados anteriormente si estaban
    JeCommandInp borrar=archivoInp.findInpCommand(sistema.getCommand(), sistema.getUname());
    if (borrar!=null) archivoInp.del (borrar);
    borrar=archivoInp.findInpCommand(zona.getCommand(), zona.getUname());
    if (borrar!=null) archivoInp.del (borrar);

    //agregamos el sistema y zona al final de la relación de zonas
        int indice;
        // The insertion point is found after those deletions, so an old copy of this zone is never
        // used as the anchor. With the last ZONE at index 20, the system goes to 21 and the zone
        // to 22; with no ZONE and the comment at index 10, they go to 13 and 14.
        JeCommandInp ultimo=archivoInp.findLastInpCommand(zona.getCommand());
        if (ultimo==null) {
            JeCommentInp comentario=archivoInp.findInpComment("HVAC Systems / Zones");
            //saltamos el comentario y la cabecera de la tabla
            indice=archivoInp.indexOf(comentario)+3;
        } else {
            indice=archivoInp.indexOf(ultimo)+1;
        }
        // The system is inserted before its zone.
        archivoInp.add(indice, sistema);
        archivoInp.add(indice+1, zona);

    }
    
    /**
     * Escribe el objeto en el XML de edificación del proyecto
     */
    public void escribirXmlVyp(JeXmlObjeto edificio) {
        //unidad interior de enfriamiento
        JeXmlObjeto buscado=edificio.getKid("Contenedor","nombre","UnidadesTerminales").getKid("UT_ED_UnidadInterior", "nombre", "X_"+toString());
        // The cooling unit is looked up under the UnidadesTerminales container by its X_ name and
        // removed if present, so it is replaced rather than duplicated.
        if (buscado!=null) edificio.getKid("Contenedor","nombre","UnidadesTerminales").removeKid(buscado); //es una edición del objeto, necesitamos borrar el antiguo
        JeXmlObjeto xXml=new JeXmlObjeto("UT_ED_UnidadInterior");
        xXml.setNombre("X_"+toString());
        // The zone reference here is the space name wrapped in quotes.
        xXml.addKid(new JeXmlObjeto("zona", "\""+espacio.toString()+"\""));
        xXml.addKid(new JeXmlObjeto("capTotRefNom", capRefTot.toString()));
        xXml.addKid(new JeXmlObjeto("capSenRefNom", capRefSen.toString()));
        // No heating capacity is written for the cooling unit; capCal goes into the W_ hot-water
        // unit below.
        xXml.addKid(new JeXmlObjeto("capCalNom", "0.0"));
        xXml.addKid(new JeXmlObjeto("vImpulsionNom", caudalImp.toString()));
        xXml.addKid(new JeXmlObjeto("vVentilacion", "0"));
        xXml.addKid(new JeXmlObjeto("dtTermostato", "1"));
        xXml.addKid(new JeXmlObjeto("multiplicador", "1"));
        edificio.getKid("Contenedor","nombre","UnidadesTerminales").addKid(xXml);
        
        //unidad interior de calefacción
        buscado=edificio.getKid("Contenedor","nombre","UnidadesTerminales").getKid("UT_AguaCaliente", "nombre", "W_"+toString());
        // The hot-water unit is replaced the same way, keyed by its W_ name.
        if (buscado!=null) edificio.getKid("Contenedor","nombre","UnidadesTerminales").removeKid(buscado); //es una edición del objeto, necesitamos borrar el antiguo
        JeXmlObjeto wXml=new JeXmlObjeto("UT_AguaCaliente");
        wXml.setNombre("W_"+toString());
        wXml.addKid(new JeXmlObjeto("zona", "\""+espacio.toString()+"\""));
        wXml.addKid(new JeXmlObjeto("capNom", capCal.toString()));
        wXml.addKid(new JeXmlObjeto("dtTermostato", "1"));
        wXml.addKid(new JeXmlObjeto("multiplicador", "1"));
        edificio.getKid("Contenedor","nombre","UnidadesTerminales").addKid(wXml);
    }

    /**
     * No escribe nada en el XML de resultados horarios del proyecto
     */
    public void escribirXmlHU(JeXmlObjeto defSistemas)
    throws Exception {
    }

    /**
     * No hay XML de resultados horarios del objeto; devuelve null
     */
    public JeXmlObjeto getXmlHU() {
        // No single hourly-results XML exists for this entity; callers use getXmlHUFrio and
        // getXmlHUCalor instead.
        return null;
    }

    /**
     * Devuelve el XML de resultados horarios de la unidad interior de frío
     */
    public JeXmlObjeto getXmlHUFrio() {
        // Cooling unit for hourly results, named with a _UIF suffix, with the same fixed values as
        // in escribirXmlVyp.
        JeXmlObjeto miXml=new JeXmlObjeto("UT_ED_UnidadInterior");
        miXml.setNombre(toString()+"_UIF");
        // Properties are read back by their registered names; the zone is written without quotes,
        // unlike escribirXmlVyp.
        miXml.addKid(new JeXmlObjeto("zona", getPropiedad("espacio").toString()));
        miXml.addKid(new JeXmlObjeto("nombre_usuario", toString()+"_UIF"));
        miXml.addKid(new JeXmlObjeto("capTotRefNom", getPropiedad("capRefTot").toString()));
        miXml.addKid(new JeXmlObjeto("capSenRefNom", getPropiedad("capRefSen").toString()));
        miXml.addKid(new JeXmlObjeto("capCalNom", "0.0"));
        miXml.addKid(new JeXmlObjeto("vImpulsionNom", getPropiedad("caudalImp").toString()));
        miXml.addKid(new JeXmlObjeto("vVentilacion", "0"));
        miXml.addKid(new JeXmlObjeto("dtTermostato", "1"));
        miXml.addKid(new JeXmlObjeto("multiplicador", "1"));
        return miXml;
    }
    
    /**
     * Devuelve el XML de resultados horarios de la unidad interior de calor
     */
    public JeXmlObjeto getXmlHUCalor() {
        // Hot-water unit for hourly results, named with a _UIC suffix; unlike the W_ unit it has
        // no dtTermostato entry.
        JeXmlObjeto miXml=new JeXmlObjeto("UT_AguaCaliente");
        miXml.setNombre(toString()+"_UIC");
        miXml.addKid(new JeXmlObjeto("zona", getPropiedad("espacio").toString()));
        miXml.addKid(new JeXmlObjeto("nombre_usuario", toString()+"_UIC"));
        miXml.addKid(new JeXmlObjeto("capNom", getPropiedad("capCal").toString()));
        miXml.addKid(new JeXmlObjeto("multiplicador", "1"));
        return miXml;
    }
}
