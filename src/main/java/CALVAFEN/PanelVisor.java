/*
 * Read-only viewer for the editing area: a title, an HTML block of properties and the machine's
 * image, read from BdD/imagenes/ under the working folder.
 */
package CALVAFEN;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PanelVisor extends JPanel {
  private final JLabel titulo = new JLabel(" ");
  private final JLabel propiedades = new JLabel();
  private final JLabel imagen = new JLabel();

  public PanelVisor() {
    super(new BorderLayout(12, 12));
    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    titulo.setFont(titulo.getFont().deriveFont(Font.BOLD, titulo.getFont().getSize2D() + 4f));
    propiedades.setVerticalAlignment(SwingConstants.TOP);
    imagen.setVerticalAlignment(SwingConstants.TOP);
    add(titulo, BorderLayout.NORTH);
    add(propiedades, BorderLayout.CENTER);
    add(imagen, BorderLayout.EAST);
  }

  public void setTitulo(String titulo) {
    this.titulo.setText(titulo);
  }

  /** Texto HTML (p.ej. una tabla) con las propiedades. */
  public void setPropiedades(String html) {
    propiedades.setText(html);
  }

  /** Muestra BdD/imagenes/imagen si existe; si no, ninguna imagen. */
  public void setImagen(String imagen) {
    this.imagen.setIcon(imagenBdD(imagen));
  }

  /** La imagen de BdD/imagenes/ con ese nombre, o null si no existe el archivo. */
  public static ImageIcon imagenBdD(String nombre) {
    File archivo = new File("BdD/imagenes", nombre == null ? "" : nombre);
    return nombre != null && archivo.isFile() ? new ImageIcon(archivo.getPath()) : null;
  }
}
