/*
 * Text property: setValorTexto stores the text exactly as given, with no trimming or parsing, and
 * toString returns it, null included.
 */
package jEner.propiedad;

import jEner.nucleo.JeComponente;

public class JePropiedadString extends JePropiedad {
    private String valor;

    public JePropiedadString(String nombre, JeComponente componente, String valor) {
        super(nombre, componente);
        this.valor = valor;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
        cambiada();
    }

    @Override
    public void setValorTexto(String texto) {
        setValor(texto);
    }

    @Override
    public String toString() {
        return valor;
    }
}
