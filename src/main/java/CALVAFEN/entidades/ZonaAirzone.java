/*
 * An Airzone zone: a motorised outlet that serves one space of a packaged unit with Airzone ducts
 * (an Autonomo with tipoDist "Airzone conductos", or a UIAutonomo of tipo "Airzone conductos").
 * It keeps the Difusor's data, CSV layout, editor panel and copy, and adds its own icon and the
 * terminal unit it stands for in the exports. That terminal takes the parent's capacities shared
 * out by the zones' nominal flows: with two zones of 600 and 400 m3/h under a 7.0 kW unit, the
 * first gets 4.2 kW and the second 2.8 kW. Its parent writes the system that lists the terminal
 * by getNombreVyp() (VYP) or holds its getXmlHU() element (HU); the zone itself writes its VYP
 * terminal unit and nothing in HU.
 */
package CALVAFEN.entidades;

import CALVAFEN.ProyectoCalenerBD;

import jEner.gui.JeUtil;
import jEner.nucleo.JeComponente;
import jEner.propiedad.JePropiedadFloat;
import jEner.xml.JeXmlObjeto;

import java.util.ArrayList;

import javax.swing.ImageIcon;

public class ZonaAirzone extends Difusor
{
    private static final ImageIcon ICONO_16=JeUtil.cargarImagen("/CALVAFEN/imagenes/ZonaAirzone.png");

    public ZonaAirzone(ProyectoCalenerBD proyecto)
    {
        super(proyecto);
        this.setIcono(ICONO_16);
    }

    /**
     * Nombre de la unidad terminal de la zona en CALENER VYP; prefijo X_ como las unidades
     * interiores de frío de los fancoils.
     */
    public String getNombreVyp()
    {
        return "X_"+this.toString();
    }

    /**
     * Escribe la unidad terminal de la zona en el contenedor UnidadesTerminales, sustituyendo la
     * anterior del mismo nombre; el sistema que la usa lo escribe el equipo padre.
     */
    @Override
    public void escribirXmlVyp(JeXmlObjeto edificio)
    {
        JeXmlObjeto contenedor=edificio.getKid("Contenedor","nombre","UnidadesTerminales");
        JeXmlObjeto buscado=contenedor.getKid("UT_ED_UnidadInterior","nombre",getNombreVyp());
        if(buscado!=null)
            contenedor.removeKid(buscado);
        contenedor.addKid(crearXmlUnidadInterior(getNombreVyp(),false));
    }

    /**
     * El equipo padre incluye la zona en su sistema (getXmlHU), así que aquí no se escribe nada.
     */
    @Override
    public void escribirXmlHU(JeXmlObjeto defSistemas)
    {
    }

    /**
     * Unidad terminal de la zona para el sistema HU del equipo padre.
     */
    @Override
    public JeXmlObjeto getXmlHU()
    {
        return crearXmlUnidadInterior(this.toString(),true);
    }

    /**
     * UT_ED_UnidadInterior con la parte de las capacidades del equipo padre que corresponde al
     * caudal de la zona frente al de todas las zonas del padre; sin caudal en ninguna zona, las
     * capacidades son 0. HU lleva además el nombre_usuario.
     */
    private JeXmlObjeto crearXmlUnidadInterior(String nombre, boolean conNombreUsuario)
    {
        JeComponente padre=getAplicacionCalenerBD().getArbolCalener().getPadre(this);
        float caudal=((JePropiedadFloat)getPropiedad("caudalNominal")).getValor();
        float caudalZonas=0.f;
        ArrayList<JeComponente> zonas=getAplicacionCalenerBD().getArbolCalener().getListaHijos(padre);
        for(JeComponente zona:zonas)
        {
            if(zona instanceof ZonaAirzone)
                caudalZonas+=((JePropiedadFloat)zona.getPropiedad("caudalNominal")).getValor();
        }
        float fraccion=0.f;
        if(caudalZonas>0.f)
            fraccion=caudal/caudalZonas;

        JeXmlObjeto miXml=new JeXmlObjeto("UT_ED_UnidadInterior");
        miXml.setNombre(nombre);
        miXml.addKid(new JeXmlObjeto("zona","\""+getPropiedad("espacio").toString()+"\""));
        if(conNombreUsuario)
            miXml.addKid(new JeXmlObjeto("nombre_usuario",nombre));
        miXml.addKid(new JeXmlObjeto("capTotRefNom",parte(padre,"capRefTot",fraccion)));
        miXml.addKid(new JeXmlObjeto("capSenRefNom",parte(padre,"capRefSen",fraccion)));
        miXml.addKid(new JeXmlObjeto("capCalNom",parte(padre,"capCal",fraccion)));
        miXml.addKid(new JeXmlObjeto("vImpulsionNom",getPropiedad("caudalNominal").toString()));
        miXml.addKid(new JeXmlObjeto("vVentilacion","0"));
        miXml.addKid(new JeXmlObjeto("dtTermostato","1"));
        miXml.addKid(new JeXmlObjeto("multiplicador","1"));
        return miXml;
    }

    /** La fracción de una capacidad (kW) del equipo padre, con un decimal. */
    private String parte(JeComponente padre, String capacidad, float fraccion)
    {
        float valor=((JePropiedadFloat)padre.getPropiedad(capacidad)).getValor()*fraccion;
        return JeUtil.formatear(valor,"0.0",'.');
    }
}
