/*
 * Writes the data of a ProyectoCalenerBD into an existing CALENER-GT INP file that sits next to
 * the project file. The constructor derives the INP name and a suggested backup name from the
 * project path. ejecutar loads the INP, lets the project overwrite its contents in memory,
 * optionally copies the file on disk as a backup, and then saves the modified INP over the
 * original.
 */
package CALVAFEN;

import jEner.DOE22.archivo.JeArchivoInp;
import jEner.archivo.JeArchivo;
import jEner.gui.JeUtil;
import jEner.nucleo.JeTarea;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class TareaExportarCalenerGT extends JeTarea{

    /** Proyecto principal */
    ProyectoCalenerBD proy;
    String archivoPd2;
    String archivoInp;
    String archivoInp_ori;

    /** Constructor de la tarea que exporta el proyecto al archivo INP de CALENER-GT
        @param proyecto ProyectoCalenerBD
        @param archivo String
    */
    public TareaExportarCalenerGT(ProyectoCalenerBD proyecto, String archivo) {
        proy=proyecto;
        archivoPd2=archivo;
        // For example, "obra/casa.pd2" gives "obra/casa.inp" and "obra/casa_ori.inp"; a name
        // without a dot makes lastIndexOf return -1, and substring then throws.
        int nPunto=archivoPd2.lastIndexOf('.');
        archivoInp=archivoPd2.substring(0,nPunto);
        archivoInp_ori=archivoPd2.substring(0,nPunto);
        archivoInp=archivoInp+".inp";
        archivoInp_ori=archivoInp_ori+"_ori.inp";
    };

    /** Ejecuta la tarea.
    */
    public void ejecutar(){
        try{
            notificarOyentes("mensaje", proy.getAplicacion().getRecurso("msgEstado_exportandoCALENERGT")+archivoPd2);

            // PASO 1. Comprobar que existe el fichero inp
            File fileInp=new File(archivoInp);
            if (!fileInp.exists()){
                JeUtil.mostrarMensajeError(proy.getAplicacion(), proy.getAplicacion().getRecurso("msgError_noExisteArchivo")+" "+archivoInp);
                return;
            };

            // PASO 2. Crear un objeto entidad con el archivo INP
            JeArchivoInp inp=new JeArchivoInp();
            inp.cargar(archivoInp);
            // The project data changes only the object in memory here, so the file on disk still
            // holds the unmodified INP when the backup below copies it.
            proy.escribirInp(inp);

            // PASO 3. Hacer copia de seguridad del INP
            int hacerCopia=JeUtil.mostrarMensajeConf(proy.getAplicacion(), proy.getAplicacion().getRecurso("msgHacerCopiaSeguridad"), JOptionPane.YES_NO_OPTION);
            if (hacerCopia==JOptionPane.YES_OPTION){
                JFileChooser dialogoArchivo = new JFileChooser();
                dialogoArchivo.setCurrentDirectory(fileInp);
                dialogoArchivo.setSelectedFile(new File(archivoInp_ori));
                int returnVal = dialogoArchivo.showSaveDialog(proy.getAplicacionCalenerBD().getFrame());
                // If the save dialog is cancelled, no backup is made, but the INP is still
                // overwritten in the next step.
                if(returnVal == JFileChooser.APPROVE_OPTION){
                    String nombreArchivoCopiaSeguridad=dialogoArchivo.getSelectedFile().toString();
                    File fileCopiaSeguridad=new File(nombreArchivoCopiaSeguridad);
                    JeArchivo.copiar(fileInp,fileCopiaSeguridad);
                };
            };

            // PASO 4. Guardar los datos sobre el archivo INP
            inp.salvar(archivoInp);
            JeUtil.mostrarMensajeInfo(proy.getAplicacion(), proy.getAplicacion().getRecurso("msgArchivoModificado")+archivoInp);
        }
        catch(Exception ex){
            // An exception whose message is exactly "Cancel" is reported as a cancellation; any
            // other failure is reported as a write error on the INP.
            if ("Cancel".equals(ex.getMessage())){
                JeUtil.mostrarMensajeError(proy.getAplicacion(), proy.getAplicacion().getRecurso("msgErrorCancelada"));
            }
            else{
                JeUtil.mostrarMensajeError(proy.getAplicacion(), proy.getAplicacion().getRecurso("msgErrorEscribiendoArchivo")+" "+archivoInp);
            };
        };
    };

}
