/*
 * Fits a behaviour curve by least squares to the points of a CSV file and appends it, as a
 * CurvaESTO2 row, to a database CSV table. The points file holds a header row with the variable
 * names and then rows "x,valor" (one variable: c0 + c1·x + c2·x²) or "x,y,valor" (two variables,
 * the biquadratic c0 + c1·x + c2·x² + c3·y + c4·y² + c5·x·y).
 */
package CALVAFEN.curvas;

import CALVAFEN.AplicacionCalenerBD;

import jEner.archivo.FiltroArchivo;
import jEner.archivo.JeArchivoCsv;
import jEner.gui.JeUtil;

import java.io.File;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class GeneradorCurvas
{

    private AplicacionCalenerBD aplicacion=null;

    public GeneradorCurvas(AplicacionCalenerBD aplicacion)
    {
        this.aplicacion=aplicacion;
    }

    /**
     * Asks for the points file, the curve's descriptive fields and the table file, in that order.
     * Cancelling any dialog stops without writing; too few points for the form gives an error and
     * writes nothing.
     */
    public void generarCurvas()
    {
        File archivoPuntos = elegirArchivo();
        if (archivoPuntos == null) {
            return;
        }
        JeArchivoCsv csv = new JeArchivoCsv(archivoPuntos, "UTF-8");
        int numeroVariables;
        // Each point is {x, valor} or {x, y, valor}.
        ArrayList<double[]> puntos = new ArrayList<double[]>();
        try {
            csv.cargarTxt();
            numeroVariables = csv.getNumeroCampos(0) - 1;
            if (numeroVariables < 1 || numeroVariables > 2) {
                throw new Exception();
            }
            for (int k = 1; k < csv.getNumeroLineas(); k++) {
                double[] punto = new double[numeroVariables + 1];
                for (int i = 0; i <= numeroVariables; i++) {
                    punto[i] = Double.parseDouble(csv.getCampo(k, i));
                }
                puntos.add(punto);
            }
        } catch (Exception ex) {
            JeUtil.mostrarMensajeError(aplicacion, aplicacion.getRecurso("msgErrorLeyendoArchivo") + " " + archivoPuntos.getAbsolutePath());
            return;
        }
        int numeroCoeficientes = (numeroVariables == 1) ? 3 : 6;
        double[] coef = ajustar(puntos, numeroVariables, numeroCoeficientes);
        if (coef == null) {
            JeUtil.mostrarMensajeError(aplicacion, aplicacion.getRecurso("msgErrorPocosPuntos") + " " + numeroCoeficientes);
            return;
        }

        // Name, conjuntoCurvas, tipoObjeto and tipoPropiedad: columns 0 and 2 to 4 of the row.
        String[] campos = {"nombre", "conjuntoCurvas", "tipoObjeto", "tipoPropiedad"};
        String[] valores = new String[campos.length];
        for (int i = 0; i < campos.length; i++) {
            valores[i] = JOptionPane.showInputDialog(aplicacion.getFrame(), aplicacion.getRecurso("msgCurva_" + campos[i]));
            if (valores[i] == null) {
                return;
            }
        }

        File archivoDestino = elegirArchivo();
        if (archivoDestino == null) {
            return;
        }

        // Columns as CurvaESTO2.cargarPropiedadesArchivoCsv reads them; coefficients and
        // exponents are joined with "; " inside their column.
        String fila = valores[0] + ",CurvaESTO2," + valores[1] + "," + valores[2] + "," + valores[3]
                + "," + numeroVariables + ",False,";
        for (int i = 0; i < numeroCoeficientes; i++) {
            fila += (i > 0 ? "; " : "") + formatear(coef[i]);
        }
        fila += (numeroVariables == 1) ? ",0; 1; 2" : ",0 0; 1 0; 2 0; 0 1; 0 2; 1 1";
        for (int v = 0; v < numeroVariables; v++) {
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            for (double[] punto : puntos) {
                min = Math.min(min, punto[v]);
                max = Math.max(max, punto[v]);
            }
            fila += "," + csv.getCampo(0, v) + "," + formatear(min) + "," + formatear(max);
        }

        // The row goes before the last FinTabla line, so cargarCarpeta reads it with its table,
        // or at the end of the file when it has none.
        try {
            JeArchivoCsv destino = new JeArchivoCsv(archivoDestino, "UTF-8");
            destino.cargarTxt();
            ArrayList<Integer> finTabla = destino.findCampo("FinTabla", 0);
            destino.addLinea(fila, finTabla.isEmpty() ? destino.getNumeroLineas() : finTabla.get(finTabla.size() - 1));
            destino.salvarTxt();
        } catch (Exception ex) {
            JeUtil.mostrarMensajeError(aplicacion, aplicacion.getRecurso("msgErrorEscribiendoArchivo") + " " + archivoDestino.getAbsolutePath());
            return;
        }
        JeUtil.mostrarMensajeInfo(aplicacion, aplicacion.getRecurso("msgInfo_CurvaGenerada") + " " + archivoDestino.getAbsolutePath());
    }

    /**
     * CSV file chosen by the user, or null when cancelled.
     */
    private File elegirArchivo()
    {
        JFileChooser dialogo = new JFileChooser();
        dialogo.setCurrentDirectory(new File("."));
        dialogo.setFileFilter(new FiltroArchivo("csv", aplicacion.getRecurso("descripcionArchivosCsv")));
        if (dialogo.showOpenDialog(aplicacion.getFrame()) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return dialogo.getSelectedFile();
    }

    /**
     * Least squares through the normal equations (AᵀA)·c = Aᵀ·z, solved by Gaussian elimination
     * with partial pivoting. Null when there are fewer points than coefficients or the points do
     * not fix the curve (the system is singular).
     */
    private double[] ajustar(ArrayList<double[]> puntos, int numeroVariables, int n)
    {
        if (puntos.size() < n) {
            return null;
        }
        double[][] m = new double[n][n + 1];
        for (double[] punto : puntos) {
            double x = punto[0];
            double[] t;
            if (numeroVariables == 1) {
                t = new double[]{1, x, x * x};
            } else {
                double y = punto[1];
                t = new double[]{1, x, x * x, y, y * y, x * y};
            }
            double z = punto[numeroVariables];
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < n; j++) {
                    m[i][j] += t[i] * t[j];
                }
                m[i][n] += t[i] * z;
            }
        }
        for (int k = 0; k < n; k++) {
            int pivote = k;
            for (int i = k + 1; i < n; i++) {
                if (Math.abs(m[i][k]) > Math.abs(m[pivote][k])) {
                    pivote = i;
                }
            }
            double[] aux = m[k];
            m[k] = m[pivote];
            m[pivote] = aux;
            for (int i = k + 1; i < n; i++) {
                double f = m[i][k] / m[k][k];
                for (int j = k; j <= n; j++) {
                    m[i][j] -= f * m[k][j];
                }
            }
        }
        double[] c = new double[n];
        for (int i = n - 1; i >= 0; i--) {
            double s = m[i][n];
            for (int j = i + 1; j < n; j++) {
                s -= m[i][j] * c[j];
            }
            c[i] = s / m[i][i];
            if (Double.isNaN(c[i]) || Double.isInfinite(c[i])) {
                return null;
            }
        }
        return c;
    }

    /**
     * Eight significant digits with '.' decimals and no exponent, as Float.parseFloat reads it.
     */
    private static String formatear(double valor)
    {
        return new BigDecimal(valor).round(new MathContext(8)).stripTrailingZeros().toPlainString();
    }
}
