/*
 * Gas-driven outdoor unit: the same data, editor, copy and exports as the air-cooled
 * UnidadExteriorVRV; only its tree icon differs. The parent's crearCopia creates the copy by this
 * class's name, so it copies as itself.
 */
package CALVAFEN.entidades;

import CALVAFEN.ProyectoCalenerBD;

import jEner.gui.JeUtil;

import javax.swing.ImageIcon;

/**
 * Entidad Unidad Exterior accionada por Gas
 */
public class UnidadExteriorVRVGas extends UnidadExteriorVRV {
    /**
     * Icono de la entidad
     */
    private static final ImageIcon ICONO_16 = JeUtil.cargarImagen ("/CALVAFEN/imagenes/UnidadExteriorVRVGas.png");

    /**
     * Constructor
     *
     * @param p Proyecto al que pertenece la entidad.
     */
    public UnidadExteriorVRVGas(ProyectoCalenerBD p) {
        super(p);
        setIcono(ICONO_16);
    }
}
