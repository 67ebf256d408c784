package CALVAFEN;

import jEner.archivo.JeArchivo;
import jEner.archivo.JeArchivoTxt;
import jEner.gui.JeUtil;
import jEner.nucleo.JeTarea;
import jEner.propiedad.JePropiedadString;
import jEner.xml.JeXmlObjeto;
import jEner.xml.JeXmlReader;
import jEner.xml.JeXmlWriter;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class TareaExportarHU extends JeTarea{

    /** Proyecto principal */
    ProyectoCalenerBD proy;
    String archivoCtehexml;
    String archivoCtehexml_ori;

    /** Constructor de la tarea que exporta el proyecto al archivo CTEHEXML
        @param proyecto ProyectoCalenerBD
        @param archivo String
    */
    public TareaExportarHU(ProyectoCalenerBD proyecto, String archivo) {
        proy=proyecto;
        archivoCtehexml=archivo;
        int nPunto=archivoCtehexml.lastIndexOf('.');
        archivoCtehexml_ori=archivoCtehexml.substring(0,nPunto);
        archivoCtehexml_ori=archivoCtehexml_ori+"_ori.ctehexml";
    };

    /** Ejecuta la tarea.
    */
    public void ejecutar(){
        try{
            notificarOyentes("mensaje", proy.getAplicacion().getRecurso("msgEstado_exportandoHU")+archivoCtehexml);

            // PASO 1. Comprobar que existe el fichero ctehexml
            File fileXml=new File(archivoCtehexml);
            if (!fileXml.exists()){
                JeUtil.mostrarMensajeError(proy.getAplicacion(), proy.getAplicacion().getRecurso("msgError_noExisteArchivo")+" "+archivoCtehexml);
                return;
            };
            JeArchivoTxt archivoTxtOri=new JeArchivoTxt(fileXml, "UTF-8");
            archivoTxtOri.cargarTxt();
            
            // PASO 2. Hacer copia de seguridad del CTEHEXML
            int hacerCopia=JeUtil.mostrarMensajeConf(proy.getAplicacion(), proy.getAplicacion().getRecurso("msgHacerCopiaSeguridad"), JOptionPane.YES_NO_OPTION);
            if (hacerCopia==JOptionPane.YES_OPTION){
                JFileChooser dialogoArchivo = new JFileChooser();
                File fileXml_ori=new File(archivoCtehexml_ori);
                dialogoArchivo.setCurrentDirectory(fileXml_ori);
                dialogoArchivo.setSelectedFile(fileXml_ori);
                int returnVal = dialogoArchivo.showSaveDialog(proy.getAplicacionCalenerBD().getFrame());
                if(returnVal == JFileChooser.APPROVE_OPTION){
                    String nombreArchivoCopiaSeguridad=dialogoArchivo.getSelectedFile().toString();
                    File fileCopiaSeguridad=new File(nombreArchivoCopiaSeguridad);
                    JeArchivo.copiar(fileXml,fileCopiaSeguridad);
                };
            };

            // PASO 3. Crear un objeto entidad con el fichero CTEHEXML
            JeXmlObjeto xml=JeXmlReader.read(fileXml);
            String tipoEdificio=xml.getKid("DatosGenerales").getKidValue("tipoVivienda");

            // PASO 4. Modificar el tipo de edificio
            if (tipoEdificio.equals("Terciario") || tipoEdificio.equals("LocalTerciario")){
                ((JePropiedadString)proy.getPropiedad("tipoEdificio")).setValor("Terciario");
            }else{
                ((JePropiedadString)proy.getPropiedad("tipoEdificio")).setValor(tipoEdificio);
            };

            // PASO 5. Eliminar las secciones del HU que no se usan
            xml.removeKid(xml.getKid("DatosGenerales"));
            xml.removeKid(xml.getKid("EntradaGraficaLIDER"));

            // PASO 5. Modificar los datos del objeto entidad con los incluidos en el proyecto
            proy.escribirXmlHU(xml.getKid("Definicion_Sistema"));

            // PASO 6. Guardar los datos sobre el archivo XML
            JeXmlWriter escritor=new JeXmlWriter(new FileOutputStream(fileXml), "UTF-8");
            try{
                escritor.writeXmlData(xml);
            }
            finally{
                escritor.close();
            }

            // PASO 7. Sustituir los "&quot;" por "
            JeArchivoTxt archivoTxt=new JeArchivoTxt(fileXml, "UTF-8");
            archivoTxt.cargarTxt();
            while(true){
                int n=archivoTxt.findLineaContiene("&quot;");
                if (n>0){
                    String linea=archivoTxt.getLinea(n);
                    String nuevaLinea=linea.replace("&quot;", "\"");
                    archivoTxt.changeLinea(n, nuevaLinea);
                }
                else{
                    break;
                };
            };

            // PASO 8. Incorporar las lineas anteriores de GeometriaLIDER
            int inicioSistemas=archivoTxtOri.findLineaContiene("<Definicion_Sistema>");
            for (int i=2; i<inicioSistemas; i++){
                archivoTxt.addLinea(archivoTxtOri.getLinea(i),i);
            };

            // PASO 9. Guardar el archivo y mostrar mensaje de modificado
            archivoTxt.salvarTxt();
            JeUtil.mostrarMensajeInfo(proy.getAplicacion(), proy.getAplicacion().getRecurso("msgArchivoModificado")+archivoCtehexml);
        }
        catch(Exception ex){
            if ("Cancel".equals(ex.getMessage())){
                JeUtil.mostrarMensajeError(proy.getAplicacion(), proy.getAplicacion().getRecurso("msgErrorCancelada"));
            }
            else{
                JeUtil.mostrarMensajeError(proy.getAplicacion(), proy.getAplicacion().getRecurso("msgErrorEscribiendoArchivo")+" "+archivoCtehexml);
            };
        };
    };

}
