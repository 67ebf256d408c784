package CALVAFEN;

import jEner.nucleo.JeTarea;

public class TareaExportarCalenerVYP extends JeTarea{
    public TareaExportarCalenerVYP(ProyectoCalenerBD proyecto, String archivo) { throw new UnsupportedOperationException(); }
    public void ejecutar(){ throw new UnsupportedOperationException(); }
}
