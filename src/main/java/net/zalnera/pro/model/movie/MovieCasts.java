/*
 * Stores four String fields behind plain accessors; it is not Serializable, so Java serialization
 * cannot write it on its own.
 */
package net.zalnera.pro.model.movie;

public class MovieCasts {
    /**
     * Id and ImdbId are separate fields, and neither is checked against or derived from the other.
     */
    private String Id;
    private String ImdbId;
    private String Name;
    private String Profile;

    public String getId() {
        return Id;
    }

    public String getImdbId() {
        return ImdbId;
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

    public void setImdbId(String imdbId) {
        ImdbId = imdbId;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setProfile(String profile) {
        Profile = profile;
    }
}
