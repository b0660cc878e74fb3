/*
 * Plain mutable holder for one video entry's id, title, file name and thumbnail, all kept as
 * strings and set or read only through its getters and setters, with no validation.
 */
package net.zalnera.pro.model.video;

import java.io.Serializable;

/**
 * Implementing Serializable lets whole instances go through Java object serialization.
 */
public class Clip implements Serializable {

    private String Id;
    private String Title;
    private String FileName;
    private String Thumb;


    public String getFileName() {
        return FileName;
    }

    public String getId() {
        return Id;
    }

    public String getThumb() {
        return Thumb;
    }

    public String getTitle() {
        return Title;
    }

    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setThumb(String Thumb) {
        this.Thumb = Thumb;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }
}
