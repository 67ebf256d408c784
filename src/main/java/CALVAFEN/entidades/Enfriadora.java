package CALVAFEN.entidades;

import CALVAFEN.ProyectoCalenerBD;

public class Enfriadora extends MiniEnfriadora {
    public Enfriadora(ProyectoCalenerBD p) { super(p); }
}
