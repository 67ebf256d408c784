/*
 * Chiller: the same data, editor, copy and exports as a MiniEnfriadora; only its tree icon
 * differs. The parent's crearCopia creates the copy by this class's name, so it copies as itself.
 */
package CALVAFEN.entidades;

import CALVAFEN.ProyectoCalenerBD;

import jEner.gui.JeUtil;

import javax.swing.ImageIcon;

/**
 * Enfriadora
 */
public class Enfriadora extends MiniEnfriadora {
    private static final ImageIcon ICONO_16 = JeUtil.cargarImagen("/CALVAFEN/imagenes/Enfriadora.png");

    /**
     * Crea una enfriadora dentro del proyecto indicado.
     * @param p ProyectoCalenerBD en el que estará esta enfriadora
     */
    public Enfriadora(ProyectoCalenerBD p) {
        super(p);
        setIcono(ICONO_16);
    }
}
