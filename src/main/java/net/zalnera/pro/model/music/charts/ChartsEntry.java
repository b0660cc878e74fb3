package net.zalnera.pro.model.music.charts;

import java.util.List;

import l7.c_2;

public class ChartsEntry {

    /**
     * These fields have package access, so same-package code can read or write them without the
     * setters.
     */
    @c_2("im:artist")
    ChartsLabel artist;
    /**
     * Unlike its siblings, id carries no c_2 name string.
     */
    ChartsAttrLabel id;
    @c_2("im:image")
    List<ChartsLabel> image;
    @c_2("im:name")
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
