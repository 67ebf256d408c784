package jEner.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Dialogo no modal con un mensaje y una barra de progreso. Se mueve desde el hilo de eventos
 * mientras dura un trabajo, por eso setValor lo pinta en el acto.
 */
public class JeDialogoProgreso extends JDialog {
    private final JProgressBar barra;

    public JeDialogoProgreso(Frame padre, String titulo, ImageIcon icono, String textoBoton, String mensaje, int minimo, int maximo) {
        super(padre, titulo, false);
        if (icono != null) setIconImage(icono.getImage());
        JPanel panel = new JPanel(new BorderLayout(8, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(new JLabel(mensaje, icono, JLabel.LEADING), BorderLayout.NORTH);
        barra = new JProgressBar(minimo, maximo);
        barra.setStringPainted(true);
        panel.add(barra, BorderLayout.CENTER);
        JButton boton = new JButton(textoBoton);
        boton.addActionListener(e -> setVisible(false));
        JPanel botones = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        botones.add(boton);
        panel.add(botones, BorderLayout.SOUTH);
        setContentPane(panel);
        pack();
        setLocationRelativeTo(padre);
    }

    /** Pone el valor de la barra y pinta el dialogo sin esperar al hilo de eventos. */
    public void setValor(int valor) {
        barra.setValue(valor);
        JComponent contenido = (JComponent) getContentPane();
        contenido.paintImmediately(0, 0, contenido.getWidth(), contenido.getHeight());
    }
}
