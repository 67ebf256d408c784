/*
 * Models an autonomous outdoor equipment unit as a project entity whose cooling and heating
 * capacity and consumption are properties, with EER and COP derived from them. Values arrive from
 * a CSV row, the property editor or a copy, and propiedadCambiada keeps field editability and the
 * two ratios consistent after each change. For export, the unit reads its child UIAutonomo units
 * from the CALENER tree and searches every open project for CurvaESTO2 entities whose
 * conjuntoCurvas equals curvasESTO2. It builds the VyP and HU XML objects from these, replacing
 * any earlier object with the same name, while INP export only reports an error.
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

public class UEAutonomo extends EntidadCalenerBD {

    private static final ImageIcon ICONO_16 = JeUtil.cargarImagen("/CALVAFEN/imagenes/UEAutonomo.png");

    private JePropiedadString clase;
    private JePropiedadList tipo;
    /**
     * Option texts for tipo: index 0 is a heat pump and index 1 is cooling only, which is why
     * propiedadCambiada compares tipo against 0 and 1.
     */
    private static final String[] TIPO = {"Bomba de calor", "Sólo frío"};
    private JePropiedadBoolean editable;
    private JePropiedadFloat capRef;
    private JePropiedadFloat capCal;
    private JePropiedadFloat conRef;
    private JePropiedadFloat conCal;
    /**
     * Derived ratios, recalculated in propiedadCambiada and set read-only in the constructor, so
     * they are never loaded from CSV or copied directly.
     */
    private JePropiedadFloat eer;
    private JePropiedadFloat cop;
    private JePropiedadString curvasDOE2;
    private JePropiedadString curvasESTO2;
    private JePropiedadString imagen;

    /**
     * Editor panel created on first use and then reused for every later cargarEditor call.
     */
    private PanelEditorUEAutonomo panel = null;

    public UEAutonomo(ProyectoCalenerBD p) {
        super(p);
        setIcono(ICONO_16);
        addArchivoRecursos("CALVAFEN/entidades/UEAutonomo");

        //Añadir propiedades
        addPropiedad(clase = new JePropiedadString("clase", this, "UEAutonomo"));
        // JePropiedadList creation can throw, so the failure is reported to the user instead of
        // aborting construction; the remaining properties are still added.
        try {
            addPropiedad(tipo = new JePropiedadList("tipo", this, 0, TIPO));
        } catch (Exception ex) {
            JeUtil.mostrarMensajeError(getAplicacion(), getAplicacion().getRecurso("msgErrorCreando") + toString());
        }
        addPropiedad(editable = new JePropiedadBoolean("editable", this, true));
        addPropiedad(capRef = new JePropiedadFloat("capRef", this, 0.0f));
        addPropiedad(capCal = new JePropiedadFloat("capCal", this, 0.0f));
        addPropiedad(conRef = new JePropiedadFloat("conRef", this, 0.0f));
        addPropiedad(conCal = new JePropiedadFloat("conCal", this, 0.0f));
        addPropiedad(eer = new JePropiedadFloat("eer", this, 0.0f));
        addPropiedad(cop = new JePropiedadFloat("cop", this, 0.0f));
        addPropiedad(curvasDOE2 = new JePropiedadString("curvasDOE2", this, "curvasDOE2"));
        addPropiedad(curvasESTO2 = new JePropiedadString("curvasESTO2", this, "curvasESTO2"));
        addPropiedad(imagen = new JePropiedadString("imagen", this, "imagen"));

        //Formateo parámetros numéricos
        capRef.setFormato("0.0");
        capCal.setFormato("0.0");
        conRef.setFormato("0.0");
        conCal.setFormato("0.0");
        eer.setFormato("0.00");
        cop.setFormato("0.00");

        //Parámetros no editables
        eer.setEditable(false);
        cop.setEditable(false);

        //Añadir menú contextual
        addMenuAccion(getAplicacion().getRecurso("copiar"), null, null, getAplicacion().getAccion("copiar"), -1);
        addMenuAccion(getAplicacion().getRecurso("pegar"), null, null, getAplicacion().getAccion("pegar"), -1);
        addMenuAccion(getAplicacion().getRecurso("moverPapelera"), null, null, getAplicacion().getAccion("moverPapelera"), -1);
        addMenuSeparador(null, null, -1);
        addMenuAccion(getAplicacion().getRecurso("cambiarNombre"), null, null, getAplicacion().getAccion("cambiarNombre"), -1);
    }

    @Override
    public void cargarPropiedadesArchivoCsv(JeArchivoCsv archivo, int pos) throws Exception {
        // Expects one row with eleven fields in a fixed order: name, clase, editable, tipo text,
        // capRef, capCal, conRef, conCal, curvasESTO2, curvasDOE2, imagen; a non-numeric capacity
        // field makes Float.parseFloat throw, and the exception reaches the caller.
        try {
            setNombre(archivo.getCampo(pos, 0));
            clase.setValor(archivo.getCampo(pos, 1));
            String edit = archivo.getCampo(pos, 2);
            // Only the exact texts TRUE and FALSE change the flag; any other text leaves the
            // default true in place.
            if (edit.equals("TRUE")) {
                editable.setValor(true);
            } else if (edit.equals("FALSE")) {
                editable.setValor(false);
            }
            // The tipo column holds the option text, not its index, so it must match an entry of
            // TIPO.
            tipo.setValorOpcion(archivo.getCampo(pos, 3));
            capRef.setValor(Float.parseFloat(archivo.getCampo(pos, 4)));
            capCal.setValor(Float.parseFloat(archivo.getCampo(pos, 5)));
            conRef.setValor(Float.parseFloat(archivo.getCampo(pos, 6)));
            conCal.setValor(Float.parseFloat(archivo.getCampo(pos, 7)));
            curvasESTO2.setValor(archivo.getCampo(pos, 8));
            curvasDOE2.setValor(archivo.getCampo(pos, 9));
            imagen.setValor(archivo.getCampo(pos,10));
        } catch (Exception ex) {
            throw ex;
        }
    }

    @Override
    public void propiedadCambiada(JePropiedad propiedad) {
        super.propiedadCambiada(propiedad);
        //Propios
        if (propiedad.equals(editable)) {
            // Unlocking restores the general fields, but the heating fields are reopened only for
            // a heat pump (tipo 0); for cooling only they stay locked.
            if (editable.getValor()) {
                tipo.setEditable(true);
                capRef.setEditable(true);
                conRef.setEditable(true);
                if (tipo.getValor() == 0) {
                    capCal.setEditable(true);
                    conCal.setEditable(true);
                } else if (tipo.getValor() == 1) {
                    capCal.setEditable(false);
                    conCal.setEditable(false);
                }

            } else {
                tipo.setEditable(false);
                capRef.setEditable(false);
                capCal.setEditable(false);
                conRef.setEditable(false);
                conCal.setEditable(false);
            }
        } else if (propiedad.equals(tipo)) {
            // Switching to heat pump reopens the heating fields only while the unit is editable;
            // switching to cooling only zeroes and locks them even when not editable.
            if (tipo.getValor() == 0 && editable.getValor()) {
                capCal.setEditable(true);
                conCal.setEditable(true);
            } else if (tipo.getValor() == 1) {
                try {
                    capCal.setValor(0);
                    conCal.setValor(0);
                    capCal.setEditable(false);
                    conCal.setEditable(false);
                } catch (Exception ex) {
                    JeUtil.mostrarMensajeError(getAplicacion(),
                            getAplicacion().getRecurso("msgErrorCalculandoPropiedad") + toString());
                }
            }
        }

        //EER
        if (propiedad.equals(capRef) || propiedad.equals(conRef)) {
            try {
                // A zero or negative consumption gives EER 0 rather than a division by zero; for
                // example capRef 7.0 and conRef 2.5 give EER 2.8.
                if (conRef.getValor() > 0) {
                    eer.setValor(capRef.getValor() / conRef.getValor());
                } else {
                    eer.setValor(0);
                }
            } catch (Exception ex) {
                JeUtil.mostrarMensajeError(getAplicacion(),
                        getAplicacion().getRecurso("msgErrorCalculandoPropiedad") + toString() + ":" + eer.toString());
            }
        }

        //COP
        if (propiedad.equals(capCal) || propiedad.equals(conCal)) {
            try {
                // Same rule as EER: capCal 8.0 and conCal 2.0 give COP 4.0, while conCal 0, as set
                // for cooling only, gives COP 0.
                if (conCal.getValor() > 0) {
                    cop.setValor(capCal.getValor() / conCal.getValor());
                } else {
                    cop.setValor(0);
                }
            } catch (Exception ex) {
                JeUtil.mostrarMensajeError(getAplicacion(),
                        getAplicacion().getRecurso("msgErrorCalculandoPropiedad") + toString() + ":" + cop.toString());
            }
        }

    }

    @Override
    public void cargarEditor(AreaScroll editor) {
        // The image path is pushed to the panel on every call, so a changed imagen property shows
        // up when the editor is reopened.
        if (panel == null) {
            panel = new PanelEditorUEAutonomo(this);
            panel.setImagen(imagen.getValor());
            editor.addPanel(panel);
        }else{
            panel.setImagen(imagen.getValor());
            editor.addPanel(panel);
        }
    }

    public JeComponente crearCopia(JeProyecto proy) {
        // The copy is created through the target project and then fetched as its last entity, so
        // no other entity may be created in between.
        proy.crearEntidad("UEAutonomo");
        UEAutonomo copia = (UEAutonomo) proy.getUltimaEntidad();
        copia.setNombre(toString());
        try {
            // eer and cop are not set here; any values they get come from the entity's own
            // property handling. If a setter throws, the error is shown and the partly filled copy
            // is still returned.
            copia.clase.setValor(clase.getValor());
            copia.editable.setValor(editable.getValor());
            copia.tipo.setValor(tipo.getValor());
            copia.capRef.setValor(capRef.getValor());
            copia.capCal.setValor(capCal.getValor());
            copia.conRef.setValor(conRef.getValor());
            copia.conCal.setValor(conCal.getValor());
            copia.curvasDOE2.setValor(curvasDOE2.getValor());
            copia.curvasESTO2.setValor(curvasESTO2.getValor());
            copia.imagen.setValor(imagen.getValor());
            copia.conectar.setValor(conectar.getValor());
        } catch (Exception ex) {
            JeUtil.mostrarMensajeError(getAplicacion(), getAplicacion().getRecurso("msgErrorCopiando") + toString());
        }
        return copia;
    }

    @Override
    public void escribirInp(JeArchivoInp archivoInp) {
        // This unit has no INP output, so the request only shows an error message naming the
        // entity.
        JeUtil.mostrarMensajeError(getAplicacion(), getAplicacion().getRecurso("msgErrorNoEnCalenerGt") + toString());
    }

    @Override
    public void escribirXmlVyp(JeXmlObjeto edificio) throws Exception {
        ArrayList<JeComponente> listaHijos =
                getAplicacionCalenerBD().getArbolCalener().getListaHijos(this);
        String prefijo="SIS_";
        // Without a child list nothing can be exported; the user is told, and the Cancel exception
        // stops the caller's export.
        if (listaHijos == null) {
            JeUtil.mostrarMensajeError(getAplicacion(),
                    getAplicacion().getRecurso("msgErrorSinHijos") + toString());
            throw new Exception("Cancel");
        }

        //Contenedor Equipos - Equipo-Unidad Exterior
        JeXmlObjeto buscado = edificio.getKid("Contenedor", "nombre", "Equipos").getKid("EQ_ED_UnidadExterior", "nombre", toString());
        // Removing an earlier equipment object with the same name first means repeated exports
        // replace the entry instead of duplicating it.
        if (buscado != null) {
            edificio.getKid("Contenedor", "nombre", "Equipos").removeKid(buscado);
        }
        float conVentiladores = 0;
        // Sums the indoor fan consumption over all child UIAutonomo units; if any of them has tipo
        // index 6, the system name prefix becomes AIRZONE_ instead of SIS_.
        for (int i = 0; i < listaHijos.size(); i++) {
            if (listaHijos.get(i) instanceof UIAutonomo) {
                UIAutonomo uniInt = (UIAutonomo) listaHijos.get(i);
                conVentiladores = conVentiladores + ((JePropiedadFloat) uniInt.getPropiedad("conVentInt")).getValor();
                if(((JePropiedadList)uniInt.getPropiedad("tipo")).getValor() == 6){
                    prefijo="AIRZONE_";
                }
            }
        }

        JeXmlObjeto miXml = new JeXmlObjeto("EQ_ED_UnidadExterior");
        miXml.setNombre(toString());
        miXml.addKid(new JeXmlObjeto("capTotRefNom", capRef.toString()));

        //Potencia eléctrica – Modo refrigeración (kW)
        //conRef y conVentiladores >> conRefNom
        float consumoRef = ((JePropiedadFloat) getPropiedad("conRef")).getValor() + conVentiladores / 1000;
        miXml.addKid(new JeXmlObjeto("conRefNom",JeUtil.formatear(consumoRef, "0.00", '.')));
        miXml.addKid(new JeXmlObjeto("capCalNom", capCal.toString()));

        //Potencia eléctrica – Modo calefacción (kW)
        //conCal y conVentiladores >> conCalNom
        float consumoCal = 0;
        // Fan consumption is counted for heating only when there is heating capacity, so a
        // cooling-only unit with capCal 0 writes 0.00.
        if (capCal.getValor() > 0) {
            consumoCal = ((JePropiedadFloat) getPropiedad("conCal")).getValor() + conVentiladores / 1000;
        }
        miXml.addKid(new JeXmlObjeto("conCalNom",JeUtil.formatear(consumoCal, "0.00", '.')));

        //Recorrer entidades buscando la curva seleccionada
        for (int i = 0; i < getAplicacion().getNumProyectos(); i++) {
            for (int j = 0; j < getAplicacion().getProyecto(i).getNumEntidades(); j++) { //CurvaESTO2
                JeEntidad curva = getAplicacion().getProyecto(i).getEntidad(j);
                if (curva instanceof CurvaESTO2 && curva.getPropiedad("conjuntoCurvas").toString().equals(curvasESTO2.toString())) {
                    //Añadir lista de curvas a miXML
                    miXml.addKid(new JeXmlObjeto(curva.getPropiedad("tipoPropiedad").toString(), "\"" + curva.toString() + "\""));
                    //Añadir curva al archivo
                    ((CurvaESTO2) curva).escribirXmlVyp(edificio);
                }
            }
        }
        //Situar xml en el edificio
        edificio.getKid("Contenedor", "nombre", "Equipos").addKid(miXml);

        //Contenedor Sistemas - SIS_MULTIZONA_ED
        JeXmlObjeto buscado1 = edificio.getKid("Contenedor", "nombre", "Sistemas").getKid("SIS_MULTIZONA_ED", "nombre", prefijo + toString());
        if (buscado1 != null) {
            edificio.getKid("Contenedor", "nombre", "Sistemas").removeKid(buscado1);
        }
        JeXmlObjeto scXml = new JeXmlObjeto("SIS_MULTIZONA_ED");
        scXml.setNombre(prefijo+toString());
        scXml.addKid(new JeXmlObjeto("Equipo", toString()));
        scXml.addKid(new JeXmlObjeto("multiplicador", "1"));
        JeXmlObjeto utXml = new JeXmlObjeto("UnidadesTerminales");
        JeXmlObjeto zonXml = new JeXmlObjeto("Zonas");
        // Terminals and zones come from the grandchildren: each ZonaAirzone under a child
        // UIAutonomo adds one Terminal with its VyP name and one Zona with its espacio property,
        // in tree order.
        for (int i = 0; i < listaHijos.size(); i++) {
            if (listaHijos.get(i) instanceof UIAutonomo) {
                ArrayList<JeComponente> listaNietos =
                        getAplicacionCalenerBD().getArbolCalener().getListaHijos(listaHijos.get(i));
                for (int j = 0; j < listaNietos.size(); j++) {
                    if (listaNietos.get(j) instanceof ZonaAirzone) {
                        utXml.addKid(new JeXmlObjeto("Terminal", ((ZonaAirzone) listaNietos.get(j)).getNombreVyp()));
                        zonXml.addKid(new JeXmlObjeto("Zona", listaNietos.get(j).getPropiedad("espacio").toString()));
                    }
                }
            }
        }
        scXml.addKid(utXml);
        scXml.addKid(zonXml);
        //Situar xml en el edificio
        edificio.getKid("Contenedor", "nombre", "Sistemas").addKid(scXml);
    }

    @Override
    public void escribirXmlHU(JeXmlObjeto defSistemas) throws Exception {
        // The object is written as a SIS_Autonomo or SIS_Autonomo2 depending on the building type,
        // so both variants with the name plus _S are removed first. This keeps a single entry even
        // after tipoEdificio has changed.
        JeXmlObjeto elementos = defSistemas.getKid("elementos");
        JeXmlObjeto sistemas;

        //Borrar el objeto del archivo HU
        sistemas = elementos.getKid("Sistemas");
        borrarXmlHU(sistemas, "SIS_Autonomo", toString() + "_S");
        borrarXmlHU(sistemas, "SIS_Autonomo2", toString() + "_S");

        //Añadir objeto al final de la categoría Sistemas
        elementos.getKid("Sistemas").addKid(getXmlHU());

        //Recorrer entidades buscando la curva seleccionada
        for (int i = 0; i < getAplicacion().getNumProyectos(); i++) {
            for (int j = 0; j < getAplicacion().getProyecto(i).getNumEntidades(); j++) { //CurvaESTO2
                JeEntidad curva = getAplicacion().getProyecto(i).getEntidad(j);
                if (curva instanceof CurvaESTO2 && curva.getPropiedad("conjuntoCurvas").toString().equals(curvasESTO2.toString())) {
                    //Añadir curva al archivo
                    ((CurvaESTO2) curva).escribirXmlHU(defSistemas);
                }
            }
        }
    }

    @Override
    public JeXmlObjeto getXmlHU() {
        JeXmlObjeto xmlSistema;
        //Si el proyecto es Terciario utilizar objeto SIS_Autonomo2
        boolean esTerciario = getProyecto().getPropiedad("tipoEdificio").toString().equals("Terciario");
        if(esTerciario){
            xmlSistema = new JeXmlObjeto("SIS_Autonomo2");
        }else{
            xmlSistema = new JeXmlObjeto("SIS_Autonomo");
        }
        // The system takes the entity name plus _S, while the nested equipment keeps the plain
        // name, which is the name escribirXmlHU searches for when removing.
        xmlSistema.setNombre(toString() + "_S");
        xmlSistema.addKid(new JeXmlObjeto("nombre_usuario", toString() + "_S"));

        //recuperacionCalor
        if(esTerciario){
            xmlSistema.addKid(new JeXmlObjeto("recuperacionCalor", "No"));
        }else{
            xmlSistema.addKid(new JeXmlObjeto("recuperacionCalor", "No tiene"));
        }
        xmlSistema.addKid(new JeXmlObjeto("multiplicador", "1"));
        JeXmlObjeto xmlEquipo = new JeXmlObjeto("EQ_ED_UnidadExterior");
        xmlEquipo.setNombre(toString());
        xmlEquipo.addKid(new JeXmlObjeto("nombre_usuario", toString()));
        // Unlike the VyP export, these consumptions are the unit's own values, with no indoor fan
        // consumption added.
        xmlEquipo.addKid(new JeXmlObjeto("capTotRefNom", capRef.toString()));
        xmlEquipo.addKid(new JeXmlObjeto("conRefNom", conRef.toString()));
        xmlEquipo.addKid(new JeXmlObjeto("capCalNom", capCal.toString()));
        xmlEquipo.addKid(new JeXmlObjeto("conCalNom", conCal.toString()));
        //Recorrer entidades buscando la curva seleccionada
        for (int i = 0; i < getAplicacion().getNumProyectos(); i++) {
            for (int j = 0; j < getAplicacion().getProyecto(i).getNumEntidades(); j++) { //CurvaESTO2
                JeEntidad curva = getAplicacion().getProyecto(i).getEntidad(j);
                // Only the curve references are added here; the curve objects themselves are
                // written by escribirXmlHU.
                if (curva instanceof CurvaESTO2 && curva.getPropiedad("conjuntoCurvas").toString().equals(curvasESTO2.toString())) {
                    //Añadir lista de curvas a xmlEquipo
                    xmlEquipo.addKid(new JeXmlObjeto(curva.getPropiedad("tipoPropiedad").toString(), "\"" + curva.toString() + "\""));
                }
            }
        }
        JeXmlObjeto equipos = new JeXmlObjeto("equipos");
        equipos.addKid(xmlEquipo);
        xmlSistema.addKid(equipos);

        JeXmlObjeto unidadesTerminales = new JeXmlObjeto("unidades_terminales");
        // Every child is cast to UIAutonomo, so this requires the unit to have only indoor units
        // as children; any other child type makes the cast throw. Each unit may add several
        // terminal objects.
        ArrayList<JeComponente> listaUI = getAplicacionCalenerBD().getArbolCalener().getListaHijos(this);
        for (JeComponente unidadInterior: listaUI){
                UIAutonomo uniInt = (UIAutonomo) unidadInterior;
                ArrayList<JeXmlObjeto> listaXml = uniInt.getListaXmlHU();
                for(JeXmlObjeto xmlUI : listaXml){
                    unidadesTerminales.addKid(xmlUI);
                }
            }
        xmlSistema.addKid(unidadesTerminales);
        return xmlSistema;
    }
}
