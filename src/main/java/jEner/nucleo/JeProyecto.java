package jEner.nucleo;

import java.util.ArrayList;
import java.util.List;

/** Conjunto ordenado de entidades de la aplicacion. */
public class JeProyecto extends JeComponente {
    private final JeAplicacionSwing aplicacion;
    private final List<JeEntidad> entidades = new ArrayList<>();
    private boolean comprobarGuardado = true;

    public JeProyecto(JeAplicacionSwing aplicacion) {
        this.aplicacion = aplicacion;
    }

    @Override
    public JeAplicacionSwing getAplicacion() {
        return aplicacion;
    }

    /** Crea una entidad del tipo indicado y la pone al final; este proyecto no conoce ningun tipo. */
    public void crearEntidad(String tipo) {
    }

    public void addEntidad(JeEntidad entidad) {
        entidades.add(entidad);
    }

    public void removeEntidad(JeEntidad entidad) {
        entidades.remove(entidad);
    }

    public JeEntidad getEntidad(int indice) {
        return entidades.get(indice);
    }

    /** La primera entidad con ese nombre, o null. */
    public JeEntidad getEntidad(String nombre) {
        for (JeEntidad e : entidades) {
            if (e.toString().equals(nombre)) return e;
        }
        return null;
    }

    public int getNumEntidades() {
        return entidades.size();
    }

    public JeEntidad getUltimaEntidad() {
        return entidades.get(entidades.size() - 1);
    }

    public boolean getComprobarGuardado() {
        return comprobarGuardado;
    }

    public void setComprobarGuardado(boolean comprobarGuardado) {
        this.comprobarGuardado = comprobarGuardado;
    }

    @Override
    public void eliminar() {
        aplicacion.removeProyecto(this);
    }
}
