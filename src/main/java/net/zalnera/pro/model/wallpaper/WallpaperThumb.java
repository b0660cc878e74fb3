/*
 * Mutable holder pairing a wallpaper's id with its full picture string and its thumbnail string,
 * each reached through a getter and a setter.
 */
package net.zalnera.pro.model.wallpaper;

import java.io.Serializable;

/**
 * Serializable, unlike Wallpaper, so instances can go through Java object serialization.
 */
public class WallpaperThumb implements Serializable {

    private String Id;
    private String Picture;
    private String Thumb;


    public String getId() {
        return Id;
    }


    public String getPicture() {
        return Picture;
    }

    public String getThumb() {
        return Thumb;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setPicture(String Picture) {
        this.Picture = Picture;
    }

    public void setThumb(String Thumb) {
        this.Thumb = Thumb;
    }
}
