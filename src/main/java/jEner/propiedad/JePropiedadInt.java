/*
 * Integer property whose changes all go through the overridable setValor, so a subclass can check
 * a value before it is stored.
 */
package jEner.propiedad;

import jEner.nucleo.JeComponente;

public class JePropiedadInt extends JePropiedad {
    protected int valor;

    public JePropiedadInt(String nombre, JeComponente componente, int valor) {
        super(nombre, componente);
        this.valor = valor;
    }

    public int getValor() {
        return valor;
    }

    public void setValor(int valor) throws Exception {
        this.valor = valor;
        cambiada();
    }

    @Override
    public void setValorTexto(String texto) throws Exception {
        // Text that isn't an integer throws before setValor runs, so the stored value stays
        // unchanged.
        setValor(Integer.parseInt(texto.trim()));
    }

    @Override
    public String toString() {
        return String.valueOf(valor);
    }
}
