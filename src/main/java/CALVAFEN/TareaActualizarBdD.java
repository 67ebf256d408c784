package CALVAFEN;

import jEner.archivo.JeArchivoCsv;
import jEner.archivo.JeArchivoTxt;
import jEner.gui.JeDialogoProgreso;
import jEner.gui.JeUtil;
import jEner.nucleo.JeTarea;
import jEner.propiedad.JePropiedadBoolean;
import jEner.propiedad.JePropiedadFloat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class TareaActualizarBdD extends JeTarea{

    /** Aplicación principal */
    AplicacionCalenerBD aplicacion;

    /** Constructor de la tarea que descarga la base de datos
        @param aplicacion AplicacionCalenerBD
    */
    public TareaActualizarBdD(AplicacionCalenerBD aplicacion) {
        this.aplicacion=aplicacion;
    }

    /** Comprueba si hay bases de datos no actualizadas en el FTP de bases de datos
        @return lista con los nombres de las bases de datos antiguas, o null si hay algún error
    */
    public ArrayList<String> comprobarBdDAntiguas(){
        try{
            // PASO 1. Descargar el archivo de actualización de bases de datos
            String urlRaiz="http://actualizaciones.example/CALENER/calener-bd/ACT_BdD/";
            JeUtil.descargarArchivo(urlRaiz+"ActualizadorBdD.xml","BdD/ActualizadorBdD.xml");

            // PASO 2. Obtener el proyecto del ActualizadorBdD con las bases de datos a actualizar
            File fileActualizar=new File("BdD/ActualizadorBdD.xml");
            aplicacion.leerXml(fileActualizar);
            fileActualizar.delete();

            // PASO 3. Comparar las versiones instaladas con las de FTP y obtener las que hay que actualizar
            ArrayList<String> listaBdDAntiguas=new ArrayList<String>();
            ActualizadorBD actualizador=(ActualizadorBD)aplicacion.getProyecto(aplicacion.getNumProyectos()-1);
            for (int i=0; i<actualizador.getNumEntidades(); i++){
                float versionFTP=((JePropiedadFloat)actualizador.getEntidad(i).getPropiedad("versionFtp")).getValor();
                String nombreBdD=actualizador.getEntidad(i).toString();
                for (int j=0; j<aplicacion.getNumProyectos(); j++){
                    if (aplicacion.getProyecto(j) instanceof ProyectoCalenerBD){
                        if (aplicacion.getProyecto(j).toString().equals(nombreBdD)){
                            float versionInstalada=((JePropiedadFloat)aplicacion.getProyecto(j).getPropiedad("version")).getValor();
                            if (versionInstalada<versionFTP){
                                listaBdDAntiguas.add(nombreBdD);
                            };

                        };
                    };
                };
            };
            actualizador.eliminar();

            // PASO 4. Devolver el listado
            return listaBdDAntiguas;
        }
        catch(Exception ex){
            return null;
        }
    };


    /** Ejecuta la tarea de descarga de bases de datos.
    */
    public void ejecutar(){
        try{
            int nBasesDeDatosActualizadas=0;

            notificarOyentes("mensaje", aplicacion.getRecurso("msgEstado_actualizandoBdD"));
            // PASO 1. Descargar el archivo de actualización de bases de datos
            String urlRaiz="http://actualizaciones.example/CALENER/calener-bd/ACT_BdD/";
            JeUtil.descargarArchivo(urlRaiz+"ActualizadorBdD.xml","BdD/ActualizadorBdD.xml");

            // PASO 2. Obtener el proyecto del ActualizadorBdD con las bases de datos a actualizar
            File fileActualizar=new File("BdD/ActualizadorBdD.xml");
            aplicacion.leerXml(fileActualizar);
            fileActualizar.delete();

            // PASO 3. Actualizar la información del actualizador con las bases de datos que ya tiene el usuario
            ActualizadorBD actualizador=(ActualizadorBD)aplicacion.getProyecto(aplicacion.getNumProyectos()-1);
            for (int i=0; i<actualizador.getNumEntidades(); i++){
                String nombreBdD=actualizador.getEntidad(i).toString();
                for (int j=0; j<aplicacion.getNumProyectos(); j++){
                    if (aplicacion.getProyecto(j) instanceof ProyectoCalenerBD){
                        if (aplicacion.getProyecto(j).toString().equals(nombreBdD)){
                            float valor=((JePropiedadFloat)aplicacion.getProyecto(j).getPropiedad("version")).getValor();
                            boolean visibleArbol=((JePropiedadBoolean)aplicacion.getProyecto(j).getPropiedad("esVisibleArbol")).getValor();
                            ((JePropiedadFloat)actualizador.getEntidad(i).getPropiedad("versionInstalada")).setValor(valor);
                            ((JePropiedadBoolean)actualizador.getEntidad(i).getPropiedad("esVisibleArbol")).setValor(visibleArbol);
                            ((BaseDeDatos)actualizador.getEntidad(i)).setBdDinstalada((ProyectoCalenerBD)aplicacion.getProyecto(j));

                        };
                    };
                };
            }

            // PASO 4. Abrir el diálogo de actualización de bases de datos
            DialogoListaBdD dialogo=new DialogoListaBdD(aplicacion, actualizador);
            dialogo.pack();
            dialogo.setVisible(true);

            // PASO 5. Descargar los archivos de cada base de datos a instalar o modificar
            if (!actualizador.getActualizacionCancelada()){
                // Bucle para cada base de datos
                JeArchivoCsv archivoListaBdD=new JeArchivoCsv(new File("BdD/listaBdD.txt"));
                archivoListaBdD.delTodasLineas();
                for (int i=0; i<actualizador.getNumEntidades(); i++){
                    boolean instalar=((JePropiedadBoolean)actualizador.getEntidad(i).getPropiedad("instalar")).getValor();
                    float versionInstalada=((JePropiedadFloat)actualizador.getEntidad(i).getPropiedad("versionInstalada")).getValor();

                    // Actualizo la Lista de Bases de Datos y sus propiedades
                    if (instalar){
                        instalarBdD((BaseDeDatos)actualizador.getEntidad(i));
                        nBasesDeDatosActualizadas ++;
                        archivoListaBdD.addLinea(actualizador.getEntidad(i).getPropiedad("archivoXml").toString()
                            +", true");
                    }
                    else{
                        if (versionInstalada>0) archivoListaBdD.addLinea(actualizador.getEntidad(i).getPropiedad("archivoXml").toString()
                            +", "+
                            ((JePropiedadBoolean)actualizador.getEntidad(i).getPropiedad("esVisibleArbol")).getValor());
                    };

                };
                archivoListaBdD.salvarTxt();

                // Si se ha actualizado alguna BdD se avisa de que hay que reiniciar el programa para actualizar las referencias.
                if (nBasesDeDatosActualizadas>0){
                    JeUtil.mostrarMensajeInfo(aplicacion, aplicacion.getRecurso("msgInfo_ArrancarDeNuevoBdDActualizada"));
                    aplicacion.recargarArbolBdD();
                }
                else{
                    aplicacion.recargarArbolBdD();
                };
            };
        }
        catch(Exception ex){
            JeUtil.mostrarMensajeError(aplicacion, aplicacion.getRecurso("msgError_conectandoInternet"));
        };
    };


    /** Instala la base de datos seleccionada por el usuario
        @param BdD BaseDeDatos
    */
    private void instalarBdD(BaseDeDatos BdD) throws Exception{

        String archivoListaArchivos=rutaDentroDeCarpeta(BdD.getPropiedad("archivoListaArchivos").toString());
        String urlRaiz="http://actualizaciones.example/CALENER/calener-bd/ACT_BdD/";
        JeUtil.descargarArchivo(urlRaiz+archivoListaArchivos, archivoListaArchivos);

        // Abro el fichero con la lista de archivos a descargar
        File fileListaArchivos=new File(archivoListaArchivos);
        JeArchivoTxt archivoTxt=new JeArchivoTxt(fileListaArchivos);
        archivoTxt.cargarTxt();

        // Descargo uno a uno los archivos incluidos en la lista
        JeDialogoProgreso dialogo=new JeDialogoProgreso(aplicacion.getFrame(),
            aplicacion.getRecurso("diaActBdD_Titulo"),
            aplicacion.getIcono(),
            aplicacion.getRecurso("diaActBdD_Boton"),
            aplicacion.getRecurso("diaActBdD_Mensaje")+BdD.toString(), 0,
            archivoTxt.getNumeroLineas());
        dialogo.setVisible(true);
        try{
            for(int i=0; i<archivoTxt.getNumeroLineas(); i++){
                String archivoADescargar=rutaDentroDeCarpeta(archivoTxt.getLinea(i));
                dialogo.setValor(i);

                JeUtil.descargarArchivo(urlRaiz+archivoADescargar, archivoADescargar);
            };
        }
        finally{
            dialogo.setVisible(false);

            // Borro el fichero con la lista de archivos a descargar
            fileListaArchivos.delete();
        }
    };

    /** Comprueba que la ruta indicada queda dentro de la carpeta de trabajo del programa
        @param nombre String
        @return la misma ruta
    */
    private static String rutaDentroDeCarpeta(String nombre) throws IOException{
        File base=new File(".").getCanonicalFile();
        File destino=new File(nombre).getCanonicalFile();
        if (new File(nombre).isAbsolute() || !destino.toPath().startsWith(base.toPath()) || destino.equals(base)){
            throw new IOException("Ruta fuera de la carpeta del programa: "+nombre);
        }
        return nombre;
    }

}
