package jEner.gui;

import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JDialog;

public class JeDialogoProgreso extends JDialog {
    public JeDialogoProgreso(Frame padre, String titulo, ImageIcon icono, String textoBoton, String mensaje, int minimo, int maximo) { throw new UnsupportedOperationException(); }
    public void setValor(int valor) { throw new UnsupportedOperationException(); }
}
