/*
 * Shared editor panel of the CALENER-BD machines: the entity's name as title, its image from
 * BdD/imagenes/ and one row per property (label from the entity's resources). Every field edits
 * through its property's setValor, and after each edit all fields are read again, so values the
 * entity derives in propiedadCambiada (EER, COP...) and changed editable/aplicable flags show at
 * once. Fields of non-editable properties are disabled; rows of non-applicable ones are hidden.
 * Machines of a database project are shown read-only, as they cannot be renamed or moved either.
 */
package CALVAFEN.entidades;

import CALVAFEN.EntidadCalenerBD;
import CALVAFEN.PanelVisor;

import jEner.gui.JeUtil;
import jEner.propiedad.JePropiedad;
import jEner.propiedad.JePropiedadBoolean;
import jEner.propiedad.JePropiedadList;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public abstract class PanelEditor extends JPanel {
    /** Properties the program keeps for itself: tree parent, connection group, type, image and lock. */
    private static final Set<String> INTERNAS = Set.of("padreArbol", "conectar", "clase", "imagen", "editable");

    private final EntidadCalenerBD entidad;
    private final JLabel titulo = new JLabel(" ");
    private final JLabel imagen = new JLabel();
    private final List<JePropiedad> propiedades = new ArrayList<>();
    private final List<JLabel> etiquetas = new ArrayList<>();
    private final List<JComponent> campos = new ArrayList<>();
    /** True while the fields are being refilled, so their listeners do not write back. */
    private boolean actualizando = false;

    protected PanelEditor(EntidadCalenerBD entidad) {
        super(new BorderLayout(12, 12));
        this.entidad = entidad;
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        titulo.setFont(titulo.getFont().deriveFont(Font.BOLD, titulo.getFont().getSize2D() + 4f));
        imagen.setVerticalAlignment(SwingConstants.TOP);

        JPanel filas = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 0, 2, 8);
        c.anchor = GridBagConstraints.WEST;
        for (JePropiedad propiedad : entidad.getPropiedades()) {
            if (INTERNAS.contains(propiedad.getNombre())) continue;
            JLabel etiqueta = new JLabel(entidad.getRecurso(propiedad.getNombre()));
            JComponent campo = crearCampo(propiedad);
            c.gridy = propiedades.size();
            c.gridx = 0;
            c.fill = GridBagConstraints.NONE;
            filas.add(etiqueta, c);
            c.gridx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            filas.add(campo, c);
            propiedades.add(propiedad);
            etiquetas.add(etiqueta);
            campos.add(campo);
        }
        JPanel arriba = new JPanel(new BorderLayout());
        arriba.add(filas, BorderLayout.NORTH);
        add(titulo, BorderLayout.NORTH);
        add(arriba, BorderLayout.CENTER);
        add(imagen, BorderLayout.EAST);
        actualizar();
    }

    private JComponent crearCampo(JePropiedad propiedad) {
        if (propiedad instanceof JePropiedadList) {
            JePropiedadList lista = (JePropiedadList) propiedad;
            JComboBox<String> combo = new JComboBox<>(lista.getOpciones());
            combo.addActionListener(e -> {
                if (!actualizando && combo.getSelectedIndex() >= 0 && combo.getSelectedIndex() != lista.getValor()) {
                    editar(propiedad, () -> lista.setValor(combo.getSelectedIndex()), combo.getSelectedItem());
                }
            });
            return combo;
        } else if (propiedad instanceof JePropiedadBoolean) {
            JCheckBox casilla = new JCheckBox();
            casilla.addActionListener(e -> {
                if (!actualizando) editar(propiedad, () -> ((JePropiedadBoolean) propiedad).setValor(casilla.isSelected()), null);
            });
            return casilla;
        } else {
            JTextField texto = new JTextField(12);
            texto.addActionListener(e -> confirmarTexto(propiedad, texto));
            texto.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    confirmarTexto(propiedad, texto);
                }
            });
            return texto;
        }
    }

    private void confirmarTexto(JePropiedad propiedad, JTextField texto) {
        String valor = texto.getText();
        if (actualizando || valor.equals(String.valueOf(propiedad))) return;
        editar(propiedad, () -> propiedad.setValorTexto(valor), valor);
    }

    private interface Edicion {
        void hacer() throws Exception;
    }

    /**
     * Writes the value through the property; a refused value (bad number, option out of range)
     * is reported and the property keeps its old value. The fields are refilled before the
     * message so that focus moving to it finds nothing left to commit.
     */
    private void editar(JePropiedad propiedad, Edicion edicion, Object valor) {
        if (!propiedad.getEditable()) {
            actualizar();
            return;
        }
        try {
            edicion.hacer();
            actualizar();
        } catch (Exception ex) {
            actualizar();
            JeUtil.mostrarMensajeError(entidad.getAplicacion(), entidad.getRecurso("msgError_valorNoValido") + " "
                    + entidad.getRecurso(propiedad.getNombre()) + ": " + valor);
        }
    }

    private boolean esDeBdD() {
        JePropiedad esBdD = entidad.getProyecto().getPropiedad("esBdD");
        return esBdD instanceof JePropiedadBoolean && ((JePropiedadBoolean) esBdD).getValor();
    }

    /** Reads the name and every property again into the fields. */
    public void actualizar() {
        actualizando = true;
        try {
            titulo.setText(entidad.toString());
            boolean soloLectura = esDeBdD();
            for (int i = 0; i < propiedades.size(); i++) {
                JePropiedad propiedad = propiedades.get(i);
                JComponent campo = campos.get(i);
                if (campo instanceof JComboBox) {
                    ((JComboBox<?>) campo).setSelectedIndex(((JePropiedadList) propiedad).getValor());
                } else if (campo instanceof JCheckBox) {
                    ((JCheckBox) campo).setSelected(((JePropiedadBoolean) propiedad).getValor());
                } else {
                    ((JTextField) campo).setText(String.valueOf(propiedad));
                }
                campo.setEnabled(propiedad.getEditable() && !soloLectura);
                campo.setVisible(propiedad.getAplicable());
                etiquetas.get(i).setVisible(propiedad.getAplicable());
            }
        } finally {
            actualizando = false;
        }
        revalidate();
        repaint();
    }

    /** Shows BdD/imagenes/imagen (none if the file is missing) and refreshes the fields. */
    public void setImagen(String imagen) {
        this.imagen.setIcon(PanelVisor.imagenBdD(imagen));
        actualizar();
    }
}
