/*
 * Builds the CALENER-BD Swing desktop application. The main window has two trees on the left,
 * database projects above and the user's working project below, and an editing area on the right,
 * driven by the actions, menus and toolbar buttons registered here. At startup the constructor
 * creates the working project, then loads each database project listed in BdD/listaBdD.txt: it
 * reads the project's XML description and turns the tables of each folder into entities.
 * Selection, paste, restore and export actions all pass through accionEjecutada, which consults
 * sePuedePegar for paste and hands exports and updates to monitored background tasks.
 */
package CALVAFEN;

import CALVAFEN.curvas.GeneradorCurvas;
import CALVAFEN.entidades.Autonomo;
import CALVAFEN.entidades.Carpeta;
import CALVAFEN.entidades.Enfriadora;
import CALVAFEN.entidades.Fancoil;
import CALVAFEN.entidades.MiniEnfriadora;
import CALVAFEN.entidades.Radiador;
import CALVAFEN.entidades.UEAutonomo;
import CALVAFEN.entidades.UIAutonomo;
import CALVAFEN.entidades.UnidadExteriorVRV;
import CALVAFEN.entidades.UnidadExteriorVRVAgua;
import CALVAFEN.entidades.UnidadExteriorVRVGas;
import CALVAFEN.entidades.UnidadInteriorVRV;
import CALVAFEN.entidades.ZonaAirzone;

import jEner.archivo.FiltroArchivo;
import jEner.archivo.JeArchivoCsv;
import jEner.gui.JeArbol;
import jEner.gui.JeGestorDnD;
import jEner.gui.JeJTattoo;
import jEner.gui.JeUtil;
import jEner.nucleo.JeAccion;
import jEner.nucleo.JeAplicacionSwing;
import jEner.nucleo.JeComponente;
import jEner.nucleo.JeEntidad;
import jEner.nucleo.JeProyecto;
import jEner.propiedad.JePropiedadBoolean;
import jEner.propiedad.JePropiedadFloat;
import jEner.propiedad.JePropiedadList;
import jEner.propiedad.JePropiedadString;
import jEner.xml.JeXmlObjeto;
import jEner.xml.JeXmlReader;

import java.awt.BorderLayout;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Both kinds of project live in the inherited project list and are told apart by their boolean
 * "esBdD" property. The working project is created before any database project is loaded. Several
 * methods find projects by list position or by that flag, so the creation order in the constructor
 * matters.
 */
public class AplicacionCalenerBD extends JeAplicacionSwing {

    /**
     * Loaded once from a classpath resource and used as the window icon.
     */
    private static final ImageIcon ICONO_16 = JeUtil.cargarImagen("/CALVAFEN/imagenes/CALVAFEN.png");

    /**
     * Reset to 1 by escribirCalenerGT just before each Calener GT export task starts. It is
     * readable and incrementable through the accessors below, so the first value a running export
     * reads is 1.
     */
    int contadorEspacios = 1;

    /**
     * Tree of database projects, read from the BdD folder; its entities can be copied but not
     * renamed or deleted.
     */
    private JeArbol arbolBdD;
    /**
     * Tree holding the working project, the target of paste, restore and export.
     */
    private JeArbol arbolCalener;
    /**
     * Scroll area whose content is replaced by the selected entity's editor, and emptied when the
     * selection is not an entity.
     */
    private AreaScroll areaEdicion;

    /**
     * Set to true only by activarVersionDev, which main calls when it finds the "-dev" argument.
     */
    private boolean versionDev = false;

    /**
     * The string values double as action identifiers for getAccion and, for most of them, as keys
     * passed to getRecurso for menu and button labels.
     */
    public static final String ACC_LEER_BDD = "leerBdD";
    public static final String ACC_ELIMINAR_BDD = "eliminarBdD";
    public static final String ACC_EXPORTAR_CALENERGT = "exportarCALENERGT";
    public static final String ACC_EXPORTAR_CALENERVYP = "exportarCALENERVYP";
    public static final String ACC_EXPORTAR_HU = "exportarHU";
    public static final String ACC_ACTUALIZAR_BDD = "actualizarBdD";
    public static final String ACC_ACTUALIZAR_PGM = "actualizarPgm";
    public static final String ACC_MOSTRAR_AYUDA = "mostrarAyuda";
    public static final String ACC_MOSTRAR_ACERCADE = "mostrarAcercaDe";
    public static final String ACC_GENERAR_CURVAS = "generarCurvas";

    /**
     * These references let the constructor and recargarArbolBdD run an action directly, for
     * example leerBdD.ejecutar(), rather than looking it up by name.
     */
    JeAccion leerBdD, eliminarBdD, exportarCALENERGT, exportarCALENERVYP, exportarHU, actualizarBdD, actualizarPgm;
    JeAccion mostrarAyuda, mostrarAcercaDe, generarCurvas;

    private GeneradorCurvas generadorCurvas;

    public AplicacionCalenerBD() {
        super();

        // VERSION is inherited; it is set first so the value is in place before anything else in
        // the constructor runs.
        VERSION = 3.1f;

        setIcono(ICONO_16);

        // The resource bundle must be registered before any getRecurso call below, since every
        // menu label, button tooltip and message text comes from it.
        addArchivoRecursos("CALVAFEN/AplicacionCalenerBD");

        getFrame().setTitle("CALENER-BD");

        // The trees must exist before crearProyecto and leerBdD run, because both add components
        // to them.
        iniciarComponentesVisuales();

        setComprobarProyectosAlSalir(false);

        // Each action is created with this application as its handler, so running it reaches
        // accionEjecutada, where it is dispatched by comparing against getAccion(name).
        addAccion(leerBdD = new JeAccion(ACC_LEER_BDD, this, null, null));
        addAccion(eliminarBdD = new JeAccion(ACC_ELIMINAR_BDD, this, null, null));
        addAccion(exportarCALENERGT = new JeAccion(ACC_EXPORTAR_CALENERGT, this, JeUtil.cargarImagen("/CALVAFEN/imagenes/exportarGT24.png"), null));
        addAccion(exportarCALENERVYP = new JeAccion(ACC_EXPORTAR_CALENERVYP, this, JeUtil.cargarImagen("/CALVAFEN/imagenes/exportarVYP24.png"), null));
        addAccion(exportarHU = new JeAccion(ACC_EXPORTAR_HU, this, JeUtil.cargarImagen("/CALVAFEN/imagenes/exportarHU24.png"), null));
        addAccion(actualizarBdD = new JeAccion(ACC_ACTUALIZAR_BDD, this, JeUtil.cargarImagen("/CALVAFEN/imagenes/actualizarBdD24.png"), null));
        addAccion(actualizarPgm = new JeAccion(ACC_ACTUALIZAR_PGM, this, null, null));
        addAccion(mostrarAyuda = new JeAccion(ACC_MOSTRAR_AYUDA, this, null, null));
        addAccion(mostrarAcercaDe = new JeAccion(ACC_MOSTRAR_ACERCADE, this, null, null));
        addAccion(generarCurvas = new JeAccion(ACC_GENERAR_CURVAS, this, null, null));
        
        // The copy, paste, undo, redo and trash actions are inherited from the base application;
        // only their icons are replaced here.
        getAccion("copiar").setIcon(JeUtil.cargarImagen("/CALVAFEN/imagenes/copiar24.png"));
        getAccion("pegar").setIcon(JeUtil.cargarImagen("/CALVAFEN/imagenes/pegar24.png"));
        getAccion("deshacer").setIcon(JeUtil.cargarImagen("/CALVAFEN/imagenes/deshacer24.png"));
        getAccion("rehacer").setIcon(JeUtil.cargarImagen("/CALVAFEN/imagenes/rehacer24.png"));
        getAccion("moverPapelera").setIcon(JeUtil.cargarImagen("/CALVAFEN/imagenes/papelera24.png"));

        // The file menu is inserted at position 0; the later menus pass -1 and so follow in call
        // order.
        addMenu(getRecurso("menu_archivo"), null, 0);
        addMenuAccion(getRecurso("salir"), getRecurso("menu_archivo"), null, getAccion("salir"), -1);

        addMenu(getRecurso("menu_editar"), null, -1);
        addMenuAccion(getRecurso("deshacer"), getRecurso("menu_editar"), null, getAccion("deshacer"), -1);
        addMenuAccion(getRecurso("rehacer"), getRecurso("menu_editar"), null, getAccion("rehacer"), -1);
        addMenuSeparador(getRecurso("menu_editar"), null, -1);
        addMenuAccion(getRecurso("copiar"), getRecurso("menu_editar"), null, getAccion("copiar"), -1);
        addMenuAccion(getRecurso("pegar"), getRecurso("menu_editar"), null, getAccion("pegar"), -1);
        addMenuAccion(getRecurso("moverPapelera"), getRecurso("menu_editar"), null, getAccion("moverPapelera"), -1);
        addMenuAccion(getRecurso("cambiarNombre"), getRecurso("menu_editar"), null, getAccion("cambiarNombre"), -1);

        addMenu(getRecurso("menu_exportar"), null, -1);
        addMenuAccion(getRecurso("exportarCALENERGT"), getRecurso("menu_exportar"), null, getAccion(ACC_EXPORTAR_CALENERGT), -1);
        addMenuAccion(getRecurso("exportarHU"), getRecurso("menu_exportar"), null, getAccion(ACC_EXPORTAR_HU), -1);

        addMenu(getRecurso("menu_herramientas"), null, -1);
        addMenuAccion(getRecurso("actualizarBdD"), getRecurso("menu_herramientas"), null, getAccion(ACC_ACTUALIZAR_BDD), -1);
        addMenuAccion(getRecurso("actualizarPgm"), getRecurso("menu_herramientas"), null, getAccion(ACC_ACTUALIZAR_PGM), -1);

        addMenu(getRecurso("menu_ayuda"), null, -1);
        addMenuAccion(getRecurso("mostrarAyuda"), getRecurso("menu_ayuda"), null, getAccion(ACC_MOSTRAR_AYUDA), -1);
        addMenuAccion(getRecurso("mostrarAcercaDe"), getRecurso("menu_ayuda"), null, getAccion(ACC_MOSTRAR_ACERCADE), -1);

        addBoton(getAccion("copiar"), -1, getRecurso("copiar"));
        addBoton(getAccion("pegar"), -1, getRecurso("pegar"));
        addBotonSeparador();
        addBoton(getAccion("deshacer"), -1, getRecurso("deshacer"));
        addBoton(getAccion("rehacer"), -1, getRecurso("rehacer"));
        addBotonSeparador();
        addBoton(getAccion(ACC_EXPORTAR_CALENERGT), -1, getRecurso("exportarCALENERGT"));
        addBoton(getAccion(ACC_EXPORTAR_HU), -1, getRecurso("exportarHU"));

        // crearProyecto appends through addProyecto, so the new working project is read back as
        // the last project in the list.
        crearProyecto("proyectoCalener");
        ProyectoCalenerBD proy = (ProyectoCalenerBD) getProyecto(getNumProyectos() - 1);
        // Placed directly under the application node of the lower tree; the export actions later
        // take it back as that node's first child.
        arbolCalener.addComponente(this, proy, true);
        getProyecto(getNumProyectos() - 1).setNombre(getRecurso("nombre_proyectoCalener"));
        getProyecto(getNumProyectos() - 1).setIcono(JeUtil.cargarImagen("/CALVAFEN/imagenes/CALENER.png"));

        // Any positive value from the version check shows the new-version notice. Zero or less
        // shows nothing. No update is started here; that is left to the actualizarPgm action.
        TareaActualizarPgm actPgm = new TareaActualizarPgm(this);
        float versionHttp = actPgm.comprobarVersionDisponible();
        if (versionHttp > 0) {
            JeUtil.mostrarMensajeInfo(this, getRecurso("msgInfo_NuevaVersionPrograma"));
        }

        // Running the action routes through accionEjecutada to leerBdD(), which fills the upper
        // tree.
        leerBdD.ejecutar();

        /**
         * Una vez cargada la base de datos comprueba si están actualizados y si no lo están
         * muestra un mensaje indicando cuáles no se han actualizado para que el usuario sea
         * consciente de ello.
         */
        TareaActualizarBdD actBdD = new TareaActualizarBdD(this);
        // A null or empty list shows nothing. Otherwise each name is appended on its own line; for
        // example, ["A","B"] produces "\nA\nB" after the message text.
        ArrayList<String> listaBdDAntiguas = actBdD.comprobarBdDAntiguas();
        if (listaBdDAntiguas != null && listaBdDAntiguas.size() > 0) {
            String lista = "";
            for (String BdD : listaBdDAntiguas) {
                lista += ("\n" + BdD);
            }
            JeUtil.mostrarMensajeInfo(this, getRecurso("msgInfo_BdDAntigua") + lista);
        }
    }

    /**
     * Lays out the two trees in a vertical split, with the database tree on top, and puts that
     * split beside the editing area in a horizontal split.
     */
    private void iniciarComponentesVisuales() {
        JPanel pnlPrincipal = new JPanel(new BorderLayout());
        pnlPrincipal.setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 4));

        // Both trees are registered as application listeners, and both share one JeGestorDnD
        // instance as their transfer handler, so drops in either tree go through the same handler.
        arbolBdD = new JeArbol(this);
        addOyenteAplicacion(arbolBdD);
        // Drag is enabled explicitly only on the database tree, which serves as the source for
        // dragging machines into the working project.
        arbolBdD.setDragEnabled(true);
        JeGestorDnD gestorDnD = new JeGestorDnD(this);
        arbolBdD.setTransferHandler(gestorDnD);
        // DropMode.ON means a drop targets an existing node rather than a position between nodes.
        arbolBdD.setDropMode(DropMode.ON);
        AreaScroll pnlArbolBdD = new AreaScroll(arbolBdD);

        arbolCalener = new JeArbol(this);
        addOyenteAplicacion(arbolCalener);
        arbolCalener.setTransferHandler(gestorDnD);
        arbolCalener.setDropMode(DropMode.ON);
        AreaScroll pnlArbolCalener = new AreaScroll(arbolCalener);

        // Starts with an empty panel; entity editors are loaded into it on selection.
        areaEdicion = new AreaScroll(new JPanel());

        JSplitPane splitPaneVer = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, pnlArbolBdD, pnlArbolCalener);
        // 300 pixels for the database tree height and, on the horizontal split, for the width of
        // the tree column; main later resizes the frame to 1024x640.
        splitPaneVer.setDividerLocation(300);
        splitPaneVer.setOneTouchExpandable(true);
        JSplitPane splitPaneHor = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, splitPaneVer, areaEdicion);
        splitPaneHor.setDividerLocation(300);
        splitPaneHor.setOneTouchExpandable(true);

        pnlPrincipal.add(splitPaneHor, BorderLayout.CENTER);
        getFrame().getPanelCentral().add(pnlPrincipal);

        getFrame().pack();
    }

    public JeArbol getArbolBdD() {
        return arbolBdD;
    }

    public JeArbol getArbolCalener() {
        return arbolCalener;
    }

    /**
     * Only three type strings are recognised; any other string creates nothing. "proyectoCalener"
     * and "proyectoBdD" build the same class and differ only in the esBdD flag. Callers read the
     * result as the last project in the list.
     */
    public void crearProyecto(String tipo) {
        if (tipo.equals("proyectoCalener")) {
            ProyectoCalenerBD proy = new ProyectoCalenerBD(this);
            ((JePropiedadBoolean) proy.getPropiedad("esBdD")).setValor(false);
            addProyecto(proy);
        } else if (tipo.equals("proyectoBdD")) {
            ProyectoCalenerBD proy = new ProyectoCalenerBD(this);
            ((JePropiedadBoolean) proy.getPropiedad("esBdD")).setValor(true);
            addProyecto(proy);
        } else if (tipo.equals("ActualizadorBD")) {
            ActualizadorBD act = new ActualizadorBD(this);
            addProyecto(act);
        }
    }

    @Override
    public void accionEjecutada(JeAccion accion, Object[] argumentos) {
        // The inherited handling runs first. The paste branch below relies on it, because it takes
        // the pasted entity to be the last entity of the target project and only then inserts that
        // entity into the tree.
        super.accionEjecutada(accion, argumentos);

        if (accion.equals(getAccion(ACC_LEER_BDD))) {
            leerBdD();
        } else if (accion.equals(getAccion(ACC_ELIMINAR_BDD))) {
            // Removes every project whose esBdD flag is true; the working project has the flag
            // false and is kept.
            for (int i = 0; i < getNumProyectos(); i++) {
                if (getProyecto(i) instanceof ProyectoCalenerBD) {
                    ProyectoCalenerBD proy = (ProyectoCalenerBD) getProyecto(i);
                    Boolean esBdD = ((JePropiedadBoolean) proy.getPropiedad("esBdD")).getValor();
                    if (esBdD) {
                        proy.eliminar();
                        // The next project has moved down to this index.
                        i--;
                    }
                }
            }
        } else if (accion.equals(getAccion("pegar"))) {
            // Without arguments the paste target is the current selection; with arguments the
            // target comes from argumentos[1].
            if (argumentos == null) {
                JeComponente compSel = this.getComponenteSeleccionado();
                if (compSel instanceof JeProyecto) {
                    JeComponente compPegado = ((JeProyecto) compSel).getEntidad(((JeProyecto) compSel).getNumEntidades() - 1);
                    // Pasting onto a project adds the entity at the project level; pasting onto an
                    // entity nests it under that entity. The two calls differ in their third
                    // argument.
                    getArbolCalener().addComponente(compSel, compPegado, false);
                    ((JePropiedadString) compPegado.getPropiedad("padreArbol")).setValor(compSel.toString());
                } else if (compSel instanceof JeEntidad) {
                    // The new entity belongs to the selected entity's project, so it is again read
                    // back as that project's last entity.
                    JeProyecto proySel = ((JeEntidad) compSel).getProyecto();
                    JeComponente compPegado = proySel.getEntidad(proySel.getNumEntidades() - 1);
                    getArbolCalener().addComponente(compSel, compPegado, true);
                    ((JePropiedadString) compPegado.getPropiedad("padreArbol")).setValor(compSel.toString());
                }
            } else {
                JeComponente compSel = (JeComponente) argumentos[1];
                if (compSel instanceof JeProyecto) {
                    JeComponente compPegado = ((JeProyecto) compSel).getEntidad(((JeProyecto) compSel).getNumEntidades() - 1);
                    getArbolCalener().addComponente(compSel, compPegado, false);
                    ((JePropiedadString) compPegado.getPropiedad("padreArbol")).setValor(compSel.toString());
                } else if (compSel instanceof JeEntidad) {
                    JeProyecto proySel = ((JeEntidad) compSel).getProyecto();
                    JeComponente compPegado = proySel.getEntidad(proySel.getNumEntidades() - 1);
                    getArbolCalener().addComponente(compSel, compPegado, true);
                    ((JePropiedadString) compPegado.getPropiedad("padreArbol")).setValor(compSel.toString());
                }
            }
        } else if (accion.equals(getAccion("restaurar"))) {
            // The entity's "padreArbol" property holds its parent's toString() from when it was
            // placed. Restoring uses it to find the parent again: a project-name match means the
            // project itself; otherwise the entity with that name in project 1.
            if (argumentos == null) {
                JeEntidad entidad = (JeEntidad) this.getComponenteSeleccionado();
                String padreArbol = entidad.getPropiedad("padreArbol").toString();
                JeComponente padre = null;
                if (padreArbol.equals(getProyecto(1).toString())) {
                    padre = getProyecto(1);
                } else {
                    padre = getProyecto(1).getEntidad(padreArbol);
                }
                getArbolCalener().addComponente(padre, entidad, true);
            } else {
                JeEntidad entidad = (JeEntidad) argumentos[0];
                String padreArbol = entidad.getPropiedad("padreArbol").toString();
                JeComponente padre = null;
                if (padreArbol.equals(getProyecto(1).toString())) {
                    padre = getProyecto(1);
                } else {
                    padre = getProyecto(1).getEntidad(padreArbol);
                }
                getArbolCalener().addComponente(padre, entidad, true);
            }
        } else if (accion.equals(getAccion(ACC_EXPORTAR_CALENERGT))) {
            // All three exports take the first child of the application node in the lower tree,
            // which is the working project added in the constructor.
            escribirCalenerGT((ProyectoCalenerBD) getArbolCalener().getListaHijos(this).get(0));
        } else if (accion.equals(getAccion(ACC_EXPORTAR_CALENERVYP))) {
            escribirCalenerVYP((ProyectoCalenerBD) getArbolCalener().getListaHijos(this).get(0));
        } else if (accion.equals(getAccion(ACC_EXPORTAR_HU))) {
            escribirHU((ProyectoCalenerBD) getArbolCalener().getListaHijos(this).get(0));
        } else if (accion.equals(getAccion(ACC_ACTUALIZAR_BDD))) {
            // Both update actions run as monitored background tasks instead of blocking the action
            // handler.
            TareaActualizarBdD tarea = new TareaActualizarBdD(this);
            setTareaMonitorizada(tarea);
            tarea.arrancar();
        } else if (accion.equals(getAccion(ACC_ACTUALIZAR_PGM))) {
            TareaActualizarPgm tarea = new TareaActualizarPgm(this);
            setTareaMonitorizada(tarea);
            tarea.arrancar();
        } else if (accion.equals(getAccion(ACC_MOSTRAR_ACERCADE))) {
            DialogoAcercaDe dialogo = new DialogoAcercaDe(this);
            dialogo.pack();
            dialogo.setVisible(true);
        } else if (accion.equals(getAccion(ACC_MOSTRAR_AYUDA))) {
            try {
                JeUtil.mostrarUrl(this, new URI("http://www.ayuda-programa.example"));
            } catch (URISyntaxException ex) {
                JeUtil.mostrarMensajeError(this, ex.getMessage());
            }
        } else if (accion.equals(getAccion(ACC_GENERAR_CURVAS))) {
            // A new generator is created on every run; the action is only reachable from the menu
            // entry added by activarVersionDev.
            generadorCurvas = new GeneradorCurvas(this);
            generadorCurvas.generarCurvas();
        } else if (accion.equals(getAccion("seleccionarComponente"))) {
            JeComponente seleccion = getComponenteSeleccionado();
            if (seleccion == null) {
                getAccion("copiar").setEjecutable(false);
                getAccion("pegar").setEjecutable(false);
                getAccion("cambiarNombre").setEjecutable(false);
                getAccion("moverPapelera").setEjecutable(false);
                areaEdicion.vaciar();
            } else if (seleccion instanceof ProyectoCalenerBD) {
                Boolean esBdD = ((JePropiedadBoolean) seleccion.getPropiedad("esBdD")).getValor();
                if (esBdD) {
                    getAccion("copiar").setEjecutable(false);
                    getAccion("pegar").setEjecutable(false);
                    getAccion("cambiarNombre").setEjecutable(false);
                    getAccion("moverPapelera").setEjecutable(false);
                    // A database project enables nothing and clears the lower tree's selection.
                    getArbolCalener().seleccionarComponente(null);
                } else {
                    getAccion("copiar").setEjecutable(false);
                    // Paste is enabled only when the clipboard content may go under this target,
                    // as decided by sePuedePegar; copy stays disabled in the working project.
                    getAccion("pegar").setEjecutable(sePuedePegar(getPortaPapeles(), seleccion));
                    getAccion("cambiarNombre").setEjecutable(true);
                    getAccion("moverPapelera").setEjecutable(false);
                    getArbolBdD().seleccionarComponente(null);
                }
                areaEdicion.vaciar();
            } else if (seleccion instanceof EntidadCalenerBD) {
                EntidadCalenerBD entidad = (EntidadCalenerBD) seleccion;
                Boolean esBdD = ((JePropiedadBoolean) entidad.getProyectoCalenerBD().getPropiedad("esBdD")).getValor();
                // Folders disable all four actions whichever tree they are in, but they still
                // clear the other tree below and load their editor.
                if (entidad instanceof Carpeta) {
                    getAccion("copiar").setEjecutable(false);
                    getAccion("pegar").setEjecutable(false);
                    getAccion("cambiarNombre").setEjecutable(false);
                    getAccion("moverPapelera").setEjecutable(false);
                } else if (esBdD) {
                    getAccion("copiar").setEjecutable(true);
                    getAccion("pegar").setEjecutable(false);
                    getAccion("cambiarNombre").setEjecutable(false);
                    getAccion("moverPapelera").setEjecutable(false);
                } else {
                    getAccion("copiar").setEjecutable(false);
                    getAccion("pegar").setEjecutable(sePuedePegar(getPortaPapeles(), seleccion));
                    getAccion("cambiarNombre").setEjecutable(true);
                    getAccion("moverPapelera").setEjecutable(true);
                }

                if (esBdD) {
                    getArbolCalener().seleccionarComponente(null);
                } else {
                    getArbolBdD().seleccionarComponente(null);
                }
                // Loads the editor for every EntidadCalenerBD, folders included, into the shared
                // editing area.
                entidad.cargarEditor(areaEdicion);
            }
        }
    }

    /**
     * Decides whether compOrigen may be pasted under compDestino. A project accepts the top-level
     * unit types; the three VRV exterior types accept VRV interior units; Autonomo and UIAutonomo
     * accept ZonaAirzone only for one specific list value each; UEAutonomo accepts UIAutonomo when
     * their "conectar" values fit; MiniEnfriadora accepts Fancoil or Radiador. A null origin fails
     * every instanceof test, so the result is false.
     */
    public boolean sePuedePegar(JeComponente compOrigen, JeComponente compDestino) {
        if (compDestino instanceof ProyectoCalenerBD) {
            if (compOrigen instanceof UnidadExteriorVRV) {
                return true;
            } else if (compOrigen instanceof UnidadExteriorVRVAgua) {
                return true;
            } else if (compOrigen instanceof UnidadExteriorVRVGas) {
                return true;
            } else if (compOrigen instanceof Enfriadora) {
                return true;
            } else if (compOrigen instanceof MiniEnfriadora) {
                return true;
            } else if (compOrigen instanceof Autonomo) {
                return true;
            } else if (compOrigen instanceof UEAutonomo) {
                return true;
            } else {
                return false;
            }
        } else if (compDestino instanceof UnidadExteriorVRV || compDestino instanceof UnidadExteriorVRVAgua || compDestino instanceof UnidadExteriorVRVGas) {
            if (compOrigen instanceof UnidadInteriorVRV) {
                return true;
            } else {
                return false;
            }
        } else if (compDestino instanceof Autonomo) {
            if (compOrigen instanceof ZonaAirzone) {
                // Depends on the destination's "tipoDist" list value being exactly 2; any other
                // value refuses the zone.
                if (((JePropiedadList) compDestino.getPropiedad("tipoDist")).getValor() == 2) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else if (compDestino instanceof UEAutonomo) {
            if (compOrigen instanceof UIAutonomo) {
                // The "conectar" value is set on database entities from their folder's attribute
                // in cargarCarpeta.
                String UEconectar = compDestino.getPropiedad("conectar").toString();
                String UIconectar = compOrigen.getPropiedad("conectar").toString();
                if (UEconectar.equals("TODOS") || UIconectar.equals("TODOS")) {
                    return true;
                } else if (UEconectar.equals(UIconectar)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else if (compDestino instanceof UIAutonomo) {
            if (compOrigen instanceof ZonaAirzone) {
                // Here the test is on the "tipo" list value, which must be exactly 6.
                if (((JePropiedadList) compDestino.getPropiedad("tipo")).getValor() == 6) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else if (compDestino instanceof MiniEnfriadora) {
            if (compOrigen instanceof Fancoil) {
                return true;
            } else if (compOrigen instanceof Radiador) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Lee la base de datos de maquinas de CALENER-BD
     */
    protected void leerBdD() {
        // The whole load sits in one try block, so the first exception ends it and shows a single
        // error. Any projects created before the failure stay loaded.
        try {
            // The path is relative to the working directory. Each line gives the XML file path in
            // column 0 and an optional visibility flag in column 1.
            JeArchivoCsv archivoListaBdD = new JeArchivoCsv(new File("BdD/listaBdD.txt"));
            archivoListaBdD.cargarTxt();
            for (int i = 0; i < archivoListaBdD.getNumeroLineas(); i++) {
                String nombreArchivoxml = archivoListaBdD.getCampo(i, 0);
                boolean visibleArbol;
                // A missing second column means visible. Otherwise parseBoolean applies, so any
                // text other than "true" (in any letter case) hides the project.
                if (archivoListaBdD.getCampo(i, 1) == null) {
                    visibleArbol = true;
                } else {
                    visibleArbol = Boolean.parseBoolean(archivoListaBdD.getCampo(i, 1));
                }
                // One XML file may hold several ProyectoCalenerBD elements, and each one becomes
                // its own database project.
                JeXmlObjeto xmlRoot = JeXmlReader.read(new File(nombreArchivoxml));
                List<JeXmlObjeto> xmlProyectos = xmlRoot.getKids("ProyectoCalenerBD");
                for (int j = 0; j < xmlProyectos.size(); j++) {
                    crearProyecto("proyectoBdD");
                    ProyectoCalenerBD pBdD = (ProyectoCalenerBD) getProyecto(getNumProyectos() - 1);
                    // Hidden projects are still created and filled; they are just not added to the
                    // tree.
                    if (visibleArbol) {
                        arbolBdD.addComponente(this, pBdD, true);
                    }
                    pBdD.setNombre(xmlProyectos.get(j).getAttribute("nombre"));
                    ((JePropiedadBoolean) pBdD.getPropiedad("esBdD")).setValor(true);
                    ((JePropiedadBoolean) pBdD.getPropiedad("esVisibleArbol")).setValor(visibleArbol);
                    ((JePropiedadFloat) pBdD.getPropiedad("version")).setValor(Float.parseFloat(xmlProyectos.get(j).getAttribute("version")));
                    // The icon file name is resolved relative to the BdD folder.
                    pBdD.setIcono(new ImageIcon("BdD/" + xmlProyectos.get(j).getAttribute("icono")));
                    List<JeXmlObjeto> xmlCarpetas = xmlProyectos.get(j).getKids("carpeta");
                    for (int k = 0; k < xmlCarpetas.size(); k++) {
                        cargarCarpeta(xmlCarpetas.get(k), pBdD, pBdD);
                    }
                    // Database projects are not checked for unsaved changes.
                    pBdD.setComprobarGuardado(false);
                    /**
                     * Contrae el arbol BdD
                     */
                    getArbolBdD().contraerArbol(pBdD);
                }
            }
        } catch (Exception ex) {
            JeUtil.mostrarMensajeError(this, getRecurso("msgErrorLeyendoBdD"));
        }
    }

    /**
     * Crea una carpeta a partir de su entrada xml, carga las entidades de su tabla en el
     * archivo asociado y recorre sus subcarpetas
     */
    protected void cargarCarpeta(JeXmlObjeto xmlCarpetaBase, ProyectoCalenerBD pBdD, JeComponente padreArbol) {
        // Recurses through nested "carpeta" elements; each call creates a folder entity in pBdD,
        // loads its table, then repeats for each child folder with this folder as tree parent.
        String nombreArchivo = xmlCarpetaBase.getAttribute("archivo");
        String nombreCarpeta = xmlCarpetaBase.getAttribute("nombre");
        String conectar = xmlCarpetaBase.getAttribute("conectar");
        // Unlike the project-level flag, a missing "visible" attribute parses as false, so the
        // folder and its entities stay out of the tree.
        boolean visible = Boolean.parseBoolean(xmlCarpetaBase.getAttribute("visible"));
        // The folder is read back as the project's last entity, the one crearEntidad just added.
        pBdD.crearEntidad("Carpeta");
        Carpeta carpeta = (Carpeta) pBdD.getEntidad(pBdD.getNumEntidades() - 1);
        carpeta.setNombre(nombreCarpeta);
        if (visible) {
            getArbolBdD().addComponente(padreArbol, carpeta, true);
        }
        // A folder without an "archivo" attribute is only a container and loads no entities.
        if (nombreArchivo != null) {
            JeArchivoCsv archivoCsv = null;
            try {
                archivoCsv = new JeArchivoCsv(new File("BdD/" + nombreArchivo), "UTF-8");
                // The extension picks the loader: "bin" loads binary, "csv" loads text, and any
                // other extension loads nothing.
                if (archivoCsv.getExtension().equals("bin")) {
                    archivoCsv.cargarBin();
                } else if (archivoCsv.getExtension().equals("csv")) {
                    archivoCsv.cargarTxt();
                }
                // The table starts at the first row whose column 0 equals the folder name. Each
                // following row up to a "FinTabla" row becomes one entity, with its type in column
                // 1. For example, a header at row 10 and FinTabla at row 14 give entities from
                // rows 11, 12 and 13.
                ArrayList<Integer> inicioTabla = archivoCsv.findCampo(nombreCarpeta, 0);
                if (inicioTabla.size() > 0) {
                    int indice = inicioTabla.get(0);
                    for (int k = indice + 1; k < archivoCsv.getNumeroLineas(); k++) {
                        // Without a FinTabla row, reading continues to the end of the file.
                        if (archivoCsv.getCampo(k, 0).equals("FinTabla")) {
                            break;
                        }
                        String tipoObjeto = archivoCsv.getCampo(k, 1);
                        pBdD.crearEntidad(tipoObjeto);
                        EntidadCalenerBD entidad = (EntidadCalenerBD) pBdD.getEntidad(pBdD.getNumEntidades() - 1);
                        entidad.cargarPropiedadesArchivoCsv(archivoCsv, k);
                        // The folder's "conectar" value overrides each loaded entity's own value;
                        // sePuedePegar later compares it.
                        if (conectar != null) {
                            ((JePropiedadString) entidad.getPropiedad("conectar")).setValor(conectar);
                        }
                        if (visible) {
                            getArbolBdD().addComponente(carpeta, entidad, true);
                            ((JePropiedadString) entidad.getPropiedad("padreArbol")).setValor(carpeta.toString());
                        }
                    }
                }
            } catch (Exception ex) {
                // A read error is reported per file, and processing continues with the subfolders
                // below.
                JeUtil.mostrarMensajeError(this, getRecurso("msgErrorLeyendoArchivo") + archivoCsv.getFile().getAbsolutePath());
            }
        }
        // Subfolders are loaded even when this folder's file failed or had no table.
        List<JeXmlObjeto> xmlCarpetas = xmlCarpetaBase.getKids("carpeta");
        for (int j = 0; j < xmlCarpetas.size(); j++) {
            cargarCarpeta(xmlCarpetas.get(j), pBdD, carpeta);
        }
    }

    /**
     * Exporta el proyecto a un archivo pd2 para ser importado en Calener GT
     */
    protected void escribirCalenerGT(ProyectoCalenerBD p) {
        // Cancelling the dialog does nothing; on approval the chosen path is passed unchanged,
        // with no extension added, to the export task.
        JFileChooser dialogoCargarArchivo = new JFileChooser();
        dialogoCargarArchivo.setCurrentDirectory(new File("."));
        dialogoCargarArchivo.setFileFilter(new FiltroArchivo("pd2", getRecurso("descripcionArchivosPd2")));
        int returnVal = dialogoCargarArchivo.showSaveDialog(getFrame());
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String nombreArchivoPd2 = dialogoCargarArchivo.getSelectedFile().toString();
            TareaExportarCalenerGT tarea = new TareaExportarCalenerGT(p, nombreArchivoPd2);
            setTareaMonitorizada(tarea);
            // Reset before arrancar so the task starts counting from 1 on every export.
            setContadorEspacios(1);
            tarea.arrancar();
        }
    }

    public int getContadorEspacios() {
        return contadorEspacios;
    }

    public void setContadorEspacios(int contadorEspacios) {
        this.contadorEspacios = contadorEspacios;
    }

    public void incrementarContadorEspacios() {
        contadorEspacios++;
    }

    /**
     * Exporta el proyecto a un archivo cte para ser importado en Calener VYP
     */
    protected void escribirCalenerVYP(ProyectoCalenerBD p) {
        // Same flow as the GT export with the "cte" filter, but no counter reset.
        JFileChooser dialogoCargarArchivo = new JFileChooser();
        dialogoCargarArchivo.setCurrentDirectory(new File("."));
        dialogoCargarArchivo.setFileFilter(new FiltroArchivo("cte", getRecurso("descripcionArchivosCte")));
        int returnVal = dialogoCargarArchivo.showSaveDialog(getFrame());
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String nombreArchivoCte = dialogoCargarArchivo.getSelectedFile().toString();
            TareaExportarCalenerVYP tarea = new TareaExportarCalenerVYP(p, nombreArchivoCte);
            setTareaMonitorizada(tarea);
            tarea.arrancar();
        }
    }

    /**
     * Exporta el proyecto a un archivo ctehexml para HU; los edificios de tipo gran
     * terciario se deben exportar usando Calener GT
     */
    protected void escribirHU(ProyectoCalenerBD p) {
        // The chosen file must already exist and be readable XML, because its
        // DatosGenerales/tipoVivienda value is checked first. "Gran" or "LocalGran" only shows a
        // message to use the GT export; any other value starts the HU export task.
        JFileChooser dialogoCargarArchivo = new JFileChooser();
        dialogoCargarArchivo.setCurrentDirectory(new File("."));
        dialogoCargarArchivo.setFileFilter(new FiltroArchivo("ctehexml", getRecurso("descripcionArchivosCtehexml")));
        int returnVal = dialogoCargarArchivo.showSaveDialog(getFrame());
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String nombreArchivoCtehexml = dialogoCargarArchivo.getSelectedFile().toString();
            try {
                File fileXml = new File(nombreArchivoCtehexml);
                JeXmlObjeto xml = JeXmlReader.read(fileXml);
                String tipoEdificio = xml.getKid("DatosGenerales").getKidValue("tipoVivienda");
                if (tipoEdificio.equals("Gran") || tipoEdificio.equals("LocalGran")) {
                    JeUtil.mostrarMensajeInfo(getAplicacion(), getAplicacion().getRecurso("msgInfoExportarUsandoGT"));
                } else {
                    TareaExportarHU tarea = new TareaExportarHU(p, nombreArchivoCtehexml);
                    setTareaMonitorizada(tarea);
                    tarea.arrancar();
                }
            } catch (Exception ex) {
                // Any failure while reading or checking the file, including a missing element,
                // ends here with the path appended to the message.
                JeUtil.mostrarMensajeError(getAplicacion(), getAplicacion().getRecurso("msgErrorLeyendoArchivo") + " " + nombreArchivoCtehexml);
            }
        }
    }

    public boolean getVersionDev() {
        return versionDev;
    }

    /**
     * Adds a separator and the curve generation entry each time it is called, so calling it twice
     * duplicates them.
     */
    public void activarVersionDev() {
        versionDev = true;
        getFrame().setTitle("CALENER-BD (Dev)");
        addMenuSeparador(getRecurso("menu_herramientas"), null, -1);
        addMenuAccion(getRecurso("generarCurvas"), getRecurso("menu_herramientas"), null, getAccion(ACC_GENERAR_CURVAS), -1);
    }

    /**
     * The index advances only when nothing is removed, because eliminar takes the project out of
     * the list and shifts later ones down. For [work, db1, db2]: i=0 keeps work, db1 is removed at
     * i=1, db2 moves to 1 and is removed, and the loop ends.
     */
    public void recargarArbolBdD() {
        int i = 0;
        while (i < getNumProyectos()) {
            if (getProyecto(i) instanceof ProyectoCalenerBD) {
                boolean esBdD = ((JePropiedadBoolean) getProyecto(i).getPropiedad("esBdD")).getValor();
                if (esBdD) {
                    getProyecto(i).eliminar();
                } else {
                    i++;
                }
            } else {
                i++;
            }
        }
        // The tree is cleared before the database is read again, so the reload does not leave
        // duplicate nodes.
        arbolBdD.removeAll();
        leerBdD.ejecutar();
    }

    public static void main(String[] args) {
        // All UI construction runs on the Swing event thread; the look and feel is set before the
        // frame is built.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JeJTattoo.LookAndFeelFastJFC();
                AplicacionCalenerBD aplicacion = new AplicacionCalenerBD();
                aplicacion.getFrame().setSize(1024, 640);
                aplicacion.arrancarInterfaz();
                // Runs the selection handler once so the editing actions and editor area match the
                // initial selection.
                aplicacion.getAccion("seleccionarComponente").ejecutar();
                if (args.length > 0) {
                    for (int i = 0; i < args.length; i++) {
                        // "-dev" is honoured at any argument position; every other argument is
                        // ignored.
                        if (args[i].equals("-dev")) {
                            aplicacion.activarVersionDev();
                        }
                    }
                }
            }
        });
    }
}
