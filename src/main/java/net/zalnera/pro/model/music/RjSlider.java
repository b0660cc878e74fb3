/*
 * Serializable slider item with an id, song, artist, link, two photo strings and a type, all
 * Strings with plain getters and setters.
 */
package net.zalnera.pro.model.music;

import java.io.Serializable;

public class RjSlider implements Serializable {
    private String artist;
    private String id;
    private String link;
    private String photo;
    private String photo_240;
    private String song;
    /**
     * Unlike Music, whose type is a MusicType enum, this type is a free String, so turning a
     * slider into a Music means mapping the string onto an enum value explicitly.
     */
    private String type;

    public String getArtist() {
        return artist;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPhoto_240() {
        return photo_240;
    }

    public String getSong() {
        return song;
    }

    public String getType() {
        return type;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPhoto_240(String photo_240) {
        this.photo_240 = photo_240;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public void setType(String type) {
        this.type = type;
    }
}
