/*
 * Holds a behaviour curve with one to three independent variables, loaded from a CSV row and
 * exported as a CurvaComportamiento XML element into a FactoresDeCorreccion container, in one form
 * for Vyp and one for HU. When Modificado is "V1", both exports collapse the six coefficients
 * using valorV1. setValorV1 must therefore be called before exporting, or 0.0 is used. INP export
 * is not supported and throws.
 */
package CALVAFEN.entidades;

import CALVAFEN.AreaScroll;
import CALVAFEN.EntidadCalenerBD;
import CALVAFEN.ProyectoCalenerBD;

import jEner.DOE22.archivo.JeArchivoInp;
import jEner.archivo.JeArchivoCsv;
import jEner.gui.JeUtil;
import jEner.propiedad.JePropiedadFloat;
import jEner.propiedad.JePropiedadInt;
import jEner.propiedad.JePropiedadString;
import jEner.xml.JeXmlObjeto;

public class CurvaESTO2 extends EntidadCalenerBD
{

    private JePropiedadString clase=null;
    private JePropiedadString conjuntoCurvas=null;
    private JePropiedadString tipoObjeto=null;
    private JePropiedadString tipoPropiedad=null;
    /**
     * Sets how many name/min/max triples are read and written: with 1 or less only the first, with
     * 2 the first two, and with more than 2 all three.
     */
    private JePropiedadInt numeroVariablesIndependientes=null;
    private JePropiedadString Modificado=null;
    private JePropiedadString coeficientes=null;
    private JePropiedadString exponentes=null;
    private JePropiedadString nombreVI_1=null;
    private JePropiedadString nombreVI_2=null;
    private JePropiedadString nombreVI_3=null;
    private JePropiedadFloat minVI_1=null;
    private JePropiedadFloat minVI_2=null;
    private JePropiedadFloat minVI_3=null;
    private JePropiedadFloat maxVI_1=null;
    private JePropiedadFloat maxVI_2=null;
    private JePropiedadFloat maxVI_3=null;
    /**
     * Used only when Modificado is "V1". It is set through setValorV1 and starts at 0.0.
     */
    float valorV1=(float) 0.0;

    public CurvaESTO2(ProyectoCalenerBD proyecto)
    {
        super(proyecto);
        
        this.addPropiedad(clase=new JePropiedadString("clase",this,"clase"));
        this.addPropiedad(conjuntoCurvas=new JePropiedadString("conjuntoCurvas",this,"conjuntoCurvas"));
        this.addPropiedad(tipoObjeto=new JePropiedadString("tipoObjeto",this,"tipoObjeto"));
        this.addPropiedad(tipoPropiedad=new JePropiedadString("tipoPropiedad",this,"tipoPropiedad"));
        this.addPropiedad(numeroVariablesIndependientes=new JePropiedadInt("numeroVariablesIndependientes",this,1));
        this.addPropiedad(Modificado=new JePropiedadString("Modificado",this,"Modificado"));
        this.addPropiedad(coeficientes=new JePropiedadString("coeficientes",this,"coeficientes"));
        this.addPropiedad(exponentes=new JePropiedadString("exponentes",this,"exponentes"));
        this.addPropiedad(nombreVI_1=new JePropiedadString("nombreVI_1",this,"nombreVI_1"));
        this.addPropiedad(nombreVI_2=new JePropiedadString("nombreVI_2",this,"nombreVI_2"));
        this.addPropiedad(nombreVI_3=new JePropiedadString("nombreVI_3",this,"nombreVI_3"));
        this.addPropiedad(minVI_1=new JePropiedadFloat("minVI_1",this,(float)0.0));
        this.addPropiedad(minVI_2=new JePropiedadFloat("minVI_2",this,(float)0.0));
        this.addPropiedad(minVI_3=new JePropiedadFloat("minVI_3",this,(float)0.0));
        this.addPropiedad(maxVI_1=new JePropiedadFloat("maxVI_1",this,(float)0.0));
        this.addPropiedad(maxVI_2=new JePropiedadFloat("maxVI_2",this,(float)0.0));
        this.addPropiedad(maxVI_3=new JePropiedadFloat("maxVI_3",this,(float)0.0));
    }

    @Override
    public void cargarPropiedadesArchivoCsv(JeArchivoCsv archivo, int pos) throws Exception
    {
        try
        {
            setNombre(archivo.getCampo(pos, 0));
            clase.setValor(archivo.getCampo(pos,1));
            conjuntoCurvas.setValor(archivo.getCampo(pos,2));
            tipoObjeto.setValor(archivo.getCampo(pos,3));
            tipoPropiedad.setValor(archivo.getCampo(pos,4));
            // Integer.parseInt and Float.parseFloat throw NumberFormatException on blank or
            // non-numeric cells. The exception passes unchanged to the caller.
            numeroVariablesIndependientes.setValor(Integer.parseInt(archivo.getCampo(pos,5)));
            Modificado.setValor(archivo.getCampo(pos,6));
            coeficientes.setValor(archivo.getCampo(pos,7));
            exponentes.setValor(archivo.getCampo(pos,8));
            
            nombreVI_1.setValor(archivo.getCampo(pos,9));
            minVI_1.setValor(Float.parseFloat(archivo.getCampo(pos,10)));
            maxVI_1.setValor(Float.parseFloat(archivo.getCampo(pos,11)));
            // Columns 12 to 14 are read only for two or more variables and columns 15 to 17 only
            // for three or more. On a one-variable row they may be blank, and VI_2 and VI_3 then
            // keep their constructor defaults.
            if (numeroVariablesIndependientes.getValor() > 1) {
                nombreVI_2.setValor(archivo.getCampo(pos,12));
                minVI_2.setValor(Float.parseFloat(archivo.getCampo(pos,13)));
                maxVI_2.setValor(Float.parseFloat(archivo.getCampo(pos,14)));
            }
            if (numeroVariablesIndependientes.getValor() > 2) {
                nombreVI_3.setValor(archivo.getCampo(pos,15));
                minVI_3.setValor(Float.parseFloat(archivo.getCampo(pos,16)));
                maxVI_3.setValor(Float.parseFloat(archivo.getCampo(pos,17)));
            }
        }
        catch(Exception ex)
        {
            throw ex;
        }

    }

    @Override
    public void cargarEditor(AreaScroll editor)
    {
        editor.vaciar();
    }

    @Override
    public void escribirInp(JeArchivoInp archivoInp)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
     /**
      * With valorV1 left at 0.0, the V1 collapse gives c0=coef0 and c3=coef3.
      */
     public void setValorV1(float V1)
     {
        valorV1=V1;
     }
     
     @Override
    public void escribirXmlVyp(JeXmlObjeto edificio)
    {
        
        // A FactoresDeCorreccion container must already exist under edificio. An element with this
        // curve's name is removed first, so exporting again replaces it instead of adding a
        // duplicate.
        JeXmlObjeto buscado=edificio.getKid("Contenedor", "nombre", "FactoresDeCorreccion").getKid("CurvaComportamiento", "nombre", this.toString());
        if (buscado != null) {
            edificio.getKid("Contenedor", "nombre", "FactoresDeCorreccion").removeKid(buscado);
        }
        String coefMod="";
        if (Modificado.getValor().equals("V1"))
        {
            // The string must split into at least six entries (indices 0 to 5), or indexing throws
            // ArrayIndexOutOfBoundsException.
            String[] coef=coeficientes.getValor().split(";");
            float[] c = new float[6];
            // Para coeficiente A
            c[0] = Float.parseFloat(coef[0]) + Float.parseFloat(coef[1]) * valorV1 + Float.parseFloat(coef[2]) * valorV1 * valorV1;
            c[1] = 0;
            c[2] = 0;
            // Para coeficiente B
            c[3] = Float.parseFloat(coef[3]) + Float.parseFloat(coef[5]) * valorV1;
            c[4] = Float.parseFloat(coef[4]);
            c[5] = 0;
            // Each value uses the pattern "0.000000", and the values are joined with "; ".
            coefMod=JeUtil.formatear(c[0],"0.000000",'.') + "; " +
                JeUtil.formatear(c[1],"0.000000",'.') + "; " +
                JeUtil.formatear(c[2],"0.000000",'.') + "; " +
                JeUtil.formatear(c[3],"0.000000",'.') + "; " +
                JeUtil.formatear(c[4],"0.000000",'.') + "; " +
                JeUtil.formatear(c[5],"0.000000",'.');
        }
        
        JeXmlObjeto miXml=new JeXmlObjeto("CurvaComportamiento");
        miXml.setNombre(this.toString());
        miXml.addKid(new JeXmlObjeto("tipoObjeto",tipoObjeto.toString()));
        miXml.addKid(new JeXmlObjeto("tipoPropiedad",tipoPropiedad.toString()));
        if (Modificado.getValor().equals("V1"))
        {
            // For V1 curves, Modificado is written as "True" together with the collapsed
            // coefficients. Any other value is written as it stands, with the raw coefficient
            // string.
            miXml.addKid(new JeXmlObjeto("Modificado","True"));
            miXml.addKid(new JeXmlObjeto("coeficientes",coefMod));
        }
        else
        {
            miXml.addKid(new JeXmlObjeto("Modificado",Modificado.toString()));
            miXml.addKid(new JeXmlObjeto("coeficientes",coeficientes.toString()));
        }
        miXml.addKid(new JeXmlObjeto("exponentes",exponentes.toString()));
        miXml.addKid(new JeXmlObjeto("numeroVariablesIndependientes",numeroVariablesIndependientes.toString()));
        miXml.addKid(new JeXmlObjeto("nombreVI_1",nombreVI_1.toString()));
        miXml.addKid(new JeXmlObjeto("minVI_1",minVI_1.toString()));
        miXml.addKid(new JeXmlObjeto("maxVI_1",maxVI_1.toString()));
        if (numeroVariablesIndependientes.getValor() > 1)
        {
            miXml.addKid(new JeXmlObjeto("nombreVI_2",nombreVI_2.toString()));
            miXml.addKid(new JeXmlObjeto("minVI_2",minVI_2.toString()));
            miXml.addKid(new JeXmlObjeto("maxVI_2",maxVI_2.toString()));
        }
        if (numeroVariablesIndependientes.getValor() > 2)
        {
            miXml.addKid(new JeXmlObjeto("nombreVI_3",nombreVI_3.toString()));
            miXml.addKid(new JeXmlObjeto("minVI_3",minVI_3.toString()));
            miXml.addKid(new JeXmlObjeto("maxVI_3",maxVI_3.toString()));
        }
        edificio.getKid("Contenedor", "nombre", "FactoresDeCorreccion").addKid(miXml);
    }


    @Override
    public void escribirXmlHU(JeXmlObjeto defSistemas) {
        // The element with this name is passed to borrarXmlHU under
        // elementos/FactoresDeCorreccion, then the element built by getXmlHU is appended there.
        // Both lookups require those children to exist.
        JeXmlObjeto elementos=defSistemas.getKid("elementos");
        borrarXmlHU(elementos.getKid("FactoresDeCorreccion"), "CurvaComportamiento", this.toString());
        elementos.getKid("FactoresDeCorreccion").addKid(getXmlHU());
    }

    @Override
    public JeXmlObjeto getXmlHU() {
        // Unlike the Vyp export, this adds nombre_usuario and writes no Modificado child. The
        // variable ranges come before the coefficients, which use the same V1 collapse as the Vyp
        // export.
        JeXmlObjeto miXml=new JeXmlObjeto("CurvaComportamiento");
        miXml.setNombre(this.toString());
        miXml.addKid(new JeXmlObjeto("nombre_usuario",this.toString()));
        miXml.addKid(new JeXmlObjeto("tipoObjeto",tipoObjeto.toString()));
        miXml.addKid(new JeXmlObjeto("tipoPropiedad",tipoPropiedad.toString()));
        miXml.addKid(new JeXmlObjeto("numeroVariablesIndependientes",numeroVariablesIndependientes.toString()));
        miXml.addKid(new JeXmlObjeto("nombreVI_1",nombreVI_1.toString()));
        miXml.addKid(new JeXmlObjeto("minVI_1",minVI_1.toString()));
        miXml.addKid(new JeXmlObjeto("maxVI_1",maxVI_1.toString()));
        if (numeroVariablesIndependientes.getValor() > 1)
        {
            miXml.addKid(new JeXmlObjeto("nombreVI_2",nombreVI_2.toString()));
            miXml.addKid(new JeXmlObjeto("minVI_2",minVI_2.toString()));
            miXml.addKid(new JeXmlObjeto("maxVI_2",maxVI_2.toString()));
        }
        if (numeroVariablesIndependientes.getValor() > 2)
        {
            miXml.addKid(new JeXmlObjeto("nombreVI_3",nombreVI_3.toString()));
            miXml.addKid(new JeXmlObjeto("minVI_3",minVI_3.toString()));
            miXml.addKid(new JeXmlObjeto("maxVI_3",maxVI_3.toString()));
        }
        if (Modificado.getValor().equals("V1")) {
            String[] coef = coeficientes.getValor().split(";");
            float[] c = new float[6];
            // Para coeficiente A
            c[0] = Float.parseFloat(coef[0]) + Float.parseFloat(coef[1]) * valorV1 + Float.parseFloat(coef[2]) * valorV1 * valorV1;
            c[1] = 0;
            c[2] = 0;
            // Para coeficiente B
            c[3] = Float.parseFloat(coef[3]) + Float.parseFloat(coef[5]) * valorV1;
            c[4] = Float.parseFloat(coef[4]);
            c[5] = 0;
            String coefMod = JeUtil.formatear(c[0], "0.000000", '.') + "; "
                    + JeUtil.formatear(c[1], "0.000000", '.') + "; "
                    + JeUtil.formatear(c[2], "0.000000", '.') + "; "
                    + JeUtil.formatear(c[3], "0.000000", '.') + "; "
                    + JeUtil.formatear(c[4], "0.000000", '.') + "; "
                    + JeUtil.formatear(c[5], "0.000000", '.');
            miXml.addKid(new JeXmlObjeto("coeficientes", coefMod));
        }
        else
        {
            miXml.addKid(new JeXmlObjeto("coeficientes",coeficientes.toString()));
        }
        miXml.addKid(new JeXmlObjeto("exponentes",exponentes.toString()));
        return miXml;
    }
}
