package net.zalnera.pro.model.music.charts;

/**
 * Holds a genre's name and url strings, which are read through getters only.
 */
public class ChartsGenre {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
