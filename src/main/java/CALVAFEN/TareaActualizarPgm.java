/*
 * Checks a web folder for a newer program version and, if the user agrees, downloads its files
 * into the working folder. The remote "actualizarPgm.txt" is downloaded locally first: its first
 * line is the lowest installed version that can still be updated, its second is the published
 * version, and every later line names a file to fetch. comprobarVersionDisponible only reads the
 * published version. ejecutar compares both versions with AplicacionCalenerBD.VERSION, downloads
 * the listed files and then closes the application so they take effect. Every listed name goes
 * through rutaDentroDeCarpeta before it is used as a local path.
 */
package CALVAFEN;

import jEner.archivo.JeArchivoTxt;
import jEner.gui.JeDialogoProgreso;
import jEner.gui.JeUtil;
import jEner.nucleo.JeTarea;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class TareaActualizarPgm extends JeTarea{

    /** Aplicación principal */
    AplicacionCalenerBD aplicacion;

    /** Constructor de la tarea que actualiza el programa
        @param aplicacion AplicacionCalenerBD
    */
    public TareaActualizarPgm(AplicacionCalenerBD aplicacion){
        this.aplicacion=aplicacion;
    }

    /** Comprueba la versión más reciente disponible en "actualizarPgm.txt"
        @return versión disponible si es más reciente que la instalada, o 0 en otro caso
    */
    public float comprobarVersionDisponible(){
        // Any failure (network, missing second line, non-numeric text) yields 0, so callers cannot
        // tell an error from "no newer version".
        try{
            String urlRaiz="http://actualizaciones.example/CALENER/calener-bd/ACT_PGM/";
            JeUtil.descargarArchivo(urlRaiz+"actualizarPgm.txt", "actualizarPgm.txt");

            File fileActualizar=new File("actualizarPgm.txt");
            JeArchivoTxt actualizar=new JeArchivoTxt(fileActualizar);
            actualizar.cargarTxt();
            // Versión del archivo que se pretende descargar
            float versionPgmHttp=Float.parseFloat(actualizar.getLinea(1));
            fileActualizar.delete();
            
            // For example, 2.1 published against 2.0 installed returns 2.1, while 2.0 or 1.9
            // returns 0.
            if (versionPgmHttp > AplicacionCalenerBD.VERSION){
                return versionPgmHttp;
            }
            else{
                return 0;
            }
        }
        catch(Exception ex){
            return 0;
        }
    };

    /** Ejecuta la tarea de actualización del programa.
    */
    public void ejecutar(){
        try{
            notificarOyentes("mensaje", aplicacion.getRecurso("msgEstado_actualizandoPgm"));
            String urlRaiz="http://actualizaciones.example/CALENER/calener-bd/ACT_PGM/";
            JeUtil.descargarArchivo(urlRaiz+"actualizarPgm.txt", "actualizarPgm.txt");

            File fileActualizar=new File("actualizarPgm.txt");
            JeArchivoTxt actualizar=new JeArchivoTxt(fileActualizar);
            actualizar.cargarTxt();
            // Versión mínima actualizable
            float versionMinActualizable=Float.parseFloat(actualizar.getLinea(0));
            // Versión del archivo que se pretende descargar
            float versionPgmHttp=Float.parseFloat(actualizar.getLinea(1));

            // Exact float equality with the installed version; the greater and smaller cases are
            // handled in the branches below.
            if (versionPgmHttp == AplicacionCalenerBD.VERSION){
                JeUtil.mostrarMensajeInfo(aplicacion, aplicacion.getRecurso("msgInfo_PgmYaActualizado"));
                fileActualizar.delete();
                return;
            }

            else if(versionPgmHttp > AplicacionCalenerBD.VERSION){
                // A published version can require a minimum installed version: for example, a
                // minimum of 2.0 with 1.8 installed only shows a message, with the published
                // version appended.
                if (versionMinActualizable > AplicacionCalenerBD.VERSION){
                    JeUtil.mostrarMensajeInfo(aplicacion, aplicacion.getRecurso("msgInfo_PgmNoActualizable")+versionPgmHttp);
                    fileActualizar.delete();
                    return;
                }
                else{
                    int seActualiza=JeUtil.mostrarMensajeConf(aplicacion, aplicacion.getRecurso("msgConf_DeseaActulizarPgm"), JOptionPane.OK_CANCEL_OPTION);
                    // Any answer other than OK, including closing the dialog, removes the
                    // downloaded list and stops without fetching anything.
                    if (seActualiza != JOptionPane.OK_OPTION){
                        fileActualizar.delete();
                        return;
                    }
                    else if (seActualiza == JOptionPane.YES_OPTION){

                        // Las dos primeras líneas son versiones; el resto, archivos a descargar
                        JeDialogoProgreso dialogo=new JeDialogoProgreso(aplicacion.getFrame(),
                            aplicacion.getRecurso("diaAct_Titulo"),
                            aplicacion.getIcono(),
                            aplicacion.getRecurso("diaAct_Boton"),
                            aplicacion.getRecurso("diaAct_Mensaje"), 2,
                            actualizar.getNumeroLineas());
                        // The progress range runs from 2 to the number of lines because the files
                        // start at line index 2, after the two version lines.
                        dialogo.setVisible(true);
                        try{
                            for(int i=2; i<actualizar.getNumeroLineas(); i++){
                                // For example, "lib/a.jar" passes, while "../a.jar" or an absolute
                                // path throws an IOException, which reaches the outer catch and
                                // shows the connection error message.
                                String archivoADescargar=rutaDentroDeCarpeta(actualizar.getLinea(i));
                                // The bar is advanced before each download, so it shows how many
                                // files have already finished.
                                dialogo.setValor(i);

                                JeUtil.descargarArchivo(urlRaiz+archivoADescargar, archivoADescargar);
                            };
                        }
                        finally{
                            // Hides the progress dialog even when a download fails partway
                            // through.
                            dialogo.setVisible(false);
                        }
                        JeUtil.mostrarMensajeInfo(aplicacion, aplicacion.getRecurso("msgInfo_ArrancarDeNuevo"));
                        fileActualizar.delete();
                        // Quits so the user must start the program again, which picks up the files
                        // just replaced.
                        aplicacion.getAccion("salir").ejecutar();
                    };
                    return;
                }
            }
            else if(versionPgmHttp < AplicacionCalenerBD.VERSION){
                JeUtil.mostrarMensajeInfo(aplicacion, aplicacion.getRecurso("msgInfo_PgmMasReciente"));
                fileActualizar.delete();
                return;
            }
            
        }
        catch(Exception ex){
            JeUtil.mostrarMensajeError(aplicacion, aplicacion.getRecurso("msgError_conectandoInternet"));
        };
    };

    /** Comprueba que la ruta indicada queda dentro de la carpeta de trabajo del programa
        @param nombre String
        @return la misma ruta
    */
    private static String rutaDentroDeCarpeta(String nombre) throws IOException{
        // Both paths are made canonical, so "." and ".." segments and symbolic links are resolved
        // before the containment test.
        File base=new File(".").getCanonicalFile();
        File destino=new File(nombre).getCanonicalFile();
        // Rejects absolute names, any target outside the working folder, and the working folder
        // itself, for example "." or "lib/..".
        if (new File(nombre).isAbsolute() || !destino.toPath().startsWith(base.toPath()) || destino.equals(base)){
            throw new IOException("Ruta fuera de la carpeta del programa: "+nombre);
        }
        return nombre;
    }

}
