/*
 * Integer property holding an index into a fixed array of options; the index is checked in the
 * constructor and in setValor, so toString can index the array directly.
 */
package jEner.propiedad;

import jEner.nucleo.JeComponente;

/** Propiedad entera que elige una de las opciones de una lista. */
public class JePropiedadList extends JePropiedadInt {
    private final String[] opciones;

    public JePropiedadList(String nombre, JeComponente componente, int valor, String[] opciones) throws Exception {
        super(nombre, componente, valor);
        this.opciones = opciones;
        // The check runs after super has stored the value, but a failing constructor hands back no
        // object; with options {"A","B"} the values 0 and 1 pass and 2 throws.
        if (valor < 0 || valor >= opciones.length) throw new Exception("Opcion fuera de la lista: " + valor);
    }

    public String[] getOpciones() {
        return opciones;
    }

    @Override
    public void setValor(int valor) throws Exception {
        if (valor < 0 || valor >= opciones.length) throw new Exception("Opcion fuera de la lista: " + valor);
        super.setValor(valor);
    }

    /** Elige la opcion por su texto. */
    public void setValorOpcion(String opcion) throws Exception {
        // Linear search by exact text: when options repeat, the first match wins, and no match
        // throws.
        for (int i = 0; i < opciones.length; i++) {
            if (opciones[i].equals(opcion)) {
                setValor(i);
                return;
            }
        }
        throw new Exception("Opcion desconocida: " + opcion);
    }

    @Override
    public String toString() {
        return opciones[valor];
    }
}
