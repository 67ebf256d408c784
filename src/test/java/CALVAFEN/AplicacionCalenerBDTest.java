/*
 * JUnit tests that drive the running program's frame, trees, actions and dialogs through its own
 * API and through real mouse input, on the app, trabajo, deBdD and copiarPegar that ConPrograma
 * provides. Swing work goes through Gui.enEdt, and dialogs are caught with Gui.alAparecer before
 * the action that opens them. The exit path runs in a separate JVM through Salir, because it ends
 * the process.
 */
package CALVAFEN;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import CALVAFEN.entidades.Autonomo;
import CALVAFEN.entidades.Fancoil;
import CALVAFEN.entidades.MiniEnfriadora;
import CALVAFEN.entidades.UnidadExteriorVRV;
import CALVAFEN.entidades.UnidadInteriorVRV;

import jEner.gui.JeArbol;
import jEner.nucleo.JeComponente;
import jEner.nucleo.JeEntidad;
import jEner.nucleo.JeProyecto;
import jEner.propiedad.JePropiedadBoolean;
import jEner.propiedad.JePropiedadFloat;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/** The start, browse, copy and paste, drag and drop, edit, rename, bin and undo jobs. */
class AplicacionCalenerBDTest extends ConPrograma {

  @Test
  void arrancaConLosArbolesMenusYBasesDeDatos() throws Exception {
    assertEquals("CALENER-BD", app.getFrame().getTitle());
    JMenuBar menus = app.getFrame().getJMenuBar();
    assertEquals(5, menus.getMenuCount());
    assertEquals(app.getRecurso("menu_archivo"), menus.getMenu(0).getText());
    // Only the working project sits in the project tree.
    assertEquals(List.of(trabajo), app.getArbolCalener().getListaHijos(app));
    int ocultas = 0;
    // From index 2 on are the databases; each appears in the database tree just when its
    // esVisibleArbol is true, and exactly one is hidden.
    for (int i = 2; i < app.getNumProyectos(); i++) {
      JeProyecto p = app.getProyecto(i);
      boolean visible = ((JePropiedadBoolean) p.getPropiedad("esVisibleArbol")).getValor();
      assertEquals(visible, app.getArbolBdD().getListaHijos(app).contains(p));
      if (!visible) ocultas++;
    }
    assertEquals(1, ocultas);

    UnidadExteriorVRV vrv = deBdD(UnidadExteriorVRV.class, 0);
    Gui.enEdt(() -> app.getArbolBdD().seleccionarComponente(vrv));
    PanelVisor panel = Gui.buscar(app.getFrame(), PanelVisor.class);
    assertNotNull(panel);
    assertTrue(panel.isShowing());
    assertTrue(app.getAccion("copiar").isEnabled());
    assertFalse(app.getAccion("pegar").isEnabled());

    // Removing the databases leaves the first two projects and an empty database tree.
    Gui.enEdt(() -> app.getAccion("eliminarBdD").ejecutar());
    assertEquals(2, app.getNumProyectos());
    assertEquals(List.of(), app.getArbolBdD().getListaHijos(app));
  }

  @Test
  void pegaSoloDondeSePuedeYEditaLaCopia() throws Exception {
    MiniEnfriadora enf = deBdD(MiniEnfriadora.class, 0);
    // Pasting a database chiller onto the working project gives a new entity of the same class,
    // its only child.
    JeEntidad copia = copiarPegar(enf, trabajo);
    assertSame(MiniEnfriadora.class, copia.getClass());
    assertEquals(List.of(copia), app.getArbolCalener().getListaHijos(trabajo));

    // A fan coil goes under the chiller, not under a packaged unit.
    JeEntidad aut = copiarPegar(deBdD(Autonomo.class, 0), trabajo);
    Gui.enEdt(() -> {
      app.getArbolBdD().seleccionarComponente(deBdD(Fancoil.class, 0));
      app.getAccion("copiar").ejecutar();
      app.getArbolCalener().seleccionarComponente(aut);
    });
    assertFalse(app.getAccion("pegar").isEnabled());
    JeEntidad fc = copiarPegar(deBdD(Fancoil.class, 0), copia);
    assertEquals(List.of(fc), app.getArbolCalener().getListaHijos(copia));

    // Editing the packaged unit's cooling capacity in its panel recomputes its EER.
    Gui.enEdt(() -> app.getArbolCalener().seleccionarComponente(aut));
    JePropiedadFloat conRef = (JePropiedadFloat) aut.getPropiedad("conRef");
    JePropiedadFloat eer = (JePropiedadFloat) aut.getPropiedad("eer");
    // Found by the text it shows, matched against capRefTot's toString.
    JTextField campo = Gui.buscarCampo(app.getFrame(), aut.getPropiedad("capRefTot").toString());
    Gui.enEdt(() -> {
      // Four times conRef, submitted as Enter would, must give an EER of 4; with conRef 2.5 the
      // capacity is 10.
      campo.setText(String.valueOf(conRef.getValor() * 4));
      campo.postActionEvent();
    });
    assertEquals(4f, eer.getValor(), 0.01f);
  }

  @Test
  void arrastraDesdeLaBaseDeDatosAlProyecto() throws Exception {
    UnidadExteriorVRV vrv = deBdD(UnidadExteriorVRV.class, 0);
    Point[] puntos = new Point[2];
    // Screen points are taken on the event thread after the frame is brought to the front, since
    // row bounds need laid-out, visible trees.
    Gui.enEdt(() -> {
      app.getFrame().toFront();
      puntos[0] = punto(app.getArbolBdD(), vrv);
      puntos[1] = punto(app.getArbolCalener(), trabajo);
    });
    Robot robot = new Robot();
    // A delay between robot events and twenty intermediate moves let the drag gesture be
    // recognised before the release.
    robot.setAutoDelay(40);
    robot.mouseMove(puntos[0].x, puntos[0].y);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    for (int i = 1; i <= 20; i++) {
      // Step i of 20 covers i/20 of the straight line, by integer division; a 100-pixel gap gives
      // 5-pixel steps.
      robot.mouseMove(puntos[0].x + (puntos[1].x - puntos[0].x) * i / 20, puntos[0].y + (puntos[1].y - puntos[0].y) * i / 20);
    }
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    // waitForIdle and an empty event-thread task let the drop finish before the project is
    // checked.
    robot.waitForIdle();
    Gui.enEdt(() -> { });
    assertEquals(1, trabajo.getNumEntidades());
    assertSame(UnidadExteriorVRV.class, trabajo.getEntidad(0).getClass());
    assertEquals(List.of(trabajo.getEntidad(0)), app.getArbolCalener().getListaHijos(trabajo));
  }

  /**
   * Expands rows from the top until one maps to the component, so nested nodes get rows; the
   * component must be in the tree.
   */
  Point punto(JeArbol arbol, JeComponente c) {
    TreePath camino = null;
    for (int fila = 0; camino == null; fila++) {
      arbol.expandRow(fila);
      TreePath p = arbol.getPathForRow(fila);
      if (arbol.getComponente(p) == c) camino = p;
    }
    arbol.scrollPathToVisible(camino);
    Rectangle r = arbol.getPathBounds(camino);
    // 10 pixels into the row's box at half its height, converted to screen coordinates for Robot.
    Point p = new Point(r.x + 10, r.y + r.height / 2);
    SwingUtilities.convertPointToScreen(p, arbol);
    return p;
  }

  @Test
  void cambiaNombreMueveALaPapeleraDeshaceYRehace() throws Exception {
    JeEntidad vrv = copiarPegar(deBdD(UnidadExteriorVRV.class, 0), trabajo);
    // An indoor unit under the outdoor unit gives a two-level branch to rename, bin, undo and
    // restore.
    JeEntidad ui = copiarPegar(deBdD(UnidadInteriorVRV.class, 0), vrv);

    // Registered before the action, so the input dialog gets the new name and OK as soon as it
    // shows.
    var nombre = Gui.alAparecer(JOptionPane.class, p -> {
      p.setInputValue("VRV planta 1");
      p.setValue(JOptionPane.OK_OPTION);
    });
    Gui.enEdt(() -> {
      app.getArbolCalener().seleccionarComponente(vrv);
      app.getAccion("cambiarNombre").ejecutar();
    });
    Gui.esperar(nombre);
    assertEquals("VRV planta 1", vrv.toString());

    Gui.enEdt(() -> {
      app.getArbolCalener().seleccionarComponente(vrv);
      app.getAccion("moverPapelera").ejecutar();
    });
    // After the move the machine has no child list in the project tree, the working project is
    // empty and project 0 holds at least the two moved entities.
    assertNull(app.getArbolCalener().getListaHijos(vrv));
    assertEquals(List.of(), app.getArbolCalener().getListaHijos(trabajo));
    assertFalse(trabajo.getNumEntidades() > 0);
    assertTrue(app.getProyecto(0).getNumEntidades() >= 2);

    Gui.enEdt(() -> app.getAccion("deshacer").ejecutar());
    assertEquals(List.of(vrv), app.getArbolCalener().getListaHijos(trabajo));
    assertEquals(List.of(ui), app.getArbolCalener().getListaHijos(vrv));
    // The project's list is flat: 2 entities, though the tree nests one under the other.
    assertEquals(2, trabajo.getNumEntidades());

    Gui.enEdt(() -> app.getAccion("rehacer").ejecutar());
    assertNull(app.getArbolCalener().getListaHijos(vrv));
    assertEquals(0, trabajo.getNumEntidades());

    // Restoring the selected machine from the bin puts it back under the working project.
    Gui.enEdt(() -> {
      // The selection is set on the application directly, not through a tree, before restaurar
      // runs.
      app.setComponenteSeleccionado(vrv);
      app.getAccion("restaurar").ejecutar();
    });
    assertEquals(List.of(vrv), app.getArbolCalener().getListaHijos(trabajo));
    assertEquals(List.of(ui), app.getArbolCalener().getListaHijos(vrv));
  }

  @Test
  void muestraAcercaDeYSaleDelPrograma() throws Exception {
    // The dialog is hidden as soon as it appears so the action can finish.
    var acercaDe = Gui.alAparecer(DialogoAcercaDe.class, d -> d.setVisible(false));
    Gui.enEdt(() -> app.getAccion("mostrarAcercaDe").ejecutar());
    Gui.esperar(acercaDe);

    // Archivo > Salir ends the program: run it in a program of its own.
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        System.getProperty("java.class.path"), Salir.class.getName()).inheritIO().start();
    // A 60-second limit; 0 rather than Salir's fallback 3 shows the menu's last item ended the
    // program.
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));
    assertEquals(0, p.exitValue());
  }

  /** Starts the program as main does and picks Archivo > Salir from its menu. */
  static class Salir {
    public static void main(String[] args) throws Exception {
      // Started through main, as from the command line.
      AplicacionCalenerBD.main(new String[0]);
      Gui.enEdt(() -> { });
      Gui.enEdt(() -> {
        // The first frame is taken as the main window; the last Archivo item is Salir.
        JFrame f = (JFrame) Frame.getFrames()[0];
        JMenu archivo = f.getJMenuBar().getMenu(0);
        archivo.getItem(archivo.getItemCount() - 1).doClick();
      });
      // Reached only if Salir didn't end the JVM, so the parent sees 3.
      System.exit(3);
    }
  }
}
