package CALVAFEN.entidades;

import CALVAFEN.ProyectoCalenerBD;

public class UnidadExteriorVRVGas extends UnidadExteriorVRV {
    public UnidadExteriorVRVGas(ProyectoCalenerBD p) { super(p); }
}
