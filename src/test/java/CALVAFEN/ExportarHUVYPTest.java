/*
 * Tests the HU (.ctehexml) and VYP (.cte) exports against fresh copies of samples, pasting
 * database machines into the working project and then answering each dialog in the order the
 * export shows it. pegarMaquinas fills the shared fields with the pasted machines. The assertions
 * read those fields to predict the system, equipment and terminal names, which are built from the
 * machines' names plus prefixes or suffixes. The HU tests read the result back with JeXmlReader
 * and check that the lines before Definicion_Sistema are unchanged. They also check that a second
 * export replaces the systems rather than adding to them, and that a Gran building type or a
 * missing file stops the export. The VYP tests cover the ACS demand choice, a split with a
 * heat-only chiller, and cancellation.
 */
package CALVAFEN;

import static org.junit.jupiter.api.Assertions.assertEquals;

import CALVAFEN.entidades.Autonomo;
import CALVAFEN.entidades.Fancoil;
import CALVAFEN.entidades.MiniEnfriadora;
import CALVAFEN.entidades.Radiador;
import CALVAFEN.entidades.UEAutonomo;
import CALVAFEN.entidades.UIAutonomo;
import CALVAFEN.entidades.UnidadExteriorVRV;
import CALVAFEN.entidades.UnidadInteriorVRV;
import CALVAFEN.entidades.ZonaAirzone;

import jEner.nucleo.JeEntidad;
import jEner.propiedad.JePropiedadFloat;
import jEner.propiedad.JePropiedadList;
import jEner.propiedad.JePropiedadString;
import jEner.xml.JeXmlObjeto;
import jEner.xml.JeXmlReader;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The HU (.ctehexml, Exportar menu) and VYP (.cte, exportarCALENERVYP) export jobs. */
class ExportarHUVYPTest extends ConPrograma {
  /**
   * Set by the tests that paste machines and read by the assertions; the split test and the cancel
   * test set only enf, or enf and fc.
   */
  JeEntidad aut, zona1, zona2, vrv, ui, enf, fc;

  /** An Airzone packaged unit with two zones, a VRV with an indoor unit, a chiller with a fan coil. */
  void pegarMaquinas() throws Exception {
    // The first database packaged unit whose tipoDist list value is 2; orElseThrow fails the test
    // if there is none.
    JeEntidad airzone = deBdD(Autonomo.class).stream()
        .filter(a -> ((JePropiedadList) a.getPropiedad("tipoDist")).getValor() == 2).findFirst().orElseThrow();
    aut = copiarPegar(airzone, trabajo);
    zona1 = copiarPegar(deBdD(ZonaAirzone.class, 0), aut);
    zona2 = copiarPegar(deBdD(ZonaAirzone.class, 1), aut);
    // Both spaces are set in one event-thread task; zona2's space shows up later, quoted, in the
    // HU terminal unit.
    Gui.enEdt(() -> {
      ((JePropiedadString) zona1.getPropiedad("espacio")).setValor("P01_E01");
      ((JePropiedadString) zona2.getPropiedad("espacio")).setValor("P01_E02");
    });
    vrv = copiarPegar(deBdD(UnidadExteriorVRV.class, 0), trabajo);
    ui = copiarPegar(deBdD(UnidadInteriorVRV.class, 0), vrv);
    enf = copiarPegar(deBdD(MiniEnfriadora.class, 0), trabajo);
    fc = copiarPegar(deBdD(Fancoil.class, 0), enf);
  }

  /** The sample copied into the working folder. */
  File muestra(String nombre) throws Exception {
    // Made absolute because the expected messages join the resource with File.toString, which must
    // match the path the program reports.
    File archivo = new File(nombre).getAbsoluteFile();
    // REPLACE_EXISTING gives each test the untouched sample, even after an earlier export changed
    // it.
    Files.copy(getClass().getResourceAsStream("/exportar/" + nombre), archivo.toPath(), StandardCopyOption.REPLACE_EXISTING);
    return archivo;
  }

  /** Starts the export (on the event thread, as a click does) and picks the file in its chooser. */
  void exportar(Runnable inicio, File archivo) throws Exception {
    // The watcher is started first, so the chooser opened by inicio is answered whenever it
    // appears.
    CompletableFuture<JFileChooser> elegir = Gui.alAparecer(JFileChooser.class, c -> {
      c.setSelectedFile(archivo);
      c.approveSelection();
    });
    // invokeLater keeps the test thread free while the action blocks in its modal dialogs.
    SwingUtilities.invokeLater(inicio);
    Gui.esperar(elegir);
  }

  /**
   * Clicks every item of the menu whose text is the export menu resource that carries the HU
   * label. The null check skips separators, for which getItem returns null. It runs inside
   * invokeLater, so on the event thread.
   */
  void menuExportarHU() {
    for (int i = 0; i < app.getFrame().getJMenuBar().getMenuCount(); i++) {
      JMenu menu = app.getFrame().getJMenuBar().getMenu(i);
      if (!menu.getText().equals(app.getRecurso("menu_exportar"))) continue;
      for (int j = 0; j < menu.getItemCount(); j++) {
        if (menu.getItem(j) != null && menu.getItem(j).getText().equals(app.getRecurso("exportarHU"))) menu.getItem(j).doClick();
      }
    }
  }

  /**
   * The nombre attribute of each child with that tag, in document order.
   */
  static List<String> nombres(JeXmlObjeto padre, String tag) {
    List<String> lista = new ArrayList<>();
    for (JeXmlObjeto kid : padre.getKids(tag)) lista.add(kid.getAttribute("nombre"));
    return lista;
  }

  static JeXmlObjeto contenedor(JeXmlObjeto edificio, String nombre) {
    return edificio.getKid("Contenedor", "nombre", nombre);
  }

  @Test
  void exportaHUDesdeElMenuYRepiteConCopiaDeSeguridad() throws Exception {
    // Dialog order here: chooser, backup question answered No, then the closing message.
    pegarMaquinas();
    File hu = muestra("oficinas.ctehexml");
    List<String> antes = Files.readAllLines(hu.toPath());
    exportar(this::menuExportarHU, hu);
    assertEquals(app.getRecurso("msgHacerCopiaSeguridad"), Gui.esperar(Gui.contestar(JOptionPane.NO_OPTION)));
    assertEquals(app.getRecurso("msgArchivoModificado") + hu, Gui.esperar(Gui.contestar(JOptionPane.OK_OPTION)));

    // The lines before Definicion_Sistema come back as they were; the systems follow.
    List<String> despues = Files.readAllLines(hu.toPath());
    // Everything before the Definicion_Sistema opening line must come back unchanged.
    int inicio = antes.indexOf("  <Definicion_Sistema>");
    assertEquals(antes.subList(0, inicio), despues.subList(0, inicio));
    // After the export the working project's tipoEdificio reads Terciario, the building type in
    // the sample file.
    assertEquals("Terciario", trabajo.getPropiedad("tipoEdificio").toString());
    JeXmlObjeto elementos = JeXmlReader.read(hu).getKid("Definicion_Sistema").getKid("elementos");
    JeXmlObjeto sistemas = elementos.getKid("Sistemas");
    // The existing system stays first; the new ones follow in paste order, and the chiller yields
    // both an _AU entry here and an _MI one under SIS_Mixto.
    assertEquals(List.of("Existente_S", aut + "_S", vrv + "_S", enf + "_AU"), nombres(sistemas, "SIS_Autonomo2"));
    assertEquals(List.of(enf + "_MI"), nombres(sistemas, "SIS_Mixto"));
    // The sample's existing correction factor is still the first child.
    assertEquals("CurvaExistente", elementos.getKid("FactoresDeCorreccion").getKids().get(0).getAttribute("nombre"));

    JeXmlObjeto terminales = sistemas.getKid("SIS_Autonomo2", "nombre", aut + "_S").getKid("unidades_terminales");
    assertEquals(List.of(zona1.toString(), zona2.toString()), nombres(terminales, "UT_ED_UnidadInterior"));
    // The second Airzone terminal holds zona2's space, written with quotes.
    assertEquals("\"P01_E02\"", terminales.getKids().get(1).getKidValue("zona"));
    assertEquals(List.of(ui.toString()),
        nombres(sistemas.getKid("SIS_Autonomo2", "nombre", vrv + "_S").getKid("unidades_terminales"), "UT_ED_UnidadInterior"));
    assertEquals(List.of(fc + "_UIC"),
        nombres(sistemas.getKid("SIS_Mixto", "nombre", enf + "_MI").getKid("unidades_terminales"), "UT_AguaCaliente"));

    // Exporting again replaces the systems, after a backup copy of the file as it was.
    List<String> primera = Files.readAllLines(hu.toPath());
    File copia = new File(hu.getParentFile(), "oficinas_ori.ctehexml");
    exportar(this::menuExportarHU, hu);
    // This watcher is started before Yes is answered, because the save chooser opens as soon as
    // the question closes; it keeps the proposed name.
    CompletableFuture<JFileChooser> guardar = Gui.alAparecer(JFileChooser.class, JFileChooser::approveSelection);
    Gui.esperar(Gui.contestar(JOptionPane.YES_OPTION));
    assertEquals(copia, Gui.esperar(guardar).getSelectedFile());
    assertEquals(app.getRecurso("msgArchivoModificado") + hu, Gui.esperar(Gui.contestar(JOptionPane.OK_OPTION)));
    // The backup holds the file as it was before the second export, and the second result equals
    // the first, so exporting again replaces systems instead of adding to them.
    assertEquals(primera, Files.readAllLines(copia.toPath()));
    assertEquals(primera, Files.readAllLines(hu.toPath()));
  }

  @Test
  void huDeGranTerciarioOSinArchivo() throws Exception {
    File gran = muestra("oficinas.ctehexml");
    // Changing the sample's building type to Gran makes the export show the GT message and leave
    // the file as it was.
    Files.writeString(gran.toPath(), Files.readString(gran.toPath()).replace(">Terciario<", ">Gran<"));
    List<String> antes = Files.readAllLines(gran.toPath());
    exportar(this::menuExportarHU, gran);
    assertEquals(app.getRecurso("msgInfoExportarUsandoGT"), Gui.esperar(Gui.contestar(JOptionPane.OK_OPTION)));
    assertEquals(antes, Files.readAllLines(gran.toPath()));

    // A missing file ends with the read-error resource, one space and its absolute path.
    File falta = new File("noExiste.ctehexml").getAbsoluteFile();
    exportar(this::menuExportarHU, falta);
    assertEquals(app.getRecurso("msgErrorLeyendoArchivo") + " " + falta, Gui.esperar(Gui.contestar(JOptionPane.OK_OPTION)));
  }

  /** Answers the chiller's ACS demand question: the first demand, or cancel. */
  static CompletableFuture<DialogoListaOpciones> demandaACS(boolean aceptar) {
    // Picks position 0, then either presses the default button or sends WINDOW_CLOSING, which the
    // export treats as a cancel.
    return Gui.alAparecer(DialogoListaOpciones.class, d -> {
      d.getCombo().setSelectedIndex(0);
      if (aceptar) d.getRootPane().getDefaultButton().doClick();
      else d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
    });
  }

  @Test
  void exportaVYPDesdeLaAccion() throws Exception {
    // VYP dialog order: chooser, backup question answered No, ACS demand list, closing message.
    pegarMaquinas();
    File cte = muestra("oficinas.cte");
    exportar(() -> app.getAccion("exportarCALENERVYP").ejecutar(), cte);
    assertEquals(app.getRecurso("msgHacerCopiaSeguridad"), Gui.esperar(Gui.contestar(JOptionPane.NO_OPTION)));
    // The first entry in the demand list is the sample's ACS_Oficinas.
    assertEquals("ACS_Oficinas", Gui.esperar(demandaACS(true)).getCombo().getItemAt(0));
    assertEquals(app.getRecurso("msgArchivoModificado") + cte, Gui.esperar(Gui.contestar(JOptionPane.OK_OPTION)));

    JeXmlObjeto edificio = JeXmlReader.read(cte);
    assertEquals(List.of("P01_E01", "P01_E02"), nombres(contenedor(edificio, "Espacios"), "Espacio"));
    JeXmlObjeto equipos = contenedor(edificio, "Equipos");
    assertEquals(List.of("Caldera existente"), nombres(equipos, "EQ_Caldera"));
    // The chiller's outdoor part is named EF_ plus its name; its air-water part gets EM_.
    assertEquals(List.of(aut.toString(), vrv.toString(), "EF_" + enf), nombres(equipos, "EQ_ED_UnidadExterior"));
    assertEquals(List.of("EM_" + enf), nombres(equipos, "EQ_ED_AireAgua_BDC"));

    JeXmlObjeto sistemas = contenedor(edificio, "Sistemas");
    assertEquals(List.of("AIRZONE_" + aut, "SC_" + enf), nombres(sistemas, "SIS_MULTIZONA_ED"));
    // Taken by position, since the Airzone system is the first child of Sistemas.
    JeXmlObjeto airzone = sistemas.getKids().get(0);
    // Terminal units are X_ plus the zone name, and the system's Zonas list the spaces set in
    // pegarMaquinas.
    assertEquals(List.of("X_" + zona1, "X_" + zona2), valores(airzone.getKid("UnidadesTerminales")));
    assertEquals(List.of("P01_E01", "P01_E02"), valores(airzone.getKid("Zonas")));
    assertEquals("ACS_Oficinas", sistemas.getKid("SIS_MIXTO").getKid("DemandasACS").getKidValue("DemandaACS"));

    JeXmlObjeto terminales = contenedor(edificio, "UnidadesTerminales");
    assertEquals(List.of("X_" + zona1, "X_" + zona2, "X_" + fc), nombres(terminales, "UT_ED_UnidadInterior"));
    assertEquals(List.of("W_" + fc), nombres(terminales, "UT_AguaCaliente"));
    // The first terminal's zona value keeps its quotes.
    assertEquals("\"P01_E01\"", terminales.getKids().get(0).getKidValue("zona"));
  }

  @Test
  void vypDeSplitYDeEnfriadoraSoloDeCalor() throws Exception {
    JeEntidad ue = copiarPegar(deBdD(UEAutonomo.class, 0), trabajo);
    JeEntidad uiSplit = copiarPegar(deBdD(UIAutonomo.class, 0), ue);
    enf = copiarPegar(deBdD(MiniEnfriadora.class, 0), trabajo);
    // A radiator with capRef 0 gives the chiller no child that cools.
    JeEntidad radiador = copiarPegar(deBdD(Radiador.class, 0), enf);
    assertEquals(0f, ((JePropiedadFloat) radiador.getPropiedad("capRef")).getValor());
    File cte = muestra("oficinas.cte");
    exportar(() -> app.getAccion("exportarCALENERVYP").ejecutar(), cte);
    // Backup question answered No, then the first ACS demand accepted.
    Gui.esperar(Gui.contestar(JOptionPane.NO_OPTION));
    Gui.esperar(demandaACS(true));
    assertEquals(app.getRecurso("msgArchivoModificado") + cte, Gui.esperar(Gui.contestar(JOptionPane.OK_OPTION)));

    JeXmlObjeto edificio = JeXmlReader.read(cte);
    // The split's cooling consumption is written once, with its indoor fans added.
    float conRef = ((JePropiedadFloat) ue.getPropiedad("conRef")).getValor()
        + ((JePropiedadFloat) uiSplit.getPropiedad("conVentInt")).getValor() / 1000;
    // The split's equipment holds exactly one conRefNom, which is conRef plus the indoor fan's
    // conVentInt divided by 1000, printed with two decimals in Locale.ROOT; e.g. 2.5 and 40 give
    // "2.54".
    JeXmlObjeto equipo = contenedor(edificio, "Equipos").getKid("EQ_ED_UnidadExterior", "nombre", ue.toString());
    assertEquals(List.of(String.format(Locale.ROOT, "%.2f", conRef)),
        equipo.getKids("conRefNom").stream().map(JeXmlObjeto::getValue).toList());
    // With no child that cools there is no outdoor unit, nor a multizone system naming it.
    assertEquals(List.of(ue.toString()), nombres(contenedor(edificio, "Equipos"), "EQ_ED_UnidadExterior"));
    // The split becomes SIS_ plus its name; the chiller adds no multizone system.
    assertEquals(List.of("SIS_" + ue), nombres(contenedor(edificio, "Sistemas"), "SIS_MULTIZONA_ED"));
    // The heat-only chiller goes to SIS_MIXTO as SM_ plus its name.
    assertEquals(List.of("SM_" + enf), nombres(contenedor(edificio, "Sistemas"), "SIS_MIXTO"));
  }

  /**
   * The text value of every child, in document order.
   */
  static List<String> valores(JeXmlObjeto padre) {
    List<String> lista = new ArrayList<>();
    for (JeXmlObjeto kid : padre.getKids()) lista.add(kid.getValue());
    return lista;
  }

  @Test
  void vypCanceladoOSinArchivo() throws Exception {
    enf = copiarPegar(deBdD(MiniEnfriadora.class, 0), trabajo);
    fc = copiarPegar(deBdD(Fancoil.class, 0), enf);
    File cte = muestra("oficinas.cte");
    List<String> antes = Files.readAllLines(cte.toPath());
    exportar(() -> app.getAccion("exportarCALENERVYP").ejecutar(), cte);
    Gui.esperar(Gui.contestar(JOptionPane.NO_OPTION));
    // Closing the ACS dialog cancels: the cancel message is shown and the .cte lines stay as
    // before.
    Gui.esperar(demandaACS(false));
    assertEquals(app.getRecurso("msgErrorCancelada"), Gui.esperar(Gui.contestar(JOptionPane.OK_OPTION)));
    assertEquals(antes, Files.readAllLines(cte.toPath()));

    File falta = new File("noExiste.cte").getAbsoluteFile();
    exportar(() -> app.getAccion("exportarCALENERVYP").ejecutar(), falta);
    // A missing .cte gets the not-found message with one space and its absolute path.
    assertEquals(app.getRecurso("msgError_noExisteArchivo") + " " + falta, Gui.esperar(Gui.contestar(JOptionPane.OK_OPTION)));
  }
}
