/*
 * Serializable pair of a category id and a category name, with the id kept as a String, while
 * MonodyAlbumModel carries only the category name.
 */
package net.zalnera.pro.model.monody;

import java.io.Serializable;

public class MonodyCategoryModel implements Serializable {
    private String CatId;
    private String CatName;

    public String getCatId() {
        return CatId;
    }

    public String getCatName() {
        return CatName;
    }

    public void setCatId(String catId) {
        CatId = catId;
    }

    public void setCatName(String catName) {
        CatName = catName;
    }
}
