/*
 * Mutable holder for one wallpaper's id, category name and picture string, with one getter and one
 * setter per field.
 */
package net.zalnera.pro.model.wallpaper;

public class Wallpaper {

    private String id;
    private String CatName;
    private String Picture;

    public String getId() {
        return id;
    }

    public String getCatName() {
        return CatName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCatName(String CatName) {
        this.CatName = CatName;
    }

    public String getPicture() {
        return Picture;
    }

    /**
     * The parameter is lowercase, so the plain assignment still targets the field.
     */
    public void setPicture(String picture) {
        Picture = picture;
    }
}
