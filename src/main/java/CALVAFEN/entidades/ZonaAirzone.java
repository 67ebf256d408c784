package CALVAFEN.entidades;

import CALVAFEN.AreaScroll;
import CALVAFEN.EntidadCalenerBD;
import CALVAFEN.ProyectoCalenerBD;

import jEner.DOE22.archivo.JeArchivoInp;
import jEner.archivo.JeArchivoCsv;
import jEner.xml.JeXmlObjeto;

public class ZonaAirzone extends EntidadCalenerBD {
    public ZonaAirzone(ProyectoCalenerBD p) { super(p); }
    public void cargarPropiedadesArchivoCsv(JeArchivoCsv archivo, int pos) throws Exception { throw new UnsupportedOperationException(); }
    public void cargarEditor(AreaScroll editor) { throw new UnsupportedOperationException(); }
    public void escribirInp(JeArchivoInp archivoInp) throws Exception { throw new UnsupportedOperationException(); }
    public void escribirXmlVyp(JeXmlObjeto xml) throws Exception { throw new UnsupportedOperationException(); }
    public void escribirXmlHU(JeXmlObjeto xml) throws Exception { throw new UnsupportedOperationException(); }
    public String getNombreVyp() { throw new UnsupportedOperationException(); }
    public JeXmlObjeto getXmlHU() { throw new UnsupportedOperationException(); }
}
