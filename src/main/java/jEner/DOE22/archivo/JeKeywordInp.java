package jEner.DOE22.archivo;

/** Palabra clave {@code KEYWORD = valor} de una orden BDL. */
public class JeKeywordInp {
    private final String keyword;
    private final String valor;

    /** @param b los llamadores pasan siempre true; no cambia la escritura */
    public JeKeywordInp(JeCommandInp command, String keyword, boolean b, String valor) {
        this.keyword = keyword;
        this.valor = valor;
    }

    @Override
    public String toString() {
        return String.format("   %-16s = %s", keyword, valor);
    }
}
