package CALVAFEN.entidades;

/** Editor panel of a {@link UIAutonomo}: the shared editor with its properties. */
public class PanelEditorUIAutonomo extends PanelEditor {
    public PanelEditorUIAutonomo(UIAutonomo entidad) {
        super(entidad);
    }
}
