/*
 * Summary card for a recently added series: poster, backdrop, names, genres, free flag and show
 * id.
 */
package net.zalnera.pro.model.tvseries;

public class LatestSeries {

    private String Poster;
    private String BackDrop;
    private String Name;
    private String Genres;
    private String FaName;
    /**
     * BackDrop, FaName and IsFree have getters only. No code here sets them, so they stay null or
     * false unless filled reflectively.
     */
    private boolean IsFree;
    private String TvShowId;

    public String getBackDrop() {
        return BackDrop;
    }

    public String getFaName() {
        return FaName;
    }

    public String getGenres() {
        return Genres;
    }

    public String getName() {
        return Name;
    }

    public String getPoster() {
        return Poster;
    }

    public String getTvShowId() {
        return TvShowId;
    }

    public boolean isFree() {
        return IsFree;
    }

    public void setGenres(String genres) {
        Genres = genres;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPoster(String poster) {
        Poster = poster;
    }

    public void setTvShowId(String tvShowId) {
        TvShowId = tvShowId;
    }
}
