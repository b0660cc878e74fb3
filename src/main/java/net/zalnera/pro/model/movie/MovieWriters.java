package net.zalnera.pro.model.movie;

/**
 * Holds one writer's Id, Name and Profile strings, which are read through getters only.
 */
public class MovieWriters {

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
}
