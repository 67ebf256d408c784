/*
 * Scroll pane for the trees and for the editing area, whose content is replaced by each editor
 * panel and emptied when nothing is to be edited.
 */
package CALVAFEN;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AreaScroll extends JScrollPane {

  public AreaScroll(Component contenido) {
    super(contenido);
  }

  public void addPanel(JPanel panel) {
    setViewportView(panel);
    revalidate();
    repaint();
  }

  public void vaciar() {
    addPanel(new JPanel());
  }
}
