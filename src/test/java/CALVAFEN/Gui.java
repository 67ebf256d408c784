package CALVAFEN;

import jEner.gui.JeJTattoo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Test helper: starts the program as main does and answers its dialogs from the test. */
public final class Gui {

  private Gui() {
  }

  /** Builds the application on the event thread, as main does, and shows it. */
  public static AplicacionCalenerBD arrancar() throws Exception {
    AplicacionCalenerBD[] app = new AplicacionCalenerBD[1];
    SwingUtilities.invokeAndWait(() -> {
      JeJTattoo.LookAndFeelFastJFC();
      app[0] = new AplicacionCalenerBD();
      app[0].getFrame().setSize(1024, 640);
      app[0].arrancarInterfaz();
      app[0].getAccion("seleccionarComponente").ejecutar();
    });
    return app[0];
  }

  public static void enEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /**
   * Waits in the background for a showing dialog that holds a component of the given type (or is
   * of that type), runs the answer on the event thread and completes with that component.
   */
  public static <T> CompletableFuture<T> alAparecer(Class<T> tipo, Consumer<T> respuesta) {
    CompletableFuture<T> hecho = new CompletableFuture<>();
    Thread t = new Thread(() -> {
      long fin = System.currentTimeMillis() + 20000;
      while (System.currentTimeMillis() < fin) {
        for (Window w : Window.getWindows()) {
          if (w instanceof JDialog && w.isShowing()) {
            T c = buscar(w, tipo);
            if (c != null) {
              try {
                SwingUtilities.invokeAndWait(() -> respuesta.accept(c));
                hecho.complete(c);
              } catch (Exception ex) {
                hecho.completeExceptionally(ex);
              }
              return;
            }
          }
        }
        try {
          Thread.sleep(50);
        } catch (InterruptedException ex) {
          return;
        }
      }
      hecho.completeExceptionally(new AssertionError("No dialog with " + tipo.getSimpleName()));
    });
    t.setDaemon(true);
    t.start();
    return hecho;
  }

  /** Answers the next option pane with the given value and completes with its message. */
  public static CompletableFuture<String> contestar(int valor) {
    return alAparecer(JOptionPane.class, p -> p.setValue(valor)).thenApply(p -> String.valueOf(p.getMessage()));
  }

  public static <T> T esperar(CompletableFuture<T> f) throws Exception {
    return f.get(30, TimeUnit.SECONDS);
  }

  /** The showing text field that holds the given text. */
  public static JTextField buscarCampo(Component c, String texto) {
    if (c instanceof JTextField && c.isShowing() && ((JTextField) c).getText().equals(texto)) return (JTextField) c;
    if (c instanceof Container) {
      for (Component h : ((Container) c).getComponents()) {
        JTextField r = buscarCampo(h, texto);
        if (r != null) return r;
      }
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  static <T> T buscar(Component c, Class<T> tipo) {
    if (tipo.isInstance(c)) return (T) c;
    if (c instanceof Container) {
      for (Component h : ((Container) c).getComponents()) {
        T r = buscar(h, tipo);
        if (r != null) return r;
      }
    }
    return null;
  }
}
