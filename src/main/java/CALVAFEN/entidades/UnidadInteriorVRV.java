/*
 * Indoor unit of a VRV system. It holds the capacities, fan power and airflow that its outdoor
 * unit (UnidadExteriorVRV and its water and gas variants) reads when it exports: the outdoor unit
 * writes one SYSTEM/ZONE pair per indoor unit in the INP file, adds the indoor units' capacities
 * and fan power to its own VYP equipment, and puts each indoor unit's getXmlHU element in its HU
 * system. The unit therefore writes nothing by itself. The specific fan power (potVent/caudalVent)
 * is derived and recomputed whenever either value changes.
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
import jEner.propiedad.JePropiedadFloat;
import jEner.propiedad.JePropiedadList;
import jEner.propiedad.JePropiedadString;
import jEner.xml.JeXmlObjeto;

import javax.swing.ImageIcon;

/**
 * Entidad Unidad Interior VRV
 */
public class UnidadInteriorVRV extends EntidadCalenerBD {
    /**
     * Icono de la entidad
     */
    private static final ImageIcon ICONO_16 = JeUtil.cargarImagen("/CALVAFEN/imagenes/UnidadInteriorVRV.png");
    private JePropiedadString clase;
    private JePropiedadList tipo;
    private static final String[] TIPO = {
        "Cassette 4 vías", "Cassette 2 Vías", "Pared", "Techo", "Suelo",
        "Red de conductos", "Otros"
    };
    /** Capacidad total de refrigeración (kW) */
    private JePropiedadFloat capRefTot;
    /** Capacidad sensible de refrigeración (kW) */
    private JePropiedadFloat capRefSen;
    /** Capacidad de calefacción (kW) */
    private JePropiedadFloat capCal;
    /** Potencia del ventilador (W) */
    private JePropiedadFloat potVent;
    /** Potencia específica del ventilador (W/(m3/h)), calculada */
    private JePropiedadFloat potEspVent;
    /** Caudal del ventilador (m3/h) */
    private JePropiedadFloat caudalVent;
    private JePropiedadString imagen;

    /**
     * Editor panel, built on the first cargarEditor call and reused after that.
     */
    private PanelEditorUnidadInteriorVRV panel = null;

    /**
     * Constructor
     *
     * @param p Proyecto al que pertenece la entidad.
     */
    public UnidadInteriorVRV(ProyectoCalenerBD p) {
        super(p);
        setIcono(ICONO_16);
        addArchivoRecursos("CALVAFEN/entidades/UnidadInteriorVRV");
        addPropiedad(clase = new JePropiedadString("clase", this, "UnidadInteriorVRV"));
        try {
            addPropiedad(tipo = new JePropiedadList("tipo", this, 0, TIPO));
        } catch (Exception ex) {
            JeUtil.mostrarMensajeError(getAplicacion(), getAplicacion().getRecurso("msgErrorCreando") + toString());
        }
        addPropiedad(capRefTot = new JePropiedadFloat("capRefTot", this, 0.0F));
        addPropiedad(capRefSen = new JePropiedadFloat("capRefSen", this, 0.0F));
        addPropiedad(capCal = new JePropiedadFloat("capCal", this, 0.0F));
        addPropiedad(potVent = new JePropiedadFloat("potVent", this, 0.0F));
        addPropiedad(caudalVent = new JePropiedadFloat("caudalVent", this, 0.0F));
        addPropiedad(potEspVent = new JePropiedadFloat("potEspVent", this, 0.0F));
        addPropiedad(imagen = new JePropiedadString("imagen", this, "imagen"));

        capRefTot.setFormato("0.00");
        capRefSen.setFormato("0.00");
        capCal.setFormato("0.00");
        potVent.setFormato("0");
        caudalVent.setFormato("0");
        potEspVent.setFormato("0.000");
        // La potencia específica sólo se calcula
        potEspVent.setEditable(false);

        addMenuAccion(getAplicacion().getRecurso("copiar"), null, null, getAplicacion().getAccion("copiar"), -1);
        addMenuAccion(getAplicacion().getRecurso("pegar"), null, null, getAplicacion().getAccion("pegar"), -1);
        addMenuAccion(getAplicacion().getRecurso("moverPapelera"), null, null, getAplicacion().getAccion("moverPapelera"), -1);
        addMenuSeparador(null, null, -1);
        addMenuAccion(getAplicacion().getRecurso("cambiarNombre"), null, null, getAplicacion().getAccion("cambiarNombre"), -1);
    }

    /**
     * Column layout of the row: 0 name, 1 clase, 2 tipo option text, 3 capRefTot, 4 capRefSen,
     * 5 capCal (kW), 6 potVent (W), 7 caudalVent (m3/h), 8 imagen. A bad number or an unknown
     * tipo throws, and the exception reaches the caller.
     */
    @Override
    public void cargarPropiedadesArchivoCsv(JeArchivoCsv archivo, int pos) throws Exception {
        setNombre(archivo.getCampo(pos, 0));
        clase.setValor(archivo.getCampo(pos, 1));
        tipo.setValorOpcion(archivo.getCampo(pos, 2));
        capRefTot.setValor(Float.parseFloat(archivo.getCampo(pos, 3)));
        capRefSen.setValor(Float.parseFloat(archivo.getCampo(pos, 4)));
        capCal.setValor(Float.parseFloat(archivo.getCampo(pos, 5)));
        potVent.setValor(Float.parseFloat(archivo.getCampo(pos, 6)));
        caudalVent.setValor(Float.parseFloat(archivo.getCampo(pos, 7)));
        imagen.setValor(archivo.getCampo(pos, 8));
    }

    /**
     * Recalcula la potencia específica del ventilador cuando cambia su potencia o su caudal: 50 W
     * con 600 m3/h dan 0.083; sin caudal, 0.
     */
    @Override
    public void propiedadCambiada(JePropiedad propiedad) {
        super.propiedadCambiada(propiedad);
        if (propiedad.equals(potVent) || propiedad.equals(caudalVent)) {
            if (caudalVent.getValor() > 0) {
                potEspVent.setValor(potVent.getValor() / caudalVent.getValor());
            } else {
                potEspVent.setValor(0f);
            }
        }
    }

    @Override
    public void cargarEditor(AreaScroll editor) {
        if (panel == null) {
            panel = new PanelEditorUnidadInteriorVRV(this);
        }
        panel.setImagen(imagen.getValor());
        editor.addPanel(panel);
    }

    /**
     * Crea una copia de la entidad en el proyecto indicado, como su última entidad.
     */
    public JeComponente crearCopia(JeProyecto proy) {
        proy.crearEntidad(getClass().getSimpleName());
        UnidadInteriorVRV copia = (UnidadInteriorVRV) proy.getUltimaEntidad();
        copia.setNombre(toString());
        try {
            copia.clase.setValor(clase.getValor());
            copia.tipo.setValor(tipo.getValor());
            copia.capRefTot.setValor(capRefTot.getValor());
            copia.capRefSen.setValor(capRefSen.getValor());
            copia.capCal.setValor(capCal.getValor());
            copia.potVent.setValor(potVent.getValor());
            copia.caudalVent.setValor(caudalVent.getValor());
            copia.imagen.setValor(imagen.getValor());
            copia.conectar.setValor(conectar.getValor());
        } catch (Exception ex) {
            JeUtil.mostrarMensajeError(getAplicacion(), getAplicacion().getRecurso("msgErrorCopiando") + toString());
        }
        return copia;
    }

    /**
     * La unidad exterior escribe su SYSTEM y ZONE; el proyecto no llega a llamar aquí.
     */
    @Override
    public void escribirInp(JeArchivoInp archivoInp) {
    }

    /**
     * La unidad exterior suma esta unidad en su equipo VYP; no hay nada más que escribir.
     */
    @Override
    public void escribirXmlVyp(JeXmlObjeto edificio) {
    }

    /**
     * La unidad exterior incluye getXmlHU en su sistema HU; no hay nada más que escribir.
     */
    @Override
    public void escribirXmlHU(JeXmlObjeto defSistemas) {
    }

    /**
     * Unidad terminal HU de esta unidad interior. Bajo una unidad exterior sólo frío (capCal 0)
     * la capacidad de calefacción se escribe 0.0, como en su SYSTEM del INP.
     */
    @Override
    public JeXmlObjeto getXmlHU() {
        JePropiedadFloat capCalExterior = (JePropiedadFloat)
                getAplicacionCalenerBD().getArbolCalener().getPadre(this).getPropiedad("capCal");
        JeXmlObjeto miXml = new JeXmlObjeto("UT_ED_UnidadInterior");
        miXml.setNombre(toString());
        miXml.addKid(new JeXmlObjeto("zona", "\"Sin definir\""));
        miXml.addKid(new JeXmlObjeto("nombre_usuario", toString()));
        miXml.addKid(new JeXmlObjeto("capTotRefNom", capRefTot.toString()));
        miXml.addKid(new JeXmlObjeto("capSenRefNom", capRefSen.toString()));
        if (capCalExterior.getValor() > 0)
            miXml.addKid(new JeXmlObjeto("capCalNom", capCal.toString()));
        else
            miXml.addKid(new JeXmlObjeto("capCalNom", "0.0"));
        miXml.addKid(new JeXmlObjeto("vImpulsionNom", caudalVent.toString()));
        miXml.addKid(new JeXmlObjeto("vVentilacion", "0"));
        miXml.addKid(new JeXmlObjeto("dtTermostato", "1"));
        miXml.addKid(new JeXmlObjeto("multiplicador", "1"));
        return miXml;
    }
}
