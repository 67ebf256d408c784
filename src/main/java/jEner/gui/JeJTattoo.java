package jEner.gui;

public class JeJTattoo {
    public static void LookAndFeelFastJFC() { throw new UnsupportedOperationException(); }
}
