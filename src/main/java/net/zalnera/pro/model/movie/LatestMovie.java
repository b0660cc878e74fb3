/*
 * Holds nine fields, eight Strings and one boolean, each with a getter and setter and no logic
 * between them.
 */
package net.zalnera.pro.model.movie;

public class LatestMovie {
    private String Poster;
    private String BackDrop;
    private String Name;
    /**
     * Year is a String, so sorting by it compares text: "999" orders after "1000" because '9' is
     * greater than '1'.
     */
    private String Year;
    private String Genres;
    private String FaName;
    private boolean IsFree;
    /**
     * ImdbId and MovieId are separate Strings, and nothing here ties one to the other.
     */
    private String ImdbId;
    private String MovieId;


    public String getBackDrop() {
        return BackDrop;
    }

    public String getFaName() {
        return FaName;
    }

    public String getGenres() {
        return Genres;
    }

    public String getImdbId() {
        return ImdbId;
    }

    public String getMovieId() {
        return MovieId;
    }

    public String getName() {
        return Name;
    }

    public String getPoster() {
        return Poster;
    }

    public String getYear() {
        return Year;
    }

    /**
     * Bean introspection maps isFree and setFree to a property named free; the IsFree field starts
     * false until it is set.
     */
    public boolean isFree() {
        return IsFree;
    }

    public void setBackDrop(String backDrop) {
        BackDrop = backDrop;
    }

    public void setFaName(String faName) {
        FaName = faName;
    }

    public void setFree(boolean free) {
        IsFree = free;
    }

    public void setGenres(String genres) {
        Genres = genres;
    }

    public void setImdbId(String imdbId) {
        ImdbId = imdbId;
    }

    public void setMovieId(String movieId) {
        MovieId = movieId;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPoster(String poster) {
        Poster = poster;
    }

    public void setYear(String year) {
        Year = year;
    }
}
