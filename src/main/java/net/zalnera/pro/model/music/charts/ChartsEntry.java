/*
 * One chart entry as read by Gson: artist, image and title map to prefixed keys through
 * SerializedName, while id is matched by its own field name.
 */
package net.zalnera.pro.model.music.charts;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ChartsEntry {

    /**
     * The fields are package-private, so code in this package can reach them directly as well as
     * through the getters.
     */
    @SerializedName("im:artist")
    ChartsLabel artist;
    /**
     * Unlike its siblings, id carries no SerializedName.
     */
    ChartsAttrLabel id;
    /**
     * A list, so an entry may carry several images, or none, in which case Gson leaves the list
     * null when the key is absent.
     */
    @SerializedName("im:image")
    List<ChartsLabel> image;
    @SerializedName("im:name")
    ChartsLabel title;

    public ChartsLabel getArtist() {
        return artist;
    }

    public ChartsAttrLabel getId() {
        return id;
    }

    public List<ChartsLabel> getImage() {
        return image;
    }

    public ChartsLabel getTitle() {
        return title;
    }

    public void setArtist(ChartsLabel artist) {
        this.artist = artist;
    }

    public void setId(ChartsAttrLabel id) {
        this.id = id;
    }

    public void setImage(List<ChartsLabel> image) {
        this.image = image;
    }

    public void setTitle(ChartsLabel title) {
        this.title = title;
    }
}
