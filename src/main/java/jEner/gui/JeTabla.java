package jEner.gui;

import jEner.nucleo.JeAplicacionSwing;
import jEner.nucleo.JeComponente;
import jEner.propiedad.JePropiedad;
import jEner.propiedad.JePropiedadBoolean;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Tabla de componentes: una fila por componente y una columna por propiedad (mas, si se pide,
 * una primera columna con el nombre). Cada celda muestra la propiedad del nombre de su columna en
 * el componente de su fila, y se edita a traves de esa propiedad cuando es editable.
 */
public class JeTabla extends JTable {
    private final JeAplicacionSwing aplicacion;
    /** Nombre de la propiedad de cada columna; null para la columna del nombre. */
    private final List<String> propiedades = new ArrayList<>();
    private final List<String> cabeceras = new ArrayList<>();
    private final List<Class<?>> clases = new ArrayList<>();
    private final List<JeComponente> componentes = new ArrayList<>();
    private final Modelo modelo = new Modelo();

    public JeTabla(JeAplicacionSwing aplicacion) {
        this.aplicacion = aplicacion;
        setModel(modelo);
    }

    /** Anade una columna con el nombre de cada componente. */
    public void addColumnaNombre() {
        addColumna(null, aplicacion.getRecurso("nombre"), String.class);
    }

    /** Anade una columna para la propiedad con el nombre de la indicada. */
    public void addPropiedad(JePropiedad propiedad) {
        JeComponente componente = propiedad.getComponente();
        String cabecera = componente != null ? componente.getRecurso(propiedad.getNombre()) : aplicacion.getRecurso(propiedad.getNombre());
        addColumna(propiedad.getNombre(), cabecera, propiedad instanceof JePropiedadBoolean ? Boolean.class : Object.class);
    }

    private void addColumna(String propiedad, String cabecera, Class<?> clase) {
        propiedades.add(propiedad);
        cabeceras.add(cabecera);
        clases.add(clase);
        modelo.fireTableStructureChanged();
    }

    /** Anade una fila con el componente. */
    public void addComponente(JeComponente componente) {
        componentes.add(componente);
        modelo.fireTableRowsInserted(componentes.size() - 1, componentes.size() - 1);
    }

    /** Vuelve a leer todas las celdas. */
    public void actualizar() {
        modelo.fireTableDataChanged();
    }

    /** Da a cada columna el ancho de su contenido mas ancho, cabecera incluida. */
    public void ajustarColumnas() {
        for (int c = 0; c < getColumnCount(); c++) {
            TableColumn columna = getColumnModel().getColumn(c);
            TableCellRenderer cabecera = columna.getHeaderRenderer() != null ? columna.getHeaderRenderer()
                    : getTableHeader().getDefaultRenderer();
            int ancho = cabecera.getTableCellRendererComponent(this, columna.getHeaderValue(), false, false, -1, c)
                    .getPreferredSize().width;
            for (int f = 0; f < getRowCount(); f++) {
                Component celda = prepareRenderer(getCellRenderer(f, c), f, c);
                ancho = Math.max(ancho, celda.getPreferredSize().width);
            }
            columna.setPreferredWidth(ancho + 2 * getIntercellSpacing().width + 8);
        }
    }

    private JePropiedad getPropiedad(int fila, int columna) {
        String nombre = propiedades.get(columna);
        return nombre == null ? null : componentes.get(fila).getPropiedad(nombre);
    }

    private class Modelo extends AbstractTableModel {
        @Override
        public int getRowCount() {
            return componentes.size();
        }

        @Override
        public int getColumnCount() {
            return propiedades.size();
        }

        @Override
        public String getColumnName(int columna) {
            return cabeceras.get(columna);
        }

        @Override
        public Class<?> getColumnClass(int columna) {
            return clases.get(columna);
        }

        @Override
        public Object getValueAt(int fila, int columna) {
            if (propiedades.get(columna) == null) return componentes.get(fila).toString();
            JePropiedad propiedad = getPropiedad(fila, columna);
            if (propiedad instanceof JePropiedadBoolean) return ((JePropiedadBoolean) propiedad).getValor();
            return propiedad == null ? null : propiedad.toString();
        }

        @Override
        public boolean isCellEditable(int fila, int columna) {
            JePropiedad propiedad = getPropiedad(fila, columna);
            return propiedad != null && propiedad.getEditable();
        }

        @Override
        public void setValueAt(Object valor, int fila, int columna) {
            JePropiedad propiedad = getPropiedad(fila, columna);
            if (propiedad == null || !propiedad.getEditable()) return;
            try {
                if (propiedad instanceof JePropiedadBoolean) {
                    ((JePropiedadBoolean) propiedad).setValor((Boolean) valor);
                } else {
                    propiedad.setValorTexto(String.valueOf(valor));
                }
            } catch (Exception ex) {
                JeUtil.mostrarMensajeError(aplicacion, aplicacion.getRecurso("msgError_valorNoValido") + " " + valor);
            }
            // Un cambio puede mover otras propiedades de la fila (p.ej. si otra es editable).
            fireTableRowsUpdated(fila, fila);
        }
    }
}
