/*
 * Plain serializable holder for one album record: a numeric id, a name, a category name and a
 * picture string, each read and written through a getter and setter with no checks.
 */
package net.zalnera.pro.model.monody;

import java.io.Serializable;

public class MonodyAlbumModel implements Serializable {
    /**
     * A primitive int, so an album whose id was never set reads as 0 rather than null.
     */
    private int AlbumId;
    private String AlbumName;
    private String CatName;
    private String Picture;

    public int getAlbumId() {
        return AlbumId;
    }

    public String getAlbumName() {
        return AlbumName;
    }

    public String getCatName() {
        return CatName;
    }

    public String getPicture() {
        return Picture;
    }

    public void setAlbumId(int albumId) {
        AlbumId = albumId;
    }

    public void setAlbumName(String albumName) {
        AlbumName = albumName;
    }

    public void setCatName(String catName) {
        CatName = catName;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }
}
