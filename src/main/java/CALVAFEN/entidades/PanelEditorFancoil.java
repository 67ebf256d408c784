package CALVAFEN.entidades;

/** Editor panel of a {@link Fancoil}: the shared editor with its properties. */
public class PanelEditorFancoil extends PanelEditor {
    public PanelEditorFancoil(Fancoil entidad) {
        super(entidad);
    }
}
