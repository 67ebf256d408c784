package CALVAFEN.entidades;

/** Editor panel of a {@link Difusor}: the shared editor with its properties. */
public class PanelEditorDifusor extends PanelEditor {
    public PanelEditorDifusor(Difusor entidad) {
        super(entidad);
    }
}
