/*
 * Swing tree view of the component hierarchy, with the application as a hidden root. A map from
 * component to node serves every lookup, and addComponente and componenteEliminado keep it in step
 * with the model. A removed component's whole branch is parked and comes back intact when the same
 * component is added again. User selections are passed on to the application, except while a flag
 * marks a change made by the code. Right-clicking a node selects it and shows that component's
 * popup menu.
 */
package jEner.gui;

import jEner.nucleo.JeAplicacionSwing;
import jEner.nucleo.JeComponente;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Arbol de componentes bajo la aplicacion. Un componente quitado guarda su rama, que vuelve
 * entera si se anade de nuevo.
 */
public class JeArbol extends JTree {
    private final JeAplicacionSwing aplicacion;
    private final DefaultMutableTreeNode raiz;
    private final DefaultTreeModel modelo;
    /**
     * Holds every component now shown, descendants included. The application itself is absent;
     * getNodo maps it to the root.
     */
    private final Map<JeComponente, DefaultMutableTreeNode> nodos = new HashMap<>();
    /**
     * Keyed only by the top component of each removed branch; its descendants live only inside the
     * saved node.
     */
    private final Map<JeComponente, DefaultMutableTreeNode> quitados = new HashMap<>();
    /**
     * While true, selection changes are not forwarded to the application.
     */
    private boolean seleccionando = false;

    public JeArbol(JeAplicacionSwing aplicacion) {
        this.aplicacion = aplicacion;
        raiz = new DefaultMutableTreeNode(aplicacion);
        modelo = new DefaultTreeModel(raiz);
        setModel(modelo);
        // With the root hidden, the application's children appear as the top level.
        setRootVisible(false);
        setShowsRootHandles(true);
        setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree arbol, Object valor, boolean sel, boolean expandido,
                    boolean hoja, int fila, boolean foco) {
                super.getTreeCellRendererComponent(arbol, valor, sel, expandido, hoja, fila, foco);
                Object c = ((DefaultMutableTreeNode) valor).getUserObject();
                // A component with no icon keeps the default leaf or folder icon.
                if (c instanceof JeComponente && ((JeComponente) c).getIcono() != null) {
                    setIcon(((JeComponente) c).getIcono());
                }
                return this;
            }
        });
        addTreeSelectionListener(e -> {
            // The path is null after the selection is cleared, which is not forwarded.
            if (!seleccionando && getSelectionPath() != null) {
                aplicacion.setComponenteSeleccionado(getComponente(getSelectionPath()));
            }
        });
        // Checked on both press and release because the popup trigger arrives on either event
        // depending on the platform.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                mostrarMenu(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                mostrarMenu(e);
            }
        });
    }

    private void mostrarMenu(MouseEvent e) {
        if (!e.isPopupTrigger()) return;
        TreePath camino = getPathForLocation(e.getX(), e.getY());
        if (camino == null) return;
        // Selecting first makes the right-clicked component the application's selection before its
        // menu opens.
        setSelectionPath(camino);
        JeComponente c = getComponente(camino);
        if (c.getMenu().getComponentCount() > 0) c.getMenu().show(this, e.getX(), e.getY());
    }

    /** El componente del ultimo nodo del camino. */
    public JeComponente getComponente(TreePath camino) {
        return (JeComponente) ((DefaultMutableTreeNode) camino.getLastPathComponent()).getUserObject();
    }

    private DefaultMutableTreeNode getNodo(JeComponente c) {
        return c == aplicacion ? raiz : nodos.get(c);
    }

    /**
     * Walks the whole branch, so a restored branch's descendants become findable again.
     */
    private void registrar(DefaultMutableTreeNode nodo) {
        Enumeration<?> e = nodo.breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            nodos.put((JeComponente) n.getUserObject(), n);
        }
    }

    /** Pone el componente, visible, al final de los hijos del padre; si expandir, abre su rama. */
    public void addComponente(JeComponente padre, JeComponente componente, boolean expandir) {
        // A null parent, or one not in the tree, adds nothing.
        DefaultMutableTreeNode nodoPadre = padre == null ? null : getNodo(padre);
        if (nodoPadre == null) return;
        // A previously removed component returns with its saved children; otherwise it starts as a
        // new leaf.
        DefaultMutableTreeNode nodo = quitados.remove(componente);
        if (nodo == null) nodo = new DefaultMutableTreeNode(componente);
        modelo.insertNodeInto(nodo, nodoPadre, nodoPadre.getChildCount());
        registrar(nodo);
        TreePath camino = new TreePath(nodo.getPath());
        // Expands the ancestors so the new node can be seen.
        makeVisible(camino);
        if (expandir) expandPath(camino);
    }

    /** Hijos del componente en el arbol; null si el componente no esta en el arbol. */
    public ArrayList<JeComponente> getListaHijos(JeComponente componente) {
        // Components in removed branches are not found, so they also give null.
        DefaultMutableTreeNode nodo = getNodo(componente);
        if (nodo == null) return null;
        ArrayList<JeComponente> hijos = new ArrayList<>();
        for (int i = 0; i < nodo.getChildCount(); i++) {
            hijos.add((JeComponente) ((DefaultMutableTreeNode) nodo.getChildAt(i)).getUserObject());
        }
        return hijos;
    }

    /** Padre del componente en el arbol, o null. */
    public JeComponente getPadre(JeComponente componente) {
        DefaultMutableTreeNode nodo = getNodo(componente);
        // A top-level component gets the application as its parent; only the root has none.
        if (nodo == null || nodo.getParent() == null) return null;
        return (JeComponente) ((DefaultMutableTreeNode) nodo.getParent()).getUserObject();
    }

    public void contraerArbol(JeComponente componente) {
        DefaultMutableTreeNode nodo = getNodo(componente);
        if (nodo == null) return;
        // Depth-first order collapses the deepest nodes first and the component's own node last.
        Enumeration<?> e = nodo.depthFirstEnumeration();
        while (e.hasMoreElements()) {
            collapsePath(new TreePath(((DefaultMutableTreeNode) e.nextElement()).getPath()));
        }
    }

    /** Selecciona el componente; con null solo quita la seleccion, sin avisar a la aplicacion. */
    public void seleccionarComponente(JeComponente componente) {
        // The flag is set only when clearing, so selecting a real component does notify the
        // application.
        seleccionando = componente == null;
        try {
            DefaultMutableTreeNode nodo = componente == null ? null : getNodo(componente);
            if (nodo == null) {
                clearSelection();
            } else {
                TreePath camino = new TreePath(nodo.getPath());
                setSelectionPath(camino);
                scrollPathToVisible(camino);
            }
        } finally {
            // Reset in finally so a failed selection cannot leave forwarding switched off.
            seleccionando = false;
        }
    }

    /** Vacia el arbol. */
    @Override
    public void removeAll() {
        raiz.removeAllChildren();
        nodos.clear();
        quitados.clear();
        // Tells the view the whole structure changed.
        modelo.reload();
    }

    public void componenteCambiado(JeComponente componente) {
        // Removed or unknown components are ignored.
        DefaultMutableTreeNode nodo = nodos.get(componente);
        if (nodo != null) modelo.nodeChanged(nodo);
    }

    /** Quita el nodo del componente y guarda su rama. */
    public void componenteEliminado(JeComponente componente) {
        DefaultMutableTreeNode nodo = nodos.get(componente);
        if (nodo == null) return;
        // Removing the selected node changes the selection; the flag keeps that change from
        // reaching the application.
        seleccionando = true;
        try {
            modelo.removeNodeFromParent(nodo);
        } finally {
            seleccionando = false;
        }
        // Every descendant leaves the map, so the whole branch counts as absent until it is
        // re-added.
        Enumeration<?> e = nodo.breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            nodos.remove(((DefaultMutableTreeNode) e.nextElement()).getUserObject());
        }
        quitados.put(componente, nodo);
    }
}
