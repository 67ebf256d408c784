package CALVAFEN.entidades;

import CALVAFEN.ProyectoCalenerBD;

public class UnidadExteriorVRVAgua extends UnidadExteriorVRV {
    public UnidadExteriorVRVAgua(ProyectoCalenerBD p) { super(p); }
}
