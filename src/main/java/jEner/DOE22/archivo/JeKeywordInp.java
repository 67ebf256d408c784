package jEner.DOE22.archivo;

public class JeKeywordInp {
    public JeKeywordInp(JeCommandInp command, String keyword, boolean b, String valor) { throw new UnsupportedOperationException(); }
}
