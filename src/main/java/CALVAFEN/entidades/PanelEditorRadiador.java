package CALVAFEN.entidades;

/** Editor panel of a {@link Radiador}: the shared editor with its properties. */
public class PanelEditorRadiador extends PanelEditor {
    public PanelEditorRadiador(Radiador entidad) {
        super(entidad);
    }
}
