package CALVAFEN;

import jEner.nucleo.JeComponente;
import jEner.nucleo.JeEntidad;
import jEner.nucleo.JeProyecto;

import java.util.ArrayList;
import java.util.List;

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

  /** Database machines of exactly the given class, in the order of the upper tree. */
  protected <T> List<T> deBdD(Class<T> tipo) {
    List<T> lista = new ArrayList<>();
    for (int i = 2; i < app.getNumProyectos(); i++) {
      for (int j = 0; j < app.getProyecto(i).getNumEntidades(); j++) {
        if (app.getProyecto(i).getEntidad(j).getClass() == tipo) lista.add(tipo.cast(app.getProyecto(i).getEntidad(j)));
      }
    }
    return lista;
  }

  /** The n-th database machine of exactly the given class. */
  protected <T> T deBdD(Class<T> tipo, int n) {
    return deBdD(tipo).get(n);
  }

  /** Copies from the upper tree and pastes onto the target selected in the lower tree, as a user does. */
  protected JeEntidad copiarPegar(JeComponente origen, JeComponente destino) throws Exception {
    Gui.enEdt(() -> {
      app.getArbolBdD().seleccionarComponente(origen);
      app.getAccion("copiar").ejecutar();
      app.getArbolCalener().seleccionarComponente(destino);
    });
    if (!app.getAccion("pegar").isEnabled()) throw new AssertionError("Paste disabled: " + origen + " onto " + destino);
    Gui.enEdt(() -> app.getAccion("pegar").ejecutar());
    return app.getProyecto(1).getUltimaEntidad();
  }
}
