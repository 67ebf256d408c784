/*
 * Float property read from text with a comma or a point as the decimal separator, and written back
 * with its format pattern and a point.
 */
package jEner.propiedad;

import jEner.gui.JeUtil;
import jEner.nucleo.JeComponente;

public class JePropiedadFloat extends JePropiedad {
    private float valor;
    private String formato = "0.00";

    public JePropiedadFloat(String nombre, JeComponente componente, float valor) {
        super(nombre, componente);
        this.valor = valor;
    }

    public float getValor() {
        return valor;
    }

    public void setValor(float valor) {
        this.valor = valor;
        cambiada();
    }

    public void setFormato(String formato) {
        this.formato = formato;
    }

    @Override
    public void setValorTexto(String texto) {
        // The comma becomes a point first, so " 2,5 " gives 2.5; text that still isn't a number
        // throws NumberFormatException before setValor, leaving the value as it was.
        setValor(Float.parseFloat(texto.trim().replace(',', '.')));
    }

    /** El valor con su formato y el punto como separador decimal. */
    @Override
    public String toString() {
        return JeUtil.formatear(valor, formato, '.');
    }
}
