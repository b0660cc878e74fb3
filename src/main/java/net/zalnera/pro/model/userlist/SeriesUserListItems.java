/*
 * Read-only series row in a user list, like the movie row but with first and last air dates in
 * place of year and metascore. Only Position has a setter, so a caller can renumber rows after a
 * move; nothing here keeps positions unique or contiguous. Rating, run time and air dates are
 * strings that the caller must parse if needed.
 */
package net.zalnera.pro.model.userlist;

public class SeriesUserListItems {

    private String Id;
    private String EntityId;
    private String Name;
    private String Poster;
    private String Genres;
    private String FirstAirDate;
    private String LastAirDate;
    private String ImdbRate;
    private String RunTime;
    private int Position;

    public String getEntityId() {
        return EntityId;
    }

    public String getFirstAirDate() {
        return FirstAirDate;
    }

    public String getGenres() {
        return Genres;
    }

    public String getId() {
        return Id;
    }

    public String getImdbRate() {
        return ImdbRate;
    }

    public String getLastAirDate() {
        return LastAirDate;
    }

    public String getName() {
        return Name;
    }

    public int getPosition() {
        return Position;
    }

    public String getPoster() {
        return Poster;
    }

    public String getRunTime() {
        return RunTime;
    }

    public void setPosition(int position) {
        Position = position;
    }
}
