package jEner.gui;

import jEner.nucleo.JeAplicacionSwing;

import java.net.URI;

import javax.swing.ImageIcon;

public class JeUtil {
    public static ImageIcon cargarImagen(String recurso) { throw new UnsupportedOperationException(); }
    public static String formatear(float valor, String formato, char separadorDecimal) { throw new UnsupportedOperationException(); }
    public static void mostrarMensajeInfo(JeAplicacionSwing aplicacion, String mensaje) { throw new UnsupportedOperationException(); }
    public static void mostrarMensajeError(JeAplicacionSwing aplicacion, String mensaje) { throw new UnsupportedOperationException(); }
    public static int mostrarMensajeConf(JeAplicacionSwing aplicacion, String mensaje, int opciones) { throw new UnsupportedOperationException(); }
    public static void descargarArchivo(String url, String archivo) throws Exception { throw new UnsupportedOperationException(); }
    public static void mostrarUrl(JeAplicacionSwing aplicacion, URI url) { throw new UnsupportedOperationException(); }
}
