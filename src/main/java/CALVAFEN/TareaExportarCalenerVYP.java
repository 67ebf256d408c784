package CALVAFEN;

import jEner.archivo.JeArchivo;
import jEner.gui.JeUtil;
import jEner.nucleo.JeTarea;
import jEner.xml.JeXmlObjeto;
import jEner.xml.JeXmlReader;
import jEner.xml.JeXmlWriter;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class TareaExportarCalenerVYP extends JeTarea{

    /** Proyecto principal */
    ProyectoCalenerBD proy;
    String archivoCte;
    String archivoCte_ori;

    /** Constructor de la tarea que exporta el proyecto al archivo CTE de CALENER-VYP
        @param proyecto ProyectoCalenerBD
        @param archivo String
    */
    public TareaExportarCalenerVYP(ProyectoCalenerBD proyecto, String archivo) {
        proy=proyecto;
        archivoCte=archivo;
        int nPunto=archivoCte.lastIndexOf('.');
        archivoCte_ori=archivoCte.substring(0,nPunto);
        archivoCte_ori=archivoCte_ori+"_ori.cte";
    };

    /** Ejecuta la tarea.
    */
    public void ejecutar(){
        try{
            notificarOyentes("mensaje", proy.getAplicacion().getRecurso("msgEstado_exportandoCALENERVYP")+archivoCte);

            // PASO 1. Comprobar que existe el fichero cte
            File fileCte=new File(archivoCte);
            if (!fileCte.exists()){
                JeUtil.mostrarMensajeError(proy.getAplicacion(), proy.getAplicacion().getRecurso("msgError_noExisteArchivo")+" "+archivoCte);
                return;
            };

            // PASO 2. Hacer copia de seguridad del CTE
            int hacerCopia=JeUtil.mostrarMensajeConf(proy.getAplicacion(), proy.getAplicacion().getRecurso("msgHacerCopiaSeguridad"), JOptionPane.YES_NO_OPTION);
            if (hacerCopia==JOptionPane.YES_OPTION){
                JFileChooser dialogoArchivo = new JFileChooser();
                File fileCte_ori=new File(archivoCte_ori);
                dialogoArchivo.setCurrentDirectory(fileCte_ori);
                dialogoArchivo.setSelectedFile(fileCte_ori);
                int returnVal = dialogoArchivo.showSaveDialog(proy.getAplicacionCalenerBD().getFrame());
                if(returnVal == JFileChooser.APPROVE_OPTION){
                    String nombreArchivoCopiaSeguridad=dialogoArchivo.getSelectedFile().toString();
                    File fileCopiaSeguridad=new File(nombreArchivoCopiaSeguridad);
                    JeArchivo.copiar(fileCte,fileCopiaSeguridad);
                };
            };

            // PASO 3. Crear un objeto entidad con el fichero CTE
            JeXmlObjeto xml=JeXmlReader.read(fileCte);

            // PASO 4. Modificar los datos del objeto entidad con los incluidos en el proyecto
            proy.escribirXmlVyp(xml);

            // PASO 5. Guardar los datos sobre el archivo CTE
            JeXmlWriter escritor=new JeXmlWriter(new FileOutputStream(fileCte), "UTF-8");
            try{
                escritor.writeXmlData(xml);
            }
            finally{
                escritor.close();
            }
            JeUtil.mostrarMensajeInfo(proy.getAplicacion(), proy.getAplicacion().getRecurso("msgArchivoModificado")+archivoCte);
        }
        catch(Exception ex){
            if ("Cancel".equals(ex.getMessage())){
                JeUtil.mostrarMensajeError(proy.getAplicacion(), proy.getAplicacion().getRecurso("msgErrorCancelada"));
            }
            else{
                JeUtil.mostrarMensajeError(proy.getAplicacion(), proy.getAplicacion().getRecurso("msgErrorEscribiendoArchivo")+" "+archivoCte);
            };
        };
    };

}
