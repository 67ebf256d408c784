/*
 * Component tied to an owning project, through which it reaches the application; deletion removes
 * it from the project's list before telling the application.
 */
package jEner.nucleo;

/** Componente que pertenece a un proyecto. */
public abstract class JeEntidad extends JeComponente {
    private final JeProyecto proyecto;

    public JeEntidad(JeProyecto proyecto) {
        this.proyecto = proyecto;
    }

    public JeProyecto getProyecto() {
        return proyecto;
    }

    @Override
    public JeAplicacionSwing getAplicacion() {
        return proyecto.getAplicacion();
    }

    @Override
    public void eliminar() {
        proyecto.removeEntidad(this);
        getAplicacion().componenteEliminado(this);
    }
}
