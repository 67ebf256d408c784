package CALVAFEN;

import jEner.nucleo.JeComponente;
import jEner.nucleo.JeEntidad;
import jEner.nucleo.JeProyecto;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Test base: each test runs in a program started as main does, closed after it. */
public abstract class ConPrograma {
  protected AplicacionCalenerBD app;
  /** The working project, project 1. */
  protected JeProyecto trabajo;

  @BeforeEach
  protected void arrancarPrograma() throws Exception {
    app = Gui.arrancar();
    trabajo = app.getProyecto(1);
  }

  @AfterEach
  protected void cerrarPrograma() throws Exception {
    Gui.enEdt(() -> app.getFrame().dispose());
  }

  /** The n-th database machine of exactly the given class. */
  protected <T> T deBdD(Class<T> tipo, int n) {
    return Gui.deBdD(app, tipo).get(n);
  }

  protected JeEntidad copiarPegar(JeComponente origen, JeComponente destino) throws Exception {
    return Gui.copiarPegar(app, origen, destino);
  }
}
