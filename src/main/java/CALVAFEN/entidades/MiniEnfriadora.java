/*
 * Stores one air-to-water unit's cooling and heating ratings, with its efficiencies, curve-set
 * names and an image, and exports them to an INP command file and to two XML building trees.
 * Values come from a CSV row, a copy of another instance, or the property defaults, and
 * cargarEditor shows them as an HTML table. Each export reads this entity's properties by name. It
 * also scans every entity of every open project for curve objects whose conjuntoCurvas matches
 * curvasDOE2 or curvasESTO2, and each matching curve writes itself into the same output. The XML
 * exports also total values from this entity's child units in the application tree. Every export
 * first asks the user for a choice in a DialogoListaOpciones and throws an Exception with message
 * "Cancel" if the dialog returns -1. Each export then drops earlier output that has this entity's
 * name before adding the new output, so running an export again replaces the old entries instead
 * of duplicating them.
 */
package CALVAFEN.entidades;

import CALVAFEN.AreaScroll;
import CALVAFEN.DialogoListaOpciones;
import CALVAFEN.EntidadCalenerBD;
import CALVAFEN.PanelVisor;
import CALVAFEN.ProyectoCalenerBD;

import jEner.DOE22.archivo.JeArchivoInp;
import jEner.DOE22.archivo.JeCommandInp;
import jEner.DOE22.archivo.JeCommentInp;
import jEner.DOE22.archivo.JeKeywordInp;
import jEner.archivo.JeArchivoCsv;
import jEner.gui.JeUtil;
import jEner.nucleo.JeComponente;
import jEner.nucleo.JeEntidad;
import jEner.nucleo.JeProyecto;
import jEner.propiedad.JePropiedadFloat;
import jEner.propiedad.JePropiedadInt;
import jEner.propiedad.JePropiedadString;
import jEner.xml.JeXmlObjeto;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class MiniEnfriadora extends EntidadCalenerBD {

    /**
     * Static, so the image resource is loaded once when the class loads and all instances share
     * it.
     */
    private static final ImageIcon ICONO_16 = JeUtil.cargarImagen("/CALVAFEN/imagenes/MiniEnfriadora.png");
    private JePropiedadString clase;
    private JePropiedadFloat capRef;
    private JePropiedadFloat capCal;
    private JePropiedadFloat conRef;
    private JePropiedadFloat conCal;
    private JePropiedadFloat eer;
    private JePropiedadFloat cop;
    /**
     * Curve-set names are compared exactly against a curve's conjuntoCurvas property. The ESTO2
     * set is used as it stands in the XML exports, while the DOE2 set gets the suffix "_C" or "_A"
     * in escribirInp.
     */
    private JePropiedadString curvasESTO2;
    private JePropiedadString curvasDOE2;
    /**
     * Holds the value handed to PanelVisor.setImagen in cargarEditor.
     */
    private JePropiedadString imagen;

    /**
     * Registers ten properties with their defaults, then adds the context-menu actions. The name
     * strings given here are the same keys that escribirInp and escribirXmlHU pass to
     * getPropiedad, so renaming a property breaks those lookups.
     */
    public MiniEnfriadora(ProyectoCalenerBD p) {
        super(p);

        setIcono(ICONO_16);
        addArchivoRecursos("CALVAFEN/entidades/MiniEnfriadora");

        addPropiedad(clase = new JePropiedadString("clase", this, "Enfridora"));
        addPropiedad(capRef = new JePropiedadFloat("capRef", this, 0.0f));
        addPropiedad(capCal = new JePropiedadFloat("capCal", this, 0.0f));
        addPropiedad(conRef = new JePropiedadFloat("conRef", this, 0.0f));
        addPropiedad(conCal = new JePropiedadFloat("conCal", this, 0.0f));
        addPropiedad(eer = new JePropiedadFloat("eer", this, 0.0f));
        addPropiedad(cop = new JePropiedadFloat("cop", this, 0.0f));
        addPropiedad(curvasESTO2 = new JePropiedadString("curvasESTO2", this, "NO"));
        addPropiedad(curvasDOE2 = new JePropiedadString("curvasDOE2", this, "NO"));
        addPropiedad(imagen = new JePropiedadString("imagen", this, "imagen"));

        // Capacities and consumptions get one decimal place, and the two efficiency ratios get
        // two.
        capRef.setFormato("0.0");
        capCal.setFormato("0.0");
        conRef.setFormato("0.0");
        conCal.setFormato("0.0");
        eer.setFormato("0.00");
        cop.setFormato("0.00");

        addMenuAccion(getAplicacion().getRecurso("copiar"), null, null,
                getAplicacion().getAccion("copiar"), -1);
        addMenuAccion(getAplicacion().getRecurso("pegar"), null, null,
                getAplicacion().getAccion("pegar"), -1);
        addMenuAccion(getAplicacion().getRecurso("moverPapelera"), null, null,
                getAplicacion().getAccion("moverPapelera"), -1);
        // Puts a separator between the copy/paste/trash group and the rename action.
        addMenuSeparador(null, null, -1);
        addMenuAccion(getAplicacion().getRecurso("cambiarNombre"), null, null,
                getAplicacion().getAccion("cambiarNombre"), -1);
    }

    /**
     * Reads row pos with a fixed column layout: 0 is the name, 1 is clase, 2 to 7 are capRef,
     * capCal, conRef, conCal, eer and cop, 8 is the ESTO2 set, 9 is the DOE2 set and 10 is the
     * image. Float.parseFloat throws NumberFormatException for a non-numeric or blank field (it
     * throws NullPointerException for null). The exception leaves this method, and any properties
     * set before the bad column keep their new values.
     */
    @Override
    public void cargarPropiedadesArchivoCsv(JeArchivoCsv archivo, int pos) throws Exception {
        try {
            setNombre(archivo.getCampo(pos, 0));
            clase.setValor(archivo.getCampo(pos, 1));
            capRef.setValor(Float.parseFloat(archivo.getCampo(pos, 2)));
            capCal.setValor(Float.parseFloat(archivo.getCampo(pos, 3)));
            conRef.setValor(Float.parseFloat(archivo.getCampo(pos, 4)));
            conCal.setValor(Float.parseFloat(archivo.getCampo(pos, 5)));
            eer.setValor(Float.parseFloat(archivo.getCampo(pos, 6)));
            cop.setValor(Float.parseFloat(archivo.getCampo(pos, 7)));
            curvasESTO2.setValor(archivo.getCampo(pos, 8));
            curvasDOE2.setValor(archivo.getCampo(pos, 9));
            imagen.setValor(archivo.getCampo(pos, 10));
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Builds one HTML table of the six numeric ratings, each row holding a label and the
     * property's toString value. It adds that table to a new PanelVisor titled with the entity's
     * name, together with the image property. clase and the curve-set names are not displayed.
     */
    @Override
    public void cargarEditor(AreaScroll editor) {
        // The markup is built by repeated concatenation; the label text uses HTML entities so
        // accented characters display correctly in the HTML view.
        String desc = new String();
        PanelVisor panel = new PanelVisor();

        panel.setTitulo(toString());

        desc += "<html><table><tbody>";
        desc += "<tr><td><b>Capacidad de refrigeraci&oacute;n (kW)</b></td><td>"
                + capRef.toString() + "</td></tr>";
        desc += "<tr><td><b>Capacidad de calefacci&oacute;n (kW)</b></td><td>"
                + capCal.toString() + "</td></tr>";
        desc += "<tr><td><b>Consumo de refrigeraci&oacute;n (kW)</b></td><td>"
                + conRef.toString() + "</td></tr>";
        desc += "<tr><td><b>Consumo de calefacci&oacute;n (kW)</b></td><td>"
                + conCal.toString() + "</td></tr>";
        desc += "<tr><td><b>EER (adim)</b></td><td>" + eer.toString() + "</td></tr>";
        desc += "<tr><td><b>COP (adim)</b></td><td>" + cop.toString() + "</td></tr>";
        desc += "</table></html>";

        panel.setPropiedades(desc);
        panel.setImagen(imagen.getValor());
        editor.addPanel(panel);
    }

    /**
     * Asks the target project to create a new instance by its type name, then takes the project's
     * last entity as that instance. This relies on crearEntidad appending the new entity, because
     * the cast fails with ClassCastException if the last entity is of another type.
     */
    public JeComponente crearCopia(JeProyecto proy) {
        proy.crearEntidad(getClass().getSimpleName());
        MiniEnfriadora copia = (MiniEnfriadora) proy.getUltimaEntidad();

        // Copies the name and every property of this class, plus the inherited conectar value. If
        // a setValor call throws, the user gets an error message and the partly filled copy is
        // still returned.
        copia.setNombre(toString());
        try {
            copia.clase.setValor(clase.getValor());
            copia.capRef.setValor(capRef.getValor());
            copia.capCal.setValor(capCal.getValor());
            copia.conRef.setValor(conRef.getValor());
            copia.conCal.setValor(conCal.getValor());
            copia.eer.setValor(eer.getValor());
            copia.cop.setValor(cop.getValor());
            copia.curvasESTO2.setValor(curvasESTO2.getValor());
            copia.curvasDOE2.setValor(curvasDOE2.getValor());
            copia.imagen.setValor(imagen.getValor());
            copia.conectar.setValor(conectar.getValor());
        } catch (Exception ex) {
            JeUtil.mostrarMensajeError(getAplicacion(),
                    getAplicacion().getRecurso("msgErrorCopiando") + toString());
        }

        return copia;
    }

    @Override
    public void escribirInp(JeArchivoInp archivoInp) throws Exception {
        // A single dialog is used for both questions; only its label and selected index are
        // changed between them.
        DialogoListaOpciones dialogo = new DialogoListaOpciones(this.getAplicacion());
        // The dialog index returned later is used directly as an index into this list, so the
        // combo items must stay in the same order as circuitos.
        ArrayList<JeCommandInp> circuitos = archivoInp.getInpCommands("CIRCULATION-LOOP");
        int circuitoClimaSel, circuitoACSSel, indice, i, x, y;
        JeCommandInp borrar, ultimo, enf, bdcAcs;
        JeCommentInp comentario;
        JeComponente curva;

        // Clears items left from any earlier use before listing the loop names.
        dialogo.getCombo().removeAllItems();
        dialogo.getLabel().setText(getRecurso("seleccionar_circuito_clima") + toString());
        for (i = 0; i < circuitos.size(); i++) {
            dialogo.getCombo().addItem(circuitos.get(i).getUname());
        }
        dialogo.pack();
        dialogo.setVisible(true);
        // -1 means the user closed or cancelled the dialog. Throwing here leaves archivoInp
        // unchanged.
        circuitoClimaSel = dialogo.getOpcionSeleccionada();
        if (circuitoClimaSel == -1) {
            throw new Exception("Cancel");
        }
        /* Chiller */
        enf = new JeCommandInp(archivoInp, "CHILLER", "\"" + this.toString() + "_C\"");
        enf.addKeyword(new JeKeywordInp(enf, "TYPE", true, "HEAT-PUMP"));
        enf.addKeyword(new JeKeywordInp(enf, "CONDENSER-TYPE", true, "AIR-COOLED"));
        // Property values are written through getPropiedad(name).toString(), so each keyword
        // carries the property's text form.
        enf.addKeyword(new JeKeywordInp(enf, "C-DESIGN-KW", true, this.getPropiedad("capCal").toString()));
        enf.addKeyword(new JeKeywordInp(enf, "C-COP", true, this.getPropiedad("cop").toString()));
        // Links the chiller to the loop chosen in the first dialog.
        enf.addKeyword(new JeKeywordInp(enf, "CHW-LOOP", true, circuitos.get(circuitoClimaSel).getUname()));
        enf.addKeyword(new JeKeywordInp(enf, "C-C-CAPACITY", true, this.getPropiedad("capRef").toString()));
        enf.addKeyword(new JeKeywordInp(enf, "C-NUM-OF-UNITS", true, "1"));
        // Checks every entity of every project. For each CurvaDOE2 whose set equals curvasDOE2
        // plus "_C" (set "ABC" matches curves tagged "ABC_C"), it adds a keyword named by that
        // curve's keyword property, pointing to the quoted curve name, and the curve writes its
        // own command into the file. Several matches give several keywords.
        for (x = 0; x < getAplicacion().getNumProyectos(); x++) {
            for (y = 0; y < this.getAplicacion().getProyecto(x).getNumEntidades(); y++) {
                curva = getAplicacion().getProyecto(x).getEntidad(y);
                if (curva instanceof CurvaDOE2
                        && curva.getPropiedad("conjuntoCurvas").toString().equals(curvasDOE2.toString() + "_C")) {
                    enf.addKeyword(new JeKeywordInp(enf, curva.getPropiedad("keyword").toString(),
                            true, "\"" + curva.toString() + "\""));
                    ((CurvaDOE2) curva).escribirInp(archivoInp);
                }
            }
        }
        /* Borro el Chiller existente */
        borrar = archivoInp.findInpCommand(enf.getCommand(), enf.getUname());
        if (borrar != null) {
            archivoInp.del(borrar);
        }
        /* Lo añado */
        ultimo = archivoInp.findLastInpCommand(enf.getCommand());
        if (ultimo == null) {/* No hay ningun Chiller */

            comentario = archivoInp.findInpComment("Chillers");
            indice = archivoInp.indexOf(comentario) + 2;
        } else {
            indice = archivoInp.indexOf(ultimo);
            indice++;
        }
        archivoInp.add(indice, enf);

        /* Calentador de agua (ACS) */
        dialogo.getLabel().setText(getRecurso("seleccionar_circuito_ACS") + toString());
        dialogo.getCombo().setSelectedIndex(0);
        dialogo.pack();
        dialogo.setVisible(true);
        // Cancelling here still throws "Cancel", but the chiller and its curves have already been
        // added to archivoInp.
        circuitoACSSel = dialogo.getOpcionSeleccionada();
        if (circuitoACSSel == -1) {
            throw new Exception("Cancel");
        }
        // The DW-HEATER command is named with suffix "_A", and HP-SUPP-CAPACITY is always written
        // as "0.0".
        bdcAcs = new JeCommandInp(archivoInp, "DW-HEATER", "\"" + this.toString() + "_A\"");
        bdcAcs.addKeyword(new JeKeywordInp(bdcAcs, "TYPE", true, "HEAT-PUMP"));
        bdcAcs.addKeyword(new JeKeywordInp(bdcAcs, "C-C-CAPACITY", true, this.getPropiedad("capCal").toString()));
        bdcAcs.addKeyword(new JeKeywordInp(bdcAcs, "C-COP", true, this.getPropiedad("cop").toString()));
        // Links the heater to the loop chosen in the second dialog; the chosen loop may be the
        // same one as for the chiller.
        bdcAcs.addKeyword(new JeKeywordInp(bdcAcs, "DHW-LOOP", true, circuitos.get(circuitoACSSel).getUname()));
        bdcAcs.addKeyword(new JeKeywordInp(bdcAcs, "HP-SUPP-CAPACITY", true, "0.0"));
        // Same curve scan as for the chiller, but it matches the set name plus "_A".
        for (x = 0; x < getAplicacion().getNumProyectos(); x++) {
            for (y = 0; y < this.getAplicacion().getProyecto(x).getNumEntidades(); y++) {
                curva = getAplicacion().getProyecto(x).getEntidad(y);
                if (curva instanceof CurvaDOE2
                        && curva.getPropiedad("conjuntoCurvas").toString().equals(curvasDOE2.toString() + "_A")) {
                    bdcAcs.addKeyword(new JeKeywordInp(bdcAcs, curva.getPropiedad("keyword").toString(),
                            true, "\"" + curva.toString() + "\""));
                    ((CurvaDOE2) curva).escribirInp(archivoInp);
                }
            }
        }
        /* Borro el Calentador de Agua existente */
        borrar = archivoInp.findInpCommand(bdcAcs.getCommand(), bdcAcs.getUname());
        if (borrar != null) {
            archivoInp.del(borrar);
        }
        /* Lo añado */
        ultimo = archivoInp.findLastInpCommand(bdcAcs.getCommand());
        if (ultimo == null) {
            /* No hay ninun Calentador de Agua */
            comentario = archivoInp.findInpComment("Domestic Water Heaters");
            indice = archivoInp.indexOf(comentario) + 2;
        } else {
            indice = archivoInp.indexOf(ultimo);
            indice++;
        }
        archivoInp.add(indice, bdcAcs);
    }

    /**
     * Writes the Vyp form into the building tree: an optional outdoor unit "EF_" with its
     * multizone system "SC_", an always-present heat pump "EM_" and a mixed system "SM_", each
     * named with its prefix plus this entity's name. The ACS demand is picked by the user from the
     * building's existing DemandasACS container.
     */
    @Override
    public void escribirXmlVyp(JeXmlObjeto edificio) throws Exception {
        ArrayList<JeComponente> listaHijos = getAplicacionCalenerBD().getArbolCalener().getListaHijos(this);
        float conVentiladores, tImpMin, tImpMax;
        Fancoil ui;
        JeXmlObjeto ueXml, bdcXml, scXml, utXml, zonXml, saXml, eqXml, demXml, ut2Xml, zon2Xml, buscado;
        List<JeXmlObjeto> demandas;
        int i, j, demandaSeleccionada, nUnidadesFrio;
        float consumoTotal, tUnidad;
        JeEntidad curva;
        DialogoListaOpciones dialogo;

        // With no child units there is nothing to total, so the user sees an error and the export
        // stops before the tree is touched.
        if (listaHijos.isEmpty()) {
            JeUtil.mostrarMensajeError(getAplicacion(),
                    getAplicacion().getRecurso("msgErrorSinHijos") + toString());
            throw new Exception("Cancel");
        }

        dialogo = new DialogoListaOpciones(this.getAplicacion());
        // The dialog index is later used to read the chosen demand's name from this list, so the
        // two must keep the same order.
        demandas = edificio.getKid("Contenedor", "nombre", "DemandasACS").getKids("DemandaACS");

        dialogo.getCombo().removeAllItems();
        dialogo.getLabel().setText(getRecurso("seleccionar_demandaACS") + toString());
        for (i = 0; i < demandas.size(); i++) {
            dialogo.getCombo().addItem(demandas.get(i).getAttribute("nombre"));
        }
        dialogo.pack();
        dialogo.setVisible(true);
        demandaSeleccionada = dialogo.getOpcionSeleccionada();
        if (demandaSeleccionada == -1) {
            throw new Exception("Cancel");
        }

        /* Borro los equipos si existen */
        buscado = edificio.getKid("Contenedor", "nombre", "Equipos").
                getKid("EQ_ED_UnidadExterior", "nombre", "EF_" + this.toString());
        if (buscado != null) {
            edificio.getKid("Contenedor", "nombre", "Equipos").removeKid(buscado);
        }
        buscado = edificio.getKid("Contenedor", "nombre", "Sistemas").
                getKid("SIS_MULTIZONA_ED", "nombre", "SC_" + this.toString());
        if (buscado != null) {
            edificio.getKid("Contenedor", "nombre", "Sistemas").removeKid(buscado);
        }
        buscado = edificio.getKid("Contenedor", "nombre", "Equipos").
                getKid("EQ_ED_AireAgua_BDC", "nombre", "EM_" + this.toString());
        if (buscado != null) {
            edificio.getKid("Contenedor", "nombre", "Equipos").removeKid(buscado);
        }
        buscado = edificio.getKid("Contenedor", "nombre", "Sistemas").
                getKid("SIS_MIXTO", "nombre", "SM_" + this.toString());
        if (buscado != null) {
            edificio.getKid("Contenedor", "nombre", "Sistemas").removeKid(buscado);
        }

        /* Equipos y Sistemas */
        /* Unidad Exterior de frío */
        conVentiladores = 0f;
        tImpMin = 30f;/* Para coger la tUnidad minima a la q puede dar frio */
        tImpMax = 30f;/* Para coger la tUnidad maxima a la q puede dar caliente */
        nUnidadesFrio = 0;
        for (i = 0; i < listaHijos.size(); i++) {
            /* Unidades de frío */
            if (listaHijos.get(i) instanceof Fancoil) {
                ui = (Fancoil) listaHijos.get(i);
                conVentiladores += ((JePropiedadFloat) ui.getPropiedad("conVentInt")).getValor();
                if (((JePropiedadFloat) ui.getPropiedad("capRefTot")).getValor() > 0f) {
                    nUnidadesFrio++;
                }
            } else if (((JePropiedadFloat) listaHijos.get(i).getPropiedad("capRef")).getValor() > 0f) {
                nUnidadesFrio++;
            }
            // The water temperatures of every child, Fancoil ones included, update the bounds.
            // Children at 7 and 12 give tImpMin 7; if every child is above 30, tImpMin stays 30.
            // Heating values of 45 and 50 give tImpMax 50.
            tUnidad = ((JePropiedadFloat) listaHijos.get(i).getPropiedad("tempEntAguaRef")).getValor();
            if (tUnidad < tImpMin) {
                tImpMin = tUnidad;
            }
            tUnidad = ((JePropiedadFloat) listaHijos.get(i).getPropiedad("tempEntAguaCal")).getValor();
            if (tUnidad > tImpMax) {
                tImpMax = tUnidad;
            }
        }

        // The outdoor unit is written only when at least one child can cool.
        if (nUnidadesFrio > 0) {
            ueXml = new JeXmlObjeto("EQ_ED_UnidadExterior");
            ueXml.setNombre("EF_" + this.toString());
            ueXml.addKid(new JeXmlObjeto("capTotRefNom", this.capRef.toString()));
            // Fan consumption is divided by 1000 before it is added. conRef 5.0 with fans of 300
            // and 200 gives 5.0 + 500/1000, written as "5.50" with a dot as the decimal separator.
            consumoTotal = conRef.getValor() + conVentiladores / 1000f;
            ueXml.addKid(new JeXmlObjeto("conRefNom", JeUtil.formatear(consumoTotal, "0.00", '.')));
            ueXml.addKid(new JeXmlObjeto("capCalNom", "0.0"));
            ueXml.addKid(new JeXmlObjeto("conCalNom", "0.0"));
            // For each CurvaESTO2 in the matching set whose tipoObjeto is the outdoor unit, this
            // adds a child named by the curve's tipoPropiedad that points to the quoted curve
            // name. tImpMin is passed to the curve before the curve writes itself into the tree.
            for (i = 0; i < getAplicacion().getNumProyectos(); i++) {
                for (j = 0; j < getAplicacion().getProyecto(i).getNumEntidades(); j++) {
                    curva = getAplicacion().getProyecto(i).getEntidad(j);
                    if (curva instanceof CurvaESTO2
                            && curva.getPropiedad("conjuntoCurvas").toString().equals(curvasESTO2.toString())
                            && curva.getPropiedad("tipoObjeto").toString().equals("EQ_ED_UnidadExterior")) {
                        ueXml.addKid(new JeXmlObjeto(curva.getPropiedad("tipoPropiedad").toString(),
                                "\"" + curva.toString() + "\""));
                        ((CurvaESTO2) curva).setValorV1(tImpMin);
                        ((CurvaESTO2) curva).escribirXmlVyp(edificio);
                    }
                }
            }
            // The equipment is added after its curve references, so the element is complete when
            // it joins the tree.
            edificio.getKid("Contenedor", "nombre", "Equipos").addKid(ueXml);
        }
        /* Unidad Exterior de frío */

        /* Bomba de calor */
        bdcXml = new JeXmlObjeto("EQ_ED_AireAgua_BDC");
        bdcXml.setNombre("EM_" + this.toString());
        bdcXml.addKid(new JeXmlObjeto("capNom", capCal.toString()));
        consumoTotal = conCal.getValor() + conVentiladores / 1000f;
        bdcXml.addKid(new JeXmlObjeto("conNom", JeUtil.formatear(consumoTotal, "0.00", '.')));
        // Same curve scan, but for tipoObjeto EQ_ED_AireAgua_BDC. No temperature is passed to
        // these curves.
        for (i = 0; i < getAplicacion().getNumProyectos(); i++) {
            for (j = 0; j < getAplicacion().getProyecto(i).getNumEntidades(); j++) {
                curva = getAplicacion().getProyecto(i).getEntidad(j);
                if (curva instanceof CurvaESTO2
                        && curva.getPropiedad("conjuntoCurvas").toString().equals(curvasESTO2.toString())
                        && curva.getPropiedad("tipoObjeto").toString().equals("EQ_ED_AireAgua_BDC")) {
                    bdcXml.addKid(new JeXmlObjeto(curva.getPropiedad("tipoPropiedad").toString(),
                            "\"" + curva.toString() + "\""));
                    ((CurvaESTO2) curva).escribirXmlVyp(edificio);
                }
            }
        }
        edificio.getKid("Contenedor", "nombre", "Equipos").addKid(bdcXml);
        /* Bomba de calor */

        /* Sistema Multizona */
        scXml = new JeXmlObjeto("SIS_MULTIZONA_ED");
        scXml.setNombre("SC_" + this.toString());
        scXml.addKid(new JeXmlObjeto("Equipo", "EF_" + this.toString()));
        scXml.addKid(new JeXmlObjeto("multiplicador", "1"));
        utXml = new JeXmlObjeto("UnidadesTerminales");
        zonXml = new JeXmlObjeto("Zonas");
        for (i = 0; i < listaHijos.size(); i++) {
            //Unidades de frío
            if (listaHijos.get(i) instanceof Fancoil) {
                utXml.addKid(new JeXmlObjeto("Terminal", "X_" + listaHijos.get(i).toString()));
                zonXml.addKid(new JeXmlObjeto("Zona", listaHijos.get(i).getPropiedad("espacio").toString()));
            } else if (listaHijos.get(i) instanceof Radiador) {
                int tipo = ((JePropiedadInt) listaHijos.get(i).getPropiedad("tipo")).getValor();
                if (tipo == 2) {
                    utXml.addKid(new JeXmlObjeto("Terminal", "X_" + listaHijos.get(i).toString()));
                    zonXml.addKid(new JeXmlObjeto("Zona", listaHijos.get(i).getPropiedad("espacio").toString()));
                }
            }
        }
        scXml.addKid(utXml);
        scXml.addKid(zonXml);
        // Like its outdoor unit "EF_", the system is written only when a child can cool.
        if (nUnidadesFrio > 0) {
            edificio.getKid("Contenedor", "nombre", "Sistemas").addKid(scXml);
        }
        /* Sistema Multizona */

        /* Sistema Mixto */
        saXml = new JeXmlObjeto("SIS_MIXTO");
        saXml.setNombre("SM_" + this.toString());
        saXml.addKid(new JeXmlObjeto("EquipoAcumulador", "ninguno"));
        saXml.addKid(new JeXmlObjeto("multiplicador", "1"));
        saXml.addKid(new JeXmlObjeto("porcentajeES", "0"));
        saXml.addKid(new JeXmlObjeto("tImpulsionACS", "60"));
        saXml.addKid(new JeXmlObjeto("tImpulsionCal", JeUtil.formatear(tImpMax, "0.0", '.')));
        eqXml = new JeXmlObjeto("Equipos");
        eqXml.addKid(new JeXmlObjeto("Equipo", "EM_" + this.toString()));
        demXml = new JeXmlObjeto("DemandasACS");
        // Uses the demand picked in the dialog earlier in this method.
        demXml.addKid(new JeXmlObjeto("DemandaACS", demandas.get(demandaSeleccionada).getAttribute("nombre")));
        ut2Xml = new JeXmlObjeto("UnidadesTerminales");
        zon2Xml = new JeXmlObjeto("Zonas");
        // Unlike the multizone list, every child is listed here, with terminal prefix "W_".
        for (i = 0; i < listaHijos.size(); i++) {
            ut2Xml.addKid(new JeXmlObjeto("Terminal", "W_" + listaHijos.get(i).toString()));
            zon2Xml.addKid(new JeXmlObjeto("Zona", listaHijos.get(i).getPropiedad("espacio").toString()));
        }
        saXml.addKid(eqXml);
        saXml.addKid(demXml);
        saXml.addKid(ut2Xml);
        saXml.addKid(zon2Xml);
        edificio.getKid("Contenedor", "nombre", "Sistemas").addKid(saXml);
        /* Sistema Mixto */
    }

    /**
     * Writes the HU form under defSistemas/elementos/Sistemas. A SIS_Autonomo or SIS_Autonomo2
     * system "_AU" holding outdoor unit "_UE" is written when a child can cool, and a SIS_Mixto
     * system "_MI" holding heat pump "_BC" and a fixed ACS demand "_DA" is always written.
     * Terminal elements come from each Fancoil or Radiador child's getXmlHUFrio or getXmlHUCalor.
     */
    @Override
    public void escribirXmlHU(JeXmlObjeto defSistemas) throws Exception {
        ArrayList<JeComponente> listaHijos = this.getAplicacionCalenerBD().getArbolCalener().getListaHijos(this);
        float conVentiladores, tImpMin, tImpMax;
        int nUnidadesFrio;
        boolean esTerciario;
        JeXmlObjeto xmlSisAutonomo, xmlEquipo, equipos, unidadesTerminales, xmlSisMixto, xmlDemandaACS, demandas,
                elementos;
        float tImpRef, tImpCal, consumoTotal;
        JeComponente unidadInterior;
        Fancoil ui;
        JeEntidad curva;

        // Same guard as the Vyp export: no children means an error message and "Cancel" before
        // anything changes.
        if (listaHijos.isEmpty()) {
            JeUtil.mostrarMensajeError(getAplicacion(),
                    getAplicacion().getRecurso("msgErrorSinHijos") + toString());
            throw new Exception("Cancel");
        }

        // An exact, case-sensitive match on the project's tipoEdificio decides which autonomous
        // tag and which recuperacionCalor text are used.
        esTerciario = getProyecto().getPropiedad("tipoEdificio").toString().equals("Terciario");
        elementos = defSistemas.getKid("elementos");

        /* Borro los sistemas y equipos que ya existan con el nombre de este */
        borrarXmlHU(elementos.getKid("Sistemas"), "SIS_Autonomo", toString() + "_AU");
        borrarXmlHU(elementos.getKid("Sistemas"), "SIS_Autonomo2", toString() + "_AU");
        borrarXmlHU(elementos.getKid("Sistemas"), "SIS_Mixto", toString() + "_MI");

        /* Sistema Autonomo: Unidad exterior de frio*/
        conVentiladores = 0;
        tImpMin = 30f; /* Para coger la temperatura minima a la q puede dar frio */
        tImpMax = 30f; /* Para coger la temperatura maxima a la q puede dar caliente */
        nUnidadesFrio = 0;
        // Same totals as the Vyp export, with one difference: here only children that are not
        // Fancoil update the temperature bounds. A project with only Fancoil children keeps both
        // bounds at 30.
        for (int i = 0; i < listaHijos.size(); i++) {
            if (listaHijos.get(i) instanceof Fancoil) {
                ui = (Fancoil) listaHijos.get(i);
                conVentiladores += ((JePropiedadFloat) ui.getPropiedad("conVentInt")).getValor();
                if (((JePropiedadFloat) ui.getPropiedad("capRefTot")).getValor() > 0f) {
                    nUnidadesFrio++;
                }
            } else {
                if (((JePropiedadFloat) listaHijos.get(i).getPropiedad("capRef")).getValor() > 0f) {
                    nUnidadesFrio++;
                }
                tImpRef = ((JePropiedadFloat) listaHijos.get(i).getPropiedad("tempEntAguaRef")).getValor();
                if (tImpRef < tImpMin) {
                    tImpMin = tImpRef;
                }
                tImpCal = ((JePropiedadFloat) listaHijos.get(i).getPropiedad("tempEntAguaCal")).getValor();
                if (tImpCal > tImpMax) {
                    tImpMax = tImpCal;
                }
            }
        }

        if (nUnidadesFrio > 0) {
            // The tag chosen here must match one of the two tags that were cleared above.
            if (esTerciario) {
                xmlSisAutonomo = new JeXmlObjeto("SIS_Autonomo2");
            } else {
                xmlSisAutonomo = new JeXmlObjeto("SIS_Autonomo");
            }
            xmlSisAutonomo.setNombre(toString() + "_AU");
            xmlSisAutonomo.addKid(new JeXmlObjeto("nombre_usuario", toString() + "_AU"));

            // The recuperacionCalor text also depends on the building type: "No" for Terciario,
            // "No tiene" otherwise.
            if (esTerciario) {
                xmlSisAutonomo.addKid(new JeXmlObjeto("recuperacionCalor", "No"));
            } else {
                xmlSisAutonomo.addKid(new JeXmlObjeto("recuperacionCalor", "No tiene"));
            }
            xmlSisAutonomo.addKid(new JeXmlObjeto("multiplicador", "1"));

            xmlEquipo = new JeXmlObjeto("EQ_ED_UnidadExterior");
            xmlEquipo.setNombre(toString() + "_UE");
            xmlEquipo.addKid(new JeXmlObjeto("nombre_usuario", toString() + "_UE"));
            xmlEquipo.addKid(new JeXmlObjeto("capTotRefNom", this.getPropiedad("capRef").toString()));
            // The consumption is worked out the same way as in the Vyp export: conRef plus the fan
            // total divided by 1000, with two decimals.
            consumoTotal = ((JePropiedadFloat) this.getPropiedad("conRef")).getValor() + conVentiladores / 1000f;
            xmlEquipo.addKid(new JeXmlObjeto("conRefNom", JeUtil.formatear(consumoTotal, "0.00", '.')));
            xmlEquipo.addKid(new JeXmlObjeto("capCalNom", "0.00"));
            xmlEquipo.addKid(new JeXmlObjeto("conCalNom", "0.00"));
            // Same ESTO2 scan for the outdoor unit, but the curves write through escribirXmlHU
            // into defSistemas. tImpMin is set on each curve first.
            for (int i = 0; i < getAplicacion().getNumProyectos(); i++) {
                for (int j = 0; j < getAplicacion().getProyecto(i).getNumEntidades(); j++) {
                    curva = getAplicacion().getProyecto(i).getEntidad(j);
                    if (curva instanceof CurvaESTO2
                            && curva.getPropiedad("conjuntoCurvas").toString().equals(curvasESTO2.toString())
                            && curva.getPropiedad("tipoObjeto").toString().equals("EQ_ED_UnidadExterior")) {
                        xmlEquipo.addKid(new JeXmlObjeto(curva.getPropiedad("tipoPropiedad").toString(),
                                "\"" + curva.toString() + "\""));
                        ((CurvaESTO2) curva).setValorV1(tImpMin);
                        ((CurvaESTO2) curva).escribirXmlHU(defSistemas);
                    }
                }
            }
            equipos = new JeXmlObjeto("equipos");
            equipos.addKid(xmlEquipo);
            xmlSisAutonomo.addKid(equipos);
            unidadesTerminales = new JeXmlObjeto("unidades_terminales");
            // The terminals of the autonomous system come from each Fancoil's or Radiador's
            // cooling element, with no tipo filter; children of any other type add nothing.
            for (int i = 0; i < listaHijos.size(); i++) {
                unidadInterior = listaHijos.get(i);
                if (unidadInterior instanceof Fancoil) {
                    ui = (Fancoil) unidadInterior;
                    unidadesTerminales.addKid(ui.getXmlHUFrio());
                } else if (unidadInterior instanceof Radiador) {
                    unidadesTerminales.addKid(((Radiador) unidadInterior).getXmlHUFrio());
                }
            }
            xmlSisAutonomo.addKid(unidadesTerminales);
            elementos.getKid("Sistemas").addKid(xmlSisAutonomo);
        }

        /* Sistema Autonomo: Unidad exterior de frio*/
        /* Sistema Mixto */
        xmlSisMixto = new JeXmlObjeto("SIS_Mixto");
        xmlSisMixto.setNombre(toString() + "_MI");
        xmlSisMixto.addKid(new JeXmlObjeto("nombre_usuario", toString() + "_MI"));
        xmlSisMixto.addKid(new JeXmlObjeto("porcentajeES", "0"));
        xmlSisMixto.addKid(new JeXmlObjeto("contribucionSolarMinima", "60"));
        xmlSisMixto.addKid(new JeXmlObjeto("multiplicador", "1"));
        xmlSisMixto.addKid(new JeXmlObjeto("tImpulsionACS", "60"));
        xmlSisMixto.addKid(new JeXmlObjeto("tImpulsionCal", JeUtil.formatear(tImpMax, "0.0", '.')));
        /* Equipo Bomba de Calor */
        xmlEquipo = new JeXmlObjeto("EQ_ED_AireAgua_BDC");
        xmlEquipo.setNombre(toString() + "_BC");
        xmlEquipo.addKid(new JeXmlObjeto("nombre_usuario", toString() + "_BC"));
        xmlEquipo.addKid(new JeXmlObjeto("capNom", capCal.toString()));
        consumoTotal = conCal.getValor() + conVentiladores / 1000f;
        xmlEquipo.addKid(new JeXmlObjeto("conNom", JeUtil.formatear(consumoTotal, "0.00", '.')));
        // Matching heat-pump curves write themselves into defSistemas, without a temperature set
        // first.
        for (int i = 0; i < getAplicacion().getNumProyectos(); i++) {
            for (int j = 0; j < getAplicacion().getProyecto(i).getNumEntidades(); j++) {
                curva = getAplicacion().getProyecto(i).getEntidad(j);
                if (curva instanceof CurvaESTO2
                        && curva.getPropiedad("conjuntoCurvas").toString().equals(curvasESTO2.toString())
                        && curva.getPropiedad("tipoObjeto").toString().equals("EQ_ED_AireAgua_BDC")) {
                    xmlEquipo.addKid(new JeXmlObjeto(curva.getPropiedad("tipoPropiedad").toString(),
                            "\"" + curva.toString() + "\""));
                    ((CurvaESTO2) curva).escribirXmlHU(defSistemas);
                }
            }
        }
        equipos = new JeXmlObjeto("equipos");
        equipos.addKid(xmlEquipo);
        xmlSisMixto.addKid(equipos);
        /* Equipo Bomba de Calor */
        unidadesTerminales = new JeXmlObjeto("unidades_terminales");
        for (int i = 0; i < listaHijos.size(); i++) {
            unidadInterior = listaHijos.get(i);
            if (unidadInterior instanceof Fancoil) {
                ui = (Fancoil) unidadInterior;
                unidadesTerminales.addKid(ui.getXmlHUCalor());
            } else if (unidadInterior instanceof Radiador) {
                unidadesTerminales.addKid(((Radiador) unidadInterior).getXmlHUCalor());
            }
        }
        xmlSisMixto.addKid(unidadesTerminales);
        /* DemandaACS */
        xmlDemandaACS = new JeXmlObjeto("DemandaACS");
        xmlDemandaACS.setNombre(toString() + "_DA");
        xmlDemandaACS.addKid(new JeXmlObjeto("nombre_usuario", toString() + "_DA"));
        xmlDemandaACS.addKid(new JeXmlObjeto("perfilDiario", "Demanda_Hor"));
        xmlDemandaACS.addKid(new JeXmlObjeto("conACSDiario", "120"));
        xmlDemandaACS.addKid(new JeXmlObjeto("TUso", "60"));
        xmlDemandaACS.addKid(new JeXmlObjeto("TRed", "18"));
        demandas = new JeXmlObjeto("demandas");
        demandas.addKid(xmlDemandaACS);
        xmlSisMixto.addKid(demandas);
        /* DemandaACS */
        /* Añado el Sistema Mixto con el Equipo y la Demanda*/
        elementos.getKid("Sistemas").addKid(xmlSisMixto);
        /* Sistema Mixto */
    }

    /**
     * Always returns null, so any caller of this method must handle a null result.
     */
    @Override
    public JeXmlObjeto getXmlHU() throws Exception {
        return null;
    }
}
