/*
 * Stand-in for the update server at actualizaciones.example; it is not part of the program.
 * Serves the files of FOLDER (normally stubs/servidor/) at /CALENER/calener-bd/, so ACT_BdD/ and
 * ACT_PGM/ are its subfolders. It accepts proxy-form request lines
 * ("GET http://actualizaciones.example/CALENER/... HTTP/1.1"), so the program reaches it with
 * -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT and no change.
 * The protected database's contraseña is the text @CONTRASEÑA@ in ACT_BdD/ActualizadorBdD.xml; at
 * start the server picks a random value for it and fills it in while serving, writing it nowhere.
 *
 *   java stubs/ServidorActualizaciones.java PORT FOLDER     (PORT 0: any free port)
 *
 * Prints "Servidor de actualizaciones en el puerto N" once it listens.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HexFormat;

public class ServidorActualizaciones {

    static final String RAIZ = "/CALENER/calener-bd/";

    public static void main(String[] args) throws Exception {
        int puerto = Integer.parseInt(args[0]);
        Path carpeta = Path.of(args[1]).toAbsolutePath().normalize();
        byte[] azar = new byte[12];
        new SecureRandom().nextBytes(azar);
        String contraseña = HexFormat.of().formatHex(azar);

        HttpServer servidor = HttpServer.create(new InetSocketAddress("localhost", puerto), 0);
        servidor.createContext(RAIZ, intercambio -> {
            try (intercambio) {
                // En forma de proxy la linea trae la URI absoluta; getPath() da solo la ruta.
                String ruta = intercambio.getRequestURI().getPath();
                Path archivo = carpeta.resolve(ruta.substring(RAIZ.length())).normalize();
                if (!intercambio.getRequestMethod().equals("GET") || !archivo.startsWith(carpeta)
                        || !Files.isRegularFile(archivo)) {
                    responder(intercambio, 404, ("No encontrado: " + ruta).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                byte[] datos = Files.readAllBytes(archivo);
                if (archivo.getFileName().toString().equals("ActualizadorBdD.xml")) {
                    datos = new String(datos, StandardCharsets.UTF_8).replace("@CONTRASEÑA@", contraseña)
                            .getBytes(StandardCharsets.UTF_8);
                }
                responder(intercambio, 200, datos);
            }
        });
        servidor.start();
        System.out.println("Servidor de actualizaciones en el puerto " + servidor.getAddress().getPort());
    }

    static void responder(HttpExchange intercambio, int codigo, byte[] datos) throws java.io.IOException {
        intercambio.sendResponseHeaders(codigo, datos.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(datos);
        }
    }
}
