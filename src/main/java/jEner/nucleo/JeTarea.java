package jEner.nucleo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/** Trabajo de la aplicacion que avisa a sus oyentes de su estado. */
public abstract class JeTarea {
    private final List<PropertyChangeListener> oyentes = new ArrayList<>();

    public abstract void ejecutar();

    public void addOyente(PropertyChangeListener oyente) {
        oyentes.add(oyente);
    }

    public void notificarOyentes(String tipo, Object valor) {
        for (PropertyChangeListener o : oyentes) {
            o.propertyChange(new PropertyChangeEvent(this, tipo, null, valor));
        }
    }

    /** Ejecuta la tarea en el hilo que la llama, avisando al empezar y al acabar. */
    public void arrancar() {
        notificarOyentes("estado", "inicio");
        try {
            ejecutar();
        } finally {
            notificarOyentes("estado", "fin");
        }
    }
}
