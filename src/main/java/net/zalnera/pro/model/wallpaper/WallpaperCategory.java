/*
 * Mutable holder for a wallpaper category's id, name and picture string, exposed through getters
 * and setters.
 */
package net.zalnera.pro.model.wallpaper;

public class WallpaperCategory {
    /**
     * These fields are package-private, so classes in this package can also read and write them
     * directly.
     */
    String Id;
    String Name;
    String Picture;

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getPicture() {
        return Picture;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setPicture(String Picture) {
        this.Picture = Picture;
    }
}
