package net.zalnera.pro.model.movie;

/**
 * Describes a titled movie list with a description, an image, a keyword and a MovieFilter Query,
 * all read through getters only. getQuery returns the stored reference, not a copy.
 */
public class MovieList {

    private String Title;
    private String Description;
    private String Image;
    private String Keyword;
    private MovieFilter Query;

    public String getDescription() {
        return Description;
    }

    public String getImage() {
        return Image;
    }

    public String getKeyword() {
        return Keyword;
    }

    public MovieFilter getQuery() {
        return Query;
    }

    public String getTitle() {
        return Title;
    }
}
