/*
 * Drag-and-drop handler for JeArbol trees. createTransferable wraps the component at the source
 * tree's selected path. canImport asks the application's sePuedePegar about that component and the
 * component under the drop point. importData checks again and then runs the application's "pegar"
 * action with {dragged, target}, so the paste and its undo step are handled by accionEjecutada.
 * Both the source and drop actions are COPY, so the source tree never removes anything.
 */
package jEner.gui;

import jEner.nucleo.JeAplicacionSwing;
import jEner.nucleo.JeComponente;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

/** Arrastrar y soltar entre arboles: suelta solo donde sePuedePegar lo admite y entonces pega. */
public class JeGestorDnD extends TransferHandler {
    private static final DataFlavor COMPONENTE = new DataFlavor(JeComponente.class, "JeComponente");
    private final JeAplicacionSwing aplicacion;

    public JeGestorDnD(JeAplicacionSwing aplicacion) {
        this.aplicacion = aplicacion;
    }

    @Override
    public int getSourceActions(JComponent c) {
        return COPY;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        // The casts assume the handler is installed only on JeArbol trees.
        TreePath camino = ((JTree) c).getSelectionPath();
        // With no selection there is no Transferable, so no drag begins.
        if (camino == null) return null;
        JeComponente arrastrado = ((JeArbol) c).getComponente(camino);
        return new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {COMPONENTE};
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return COMPONENTE.equals(flavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) {
                return arrastrado;
            }
        };
    }

    private JeComponente getDestino(TransferSupport soporte) {
        // The path is null when the drop point is not over a row, and the null target is then
        // passed to sePuedePegar.
        TreePath camino = ((JTree.DropLocation) soporte.getDropLocation()).getPath();
        return camino == null ? null : ((JeArbol) soporte.getComponent()).getComponente(camino);
    }

    private JeComponente getArrastrado(TransferSupport soporte) {
        try {
            return (JeComponente) soporte.getTransferable().getTransferData(COMPONENTE);
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public boolean canImport(TransferSupport soporte) {
        if (!soporte.isDrop() || !soporte.isDataFlavorSupported(COMPONENTE)) return false;
        // The drop is forced to COPY whatever action the user's modifier keys asked for.
        soporte.setDropAction(COPY);
        return aplicacion.sePuedePegar(getArrastrado(soporte), getDestino(soporte));
    }

    @Override
    public boolean importData(TransferSupport soporte) {
        // canImport is checked again because importData can be reached without a prior successful
        // canImport.
        if (!canImport(soporte)) return false;
        aplicacion.getAccion("pegar").ejecutar(new Object[] {getArrastrado(soporte), getDestino(soporte)});
        return true;
    }
}
