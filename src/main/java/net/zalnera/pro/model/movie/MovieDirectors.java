/*
 * Stores an Id, a Name and a Profile as Strings behind plain getters and setters; unlike
 * MovieCasts, it has no ImdbId field.
 */
package net.zalnera.pro.model.movie;

public class MovieDirectors {

    private String Id;
    private String Name;
    private String Profile;

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getProfile() {
        return Profile;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setProfile(String profile) {
        Profile = profile;
    }
}
