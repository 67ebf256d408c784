package CALVAFEN.entidades;

/** Editor panel of a {@link UEAutonomo}: the shared editor with its properties. */
public class PanelEditorUEAutonomo extends PanelEditor {
    public PanelEditorUEAutonomo(UEAutonomo entidad) {
        super(entidad);
    }
}
