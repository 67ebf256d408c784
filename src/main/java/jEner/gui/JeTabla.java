package jEner.gui;

import jEner.nucleo.JeAplicacionSwing;
import jEner.nucleo.JeComponente;
import jEner.propiedad.JePropiedad;

import javax.swing.JTable;

public class JeTabla extends JTable {
    public JeTabla(JeAplicacionSwing aplicacion) { throw new UnsupportedOperationException(); }
    public void addColumnaNombre() { throw new UnsupportedOperationException(); }
    public void addPropiedad(JePropiedad propiedad) { throw new UnsupportedOperationException(); }
    public void addComponente(JeComponente componente) { throw new UnsupportedOperationException(); }
    public void actualizar() { throw new UnsupportedOperationException(); }
    public void ajustarColumnas() { throw new UnsupportedOperationException(); }
}
