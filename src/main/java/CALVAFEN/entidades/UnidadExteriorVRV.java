/*
 * Models an air-cooled outdoor unit as a project entity that stores its nominal capacities,
 * compressor consumptions, EER/COP, curve-set names, an image name and a heat-recovery flag.
 * Values arrive from a CSV row, are shown as an HTML table in the property panel, and can be
 * copied into a new entity. The three exporters read the indoor units that hang under this entity
 * in the application tree. INP output writes one SYSTEM plus ZONE pair per indoor unit, VYP XML
 * sums the indoor units into one equipment element, and HULC XML nests the equipment and each
 * indoor unit's own element in a system. Curves are found by matching the stored set name against
 * entities in every open project.
 */
package CALVAFEN.entidades;

import CALVAFEN.AreaScroll;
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
import jEner.propiedad.JePropiedadBoolean;
import jEner.propiedad.JePropiedadFloat;
import jEner.propiedad.JePropiedadString;
import jEner.xml.JeXmlObjeto;

import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * Entidad Unidad Exterior Condensación por Aire
 */
public class UnidadExteriorVRV extends EntidadCalenerBD {
    /**
     * Icono de la entidad
     */
    private static final ImageIcon ICONO_16 = JeUtil.cargarImagen ("/CALVAFEN/imagenes/UnidadExteriorVRV.png");
    /**
     * Tipo de unidad
     */
    private JePropiedadString tipo;
    /**
     * Categoria de unidad
     */
    private JePropiedadString categoria;
    /**
     * Capacidad en modo refrigeración (kW)
     */
    private JePropiedadFloat capRef;
    /**
     * Capacidad en modo calefacción (kW)
     */
    private JePropiedadFloat capCal;
    /**
     * Consumo en modo refrigeración del compresor (kW)
     */
    private JePropiedadFloat conRef;
    /**
     * Consumo en modo calefacción del compresor (kW)
     */
    private JePropiedadFloat conCal;
    /**
     * EER (W/W)
     */
    private JePropiedadFloat eer;
    /**
     * COP (W/W)
     */
    private JePropiedadFloat cop;
    /**
     * Nombre conjunto Curvas ESTO2
     */
    private JePropiedadString curvasESTO2;
    /**
     * Nombre conjunto Curvas DOE2
     */
    private JePropiedadString curvasDOE2;
    /**
     * Nombre de la imagen
     */
    private JePropiedadString imagen;
    /**
     * Equipo con recuperación de calor
     */
    private JePropiedadBoolean recuperaCalor;


    /**
     * Constructor
     *
     * @param p Proyecto al que pertenece la entidad.
     */
    public UnidadExteriorVRV(ProyectoCalenerBD p) {
        super(p);
        setIcono(ICONO_16);
        addArchivoRecursos ("CALVAFEN/entidades/UnidadExteriorVRV");
        // Each property is registered with the entity before any format is set or any value is
        // loaded, so that every later call on these fields targets an existing object.
        addPropiedad (tipo = new JePropiedadString("tipo", this, "tipo"));
        addPropiedad (categoria = new JePropiedadString("categoria", this, "categoria"));
        addPropiedad (capRef = new JePropiedadFloat("capRef", this, 0.f));
        addPropiedad (capCal = new JePropiedadFloat("capCal", this, 0.f));
        addPropiedad (conRef = new JePropiedadFloat("conRef", this, 0.f));
        addPropiedad (conCal = new JePropiedadFloat("conCal", this, 0.f));
        addPropiedad (eer = new JePropiedadFloat("eer", this, 0.f));
        addPropiedad (cop = new JePropiedadFloat("cop", this, 0.f));
        addPropiedad (curvasESTO2 = new JePropiedadString ("curvasESTO2", this, "curvasESTO2"));
        addPropiedad (curvasDOE2 = new JePropiedadString ("curvasDOE2", this, "curvasDOE2"));
        addPropiedad (imagen = new JePropiedadString ("imagen", this, "imagen"));
        addPropiedad (recuperaCalor = new JePropiedadBoolean("recuperaCalor", this, false));
        // The format patterns give one decimal to capacities and consumptions and two decimals to
        // EER and COP.
        capRef.setFormato ("0.0");
        capCal.setFormato ("0.0");
        conRef.setFormato ("0.0");
        conCal.setFormato ("0.0");
        eer.setFormato ("0.00");
        cop.setFormato ("0.00");
        // Each context-menu entry reuses an application-wide action looked up by key, with the
        // resource of the same key as its label. Copy, paste and move-to-bin come first, then a
        // separator, then rename.
        addMenuAccion (this.getAplicacion().getRecurso("copiar"), null, null, this.getAplicacion().getAccion("copiar"), -1);
        addMenuAccion (this.getAplicacion().getRecurso("pegar"), null, null, this.getAplicacion().getAccion("pegar"), -1);
        addMenuAccion (this.getAplicacion().getRecurso("moverPapelera"), null, null, this.getAplicacion().getAccion("moverPapelera"), -1);
        addMenuSeparador (null, null, -1);
        addMenuAccion (this.getAplicacion().getRecurso("cambiarNombre"), null, null, this.getAplicacion().getAccion("cambiarNombre"), -1);
    }

    /**
     * Carga las propieades en un formulario, a partir de un Archivo CSV
     *
     * @param archivo Archivo a leer.
     * @param pos     Posición de la linea en el archivo.
     * @throws Exception Error en caso de que falte información en el archivo.
     */
    @Override
    public void cargarPropiedadesArchivoCsv (JeArchivoCsv archivo, int pos) throws Exception {
        // Fixed column layout: 0 name, 1 type, 2 category, 3 to 8 the six floats in field order, 9
        // to 11 the ESTO2 set, DOE2 set and image, and 12 the optional heat-recovery flag. A
        // non-numeric float column makes parseFloat throw, and any columns already read stay set
        // on the entity.
        try {
            this.setNombre (archivo.getCampo (pos, 0));
            tipo.setValor (archivo.getCampo (pos, 1));
            categoria.setValor (archivo.getCampo (pos, 2));
            capRef.setValor (Float.parseFloat (archivo.getCampo (pos, 3)));
            capCal.setValor (Float.parseFloat (archivo.getCampo (pos, 4)));
            conRef.setValor (Float.parseFloat (archivo.getCampo (pos, 5)));
            conCal.setValor (Float.parseFloat (archivo.getCampo (pos, 6)));
            eer.setValor (Float.parseFloat (archivo.getCampo (pos, 7)));
            cop.setValor (Float.parseFloat (archivo.getCampo (pos, 8)));
            curvasESTO2.setValor (archivo.getCampo (pos, 9));
            curvasDOE2.setValor (archivo.getCampo (pos, 10));
            imagen.setValor (archivo.getCampo (pos, 11));
            // En el caso de que el equipo admita recuperación
            if (archivo.getNumeroCampos(pos) > 12) {
                recuperaCalor.setValor (Boolean.parseBoolean (archivo.getCampo (pos, 12)));
            }
        } catch (Exception ex) {
            // The exception is passed on unchanged, so the caller sees the original parse or field
            // error.
            throw (ex);
        }
    }

    /**
     * Carga las propiedades en el panel del editor de propiedades.
     *
     * @param editor Escritor de propiedades.
     */
    @Override
    public void cargarEditor (AreaScroll editor) {
        // The panel text is a single HTML table built row by row from the properties' string
        // forms. Type and the curve-set names are not shown.
        PanelVisor panel = new PanelVisor ();
        panel.setTitulo ("Unidad Exterior Cond. Aire: " + this.toString());
        String desc = new String ();
        desc += "<html><table><tbody>";
        desc += "<tr><td><b>Categoria</b></td><td>" + categoria.toString() + "</td></tr>";
        desc += "<tr><td><b>Capacidad de refrigeraci&oacute;n (kW)</b></td><td>" + capRef.toString() + "</td></tr>";
        desc += "<tr><td><b>Capacidad de calefacci&oacute;n (kW)</b></td><td>" + capCal.toString() + "</td></tr>";
        desc += "<tr><td><b>Consumo de refrigeraci&oacute;n (kW)</b></td><td>" + conRef.toString() + "</td></tr>";
        desc += "<tr><td><b>Consumo de calefacci&oacute;n (kW)</b></td><td>" + conCal.toString() + "</td></tr>";
        desc += "<tr><td><b>EER (adim)</b></td><td>" + eer.toString() + "</td></tr>";
        desc += "<tr><td><b>COP (adim)</b></td><td>" + cop.toString() + "</td></tr>";
        // The heat-recovery row appears only when the flag is true, and its value cell is left
        // blank.
        if (recuperaCalor.getValor())
            desc += "<tr><td>Con recuperaci&oacute;n de calor</td><td> </td></tr>";
        desc += "</html>";
        panel.setPropiedades (desc);
        // Only the image name is passed; the panel resolves it.
        panel.setImagen (imagen.getValor());
        editor.addPanel (panel);
    }

    /**
     * Crea una copia de la entidad actual en el proyecto indicado.
     *
     * @param proy Proyecto donde esta la entidad a copiar.
     * @return Entidad copiada
     */
    public JeComponente crearCopia (JeProyecto proy) {
        // The new entity is created by type name, and the code relies on it being the last entity
        // of the target project, which is why it is fetched at index count minus one.
        proy.crearEntidad (getClass().getSimpleName());
        UnidadExteriorVRV copia = (UnidadExteriorVRV) proy.getEntidad (proy.getNumEntidades() - 1);
        copia.setNombre (this.toString());
        try {
            copia.tipo.setValor (tipo.getValor());
            copia.categoria.setValor (categoria.getValor());
            copia.capRef.setValor (capRef.getValor());
            copia.capCal.setValor (capCal.getValor());
            copia.conRef.setValor (conRef.getValor());
            copia.conCal.setValor (conCal.getValor());
            copia.eer.setValor (eer.getValor());
            copia.cop.setValor (cop.getValor());
            copia.curvasESTO2.setValor (curvasESTO2.getValor());
            copia.curvasDOE2.setValor (curvasDOE2.getValor());
            copia.imagen.setValor (imagen.getValor());
            copia.recuperaCalor.setValor(recuperaCalor.getValor());
            // conectar is inherited from the base entity and is copied along with this class's own
            // properties.
            copia.conectar.setValor(conectar.getValor());
        } catch (Exception ex) {
            // On failure the user gets an error message, and the copy is still returned with
            // whatever values were set before the exception.
            JeUtil.mostrarMensajeError(getAplicacion(), getAplicacion().getRecurso("msgErrorCopiando") + this.toString());
        }
        return copia;
    }

    /**
     * Escribe la parte de la entidad en formato INP
     *
     * @param archivoInp Archivo Inp donde escribir la información de la unidad
     */
    @Override
    public void escribirInp (JeArchivoInp archivoInp) {
        // A unit counts as cooling-only only when its heating capacity is exactly zero.
        boolean soloFrio = false;
        if (capCal.getValor() == 0)
            soloFrio = true;
        // Obtenemos las unidades interiores asociadas
        ArrayList<JeComponente> listaHijos = getAplicacionCalenerBD().getArbolCalener().getListaHijos(this);
        // With no indoor units nothing is written, because every SYSTEM/ZONE pair is built from an
        // indoor unit.
        if (listaHijos == null)
            return;
        // One SYSTEM is built per indoor unit, named after this unit plus a one-based suffix: with
        // two children, "UE" yields "UE_1" and "UE_2". Capacities, fan power and flow come from
        // that indoor unit, while EER and COP come from this unit.
        for (int i = 0; i < listaHijos.size(); ++i) {
            UnidadInteriorVRV uniInt = (UnidadInteriorVRV) listaHijos.get(i);
            JeCommandInp uniExt = new JeCommandInp (archivoInp, "SYSTEM", "\"" + this.toString() + "_" + (i+1) + "\"");
            uniExt.addKeyword(new JeKeywordInp(uniExt, "TYPE", true, "PTAC"));
            uniExt.addKeyword(new JeKeywordInp(uniExt, "C-C-SUBTYPE-E1", true, "6"));
            uniExt.addKeyword(new JeKeywordInp(uniExt, "C-C-COOL-CAP", true, uniInt.getPropiedad ("capRefTot").toString()));
            uniExt.addKeyword(new JeKeywordInp(uniExt, "C-C-COOL-SH-CAP", true, uniInt.getPropiedad ("capRefSen").toString()));
            uniExt.addKeyword(new JeKeywordInp(uniExt, "C-C-SUP-KW/FLOW", true, uniInt.getPropiedad ("potEspVent").toString()));
            uniExt.addKeyword(new JeKeywordInp(uniExt, "C-C-SUPPLY-FLOW", true, uniInt.getPropiedad ("caudalVent").toString()));
            uniExt.addKeyword(new JeKeywordInp(uniExt, "C-C-EER", true, eer.toString()));
            // Cooling-only units get a different zone heat-source code and no heating capacity,
            // COP or defrost keywords.
            if (soloFrio) {
                uniExt.addKeyword(new JeKeywordInp(uniExt, "C-C-ZONE-H-SOUR", true, "10"));
            } else {
                uniExt.addKeyword(new JeKeywordInp(uniExt, "C-C-ZONE-H-SOUR", true, "4"));
                uniExt.addKeyword(new JeKeywordInp(uniExt, "C-C-HEAT-CAP", true, uniInt.getPropiedad ("capCal").toString()));
                uniExt.addKeyword(new JeKeywordInp(uniExt, "C-C-COP", true, cop.toString()));
                uniExt.addKeyword(new JeKeywordInp(uniExt, "DEFROST-TYPE", true, "REVERSE-CYCLE"));
            }
            // Curvas de la unidad.
            for (int x = 0; x < getAplicacion().getNumProyectos(); ++x) {
                for (int y = 0; y < getAplicacion().getProyecto(x).getNumEntidades(); ++y) {
                    JeComponente curva = getAplicacion().getProyecto(x).getEntidad(y);
                    if (curva instanceof CurvaDOE2) {
                        if (curva.getPropiedad("conjuntoCurvas").toString().equals(curvasDOE2.toString())) {
                            uniExt.addKeyword(new JeKeywordInp(uniExt, curva.getPropiedad("keyword").toString(), true, "\"" + curva.toString() + "\""));
                            ((CurvaDOE2) curva).escribirInp(archivoInp);
                        }
                    }
                }
            }
            // Ahora creamos la conexión con la unidad interior, pues todo esta junto
            JeCommandInp coUniInt = new JeCommandInp (archivoInp, "ZONE", "\"" + uniInt.toString() + "\"");
            coUniInt.addKeyword(new JeKeywordInp(coUniInt, "TYPE", true, "CONDITIONED"));
            // The space name is a placeholder numbered from the application-wide counter. The
            // counter is incremented after each zone, so zones from all outdoor units get distinct
            // numbers for as long as the counter is not reset.
            coUniInt.addKeyword(new JeKeywordInp(coUniInt, "SPACE", true, "ELEGIR_ESPACIO_" + getAplicacionCalenerBD().getContadorEspacios()));
            getAplicacionCalenerBD().incrementarContadorEspacios();
            // Añadimos las ordenes al Inp
            JeCommandInp borrar = archivoInp.findInpCommand (uniExt.getCommand(), uniExt.getUname());
            if (borrar != null)
                archivoInp.del (borrar);
            borrar = archivoInp.findInpCommand (coUniInt.getCommand(), coUniInt.getUname());
            if (borrar != null)
                archivoInp.del (borrar);
            // New pairs go right after the last existing ZONE. When there is none, they go three
            // entries after the "HVAC Systems / Zones" comment. SYSTEM is placed at the index and
            // ZONE just after it, so the next pass finds this ZONE as the last one.
            JeCommandInp ultimo = archivoInp.findLastInpCommand (coUniInt.getCommand());
            int indice;
            if (ultimo == null) {
                JeCommentInp comentario = archivoInp.findInpComment("HVAC Systems / Zones");
                indice = archivoInp.indexOf(comentario) + 3;
            } else {
                indice = archivoInp.indexOf (ultimo) + 1;
            }
            archivoInp.add (indice, uniExt);
            archivoInp.add (indice + 1, coUniInt);
        }
    }

    /**
     * Escribe la parte de la entidad en formato VYP_XML
     *
     * @param edificio Objeto XML de INPUT
     */
    @Override
    public void escribirXmlVyp (JeXmlObjeto edificio) {
        // With no indoor units the method returns before looking at or changing the XML.
        ArrayList<JeComponente> listaHijos = getAplicacionCalenerBD().getArbolCalener().getListaHijos(this);
        if (listaHijos == null)
            return;
        // An existing element with this unit's name in the "Equipos" container is removed so that
        // the new one replaces it.
        JeXmlObjeto buscado = edificio.getKid ("Contenedor", "nombre", "Equipos").getKid ("EQ_ED_UnidadExterior", "nombre", this.toString());
        if (buscado != null) {
            edificio.getKid ("Contenedor", "nombre", "Equipos").removeKid (buscado);
        }
        // Total and sensible cooling capacity and fan power are summed over all indoor units.
        float capacidadTotal = 0.f, capacidadSensible = 0.f, conVentiladores = 0.f;
        for (int i = 0; i < listaHijos.size(); ++i) {
            UnidadInteriorVRV uniInt = (UnidadInteriorVRV) listaHijos.get(i);
            capacidadTotal += ((JePropiedadFloat) uniInt.getPropiedad("capRefTot")).getValor();
            capacidadSensible += ((JePropiedadFloat) uniInt.getPropiedad("capRefSen")).getValor();
            conVentiladores += ((JePropiedadFloat) uniInt.getPropiedad("potVent")).getValor();
        }
        // Factor de calor sensible
        float fcs = 1.f;
        // The sensible heat factor is the indoor units' sensible-to-total ratio. For example, sums
        // of 10 total and 7 sensible give 0.7. It stays 1 when the total is zero, so sensible
        // capacity then equals total.
        if (capacidadTotal > 0.f)
            fcs = capacidadSensible / capacidadTotal;
        JeXmlObjeto miXml = new JeXmlObjeto ("EQ_ED_UnidadExterior");
        miXml.setNombre (this.toString());
        miXml.addKid (new JeXmlObjeto ("capTotRefNom", getPropiedad ("capRef").toString()));
        // capacidadSensible is reused here for this unit's nominal sensible capacity: the outdoor
        // cooling capacity times the factor. For example, 12 × 0.7 gives "8.40".
        capacidadSensible = ((JePropiedadFloat) getPropiedad("capRef")).getValor() * fcs;
        miXml.addKid (new JeXmlObjeto ("capSenRefNom", JeUtil.formatear(capacidadSensible, "0.00", '.')));
        // The summed fan power is divided by 1000 and added to the compressor consumption. For
        // example, 3.5 plus fans of 250 and 150 gives 3.5 + 0.4 = "3.90".
        float consumoRef = ((JePropiedadFloat) getPropiedad("conRef")).getValor()
                + (conVentiladores / 1000.f);
        miXml.addKid(new JeXmlObjeto("conRefNom", JeUtil.formatear(consumoRef, "0.00", '.')));
        miXml.addKid(new JeXmlObjeto("capCalNom", getPropiedad("capCal").toString()));
        float consumoCal = 0.f;
        // When heating capacity is not positive, heating consumption stays 0 and fan power is not
        // added.
        if (capCal.getValor() > 0.f)
            consumoCal = ((JePropiedadFloat) getPropiedad("conCal")).getValor()
                    + (conVentiladores / 1000.f);
        miXml.addKid(new JeXmlObjeto("conCalNom", JeUtil.formatear(consumoCal, "0.00", '.')));
        // Each CurvaESTO2 in the matching set adds a child element named by the curve's
        // tipoPropiedad, holding the quoted curve name, and also writes its own XML into the
        // building.
        for (int i = 0; i < getAplicacion().getNumProyectos(); ++i) {
            for (int j = 0; j < getAplicacion().getProyecto(i).getNumEntidades(); ++j) {
                JeEntidad curva = getAplicacion().getProyecto(i).getEntidad(j);
                if (curva instanceof CurvaESTO2)
                    if (curva.getPropiedad("conjuntoCurvas").toString().equals(curvasESTO2.toString())) {
                        miXml.addKid(new JeXmlObjeto(curva.getPropiedad("tipoPropiedad").toString(), "\"" + curva.toString() + "\""));
                        ((CurvaESTO2)curva).escribirXmlVyp(edificio);
                    }
            }
        }
        // The equipment element is appended only after the curves are written, so it comes after
        // them in the container.
        edificio.getKid ("Contenedor", "nombre", "Equipos").addKid (miXml);
    }

    /**
     * Escribe la parte de la entidad en formato xmlHU
     *
     * @param defSistemas Objeto XML de INPUT
     */
    @Override
    public void escribirXmlHU (JeXmlObjeto defSistemas) {
        // As in the other exports, a unit with no child list writes nothing.
        if (getAplicacionCalenerBD().getArbolCalener().getListaHijos(this) == null)
            return;
        // Both system variants named "<unit>_S" are deleted because getXmlHU picks one of them
        // from the building type. A change of type therefore does not leave the other variant
        // behind.
        JeXmlObjeto elementos = defSistemas.getKid ("elementos");
        // Borrar los sistemas con el mismo nombre que los equipos
        this.borrarXmlHU (elementos.getKid ("Sistemas"), "SIS_Autonomo", this.toString() + "_S");
        this.borrarXmlHU (elementos.getKid ("Sistemas"), "SIS_Autonomo2", this.toString() + "_S");
        elementos.getKid ("Sistemas").addKid (getXmlHU());
        // Matching curves are written here because getXmlHU only refers to them by name.
        for (int i = 0; i < getAplicacion().getNumProyectos(); ++i) {
            for (int j = 0; j < getAplicacion().getProyecto(i).getNumEntidades(); ++j) {
                JeEntidad curva = getAplicacion().getProyecto(i).getEntidad(j);
                if (curva instanceof CurvaESTO2)
                    if (curva.getPropiedad("conjuntoCurvas").toString().equals(curvasESTO2.toString())) {
                        ((CurvaESTO2) curva).escribirXmlHU(defSistemas);
                    }
            }
        }
    }

    /**
     * Devuelve un objeto XML con la información de la entidad en formato HULC.
     *
     * @return Objeto XML
     */
    @Override
    public JeXmlObjeto getXmlHU() {
        // The building counts as tertiary only when its tipoEdificio string is exactly
        // "Terciario". This choice sets both the system element's name and the heat-recovery
        // values.
        boolean esTerciario = getProyecto().getPropiedad("tipoEdificio").toString().equals("Terciario");

        // Potencia total de los ventiladores de las unidades interiores
        ArrayList<JeComponente> listaUI = getAplicacionCalenerBD().getArbolCalener().getListaHijos (this);
        // Fan power is summed the same way as in the VYP export, for use in the consumption values
        // below.
        float conVentiladores = 0.f;
        for (JeComponente unidadInterior : listaUI) {
            UnidadInteriorVRV uniInt = (UnidadInteriorVRV) unidadInterior;
            conVentiladores += ((JePropiedadFloat) uniInt.getPropiedad("potVent")).getValor();
        }
        JeXmlObjeto xmlSistema;
        if (esTerciario) {
            xmlSistema = new JeXmlObjeto("SIS_Autonomo2");
        } else {
            xmlSistema = new JeXmlObjeto("SIS_Autonomo");
        }
        xmlSistema.setNombre(this.toString() + "_S");
        xmlSistema.addKid(new JeXmlObjeto("nombre_usuario", this.toString() + "_S"));
        // Tertiary buildings get "Si" or "No" from the flag, and other buildings always get "No
        // tiene".
        if (esTerciario) {
            if (recuperaCalor.getValor())
                xmlSistema.addKid(new JeXmlObjeto("recuperacionCalor", "Si"));
            else
                xmlSistema.addKid(new JeXmlObjeto("recuperacionCalor", "No"));
        } else
            xmlSistema.addKid(new JeXmlObjeto("recuperacionCalor", "No tiene"));
        xmlSistema.addKid(new JeXmlObjeto("multiplicador", "1"));
        JeXmlObjeto xmlEquipo = new JeXmlObjeto ("EQ_ED_UnidadExterior");
        xmlEquipo.setNombre (this.toString());
        xmlEquipo.addKid (new JeXmlObjeto("nombre_usuario", this.toString()));
        // Unlike the VYP export, no sensible capacity is written. The consumptions follow the same
        // rule: compressor value plus fans divided by 1000, with heating left at 0 when heating
        // capacity is not positive.
        xmlEquipo.addKid (new JeXmlObjeto("capTotRefNom", getPropiedad ("capRef").toString()));
        float consumoRef = ((JePropiedadFloat) getPropiedad("conRef")).getValor()
                + (conVentiladores / 1000.f);
        xmlEquipo.addKid(new JeXmlObjeto("conRefNom", JeUtil.formatear(consumoRef, "0.00", '.')));
        xmlEquipo.addKid(new JeXmlObjeto("capCalNom", getPropiedad("capCal").toString()));
        float consumoCal = 0.f;
        if (capCal.getValor() > 0.f)
            consumoCal = ((JePropiedadFloat) getPropiedad("conCal")).getValor()
                    + (conVentiladores / 1000.f);
        xmlEquipo.addKid(new JeXmlObjeto("conCalNom", JeUtil.formatear(consumoCal, "0.00", '.')));
        // Curves are only referenced here by their quoted names. Their own XML is written by
        // escribirXmlHU.
        for (int i = 0; i < getAplicacion().getNumProyectos(); ++i) {
            for (int j = 0; j < getAplicacion().getProyecto(i).getNumEntidades(); ++j) {
                JeEntidad curva = getAplicacion().getProyecto(i).getEntidad(j);
                if (curva instanceof CurvaESTO2)
                    if (curva.getPropiedad("conjuntoCurvas").toString().equals(curvasESTO2.toString())) {
                        xmlEquipo.addKid(new JeXmlObjeto(curva.getPropiedad("tipoPropiedad").toString(), "\"" + curva.toString() + "\""));
                    }
            }
        }
        // The resulting tree is the system element holding "equipos" with this unit's equipment,
        // and "unidades_terminales" with each indoor unit's own HULC element in tree order.
        JeXmlObjeto equipos = new JeXmlObjeto ("equipos");
        equipos.addKid (xmlEquipo);
        xmlSistema.addKid (equipos);
        JeXmlObjeto unidadesTerminales = new JeXmlObjeto ("unidades_terminales");
        for (JeComponente unidadInterior : listaUI) {
            UnidadInteriorVRV uniInt = (UnidadInteriorVRV) unidadInterior;
            unidadesTerminales.addKid (uniInt.getXmlHU());
        }
        xmlSistema.addKid (unidadesTerminales);
        return xmlSistema;
    }
}
