package jEner.gui;

import jEner.nucleo.JeAplicacionSwing;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/** Utilidades de interfaz: imagenes, mensajes, formato de numeros, descargas y navegador. */
public class JeUtil {

    /** Imagen de un recurso del classpath (p.ej. "/CALVAFEN/imagenes/copiar24.png"); null si no existe. */
    public static ImageIcon cargarImagen(String recurso) {
        URL url = JeUtil.class.getResource(recurso);
        return url == null ? null : new ImageIcon(url);
    }

    /** Texto del valor con el patron de DecimalFormat y el separador decimal indicados. */
    public static String formatear(float valor, String formato, char separadorDecimal) {
        DecimalFormatSymbols simbolos = DecimalFormatSymbols.getInstance(Locale.ROOT);
        simbolos.setDecimalSeparator(separadorDecimal);
        return new DecimalFormat(formato, simbolos).format(valor);
    }

    public static void mostrarMensajeInfo(JeAplicacionSwing aplicacion, String mensaje) {
        JOptionPane.showMessageDialog(aplicacion.getFrame(), mensaje, aplicacion.getFrame().getTitle(),
                JOptionPane.INFORMATION_MESSAGE);
    }

    public static void mostrarMensajeError(JeAplicacionSwing aplicacion, String mensaje) {
        JOptionPane.showMessageDialog(aplicacion.getFrame(), mensaje, aplicacion.getFrame().getTitle(),
                JOptionPane.ERROR_MESSAGE);
    }

    /** Pregunta con las opciones de JOptionPane indicadas y devuelve la respuesta de JOptionPane. */
    public static int mostrarMensajeConf(JeAplicacionSwing aplicacion, String mensaje, int opciones) {
        return JOptionPane.showConfirmDialog(aplicacion.getFrame(), mensaje, aplicacion.getFrame().getTitle(), opciones);
    }

    /**
     * Descarga por HTTP la url en el archivo local, creando sus carpetas. Usa HttpURLConnection,
     * de modo que valen los ajustes http.proxyHost/http.proxyPort de la JVM.
     * @throws Exception si la respuesta no es 200 o falla la lectura o escritura
     */
    public static void descargarArchivo(String url, String archivo) throws Exception {
        HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
        try {
            int codigo = conexion.getResponseCode();
            if (codigo != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + codigo + ": " + url);
            }
            File destino = new File(archivo);
            File carpeta = destino.getAbsoluteFile().getParentFile();
            if (carpeta != null) Files.createDirectories(carpeta.toPath());
            try (InputStream entrada = conexion.getInputStream()) {
                Files.copy(entrada, destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            conexion.disconnect();
        }
    }

    /** Abre la url en el navegador del escritorio; si no se puede, lo dice con un mensaje de error. */
    public static void mostrarUrl(JeAplicacionSwing aplicacion, URI url) {
        String error = aplicacion.getRecurso("msgError_abrirNavegador") + " " + url;
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            mostrarMensajeError(aplicacion, error);
            return;
        }
        try {
            Desktop.getDesktop().browse(url);
        } catch (Exception ex) {
            mostrarMensajeError(aplicacion, error + "\n" + ex.getMessage());
        }
    }
}
