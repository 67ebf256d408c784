/*
 * Main window and central dispatcher for named JeAccion objects; every action calls back into
 * accionEjecutada, which handles copy, paste, moving to and from the trash project at index 0,
 * renaming, undo, redo and exit. Reversible operations push a four-slot step, and undo or redo
 * replays it through the same actions with explicit arguments. Registered JeArbol trees are
 * notified of changes and removals and are also queried for descendants. Subclasses supply
 * crearProyecto and their own paste rules in sePuedePegar.
 */
package jEner.nucleo;

import jEner.gui.JeArbol;
import jEner.propiedad.JePropiedad;
import jEner.xml.JeXmlObjeto;
import jEner.xml.JeXmlReader;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * Aplicacion de escritorio: ventana con menus, barra de botones, panel central y barra de estado,
 * proyectos (el 0 es la papelera), acciones por nombre, portapapeles, seleccion y deshacer.
 */
public class JeAplicacionSwing extends JeComponente {
    /** Version del programa; la fija la subclase. */
    public static float VERSION = 0f;

    /** Ventana principal con un panel central para el contenido. */
    public static class Ventana extends JFrame {
        /**
         * Placed in the centre of the content pane by the constructor, and the place where content
         * panels go.
         */
        private final JPanel panelCentral = new JPanel(new BorderLayout());

        public JPanel getPanelCentral() {
            return panelCentral;
        }
    }

    private final Ventana frame = new Ventana();
    private final JMenuBar barraMenu = new JMenuBar();
    private final JToolBar barraBotones = new JToolBar();
    private final JLabel barraEstado = new JLabel(" ");
    private final List<JeProyecto> proyectos = new ArrayList<>();
    /**
     * LinkedHashMap keeps registration order; adding an action under an existing name replaces the
     * earlier one.
     */
    private final Map<String, JeAccion> acciones = new LinkedHashMap<>();
    /**
     * These trees receive change and removal notices and also supply the child lists used to find
     * descendants.
     */
    private final List<JeArbol> oyentes = new ArrayList<>();
    /** Descendientes en el arbol de cada entidad llevada a la papelera, que vuelven con ella. */
    private final Map<JeEntidad, List<JeEntidad>> hijosPapelera = new HashMap<>();
    /**
     * Each step is {undo action, undo args, redo action, redo args}; ejecutarPaso reads slots 0
     * and 1 to undo and slots 2 and 3 to redo.
     */
    private final Deque<Object[]> pasosDeshacer = new ArrayDeque<>();
    private final Deque<Object[]> pasosRehacer = new ArrayDeque<>();
    /**
     * True only while a step is being replayed, so the actions it runs do not record new steps.
     */
    private boolean deshaciendo = false;
    /**
     * Holds the copied component itself; a copy is made only when pasting, through crearCopia.
     */
    private JeComponente portaPapeles;
    private JeComponente componenteSeleccionado;
    private boolean comprobarProyectosAlSalir = true;

    public JeAplicacionSwing() {
        // The trash project is added first so it sits at index 0, which moverPapelera and
        // restaurar address directly.
        JeProyecto papelera = new JeProyecto(this);
        papelera.setNombre("Papelera");
        proyectos.add(papelera);

        // Closing the window does nothing by itself and instead runs "salir", which may ask for
        // confirmation before exiting.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                getAccion("salir").ejecutar();
            }
        });
        frame.setJMenuBar(barraMenu);
        barraBotones.setFloatable(false);
        barraEstado.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        frame.getContentPane().add(barraBotones, BorderLayout.NORTH);
        frame.getContentPane().add(frame.getPanelCentral(), BorderLayout.CENTER);
        frame.getContentPane().add(barraEstado, BorderLayout.SOUTH);

        // These actions must exist before any getAccion call with these names, since getAccion
        // returns null for an unknown name; setComponenteSeleccionado, for instance, runs
        // "seleccionarComponente".
        for (String nombre : new String[] {"copiar", "pegar", "deshacer", "rehacer", "moverPapelera",
                "cambiarNombre", "salir", "restaurar", "seleccionarComponente"}) {
            addAccion(new JeAccion(nombre, this, null, null));
        }
        // Both stay disabled until addPaso or a replay changes the stacks.
        getAccion("deshacer").setEjecutable(false);
        getAccion("rehacer").setEjecutable(false);
    }

    @Override
    public JeAplicacionSwing getAplicacion() {
        return this;
    }

    public Ventana getFrame() {
        return frame;
    }

    @Override
    public void setIcono(ImageIcon icono) {
        super.setIcono(icono);
        // A null icon leaves the window's current image unchanged.
        if (icono != null) frame.setIconImage(icono.getImage());
    }

    public void arrancarInterfaz() {
        // A null reference component centres the window on the screen.
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    // Proyectos

    /** Crea un proyecto del tipo indicado al final de la lista; la subclase conoce los tipos. */
    public void crearProyecto(String tipo) {
    }

    public void addProyecto(JeProyecto proyecto) {
        proyectos.add(proyecto);
    }

    public void removeProyecto(JeProyecto proyecto) {
        proyectos.remove(proyecto);
        // The registered trees are told of the removal so they can drop the project's node.
        componenteEliminado(proyecto);
    }

    public JeProyecto getProyecto(int indice) {
        return proyectos.get(indice);
    }

    public int getNumProyectos() {
        return proyectos.size();
    }

    public void setComprobarProyectosAlSalir(boolean comprobar) {
        comprobarProyectosAlSalir = comprobar;
    }

    /**
     * Lee un archivo de proyectos: un hijo de la raiz por proyecto, con la etiqueta de su tipo y
     * su nombre; dentro, un hijo por entidad; dentro, un hijo por propiedad con su valor.
     */
    public void leerXml(File archivo) throws Exception {
        JeXmlObjeto raiz = JeXmlReader.read(archivo);
        for (JeXmlObjeto xmlProyecto : raiz.getKids()) {
            // crearProyecto is expected to append the new project, because the next line takes the
            // last index as the one just created.
            crearProyecto(xmlProyecto.getTag());
            JeProyecto proyecto = getProyecto(getNumProyectos() - 1);
            proyecto.setNombre(xmlProyecto.getAttribute("nombre"));
            for (JeXmlObjeto xmlEntidad : xmlProyecto.getKids()) {
                // getUltimaEntidad is likewise taken as the entity just created from the tag.
                proyecto.crearEntidad(xmlEntidad.getTag());
                JeEntidad entidad = proyecto.getUltimaEntidad();
                entidad.setNombre(xmlEntidad.getAttribute("nombre"));
                for (JeXmlObjeto xmlPropiedad : xmlEntidad.getKids()) {
                    // Each property child's tag is looked up as a property name and its text is
                    // applied through setValorTexto.
                    entidad.getPropiedad(xmlPropiedad.getTag()).setValorTexto(xmlPropiedad.getValue());
                }
            }
        }
    }

    // Menus y botones

    private JMenu buscarMenu(String nombre) {
        // Only top-level menus and their direct submenus are searched, matching on visible text; a
        // deeper submenu is not found, and no match gives null.
        for (int i = 0; i < barraMenu.getMenuCount(); i++) {
            JMenu menu = barraMenu.getMenu(i);
            if (menu.getText().equals(nombre)) return menu;
            for (int j = 0; j < menu.getItemCount(); j++) {
                if (menu.getItem(j) instanceof JMenu && menu.getItem(j).getText().equals(nombre)) {
                    return (JMenu) menu.getItem(j);
                }
            }
        }
        return null;
    }

    private JMenu menuDestino(String menuPadre, String subMenu) {
        // When a submenu name is given it wins over the parent menu.
        return buscarMenu(subMenu != null ? subMenu : menuPadre);
    }

    /** Anade un menu a la barra, o dentro de otro menu si se indica. */
    public void addMenu(String nombre, String menuPadre, int posicion) {
        JMenu menu = new JMenu(nombre);
        if (menuPadre == null) {
            barraMenu.add(menu, posicion);
        } else {
            JMenu padre = buscarMenu(menuPadre);
            // A negative position appends at the end of the parent menu.
            padre.insert(menu, posicion < 0 ? padre.getMenuComponentCount() : posicion);
        }
        barraMenu.revalidate();
    }

    @Override
    public void addMenuAccion(String etiqueta, String menuPadre, String subMenu, JeAccion accion, int posicion) {
        JMenu menu = menuDestino(menuPadre, subMenu);
        JMenuItem item = new JMenuItem(accion);
        item.setText(etiqueta);
        // A negative position appends; the item keeps the action's behaviour but shows the given
        // label.
        menu.insert(item, posicion < 0 ? menu.getMenuComponentCount() : posicion);
    }

    @Override
    public void addMenuSeparador(String menuPadre, String subMenu, int posicion) {
        JMenu menu = menuDestino(menuPadre, subMenu);
        menu.insertSeparator(posicion < 0 ? menu.getMenuComponentCount() : posicion);
    }

    public void addBoton(JeAccion accion, int posicion, String textoAyuda) {
        JButton boton = new JButton(accion);
        // Text is hidden only when the action has an icon, so buttons without an icon still show
        // their name.
        boton.setHideActionText(accion.getValue(JeAccion.SMALL_ICON) != null);
        boton.setToolTipText(textoAyuda);
        // Not focusable, so clicking the toolbar does not take keyboard focus from the tree or
        // table.
        boton.setFocusable(false);
        barraBotones.add(boton, posicion);
    }

    public void addBotonSeparador() {
        barraBotones.addSeparator();
    }

    // Acciones

    public void addAccion(JeAccion accion) {
        acciones.put(accion.getNombre(), accion);
    }

    public JeAccion getAccion(String nombre) {
        return acciones.get(nombre);
    }

    public void setTareaMonitorizada(JeTarea tarea) {
        // A "mensaje" event shows its new value in the status bar. Any other event whose new value
        // is "fin" resets the bar to a single space, which keeps the label from shrinking to zero
        // height.
        tarea.addOyente(evt -> {
            if ("mensaje".equals(evt.getPropertyName())) {
                barraEstado.setText(String.valueOf(evt.getNewValue()));
            } else if ("fin".equals(evt.getNewValue())) {
                barraEstado.setText(" ");
            }
        });
    }

    // Oyentes, seleccion y portapapeles

    public void addOyenteAplicacion(JeArbol oyente) {
        oyentes.add(oyente);
    }

    public void componenteCambiado(JeComponente componente) {
        for (JeArbol o : oyentes) o.componenteCambiado(componente);
    }

    public void componenteEliminado(JeComponente componente) {
        for (JeArbol o : oyentes) o.componenteEliminado(componente);
    }

    public JeComponente getComponenteSeleccionado() {
        return componenteSeleccionado;
    }

    public void setComponenteSeleccionado(JeComponente componente) {
        componenteSeleccionado = componente;
        // A selection change runs "seleccionarComponente", so subclasses can react to it in
        // accionEjecutada.
        getAccion("seleccionarComponente").ejecutar();
    }

    public JeComponente getPortaPapeles() {
        return portaPapeles;
    }

    /** Dice si el origen se puede pegar en el destino; las subclases ponen sus reglas. */
    public boolean sePuedePegar(JeComponente origen, JeComponente destino) {
        // The default allows any paste; drag-and-drop calls this on every hover to decide whether
        // a drop is accepted.
        return true;
    }

    // Acciones heredadas

    private void addPaso(JeAccion deshacer, Object[] argsDeshacer, JeAccion rehacer, Object[] argsRehacer) {
        // Nothing is recorded during a replay; otherwise undoing would push a new step and clear
        // the redo stack.
        if (deshaciendo) return;
        pasosDeshacer.push(new Object[] {deshacer, argsDeshacer, rehacer, argsRehacer});
        // A fresh operation discards every step that could still have been redone.
        pasosRehacer.clear();
        actualizarDeshacer();
    }

    private void actualizarDeshacer() {
        getAccion("deshacer").setEjecutable(!pasosDeshacer.isEmpty());
        getAccion("rehacer").setEjecutable(!pasosRehacer.isEmpty());
    }

    /**
     * An index of 0 runs the undo half and 2 runs the redo half; the finally block clears the flag
     * even if the action throws, so recording resumes.
     */
    private void ejecutarPaso(Object[] paso, int indice) {
        deshaciendo = true;
        try {
            ((JeAccion) paso[indice]).ejecutar((Object[]) paso[indice + 1]);
        } finally {
            deshaciendo = false;
        }
    }

    /**
     * Recursive walk over the child lists of every registered tree; the cast assumes each child is
     * an entity.
     */
    private void addDescendientes(JeComponente componente, List<JeEntidad> lista) {
        for (JeArbol arbol : oyentes) {
            List<JeComponente> hijos = arbol.getListaHijos(componente);
            if (hijos == null) continue;
            for (JeComponente hijo : hijos) {
                lista.add((JeEntidad) hijo);
                addDescendientes(hijo, lista);
            }
        }
    }

    /**
     * Atiende las acciones heredadas. Pegar anade la copia al final del proyecto destino;
     * moverPapelera pasa la entidad y sus descendientes del arbol al proyecto 0; restaurar los
     * devuelve a su proyecto. Las subclases lo llaman primero y luego hacen su parte.
     */
    public void accionEjecutada(JeAccion accion, Object[] argumentos) {
        String nombre = accion.getNombre();
        if (nombre.equals("copiar")) {
            // Null arguments mean the action came from a menu or button, so the current selection
            // is used; drag-and-drop passes the component explicitly.
            portaPapeles = argumentos == null ? componenteSeleccionado : (JeComponente) argumentos[0];
        } else if (nombre.equals("pegar")) {
            JeComponente origen = argumentos == null ? portaPapeles : (JeComponente) argumentos[0];
            JeComponente destino = argumentos == null ? componenteSeleccionado : (JeComponente) argumentos[1];
            // The target project is the target itself when it is a project, otherwise the target
            // entity's project.
            JeProyecto proyecto = destino instanceof JeProyecto ? (JeProyecto) destino : ((JeEntidad) destino).getProyecto();
            JeComponente copia = origen.crearCopia(proyecto);
            // Example: dropping entity E on project P gives arguments {E, P}; the copy lands in P
            // and the step {moverPapelera,[copia],restaurar,[copia]} is pushed, so undo sends the
            // copy to the trash and redo brings it back.
            addPaso(getAccion("moverPapelera"), new Object[] {copia}, getAccion("restaurar"), new Object[] {copia});
        } else if (nombre.equals("moverPapelera")) {
            JeEntidad entidad = (JeEntidad) (argumentos == null ? componenteSeleccionado : argumentos[0]);
            List<JeEntidad> descendientes = new ArrayList<>();
            // Descendants are gathered and stored under the entity so restaurar can bring them
            // back together with it.
            addDescendientes(entidad, descendientes);
            hijosPapelera.put(entidad, descendientes);
            entidad.getProyecto().removeEntidad(entidad);
            proyectos.get(0).addEntidad(entidad);
            for (JeEntidad hijo : descendientes) {
                hijo.getProyecto().removeEntidad(hijo);
                proyectos.get(0).addEntidad(hijo);
            }
            // Only the entity itself is reported as removed to the trees.
            componenteEliminado(entidad);
            // Undo is restaurar on the entity; redo is this same moverPapelera action.
            addPaso(getAccion("restaurar"), new Object[] {entidad}, accion, new Object[] {entidad});
            // Clearing the selection also runs "seleccionarComponente".
            if (entidad == componenteSeleccionado) setComponenteSeleccionado(null);
        } else if (nombre.equals("restaurar")) {
            JeEntidad entidad = (JeEntidad) (argumentos == null ? componenteSeleccionado : argumentos[0]);
            List<JeEntidad> vuelven = new ArrayList<>();
            vuelven.add(entidad);
            // The entry is removed so it does not linger; an entity with no entry returns alone.
            List<JeEntidad> descendientes = hijosPapelera.remove(entidad);
            if (descendientes != null) vuelven.addAll(descendientes);
            for (JeEntidad e : vuelven) {
                proyectos.get(0).removeEntidad(e);
                // Each entity goes back to whichever project its getProyecto reports.
                e.getProyecto().addEntidad(e);
            }
        } else if (nombre.equals("cambiarNombre")) {
            JeComponente componente = argumentos == null ? componenteSeleccionado : (JeComponente) argumentos[0];
            // The old name is captured before the change so it can serve as the undo argument.
            String anterior = componente.toString();
            String nuevo = argumentos == null
                    ? JOptionPane.showInputDialog(frame, getRecurso("cambiarNombre"), anterior)
                    : (String) argumentos[1];
            // A cancelled dialog (null) or a blank name ends the action with no change and no
            // step.
            if (nuevo == null || nuevo.trim().isEmpty()) return;
            componente.setNombre(nuevo.trim());
            // Example: renaming "A" to " B " stores "B" and pushes
            // {cambiarNombre,[c,"A"],cambiarNombre,[c,"B"]}; since the replay passes arguments, no
            // dialog appears during undo.
            addPaso(accion, new Object[] {componente, anterior}, accion, new Object[] {componente, nuevo.trim()});
        } else if (nombre.equals("deshacer") && !pasosDeshacer.isEmpty()) {
            Object[] paso = pasosDeshacer.pop();
            ejecutarPaso(paso, 0);
            // The replayed step moves to the other stack, so undo and redo can alternate over the
            // same step.
            pasosRehacer.push(paso);
            actualizarDeshacer();
        } else if (nombre.equals("rehacer") && !pasosRehacer.isEmpty()) {
            Object[] paso = pasosRehacer.pop();
            ejecutarPaso(paso, 2);
            pasosDeshacer.push(paso);
            actualizarDeshacer();
        } else if (nombre.equals("salir")) {
            // The confirmation is skipped after setComprobarProyectosAlSalir(false); any answer
            // other than yes cancels the exit.
            if (comprobarProyectosAlSalir && JOptionPane.showConfirmDialog(frame, getRecurso("salir") + "?", frame.getTitle(),
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            frame.dispose();
            // Ends the whole JVM once the window is disposed.
            System.exit(0);
        }
    }

    /** Aviso de cambio de propiedad de la propia aplicacion. */
    @Override
    public void propiedadCambiada(JePropiedad propiedad) {
    }

    @Override
    public void eliminar() {
    }
}
