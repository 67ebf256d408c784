/*
 * Swing action that forwards every trigger to the application's accionEjecutada along with itself,
 * so the application dispatches on getNombre. Menu and button clicks arrive through
 * actionPerformed with null arguments, and the handlers then fall back to the current selection.
 * Code callers pass explicit arguments through ejecutar(Object[]).
 */
package jEner.nucleo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/** Accion con nombre que la aplicacion atiende en accionEjecutada. */
public class JeAccion extends AbstractAction {
    private final String nombre;
    private final JeAplicacionSwing aplicacion;

    public JeAccion(String nombre, JeAplicacionSwing aplicacion, ImageIcon icono, KeyStroke atajo) {
        // The name doubles as the Swing display text; menu items override it with their own label.
        super(nombre, icono);
        this.nombre = nombre;
        this.aplicacion = aplicacion;
        // A null atajo leaves the action without an accelerator.
        putValue(ACCELERATOR_KEY, atajo);
    }

    public String getNombre() {
        return nombre;
    }

    public void setIcon(ImageIcon icono) {
        putValue(SMALL_ICON, icono);
    }

    public void setEjecutable(boolean ejecutable) {
        setEnabled(ejecutable);
    }

    public void ejecutar() {
        ejecutar(null);
    }

    public void ejecutar(Object[] argumentos) {
        aplicacion.accionEjecutada(this, argumentos);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ejecutar();
    }
}
