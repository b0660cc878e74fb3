package net.zalnera.pro.model.movie;

import java.io.Serializable;

/**
 * Holds one trailer's Id, Name, File and Cover strings, all read-only. The class is Serializable,
 * so an instance can be written with Java serialization.
 */
public class MovieTrailer implements Serializable {

    private String Id;
    private String Name;
    private String File;
    private String Cover;

    public String getCover() {
        return Cover;
    }

    public String getFile() {
        return File;
    }

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }
}
