package net.zalnera.pro.model.movie;

/**
 * Holds one box-office row: MovieId, Name, Poster, and the Weekend, Gross and Week values, all as
 * strings. Because the figures are strings, they must be parsed before they can be sorted or
 * summed as numbers.
 */
public class UsBoxOfficeMovie {

    private String MovieId;
    private String Name;
    private String Poster;
    private String Weekend;
    private String Gross;
    private String Week;

    public String getGross() {
        return Gross;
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

    public String getWeek() {
        return Week;
    }

    public String getWeekend() {
        return Weekend;
    }
}
