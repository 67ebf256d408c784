package jEner.propiedad;

import jEner.nucleo.JeComponente;

/** Propiedad con nombre de un componente; avisa al componente de cada cambio de valor. */
public abstract class JePropiedad {
    protected String nombre;
    protected JeComponente componente;
    protected boolean editable = true;
    protected boolean aplicable = true;

    public JePropiedad(String nombre, JeComponente componente) {
        this.nombre = nombre;
        this.componente = componente;
    }

    public String getNombre() {
        return nombre;
    }

    public JeComponente getComponente() {
        return componente;
    }

    public boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean getAplicable() {
        return aplicable;
    }

    public void setAplicable(boolean aplicable) {
        this.aplicable = aplicable;
    }

    /** Asigna el valor a partir de su texto. */
    public abstract void setValorTexto(String texto) throws Exception;

    protected void cambiada() {
        if (componente != null) componente.propiedadCambiada(this);
    }
}
