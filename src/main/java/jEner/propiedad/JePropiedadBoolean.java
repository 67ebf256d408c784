/*
 * Boolean property whose every change, whether by value or by text, goes through setValor and so
 * reaches the component.
 */
package jEner.propiedad;

import jEner.nucleo.JeComponente;

public class JePropiedadBoolean extends JePropiedad {
    private boolean valor;

    public JePropiedadBoolean(String nombre, JeComponente componente, boolean valor) {
        super(nombre, componente);
        this.valor = valor;
    }

    public boolean getValor() {
        return valor;
    }

    public void setValor(boolean valor) {
        this.valor = valor;
        cambiada();
    }

    @Override
    public void setValorTexto(String texto) {
        // Boolean.parseBoolean gives true only for "true" in any case, so any other text, such as
        // "yes", sets false.
        setValor(Boolean.parseBoolean(texto.trim()));
    }

    @Override
    public String toString() {
        return String.valueOf(valor);
    }
}
