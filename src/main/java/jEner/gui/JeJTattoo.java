package jEner.gui;

import javax.swing.UIManager;

/** Aspecto JTattoo de la aplicacion. */
public class JeJTattoo {

    /** Pone el aspecto "Fast" de JTattoo; si no se puede, se queda el aspecto que hubiera. */
    public static void LookAndFeelFastJFC() {
        try {
            UIManager.setLookAndFeel("com.jtattoo.plaf.fast.FastLookAndFeel");
        } catch (Exception ex) {
            System.err.println("JTattoo Fast: " + ex);
        }
    }
}
