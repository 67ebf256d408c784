/*
 * Holds one DOE-2 performance curve loaded from a CSV row and writes it into an INP file as a
 * CURVE-FIT command. escribirInp builds the command, deletes any existing command with the same
 * command and name, and inserts the new one next to the other curves. The editor area is only
 * emptied. The XML export methods write nothing, and getXmlHU returns null.
 */
package CALVAFEN.entidades;

import CALVAFEN.AreaScroll;
import CALVAFEN.EntidadCalenerBD;
import CALVAFEN.ProyectoCalenerBD;

import jEner.DOE22.archivo.JeArchivoInp;
import jEner.DOE22.archivo.JeCommandInp;
import jEner.DOE22.archivo.JeCommentInp;
import jEner.DOE22.archivo.JeKeywordInp;
import jEner.archivo.JeArchivoCsv;
import jEner.propiedad.JePropiedadString;
import jEner.xml.JeXmlObjeto;

public class CurvaDOE2 extends EntidadCalenerBD
{
    /**
     * Only type, input_type and coefficients reach the INP output; clase, conjuntoCurvas, keyword
     * and the two descripcionVI values are loaded from the CSV but not written here.
     */
    private JePropiedadString clase=null;
    private JePropiedadString conjuntoCurvas=null;
    private JePropiedadString keyword=null;
    private JePropiedadString type=null;
    private JePropiedadString input_type=null;
    private JePropiedadString coefficients=null;
    private JePropiedadString descripcionVI_1=null;
    private JePropiedadString descripcionVI_2=null;

    public CurvaDOE2(ProyectoCalenerBD proyecto)
    {
        super(proyecto);
        
        this.addPropiedad(clase=new JePropiedadString("clase",this,"clase"));
        this.addPropiedad(conjuntoCurvas=new JePropiedadString("conjuntoCurvas",this,"conjuntoCurvas"));
        this.addPropiedad(keyword=new JePropiedadString("keyword",this,"keyword"));
        this.addPropiedad(type=new JePropiedadString("type",this,"type"));
        this.addPropiedad(input_type=new JePropiedadString("input_type",this,"input_type"));
        this.addPropiedad(coefficients=new JePropiedadString("coefficients",this,"coefficients"));
        this.addPropiedad(descripcionVI_1=new JePropiedadString("descripcionVI_1",this,"descripcionVI_1"));
        this.addPropiedad(descripcionVI_2=new JePropiedadString("descripcionVI_2",this,"descripcionVI_2"));
    }

    @Override
    public void cargarPropiedadesArchivoCsv(JeArchivoCsv archivo, int pos) throws Exception
    {
        try
        {
            // CSV layout: column 0 is the entity name and columns 1 to 8 fill the eight properties
            // in the order they were declared.
            setNombre(archivo.getCampo(pos, 0));
            
            clase.setValor(archivo.getCampo(pos,1));
            conjuntoCurvas.setValor(archivo.getCampo(pos,2));
            keyword.setValor(archivo.getCampo(pos,3));
            type.setValor(archivo.getCampo(pos,4));
            input_type.setValor(archivo.getCampo(pos,5));
            coefficients.setValor(archivo.getCampo(pos,6));
            descripcionVI_1.setValor(archivo.getCampo(pos,7));
            descripcionVI_2.setValor(archivo.getCampo(pos,8));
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
        // The command's name is this.toString() wrapped in double quotes.
        JeCommandInp curveFit=new JeCommandInp(archivoInp,"CURVE-FIT","\""+this.toString()+"\"");
        curveFit.addKeyword(new JeKeywordInp(curveFit,"TYPE",true,type.toString()));
        curveFit.addKeyword(new JeKeywordInp(curveFit,"INPUT-TYPE",true,input_type.toString()));
        // Coefficients are stored with ';' separators and written with commas, so "1.2;0.3;0.05"
        // becomes "1.2,0.3,0.05".
        curveFit.addKeyword(new JeKeywordInp(curveFit,"COEFFICIENTS",true,coefficients.toString().replace(';', ',')));
        
        // An earlier CURVE-FIT with the same name is removed first, so writing the curve again
        // replaces it and leaves a single copy.
        JeCommandInp borrar=archivoInp.findInpCommand(curveFit.getCommand(), curveFit.getUname());
        if(borrar!=null)
            archivoInp.del(borrar);
        
        int indice;
        // The new command goes right after the last CURVE-FIT, which keeps the curves together. If
        // there is none yet, it goes three entries after the "Performance Curves" comment.
        JeCommandInp ultimo=archivoInp.findLastInpCommand(curveFit.getCommand());
        if(ultimo==null)
        {
            JeCommentInp comentario=archivoInp.findInpComment("Performance Curves");
            indice=archivoInp.indexOf(comentario)+3;
        }
        else
            indice=archivoInp.indexOf(ultimo)+1;
        
        archivoInp.add(indice,curveFit);
    }

    @Override
    public void escribirXmlVyp(JeXmlObjeto edificio )
    {
        
    }

    @Override
    public void escribirXmlHU(JeXmlObjeto defSistemas) {
    }

    @Override
    public JeXmlObjeto getXmlHU() {
        return null;
    }
}
