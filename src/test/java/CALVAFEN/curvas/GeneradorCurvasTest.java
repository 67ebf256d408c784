/*
 * Drives the dev-only curve generator: a points CSV is chosen from the Herramientas menu, the
 * curve's four fields and a target table are answered, and the result is read back through the
 * program's private cargarCarpeta as a CurvaESTO2. The points come from known coefficients, so the
 * fitted coefficients must match them within a tolerance. The last test gives too few points for a
 * two-variable fit and expects an error, with the table left unwritten.
 */
package CALVAFEN.curvas;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import CALVAFEN.AplicacionCalenerBD;
import CALVAFEN.ConPrograma;
import CALVAFEN.Gui;
import CALVAFEN.ProyectoCalenerBD;
import CALVAFEN.entidades.CurvaESTO2;

import jEner.nucleo.JeComponente;
import jEner.xml.JeXmlObjeto;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Generate curves (-dev): fit to a points CSV, appended as a CurvaESTO2 row to a database table. */
class GeneradorCurvasTest extends ConPrograma {
  /**
   * Relative, so it resolves against the working directory; cargar builds the table path from this
   * folder's name.
   */
  File carpeta = new File("curvas");

  @BeforeEach
  void versionDev() throws Exception {
    // As main does for "-dev".
    Gui.enEdt(() -> app.activarVersionDev());
    // Runs on the event thread before each test; generarCurvas then expects its entry as the last
    // item of menu 3.
    carpeta.mkdirs();
  }

  File archivo(String nombre, String contenido) throws Exception {
    File f = new File(carpeta, nombre);
    Files.writeString(f.toPath(), contenido);
    return f;
  }

  /** Clicks Herramientas > generarCurvas and picks the points file; the dialogs follow. */
  void generarCurvas(File puntos) throws Exception {
    // Menu and item are taken by position, and their texts are asserted first, so a changed menu
    // fails here before anything is clicked.
    JMenu herramientas = app.getFrame().getJMenuBar().getMenu(3);
    assertEquals(app.getRecurso("menu_herramientas"), herramientas.getText());
    JMenuItem entrada = herramientas.getItem(herramientas.getItemCount() - 1);
    assertEquals(app.getRecurso("generarCurvas"), entrada.getText());
    // invokeLater, because the click opens a modal chooser that the watcher below answers.
    SwingUtilities.invokeLater(entrada::doClick);
    Gui.esperar(Gui.alAparecer(JFileChooser.class, fc -> {
      fc.setSelectedFile(puntos);
      fc.approveSelection();
    }));
  }

  /** Answers the curve's four fields and the table file; the closing message. */
  String completar(File tabla) throws Exception {
    // Four input panes in this order; the loaded curve shows the first as its name and the third
    // and fourth as tipoObjeto and tipoPropiedad.
    for (String valor : new String[] {"capRef_T", "conjuntoA", "EQ_Autonomo", "capTotRef_T"}) {
      Gui.esperar(Gui.alAparecer(JOptionPane.class, p -> {
        p.setInputValue(valor);
        p.setValue(JOptionPane.OK_OPTION);
      }));
    }
    Gui.esperar(Gui.alAparecer(JFileChooser.class, fc -> {
      fc.setSelectedFile(tabla);
      fc.approveSelection();
    }));
    // The closing message, returned so callers can check for success or error text.
    return Gui.esperar(Gui.contestar(JOptionPane.OK_OPTION));
  }

  /** The table loaded as the database folder "Curvas" by the program's cargarCarpeta. */
  CurvaESTO2 cargar(File tabla) throws Exception {
    JeXmlObjeto xml = new JeXmlObjeto("carpeta");
    xml.setNombre("Curvas");
    // The table is named by a relative path that goes up one level and into the curves folder.
    xml.setAttribute("archivo", "../" + carpeta.getName() + "/" + tabla.getName());
    ProyectoCalenerBD bdd = new ProyectoCalenerBD(app);
    Method cargarCarpeta = AplicacionCalenerBD.class.getDeclaredMethod("cargarCarpeta",
        JeXmlObjeto.class, ProyectoCalenerBD.class, JeComponente.class);
    cargarCarpeta.setAccessible(true);
    // Off the test thread: a load error shows a message, which then fails the wait.
    Gui.esperar(CompletableFuture.runAsync(() -> {
      try {
        // invoke throws checked exceptions, which runAsync's Runnable cannot; the wrapper turns
        // them into an unchecked failure of the future.
        cargarCarpeta.invoke(app, xml, bdd, bdd);
      } catch (ReflectiveOperationException ex) {
        throw new IllegalStateException(ex);
      }
    }));
    // Exactly two entities must load, the generated curve at index 1.
    assertEquals(2, bdd.getNumEntidades());
    return (CurvaESTO2) bdd.getEntidad(1);
  }

  static double[] coeficientes(CurvaESTO2 curva) {
    // The coefficients property is one text of values separated by ';'.
    return Arrays.stream(curva.getPropiedad("coeficientes").toString().split(";")).mapToDouble(Double::parseDouble).toArray();
  }

  @Test
  void ajustaLaBicuadraticaYLaTablaLaCargaComoCurvaESTO2() throws Exception {
    // Coefficients for the terms 1, x, x², y, y² and xy, in the order of the formula below.
    double[] c = {1.2, -0.03, 0.0004, 0.02, -0.0005, 0.0007};
    StringBuilder puntos = new StringBuilder("temExt,temInt,factor\n");
    // x = 20, 25, 30, 35 and y = 10, 15, 20 give 12 exact points, enough for the six-term fit to
    // return c within 1e-7.
    for (int x = 20; x <= 35; x += 5) {
      for (int y = 10; y <= 20; y += 5) {
        puntos.append(x + "," + y + "," + (c[0] + c[1] * x + c[2] * x * x + c[3] * y + c[4] * y * y + c[5] * x * y) + "\n");
      }
    }
    File tabla = archivo("tabla.csv", "Curvas\nFinTabla\n");
    generarCurvas(archivo("puntos.csv", puntos.toString()));
    assertTrue(completar(tabla).contains(app.getRecurso("msgInfo_CurvaGenerada")));

    CurvaESTO2 curva = cargar(tabla);
    assertEquals("capRef_T", curva.toString());
    assertEquals("EQ_Autonomo", curva.getPropiedad("tipoObjeto").toString());
    assertEquals("capTotRef_T", curva.getPropiedad("tipoPropiedad").toString());
    assertEquals("2", curva.getPropiedad("numeroVariablesIndependientes").toString());
    assertArrayEquals(c, coeficientes(curva), 1e-7);
    assertEquals("temInt", curva.getPropiedad("nombreVI_2").toString());
    // minVI_1 is the smallest x, 20, and maxVI_2 is the largest y, also 20.
    assertEquals(20f, Float.parseFloat(curva.getPropiedad("minVI_1").toString()));
    assertEquals(20f, Float.parseFloat(curva.getPropiedad("maxVI_2").toString()));
  }

  @Test
  void ajustaLaCuadraticaDeUnaVariable() throws Exception {
    File tabla = archivo("tabla1.csv", "Curvas\nFinTabla\n");
    // The points fit 0.1 + 1.3·plr − 0.4·plr² exactly; e.g. plr 0.5 gives 0.1 + 0.65 − 0.1 = 0.65.
    generarCurvas(archivo("puntos1.csv", "plr,factor\n0.25,0.4\n0.5,0.65\n0.75,0.85\n1,1\n"));
    completar(tabla);

    CurvaESTO2 curva = cargar(tabla);
    assertEquals("1", curva.getPropiedad("numeroVariablesIndependientes").toString());
    assertArrayEquals(new double[] {0.1, 1.3, -0.4}, coeficientes(curva), 1e-6);
    assertEquals("plr", curva.getPropiedad("nombreVI_1").toString());
  }

  @Test
  void conPocosPuntosParaLaBicuadraticaDaErrorYNoEscribe() throws Exception {
    File tabla = archivo("tabla2.csv", "Curvas\nFinTabla\n");
    // Three columns mean two variables and six coefficients, but there are only five rows, so the
    // generator reports too few points.
    generarCurvas(archivo("pocos.csv", "x,y,z\n1,1,1\n2,1,2\n3,2,1\n4,2,2\n5,3,1\n"));
    assertTrue(Gui.esperar(Gui.contestar(JOptionPane.OK_OPTION)).contains(app.getRecurso("msgErrorPocosPuntos")));
    // The table still has only its two original lines.
    assertEquals(List.of("Curvas", "FinTabla"), Files.readAllLines(tabla.toPath()));
  }
}
