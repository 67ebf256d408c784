/*
 * JUnit tests for the update jobs, run against an HTTP server process started for each test from a
 * copy of the stubs directory's server files and reached through the http.proxyHost and
 * http.proxyPort properties. BdD is saved once before all tests and restored after each, and the
 * server copy is rebuilt before each, so downloads and list rewrites don't carry over between
 * tests. Helpers start the program while answering its notices, pick Herramientas entries as a
 * user would and answer the dialogs. The path that restarts and ends the program runs in a
 * separate JVM through ActualizarPrograma.
 */
package CALVAFEN;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jEner.gui.JeTabla;
import jEner.nucleo.JeProyecto;
import jEner.propiedad.JePropiedadFloat;

import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The update jobs against the update server stand-in (stubs/ServidorActualizaciones.java), run as
 * a child on a copy of stubs/servidor/ under target/ and reached through the proxy settings.
 */
class ActualizacionesTest {
  /**
   * Working directory at class load; BdD lives inside it, while the saved copy and the server copy
   * sit next to it in the parent folder.
   */
  static final Path TRABAJO = Path.of("").toAbsolutePath();
  static final Path BDD = TRABAJO.resolve("BdD");
  static final Path COPIA_BDD = TRABAJO.resolveSibling("BdD-antes-de-actualizar");
  static final Path SERVIDOR = TRABAJO.resolveSibling("servidor");
  /**
   * The running test's own JVM, used both to run the server's source file and to start the
   * separate program.
   */
  static final String JAVA = System.getProperty("java.home") + "/bin/java";
  Process servidor;
  String puerto;
  AplicacionCalenerBD app;

  @BeforeAll
  static void guardarBdD() throws IOException {
    // A copy left by an earlier run is removed first, because copiar fails on files that already
    // exist.
    borrar(COPIA_BDD);
    copiar(BDD, COPIA_BDD);
  }

  @AfterAll
  static void quitarProxy() {
    // The proxy properties are set for each test; clearing them once at the end keeps them away
    // from later test classes in the same JVM.
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
  }

  @BeforeEach
  void arrancarServidor() throws Exception {
    borrar(SERVIDOR);
    copiar(Path.of(System.getProperty("stubs.dir"), "servidor"), SERVIDOR);
    // Passes 0 and the folder to serve; the port is then taken from the server's first output
    // line.
    servidor = new ProcessBuilder(JAVA, System.getProperty("stubs.dir") + "/ServidorActualizaciones.java", "0",
        SERVIDOR.toString()).redirectErrorStream(true).start();
    String linea = new BufferedReader(new InputStreamReader(servidor.getInputStream())).readLine();
    // The port is the last space-separated word of that line, so "listening on 41234" gives
    // "41234"; a server that ends without output gives a null line and a NullPointerException
    // here.
    puerto = linea.substring(linea.lastIndexOf(' ') + 1);
    // HTTP connections that honour the standard proxy properties now go to the local server
    // process.
    System.setProperty("http.proxyHost", "localhost");
    System.setProperty("http.proxyPort", puerto);
  }

  @AfterEach
  void cerrar() throws Exception {
    // Disposed on the event thread; app is null when the test failed before arrancar.
    if (app != null) Gui.enEdt(() -> app.getFrame().dispose());
    servidor.destroy();
    servidor.waitFor();
    // BdD is replaced by the saved copy so one test's downloads and list rewrite don't reach the
    // next.
    borrar(BDD);
    copiar(COPIA_BDD, BDD);
  }

  /** Starts the program answering its startup notices; returns their texts. */
  List<String> arrancar(int avisos) throws Exception {
    List<String> textos = new ArrayList<>();
    CompletableFuture<Void> f = CompletableFuture.completedFuture(null);
    // Chains the answers so each notice is answered only after the previous one completed, with
    // each text appended in order; with avisos 0 the chain is already done.
    for (int i = 0; i < avisos; i++) f = f.thenCompose(x -> Gui.contestar(JOptionPane.OK_OPTION)).thenAccept(textos::add);
    // The first answer was set up while building the chain, before the program starts, so a notice
    // shown during startup is caught.
    app = Gui.arrancar();
    Gui.esperar(f);
    return textos;
  }

  /** Picks Herramientas > (entry of the action) in the menu, as a user does. */
  void herramientas(String accion) {
    // Queued without waiting, because the click may open a dialog that would otherwise hold up the
    // caller.
    SwingUtilities.invokeLater(() -> {
      // Menu and entry are matched by their texts from the program's resources, not by fixed
      // strings.
      JMenu menu = (JMenu) boton(app.getFrame().getJMenuBar(), app.getRecurso("menu_herramientas"));
      for (Component c : menu.getMenuComponents()) {
        if (c instanceof AbstractButton && ((AbstractButton) c).getText().equals(app.getRecurso(accion))) ((AbstractButton) c).doClick();
      }
    });
  }

  /** Runs the Herramientas entry and answers the message it shows with the given option. */
  String mensaje(String accion, int respuesta) throws Exception {
    // The answer is set up before the click so the dialog is caught as soon as it appears.
    var m = Gui.contestar(respuesta);
    herramientas(accion);
    return Gui.esperar(m);
  }

  void actualizarPgmTxt(String texto) throws IOException {
    Files.writeString(SERVIDOR.resolve("ACT_PGM/actualizarPgm.txt"), texto);
  }

  @Test
  void avisaAlArrancarYActualizaLasBasesDeDatos() throws Exception {
    // Two startup notices are expected: a newer program version, and an out-of-date database
    // followed by its name on a new line.
    List<String> avisos = arrancar(2);
    assertEquals(List.of(app.getRecurso("msgInfo_NuevaVersionPrograma"),
        app.getRecurso("msgInfo_BdDAntigua") + "\nEjemplo CALENER-BD"), avisos);

    var abierto = Gui.alAparecer(DialogoListaBdD.class, d -> { });
    herramientas("actualizarBdD");
    DialogoListaBdD dialogo = Gui.esperar(abierto);
    JeTabla tabla = Gui.buscar(dialogo, JeTabla.class);
    List<Object> nombres = new ArrayList<>();
    for (int f = 0; f < tabla.getRowCount(); f++) nombres.add(tabla.getValueAt(f, 0));
    assertEquals(List.of("Ejemplo CALENER-BD", "Curvas CALENER-BD", "Radiadores CALENER-BD", "Protegida CALENER-BD",
        "Equipos 2030 CALENER-BD"), nombres);
    // Columns: name, instalar, esVisibleArbol, versionInstalada, versionFtp, descripcion.
    assertEquals(true, tabla.getValueAt(0, 1));   // older than the server's: ticked
    assertEquals(false, tabla.getValueAt(1, 1));  // same version
    assertEquals(false, tabla.getValueAt(1, 2));  // the hidden one stays hidden
    assertEquals(false, tabla.getValueAt(2, 1));  // not installed: the user may tick it
    // A database already at the server's version can't be ticked.
    assertFalse(tabla.isCellEditable(1, 1));
    AbstractButton actualizar = boton(dialogo, app.getRecurso("botonOK_dialogo_actualizadorBdD"));

    // A protected database with a wrong password, and one that needs a newer program, are refused.
    Gui.enEdt(() -> tabla.setValueAt(true, 3, 1));
    // Each refusal shows a message and leaves the dialog open, as checked below.
    var m = Gui.contestar(JOptionPane.OK_OPTION);
    Gui.enEdt(actualizar::doClick);
    assertEquals(app.getRecurso("msgInfo_contraseñaErronea") + "Protegida CALENER-BD", Gui.esperar(m));
    Gui.enEdt(() -> {
      tabla.setValueAt(false, 3, 1);
      tabla.setValueAt(true, 4, 1);
    });
    m = Gui.contestar(JOptionPane.OK_OPTION);
    Gui.enEdt(actualizar::doClick);
    assertEquals("Equipos 2030 CALENER-BD" + app.getRecurso("msgInfo_versionProgramaObsoleta"), Gui.esperar(m));
    assertTrue(dialogo.isShowing());

    // The new one and the newer version are downloaded, the list rewritten and the tree reloaded.
    Gui.enEdt(() -> {
      tabla.setValueAt(false, 4, 1);
      tabla.setValueAt(true, 2, 1);
    });
    m = Gui.contestar(JOptionPane.OK_OPTION);
    Gui.enEdt(actualizar::doClick);
    assertEquals(app.getRecurso("msgInfo_ArrancarDeNuevoBdDActualizada"), Gui.esperar(m));
    // An empty Gui.enEdt call lets the event thread catch up before the files and the tree are
    // checked.
    Gui.enEdt(() -> { });
    // One line per installed database with its visibility flag; the refused protected database
    // isn't added.
    assertEquals(List.of("BdD/Ejemplo.xml, true", "BdD/Curvas.xml, false", "BdD/Nueva.xml, true"),
        Files.readAllLines(BDD.resolve("listaBdD.txt")));
    assertTrue(Files.readString(BDD.resolve("Ejemplo/Agua.csv")).contains("RAD-900"));
    assertTrue(Files.exists(BDD.resolve("Nueva/Radiadores.csv")));
    assertFalse(Files.exists(BDD.resolve("Nueva_archivos.txt")));
    assertFalse(Files.exists(BDD.resolve("Protegida.xml")));
    assertEquals(1.1f, ((JePropiedadFloat) bdd("Ejemplo CALENER-BD").getPropiedad("version")).getValor());
    assertEquals(2, bdd("Radiadores CALENER-BD").getNumEntidades() - 1);
    assertTrue(app.getArbolBdD().getListaHijos(app).contains(bdd("Radiadores CALENER-BD")));
  }

  @Test
  void actualizaElProgramaSegunLaVersionDelServidor() throws Exception {
    // Each rewrite of the server's actualizarPgm.txt is followed by the message it should produce:
    // 3.1/3.1 gives already updated, 3.5/3.6 gives not updatable with 3.6 shown, 3.0/3.0 gives a
    // newer program, and 3.0/3.2 with a file name gives an offer to update.
    actualizarPgmTxt("3.1\n3.1\n");
    arrancar(1);
    assertEquals(app.getRecurso("msgInfo_PgmYaActualizado"), mensaje("actualizarPgm", JOptionPane.OK_OPTION));
    actualizarPgmTxt("3.5\n3.6\n");
    assertEquals(app.getRecurso("msgInfo_PgmNoActualizable") + "3.6", mensaje("actualizarPgm", JOptionPane.OK_OPTION));
    actualizarPgmTxt("3.0\n3.0\n");
    assertEquals(app.getRecurso("msgInfo_PgmMasReciente"), mensaje("actualizarPgm", JOptionPane.OK_OPTION));
    actualizarPgmTxt("3.0\n3.2\nNovedades-3.2.txt\n");
    assertEquals(app.getRecurso("msgConf_DeseaActulizarPgm"), mensaje("actualizarPgm", JOptionPane.CANCEL_OPTION));
    // Cancelling the offer must leave nothing downloaded in the working folder.
    assertFalse(Files.exists(TRABAJO.resolve("Novedades-3.2.txt")));

    // Accepted, it downloads, tells to start again and ends the program: run it in a program of its own.
    Process p = new ProcessBuilder(JAVA, "-Dhttp.proxyHost=localhost", "-Dhttp.proxyPort=" + puerto, "-cp",
        System.getProperty("java.class.path"), ActualizarPrograma.class.getName()).redirectErrorStream(true).start();
    // The merged output is read to its end before waitFor, so a full pipe can't block the child.
    String salida = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));
    // 0 rather than 3 shows the program ended by itself before ActualizarPrograma's System.exit(3)
    // fallback.
    assertEquals(0, p.exitValue(), salida);
    assertTrue(salida.contains(app.getRecurso("msgInfo_ArrancarDeNuevo")), salida);
    assertEquals(Files.readString(SERVIDOR.resolve("ACT_PGM/Novedades-3.2.txt")),
        Files.readString(TRABAJO.resolve("Novedades-3.2.txt")));
    // Removed so the downloaded file doesn't stay in the working folder.
    Files.delete(TRABAJO.resolve("Novedades-3.2.txt"));
  }

  @Test
  void sinServidorNoAvisaAlArrancarYDaErrorDeConexion() throws Exception {
    // The server is stopped before the program starts, so no startup notice appears and both menu
    // jobs report a connection error.
    servidor.destroy();
    servidor.waitFor();
    arrancar(0);
    assertEquals(app.getRecurso("msgError_conectandoInternet"), mensaje("actualizarBdD", JOptionPane.OK_OPTION));
    assertEquals(app.getRecurso("msgError_conectandoInternet"), mensaje("actualizarPgm", JOptionPane.OK_OPTION));
  }

  /** Starts the program, updates it from Herramientas accepting the offer and prints the messages. */
  static class ActualizarPrograma {
    /**
     * Runs in its own JVM with the proxy properties on its command line: it answers the two
     * startup notices, accepts the offer and the restart notice, and prints both messages for the
     * parent test to read.
     */
    public static void main(String[] args) throws Exception {
      try {
        // A plain instance, used only for its helpers; JUnit callbacks don't run here, so the
        // server and the BdD copies are the parent test's.
        ActualizacionesTest t = new ActualizacionesTest();
        t.arrancar(2);
        System.out.println(t.mensaje("actualizarPgm", JOptionPane.OK_OPTION));
        // The restart notice; answering it ends the program through salir.
        System.out.println(Gui.esperar(Gui.contestar(JOptionPane.OK_OPTION)));
        // Gives the program time to end itself; reaching the finally, also after any exception,
        // gives exit value 3, which the parent treats as a failure.
        Thread.sleep(30000);
      } finally {
        System.exit(3);
      }
    }
  }

  /**
   * Finds a loaded database project by its shown name and fails the test when none matches.
   */
  JeProyecto bdd(String nombre) {
    for (int i = 0; i < app.getNumProyectos(); i++) {
      if (app.getProyecto(i).toString().equals(nombre)) return app.getProyecto(i);
    }
    throw new AssertionError("No database " + nombre);
  }

  static AbstractButton boton(Container c, String texto) {
    // Depth-first search by button text; a JMenu keeps its items in its popup, so
    // getMenuComponents is used there instead of getComponents.
    for (Component h : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
      if (h instanceof AbstractButton && texto.equals(((AbstractButton) h).getText())) return (AbstractButton) h;
      if (h instanceof Container) {
        AbstractButton b = boton((Container) h, texto);
        if (b != null) return b;
      }
    }
    return null;
  }

  static void copiar(Path de, Path a) throws IOException {
    try (Stream<Path> s = Files.walk(de)) {
      // Files.walk lists each folder before its contents, so folders exist before their files are
      // copied; the first entry, de itself, creates a, which must not exist yet.
      for (Path p : (Iterable<Path>) s::iterator) Files.copy(p, a.resolve(de.relativize(p).toString()));
    }
  }

  static void borrar(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse path order puts children before their parents, so each folder is empty when it is
      // deleted.
      for (Path q : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(q);
    }
  }
}
