package jEner.DOE22.archivo;

public class JeCommentInp {
}
