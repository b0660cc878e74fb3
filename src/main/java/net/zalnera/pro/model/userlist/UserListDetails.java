/*
 * Bundles one UserList with its items, held in three separate lists by kind: movies, series and
 * persons. The item lists can be replaced through setters, while the summary is read-only. Any of
 * them may be null when not filled.
 */
package net.zalnera.pro.model.userlist;

import java.util.List;

public class UserListDetails {

    private UserList UserList;
    private List<MovieUserListItems> MovieItems;
    private List<SeriesUserListItems> TvItems;
    private List<PersonUserListItems> PersonItems;

    public List<MovieUserListItems> getMovieItems() {
        return MovieItems;
    }

    public List<PersonUserListItems> getPersonItems() {
        return PersonItems;
    }

    public List<SeriesUserListItems> getTvItems() {
        return TvItems;
    }

    public UserList getUserList() {
        return UserList;
    }

    public void setMovieItems(List<MovieUserListItems> movieItems) {
        MovieItems = movieItems;
    }

    public void setPersonItems(List<PersonUserListItems> personItems) {
        PersonItems = personItems;
    }

    public void setTvItems(List<SeriesUserListItems> tvItems) {
        TvItems = tvItems;
    }
}
