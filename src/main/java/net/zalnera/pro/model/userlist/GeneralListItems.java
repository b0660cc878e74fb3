/*
 * Mutable row for a list of mixed entries. It carries the movie fields (year, metascore, run
 * time), the series fields (air dates) and the person field (picture), so one type can hold any
 * kind. Type, a UserListType, is the only field that marks which kind a row holds, so a caller
 * should check it before relying on kind-specific fields. Id has a setter but no getter here.
 */
package net.zalnera.pro.model.userlist;

public class GeneralListItems {

    private String Id;
    private String EntityId;
    private String Name;
    private String Year;
    /**
     * Rating, metascore, run time and year are strings, so sorting by them needs parsing; as text,
     * "9.1" sorts after "10.0".
     */
    private String ImdbRate;
    private String Metascore;
    private String RunTime;
    private String Genres;
    private String Poster;
    private String FirstAirDate;
    private String LastAirDate;
    private String Picture;
    /**
     * Position starts at 0 when unset. Nothing here keeps positions unique or contiguous, so the
     * caller must renumber rows after a move.
     */
    private int Position;
    private UserListType Type;

    public String getEntityId() {
        return EntityId;
    }

    public String getFirstAirDate() {
        return FirstAirDate;
    }

    public String getGenres() {
        return Genres;
    }

    public String getImdbRate() {
        return ImdbRate;
    }

    public String getLastAirDate() {
        return LastAirDate;
    }

    public String getMetascore() {
        return Metascore;
    }

    public String getName() {
        return Name;
    }

    public String getPicture() {
        return Picture;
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

    public UserListType getType() {
        return Type;
    }

    public String getYear() {
        return Year;
    }

    public void setEntityId(String entityId) {
        EntityId = entityId;
    }

    public void setFirstAirDate(String firstAirDate) {
        FirstAirDate = firstAirDate;
    }

    public void setGenres(String genres) {
        Genres = genres;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setImdbRate(String imdbRate) {
        ImdbRate = imdbRate;
    }

    public void setLastAirDate(String lastAirDate) {
        LastAirDate = lastAirDate;
    }

    public void setMetascore(String metascore) {
        Metascore = metascore;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public void setPosition(int position) {
        Position = position;
    }

    public void setPoster(String poster) {
        Poster = poster;
    }

    public void setRunTime(String runTime) {
        RunTime = runTime;
    }

    public void setType(UserListType type) {
        Type = type;
    }

    public void setYear(String year) {
        Year = year;
    }
}
