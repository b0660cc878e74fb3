/*
 * Read-only record of one trailer: its file and cover, the movie it belongs to, genres, and
 * whether it is a movie or series trailer. No code here assigns the fields, so they stay null
 * unless filled reflectively.
 */
package net.zalnera.pro.model.trailer;

public class TrailerItems {

    private String Id;
    private String Name;
    private String File;
    private String Cover;
    private String MovieId;
    private String MovieName;
    private String Genres;
    private TrailerType TrailerType;

    public String getCover() {
        return Cover;
    }

    public String getFile() {
        return File;
    }

    public String getGenres() {
        return Genres;
    }

    public String getId() {
        return Id;
    }

    public String getMovieId() {
        return MovieId;
    }

    public String getMovieName() {
        return MovieName;
    }

    public String getName() {
        return Name;
    }

    public TrailerType getTrailerType() {
        return TrailerType;
    }
}
