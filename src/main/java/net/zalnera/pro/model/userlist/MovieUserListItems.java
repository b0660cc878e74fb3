/*
 * Read-only movie row in a user list, from its entity id through rating and run time. Only
 * Position has a setter, so a caller reordering rows can renumber them locally; nothing here keeps
 * positions unique. Rating, metascore, year and run time are strings, so the caller must parse
 * them to compare numerically.
 */
package net.zalnera.pro.model.userlist;

public class MovieUserListItems {

    private String Id;
    private String EntityId;
    private String Name;
    private String Poster;
    private String Genres;
    private String Year;
    private String ImdbRate;
    private String Metascore;
    private String RunTime;
    private int Position;

    public String getEntityId() {
        return EntityId;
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

    public String getMetascore() {
        return Metascore;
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

    public String getYear() {
        return Year;
    }

    public void setPosition(int position) {
        Position = position;
    }
}
