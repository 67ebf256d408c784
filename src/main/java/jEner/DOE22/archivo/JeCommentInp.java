package jEner.DOE22.archivo;

/** Linea de comentario BDL (empieza por {@code $}), guardada tal cual. */
public class JeCommentInp {
    private final String linea;

    JeCommentInp(String linea) {
        this.linea = linea;
    }

    @Override
    public String toString() {
        return linea;
    }
}
