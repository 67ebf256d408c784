/*
 * Checks the GT export against fresh copies of a sample .pd2/.inp pair, driving the program's own
 * actions and answering each chooser, list dialog and option pane through Gui in the order the
 * export shows them. The main test pastes machines into the working project and exports. It then
 * cuts every added command out of the new .inp to prove the remaining lines are the original file.
 * It also checks the added headers, where they sit and some of their keyword lines. Other tests
 * cover a .pd2 with no .inp beside it, and JeArchivoInp on its own: byte-exact load and save,
 * lookups, and delete then insert.
 */
package CALVAFEN;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import CALVAFEN.entidades.Autonomo;
import CALVAFEN.entidades.Fancoil;
import CALVAFEN.entidades.MiniEnfriadora;
import CALVAFEN.entidades.UnidadExteriorVRV;
import CALVAFEN.entidades.UnidadInteriorVRV;

import jEner.DOE22.archivo.JeArchivoInp;
import jEner.DOE22.archivo.JeCommandInp;
import jEner.nucleo.JeEntidad;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The GT export job: the chosen .pd2's .inp gets the project's systems; plus the BDL file itself. */
class ExportarGTTest extends ConPrograma {
  /**
   * A relative folder, so it resolves against the process's working directory; the export
   * overwrites files here, never the packaged resources.
   */
  static final Path MUESTRA = Paths.get("exportar");

  @BeforeEach
  void preparar() throws Exception {
    // Both files are copied again before every test with REPLACE_EXISTING, so an .inp changed by
    // an earlier export never reaches the next test.
    Files.createDirectories(MUESTRA);
    for (String n : new String[] {"edificio.pd2", "edificio.inp"}) {
      Files.copy(Paths.get(getClass().getResource("/exportar/" + n).toURI()), MUESTRA.resolve(n),
          StandardCopyOption.REPLACE_EXISTING);
    }
    // A backup left by an earlier run is removed, so the byte comparison with edificio_ori.inp
    // reads the copy this run's export wrote.
    Files.deleteIfExists(MUESTRA.resolve("edificio_ori.inp"));
  }

  /** Picks Exportar > CALENER-GT as the user does and chooses the file in its chooser. */
  void exportar(Path pd2) throws Exception {
    // The watcher is started before the action so it catches the chooser whenever it opens; it
    // sets the absolute path and approves it like an OK click.
    var elegir = Gui.alAparecer(JFileChooser.class, fc -> {
      fc.setSelectedFile(pd2.toAbsolutePath().toFile());
      fc.approveSelection();
    });
    // invokeLater, not enEdt: invokeAndWait would hold the test thread until the action returned,
    // and it returns only after its later dialogs are answered by watchers this thread has not yet
    // started.
    SwingUtilities.invokeLater(() -> app.getAccion("exportarCALENERGT").ejecutar());
    Gui.esperar(elegir);
  }

  /** Chooses the loop with the given index in the program's list dialog. */
  void elegirCircuito(int indice) throws Exception {
    // One call answers one list dialog: it picks the entry at that position and presses the
    // default button, so calls must follow the order in which the export asks.
    Gui.esperar(Gui.alAparecer(DialogoListaOpciones.class, d -> {
      d.getCombo().setSelectedIndex(indice);
      d.getRootPane().getDefaultButton().doClick();
    }));
  }

  @Test
  void exportaLosSistemasDelProyectoAlInp() throws Exception {
    // Pasting onto the VRV or the chiller makes the pasted units its children; the packaged unit
    // gets none.
    JeEntidad vrv = copiarPegar(deBdD(UnidadExteriorVRV.class, 0), trabajo);
    JeEntidad ui1 = copiarPegar(deBdD(UnidadInteriorVRV.class, 0), vrv);
    JeEntidad ui2 = copiarPegar(deBdD(UnidadInteriorVRV.class, 1), vrv);
    JeEntidad aut = copiarPegar(deBdD(Autonomo.class, 0), trabajo);
    JeEntidad enf = copiarPegar(deBdD(MiniEnfriadora.class, 0), trabajo);
    JeEntidad fc1 = copiarPegar(deBdD(Fancoil.class, 0), enf);
    JeEntidad fc2 = copiarPegar(deBdD(Fancoil.class, 1), enf);
    // Child order follows paste order; the expected headers rely on it, with ui1 before ui2 and
    // fc1 before fc2.
    assertEquals(List.of(ui1, ui2), app.getArbolCalener().getListaHijos(vrv));
    assertEquals(List.of(fc1, fc2), app.getArbolCalener().getListaHijos(enf));

    // The .inp bytes before the export, later compared with the backup file.
    byte[] antes = Files.readAllBytes(MUESTRA.resolve("edificio.inp"));
    exportar(MUESTRA.resolve("edificio.pd2"));
    // A packaged unit has no GT form: the user is told and the export goes on.
    assertTrue(Gui.esperar(Gui.contestar(JOptionPane.OK_OPTION)).endsWith(aut.toString()));
    // The four list answers come in the export's order: two loop choices for the chiller, then one
    // per fan coil; 0 and 1 are positions in each dialog's list.
    elegirCircuito(0); // chiller: "Circuito clima"
    elegirCircuito(1); // hot water: "Circuito ACS"
    elegirCircuito(0); // each fan coil
    elegirCircuito(0);
    Gui.esperar(Gui.contestar(JOptionPane.YES_OPTION)); // backup copy, saved where the chooser proposes
    // Approving without setting a file keeps the name the chooser proposes, which the backup
    // comparison below expects to be edificio_ori.inp.
    Gui.esperar(Gui.alAparecer(JFileChooser.class, JFileChooser::approveSelection));
    String fin = Gui.esperar(Gui.contestar(JOptionPane.OK_OPTION));
    assertTrue(fin.startsWith(app.getRecurso("msgArchivoModificado")), fin);
    // An empty invokeAndWait returns only after the events queued before it have run, so the files
    // are read once the action has finished on the event thread.
    Gui.enEdt(() -> { });

    assertArrayEquals(antes, Files.readAllBytes(MUESTRA.resolve("edificio_ori.inp")));
    // ISO-8859-1 maps each byte to one char, so no byte is lost or altered when splitting into
    // lines.
    List<String> original = lineas(antes);
    List<String> nuevo = lineas(Files.readAllBytes(MUESTRA.resolve("edificio.inp")));
    // Without the commands it added, the file is the one it was.
    List<String> cabeceras = new ArrayList<>();
    // A line shaped like "name" = KEYWORD that the original lacks starts an added command; the
    // inner while skips to its ".." line, and the for step then skips that line too, so a whole
    // command is left out of resto.
    List<String> resto = new ArrayList<>();
    for (int i = 0; i < nuevo.size(); i++) {
      if (nuevo.get(i).matches("\".*\" = [A-Z-]+") && !original.contains(nuevo.get(i))) {
        cabeceras.add(nuevo.get(i));
        while (!nuevo.get(i).trim().equals("..")) i++;
      } else {
        resto.add(nuevo.get(i));
      }
    }
    // Equality means the export only inserted whole commands and changed no line that was already
    // there.
    assertEquals(original, resto);
    String v = vrv.toString(), z = "\"Z_", q = "\"";
    // Order expected: the chiller's two commands, then per VRV indoor unit a SYSTEM named after
    // the outdoor unit plus an index and a ZONE named after the unit, then per fan coil a SYSTEM
    // and a ZONE with a Z_ prefix.
    List<String> esperadas = List.of(q + enf + "_C\" = CHILLER", q + enf + "_A\" = DW-HEATER",
        q + v + "_1\" = SYSTEM", q + ui1 + "\" = ZONE", q + v + "_2\" = SYSTEM", q + ui2 + "\" = ZONE",
        q + fc1 + "\" = SYSTEM", z + fc1 + "\" = ZONE", q + fc2 + "\" = SYSTEM", z + fc2 + "\" = ZONE");
    // CURVE-FIT headers are dropped, so the comparison checks only the order of the other added
    // commands, however many curves are written.
    assertEquals(esperadas, cabeceras.stream().filter(c -> !c.endsWith("= CURVE-FIT")).toList());

    // Each machine's commands sit in their section: systems and zones after the zone already there.
    String texto = String.join("\n", nuevo);
    assertTrue(texto.indexOf("\"Zona existente\" = ZONE") < texto.indexOf(esperadas.get(2)));
    assertTrue(texto.indexOf("$              Chillers") < texto.indexOf(esperadas.get(0)));
    // Whole lines, three-space indent and padded keyword column included, so the layout of the
    // written keywords is checked too.
    assertTrue(texto.contains("   SPACE            = ELEGIR_ESPACIO_2\n"));
    assertTrue(texto.contains("   CHW-LOOP         = \"Circuito clima\"\n"));
    assertTrue(texto.contains("   DHW-LOOP         = \"Circuito ACS\"\n"));
    // Names are quoted, the fan coil's space too; the chiller is one unit and the heater gets its COP.
    assertTrue(texto.contains("   SPACE            = \"" + fc1.getPropiedad("espacio") + "\"\n"));
    // comando cuts the chiller's block out of the text, so the unit count is checked inside that
    // command only.
    assertTrue(comando(texto, esperadas.get(0)).contains("   C-NUM-OF-UNITS   = 1\n"));
    String calentador = comando(texto, esperadas.get(1));
    assertTrue(calentador.contains("   C-COP            = " + enf.getPropiedad("cop") + "\n"), calentador);
    assertFalse(calentador.contains("C-STBY-LOSS-FRAC"), calentador);
  }

  /** The text of the command with the given header line. */
  static String comando(String texto, String cabecera) {
    // The command runs from its header to just before the first "\n   .." after it, so the
    // terminator line is not included.
    int i = texto.indexOf(cabecera);
    return texto.substring(i, texto.indexOf("\n   ..", i));
  }

  @Test
  void avisaSiNoHayInpJuntoAlPd2() throws Exception {
    // Only edificio.pd2 and edificio.inp are copied, so no .inp exists beside otro.pd2.
    Path pd2 = MUESTRA.resolve("otro.pd2");
    exportar(pd2);
    String msg = Gui.esperar(Gui.contestar(JOptionPane.OK_OPTION));
    String inp = MUESTRA.resolve("otro.inp").toAbsolutePath().toString();
    // The message is the resource text, one space, and the absolute path of the .inp with the same
    // base name as the chosen .pd2.
    assertEquals(app.getRecurso("msgError_noExisteArchivo") + " " + inp, msg);
    // The export stops without creating the missing .inp.
    assertFalse(new File(inp).exists());
  }

  @Test
  void elInpLeidoSeGuardaIgualYSeBuscanSusOrdenes() throws Exception {
    Path inp = MUESTRA.resolve("edificio.inp");
    byte[] lf = Files.readAllBytes(inp);
    byte[] crlf = new String(lf, StandardCharsets.ISO_8859_1).replace("\n", "\r\n")
        .getBytes(StandardCharsets.ISO_8859_1);
    Path copia = MUESTRA.resolve("copia.inp");
    // Three variants: LF, CRLF, and the file with its last byte removed; each must be saved back
    // byte for byte. The last variant stays in the file for the checks below.
    for (byte[] contenido : List.of(lf, crlf, Arrays.copyOf(lf, lf.length - 1))) {
      Files.write(inp, contenido);
      JeArchivoInp archivo = new JeArchivoInp();
      archivo.cargar(inp.toString());
      archivo.salvar(copia.toString());
      assertArrayEquals(contenido, Files.readAllBytes(copia));
    }

    JeArchivoInp archivo = new JeArchivoInp();
    archivo.cargar(inp.toString());
    // getInpCommands returns commands in file order, and unames keep their quotes.
    assertEquals(List.of("\"Circuito clima\"", "\"Circuito ACS\""),
        archivo.getInpCommands("CIRCULATION-LOOP").stream().map(JeCommandInp::getUname).toList());
    assertEquals("\"P01_E03\"", archivo.findLastInpCommand("SPACE").getUname());
    // Lookups return null when nothing matches, and findLastInpCommand returns null when the file
    // has no command of that type.
    assertNull(archivo.findInpCommand("SPACE", "P01_E01"));
    assertNull(archivo.findLastInpCommand("CHILLER"));
    // Deleting a command and adding it back where it was leaves the file as read.
    JeCommandInp zona = archivo.findInpCommand("ZONE", "\"Zona existente\"");
    // The zone's index is recorded before del, so add can put it back at the same position.
    int i = archivo.indexOf(zona);
    assertEquals(archivo.indexOf(archivo.findInpCommand("SYSTEM", "\"Sistema existente\"")) + 1, i);
    archivo.del(zona);
    assertNull(archivo.findInpCommand("ZONE", "\"Zona existente\""));
    archivo.add(i, zona);
    archivo.salvar(copia.toString());
    // Compared with the truncated variant, since that is the content the file was last given.
    assertArrayEquals(Arrays.copyOf(lf, lf.length - 1), Files.readAllBytes(copia));
    assertEquals(archivo.indexOf(archivo.findInpComment("HVAC Systems / Zones")) + 3,
        archivo.indexOf(archivo.findLastInpCommand("SYSTEM")));
  }

  static List<String> lineas(byte[] b) {
    // split drops trailing empty strings, so a final newline adds no empty last line.
    return Arrays.asList(new String(b, StandardCharsets.ISO_8859_1).split("\n"));
  }
}
