/*
 * Models a building heating terminal, either a radiator or a radiant floor, as a project entity
 * holding a class label, a type choice, heating and cooling capacities, water inlet temperatures,
 * a space name and an image name. The constructor registers these properties and the context menu
 * entries, and rows read from CSV overwrite them column by column. Changing the type turns the
 * cooling properties on or off. The export methods turn the same values into DOE-2.2 SYSTEM and
 * ZONE commands or XML terminal units, deleting any earlier entry with the same name first so that
 * a repeated export replaces it instead of duplicating it.
 */
package CALVAFEN.entidades;

import CALVAFEN.AreaScroll;
import CALVAFEN.DialogoListaOpciones;
import CALVAFEN.EntidadCalenerBD;
import CALVAFEN.ProyectoCalenerBD;

import jEner.DOE22.archivo.JeArchivoInp;
import jEner.DOE22.archivo.JeCommandInp;
import jEner.DOE22.archivo.JeCommentInp;
import jEner.DOE22.archivo.JeKeywordInp;
import jEner.archivo.JeArchivoCsv;
import jEner.gui.JeUtil;
import jEner.nucleo.JeComponente;
import jEner.nucleo.JeProyecto;
import jEner.propiedad.JePropiedad;
import jEner.propiedad.JePropiedadFloat;
import jEner.propiedad.JePropiedadList;
import jEner.propiedad.JePropiedadString;
import jEner.xml.JeXmlObjeto;

import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * Radiador o suelo radiante de un edificio.
 */
public class Radiador extends EntidadCalenerBD {

	/**
	 * Loaded once for the class and shared by every instance as its tree icon.
	 */
	private static final ImageIcon ICONO_16 = JeUtil.cargarImagen("/CALVAFEN/imagenes/Radiador.png");
	private JePropiedadString clase;
	private JePropiedadList tipo;

	/**
	 * The position in this array is the index that tipo stores. Index 2, radiant heating and
	 * cooling floor, is the only value that enables cooling data here and in escribirXmlVyp.
	 */
	private static final String[] TIPO = { "Radiador", "Suelo radiante",
			"Suelo radiante/refrescante" };

	private JePropiedadFloat capCal;
	private JePropiedadFloat capRef;
	private JePropiedadFloat tempEntAguaRef;
	private JePropiedadFloat tempEntAguaCal;
	private JePropiedadString espacio;
	private JePropiedadString imagen;
	/**
	 * Created on the first cargarEditor call and reused on later calls.
	 */
	private PanelEditorRadiador panel = null;

	/**
	 * Constructor
	 * 
	 * @param p el Proyecto asociado
	 */
	public Radiador(ProyectoCalenerBD p) {
		super(p);
		setIcono(ICONO_16);
		addArchivoRecursos("CALVAFEN/entidades/Radiador");
		addPropiedad(clase = new JePropiedadString("clase", this, "Radiador"));
		// If the list property cannot be built, an error naming this entity is shown and
		// construction carries on with the remaining properties.
		try {
			addPropiedad(tipo = new JePropiedadList("tipo", this, 0, TIPO));
		} catch (Exception ex) {
			JeUtil.mostrarMensajeError(getAplicacion(), getAplicacion().getRecurso("msgErrorCreando") + toString());
		}
		// Defaults are 0 for both capacities, 7 for the cooling water inlet temperature and 45 for
		// the heating one.
		addPropiedad(capCal = new JePropiedadFloat("capCal", this, 0.0F));
		addPropiedad(capRef = new JePropiedadFloat("capRef", this, 0.0F));
		addPropiedad(tempEntAguaRef = new JePropiedadFloat("tempEntAguaRef", this, 7.0F));
		addPropiedad(tempEntAguaCal = new JePropiedadFloat("tempEntAguaCal", this, 45.0F));
		addPropiedad(espacio = new JePropiedadString("espacio", this, "Nombre del espacio en CALENER"));
		addPropiedad(imagen = new JePropiedadString("imagen", this, "imagen"));
		capCal.setFormato("0.00");
		capRef.setFormato("0.00");
		tempEntAguaCal.setFormato("0.0");
		tempEntAguaRef.setFormato("0.0");

		// The default type index is 0, a radiator, so the cooling values start as not applicable.
		// propiedadCambiada changes this when the type changes.
		capRef.setAplicable(false);
		tempEntAguaRef.setAplicable(false);

		// Menu labels come from the application's resources, and each entry triggers the
		// application's shared action of the same name.
		addMenuAccion(getAplicacion().getRecurso("copiar"), null, null, getAplicacion().getAccion("copiar"), -1);
		addMenuAccion(getAplicacion().getRecurso("pegar"), null, null, getAplicacion().getAccion("pegar"), -1);
		addMenuAccion(getAplicacion().getRecurso("moverPapelera"), null, null, getAplicacion().getAccion("moverPapelera"), -1);
		addMenuSeparador(null, null, -1);
		addMenuAccion(getAplicacion().getRecurso("cambiarNombre"), null, null, getAplicacion().getAccion("cambiarNombre"), -1);
	}

	/**
	 * Lee las propiedades desde un archivo CSV
	 * 
	 * @param archivo el archivo CSV
	 * @param pos l&iacute;nea donde est&aacute; la informaci&oacute;n
	 */
	@Override
	public void cargarPropiedadesArchivoCsv(JeArchivoCsv archivo, int pos) throws Exception {
		// Expected row layout: name, class, type option text, capCal, capRef, tempEntAguaCal,
		// tempEntAguaRef, space, image. Heating comes before cooling in columns 5 and 6. A
		// non-numeric value makes Float.parseFloat throw, and any fields already set stay changed.
		try {
			setNombre(archivo.getCampo(pos, 0));
			clase.setValor(archivo.getCampo(pos, 1));
			tipo.setValorOpcion(archivo.getCampo(pos, 2));
			capCal.setValor(Float.parseFloat(archivo.getCampo(pos, 3)));
			capRef.setValor(Float.parseFloat(archivo.getCampo(pos, 4)));
			tempEntAguaCal.setValor(Float.parseFloat(archivo.getCampo(pos, 5)));
			tempEntAguaRef.setValor(Float.parseFloat(archivo.getCampo(pos, 6)));
			espacio.setValor(archivo.getCampo(pos, 7));
			imagen.setValor(archivo.getCampo(pos, 8));
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Realiza las tareas oportunas al cambiar el valor de una propiedad
	 * 
	 * @param propiedad La propiedad que ha cambiado
	 */
	@Override
	public void propiedadCambiada(JePropiedad propiedad) {
		// The superclass handles the change first. For example, setting tipo to 2 makes capRef and
		// tempEntAguaRef applicable, and any other index makes them not applicable again.
		super.propiedadCambiada(propiedad);
		if (propiedad.equals(tipo)) {
			if (tipo.getValor() == 2) {
				capRef.setAplicable(true);
				tempEntAguaRef.setAplicable(true);
			} else {
				capRef.setAplicable(false);
				tempEntAguaRef.setAplicable(false);
			}
		}
	}

	@Override
	public void cargarEditor(AreaScroll editor) {
		// Both branches reload the image from the current imagen value, so an edited image name
		// appears when the editor is shown again.
		if (panel == null) {
			panel = new PanelEditorRadiador(this);
			panel.setImagen(imagen.getValor());
			editor.addPanel(panel);
		} else {
			panel.setImagen(imagen.getValor());
			editor.addPanel(panel);
		}
	}

	/**
	 * Fetches the new entity as the project's last entity, so the copy is only correct if
	 * crearEntidad appends it. The copy keeps the same name.
	 */
	public JeComponente crearCopia(JeProyecto proy) {
		proy.crearEntidad("Radiador");
		Radiador copia = (Radiador) proy.getUltimaEntidad();
		copia.setNombre(toString());

		try {
			copia.clase.setValor(clase.getValor());
			// The type is copied by index, not by option text. The inherited conectar value is
			// copied as well.
			copia.tipo.setValor(tipo.getValor());
			copia.capCal.setValor(capCal.getValor());
			copia.capRef.setValor(capRef.getValor());
			copia.tempEntAguaCal.setValor(tempEntAguaCal.getValor());
			copia.tempEntAguaRef.setValor(tempEntAguaRef.getValor());
			copia.espacio.setValor(espacio.getValor());
			copia.imagen.setValor(imagen.getValor());
			copia.conectar.setValor(conectar.getValor());
		} catch (Exception ex) {
			// On failure an error is shown and the partly filled copy is still returned.
			JeUtil.mostrarMensajeError(getAplicacion(), getAplicacion().getRecurso("msgErrorCopiando") + toString());
		}

		return copia;
	}

	@Override
	public void escribirInp(JeArchivoInp archivoInp) throws Exception {
		// The combo box lists the names of every CIRCULATION-LOOP command in the file. The chosen
		// index is read right after the dialog is shown.
		DialogoListaOpciones dialogo = new DialogoListaOpciones(getAplicacion());
		ArrayList<JeCommandInp> circuitos = archivoInp.getInpCommands("CIRCULATION-LOOP");
		dialogo.getCombo().removeAllItems();
		dialogo.getLabel().setText(getRecurso("seleccionar_circuito") + toString());
		for (int i = 0; i < circuitos.size(); i++) {
			dialogo.getCombo().addItem(circuitos.get(i).getUname());
		}
		dialogo.pack();
		dialogo.setVisible(true);
		int circuitoSel = dialogo.getOpcionSeleccionada();
		// With no loop chosen the export stops with an exception before the file is changed.
		if (circuitoSel == -1) throw new Exception("Cancel");
		// Total and sensible cooling capacity both take capRef, and heating takes capCal. Supply
		// flow is capCal times 300, written with one decimal and a dot, so capCal 2.5 gives
		// "750.0". The chosen loop serves as both the chilled water loop and the hot water loop.
		JeCommandInp sistema = new JeCommandInp(archivoInp, "SYSTEM", "\"" + toString() + "\"");
		sistema.addKeyword(new JeKeywordInp(sistema, "TYPE", true, "FC"));
		sistema.addKeyword(new JeKeywordInp(sistema, "C-C-COOL-CAP", true, capRef.toString()));
		sistema.addKeyword(new JeKeywordInp(sistema, "C-C-COOL-SH-CAP", true, capRef.toString()));
		sistema.addKeyword(new JeKeywordInp(sistema, "C-C-ZONE-H-SOUR", true, "2"));
		sistema.addKeyword(new JeKeywordInp(sistema, "C-C-HEAT-CAP", true, capCal.toString()));
		sistema.addKeyword(new JeKeywordInp(sistema, "C-C-SUP-KW/FLOW", true, "0.000"));
		sistema.addKeyword(new JeKeywordInp(sistema, "C-C-SUPPLY-FLOW", true, JeUtil.formatear(capCal.getValor() * 300, "0.0", '.')));
		sistema.addKeyword(new JeKeywordInp(sistema, "CHW-LOOP", true, circuitos.get(circuitoSel).getUname()));
		sistema.addKeyword(new JeKeywordInp(sistema, "ZONE-HW-LOOP", true, circuitos.get(circuitoSel).getUname()));
		
		// The zone name is the entity name prefixed with Z_, and its SPACE is the quoted espacio value.
		JeCommandInp zona = new JeCommandInp(archivoInp, "ZONE", "\"Z_" + toString() + "\"");
		zona.addKeyword(new JeKeywordInp(zona, "TYPE", true, "CONDITIONED"));
		zona.addKeyword(new JeKeywordInp(zona, "SPACE", true, "\"" + espacio.toString() + "\""));
		
		// Removing same-named commands first lets a repeated export replace the previous SYSTEM
		// and ZONE.
		JeCommandInp borrar = archivoInp.findInpCommand(sistema.getCommand(), sistema.getUname());
		if (borrar != null) {
			archivoInp.del(borrar);
		}
		
		borrar = archivoInp.findInpCommand(zona.getCommand(), zona.getUname());
		if (borrar != null) {
			archivoInp.del(borrar);
		}
		
		// New commands go right after the last ZONE command. If there is none, they go three
		// positions past the "HVAC Systems / Zones" comment. The SYSTEM is placed immediately
		// before its ZONE.
		JeCommandInp ultimo = archivoInp.findLastInpCommand(zona.getCommand());
		int indice;
		if (ultimo == null) {
			JeCommentInp comentario = archivoInp.findInpComment("HVAC Systems / Zones");
			indice = archivoInp.indexOf(comentario) + 3;
		} else {
			indice = archivoInp.indexOf(ultimo) + 1;
		}
		
		archivoInp.add(indice, sistema);
		archivoInp.add(indice + 1, zona);
	}

	@Override
	public void escribirXmlVyp(JeXmlObjeto edificio) {
		// Only type 2 gets an indoor cooling unit, prefixed X_. Its heating capacity is 0 because
		// heating goes to the hot water unit below. Its supply flow uses capCal times 300; for
		// example, capCal 4 gives "1200.0".
		if (tipo.getValor() == 2) {
			JeXmlObjeto buscado = edificio.getKid("Contenedor", "nombre", "UnidadesTerminales").getKid("UT_ED_UnidadInterior", "nombre", "X_" + toString());
			if (buscado != null) edificio.getKid("Contenedor", "nombre", "UnidadesTerminales").removeKid(buscado);
			JeXmlObjeto xXml = new JeXmlObjeto("UT_ED_UnidadInterior");
			xXml.setNombre("X_" + toString());
			xXml.addKid(new JeXmlObjeto("zona","\"" + espacio.toString() + "\""));
			xXml.addKid(new JeXmlObjeto("capTotRefNom", capRef.toString()));
			xXml.addKid(new JeXmlObjeto("capSenRefNom", capRef.toString()));
			xXml.addKid(new JeXmlObjeto("capCalNom", "0.0"));
			xXml.addKid(new JeXmlObjeto("vImpulsionNom", JeUtil.formatear(capCal.getValor() * 300, "0.0", '.')));
			xXml.addKid(new JeXmlObjeto("vVentilacion", "0"));
			xXml.addKid(new JeXmlObjeto("dtTermostato", "1"));
			xXml.addKid(new JeXmlObjeto("multiplicador", "1"));
			edificio.getKid("Contenedor", "nombre", "UnidadesTerminales").addKid(xXml);
		}
		// Every type gets a hot water unit prefixed W_ with capNom equal to capCal. Any unit with
		// that name is removed first.
		JeXmlObjeto buscado = edificio.getKid("Contenedor", "nombre", "UnidadesTerminales").getKid("UT_AguaCaliente", "nombre", "W_" + toString());
		if (buscado != null) edificio.getKid("Contenedor", "nombre", "UnidadesTerminales").removeKid(buscado);
		JeXmlObjeto wXml = new JeXmlObjeto("UT_AguaCaliente");
		wXml.setNombre("W_" + toString());
		wXml.addKid(new JeXmlObjeto("zona","\"" + espacio.toString() + "\""));
		wXml.addKid(new JeXmlObjeto("capNom", capCal.toString()));
		wXml.addKid(new JeXmlObjeto("dtTermostato", "1"));
		wXml.addKid(new JeXmlObjeto("multiplicador", "1"));
		edificio.getKid("Contenedor", "nombre", "UnidadesTerminales").addKid(wXml);
	}
	
	/**
	 * Writes nothing, and getXmlHU returns null.
	 */
	@Override
	public void escribirXmlHU(JeXmlObjeto defSistemas) throws Exception {
	}

	@Override
	public JeXmlObjeto getXmlHU() {
		return null;
	}
	
	/**
	 * Builds a cooling unit named with the _UIF suffix and reads values by property name. Unlike
	 * escribirXmlVyp, the supply flow uses capRef, so capRef 3 gives "900.0", and the zone name is
	 * not quoted.
	 */
	public JeXmlObjeto getXmlHUFrio() {
		JeXmlObjeto miXml = new JeXmlObjeto("UT_ED_UnidadInterior");
		miXml.setNombre(toString() + "_UIF");
		miXml.addKid(new JeXmlObjeto("zona", getPropiedad("espacio").toString()));
		miXml.addKid(new JeXmlObjeto("nombre_usuario", toString() + "_UIF"));
		miXml.addKid(new JeXmlObjeto("capTotRefNom", getPropiedad("capRef").toString()));
		miXml.addKid(new JeXmlObjeto("capSenRefNom", getPropiedad("capRef").toString()));
		miXml.addKid(new JeXmlObjeto("capCalNom", "0.0"));
		miXml.addKid(new JeXmlObjeto("vImpulsionNom", JeUtil.formatear(capRef.getValor() * 300, "0.0", '.')));	
		miXml.addKid(new JeXmlObjeto("vVentilacion", "0"));
		miXml.addKid(new JeXmlObjeto("dtTermostato", "1"));
		miXml.addKid(new JeXmlObjeto("multiplicador", "1"));
		return miXml;
	}
	
	/**
	 * Builds the matching heating unit with the _UIC suffix. Its nominal capacity is capCal and
	 * its zone name is unquoted.
	 */
	public JeXmlObjeto getXmlHUCalor() {
		JeXmlObjeto miXml = new JeXmlObjeto("UT_AguaCaliente");
		miXml.setNombre(toString() + "_UIC");
		miXml.addKid(new JeXmlObjeto("zona", getPropiedad("espacio").toString()));
		miXml.addKid(new JeXmlObjeto("nombre_usuario", toString() + "_UIC"));
		miXml.addKid(new JeXmlObjeto("capNom", getPropiedad("capCal").toString()));
		miXml.addKid(new JeXmlObjeto("multiplicador", "1"));
		return miXml;
	}

}
