package jEner.DOE22.archivo;

import java.util.ArrayList;

public class JeArchivoInp {
    public void cargar(String archivo) throws Exception { throw new UnsupportedOperationException(); }
    public void salvar(String archivo) throws Exception { throw new UnsupportedOperationException(); }
    public ArrayList<JeCommandInp> getInpCommands(String command) { throw new UnsupportedOperationException(); }
    public JeCommandInp findInpCommand(String command, String uname) { throw new UnsupportedOperationException(); }
    public JeCommandInp findLastInpCommand(String command) { throw new UnsupportedOperationException(); }
    public JeCommentInp findInpComment(String texto) { throw new UnsupportedOperationException(); }
    public int indexOf(Object elemento) { throw new UnsupportedOperationException(); }
    public void add(int indice, Object elemento) { throw new UnsupportedOperationException(); }
    public void del(Object elemento) { throw new UnsupportedOperationException(); }
}
