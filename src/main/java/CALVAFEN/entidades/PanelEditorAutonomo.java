package CALVAFEN.entidades;

/** Editor panel of a {@link Autonomo}: the shared editor with its properties. */
public class PanelEditorAutonomo extends PanelEditor {
    public PanelEditorAutonomo(Autonomo entidad) {
        super(entidad);
    }
}
