package CALVAFEN.curvas;

import CALVAFEN.AplicacionCalenerBD;

public class GeneradorCurvas {
    public GeneradorCurvas(AplicacionCalenerBD aplicacion) { throw new UnsupportedOperationException(); }
    public void generarCurvas() { throw new UnsupportedOperationException(); }
}
