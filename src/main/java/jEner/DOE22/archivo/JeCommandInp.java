package jEner.DOE22.archivo;

public class JeCommandInp {
    public JeCommandInp(JeArchivoInp archivo, String command, String uname) { throw new UnsupportedOperationException(); }
    public String getCommand() { throw new UnsupportedOperationException(); }
    public String getUname() { throw new UnsupportedOperationException(); }
    public void addKeyword(JeKeywordInp keyword) { throw new UnsupportedOperationException(); }
}
