package CALVAFEN.entidades;

/** Editor panel of a {@link UnidadInteriorVRV}: the shared editor with its properties. */
public class PanelEditorUnidadInteriorVRV extends PanelEditor {
    public PanelEditorUnidadInteriorVRV(UnidadInteriorVRV entidad) {
        super(entidad);
    }
}
