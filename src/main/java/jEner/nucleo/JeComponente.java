package jEner.nucleo;

import jEner.propiedad.JePropiedad;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Elemento con nombre, icono, propiedades, recursos de texto y menu emergente. */
public abstract class JeComponente {
    private String nombre = "";
    private ImageIcon icono;
    private final List<JePropiedad> propiedades = new ArrayList<>();
    private final List<ResourceBundle> recursos = new ArrayList<>();
    private final JPopupMenu menu = new JPopupMenu();

    public abstract JeAplicacionSwing getAplicacion();

    public void setNombre(String nombre) {
        this.nombre = nombre;
        if (getAplicacion() != null) getAplicacion().componenteCambiado(this);
    }

    @Override
    public String toString() {
        return nombre;
    }

    public ImageIcon getIcono() {
        return icono;
    }

    public void setIcono(ImageIcon icono) {
        this.icono = icono;
    }

    public void addArchivoRecursos(String nombreArchivo) {
        recursos.add(0, ResourceBundle.getBundle(nombreArchivo.replace('/', '.')));
    }

    /** Texto de los recursos propios; si falta, el de la aplicacion; si tampoco esta, la clave. */
    public String getRecurso(String clave) {
        for (ResourceBundle r : recursos) {
            try {
                return r.getString(clave);
            } catch (MissingResourceException ex) {
                // se busca en el siguiente
            }
        }
        JeAplicacionSwing aplicacion = getAplicacion();
        return aplicacion != null && aplicacion != this ? aplicacion.getRecurso(clave) : clave;
    }

    public void addPropiedad(JePropiedad propiedad) {
        propiedades.add(propiedad);
    }

    public JePropiedad getPropiedad(String nombrePropiedad) {
        for (JePropiedad p : propiedades) {
            if (p.getNombre().equals(nombrePropiedad)) return p;
        }
        return null;
    }

    public List<JePropiedad> getPropiedades() {
        return propiedades;
    }

    /** Aviso de cambio de una propiedad; las subclases lo amplian llamando primero a este. */
    public void propiedadCambiada(JePropiedad propiedad) {
        if (getAplicacion() != null) getAplicacion().componenteCambiado(this);
    }

    public void addMenuAccion(String etiqueta, String menuPadre, String subMenu, JeAccion accion, int posicion) {
        JMenuItem item = new JMenuItem(accion);
        item.setText(etiqueta);
        menu.insert(item, posicion < 0 ? menu.getComponentCount() : posicion);
    }

    public void addMenuSeparador(String menuPadre, String subMenu, int posicion) {
        menu.insert(new JPopupMenu.Separator(), posicion < 0 ? menu.getComponentCount() : posicion);
    }

    public JPopupMenu getMenu() {
        return menu;
    }

    /** Crea en el proyecto una copia de este componente; sin copia propia devuelve null. */
    public JeComponente crearCopia(JeProyecto proyecto) {
        return null;
    }

    public abstract void eliminar();
}
