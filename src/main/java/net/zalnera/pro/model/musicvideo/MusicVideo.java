/*
 * A serializable data holder for one music video. It keeps an id, artist and song text, a photo
 * reference and six link strings (lq_link, hq_link, high_web, low_web, low, hls), each read and
 * written through a plain getter and setter pair with no checks. Implementing Serializable lets an
 * instance go through Java serialization or into an Android Bundle as a Serializable.
 */
package net.zalnera.pro.model.musicvideo;

import java.io.Serializable;

public class MusicVideo  implements Serializable {
    private String id;
    private String artist;
    private String song;
    private String photo;
    /**
     * Each link field holds whatever string it is given; nothing here picks among them, so a
     * caller chooses the link it needs.
     */
    private String lq_link;
    private String hq_link;
    private String high_web;
    private String low_web;
    private String low;
    private String hls;

    /**
     * Sets nothing, so every field stays null until its setter is called.
     */
    public MusicVideo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getLq_link() {
        return lq_link;
    }

    public void setLq_link(String lq_link) {
        this.lq_link = lq_link;
    }

    public String getHq_link() {
        return hq_link;
    }

    public void setHq_link(String hq_link) {
        this.hq_link = hq_link;
    }

    public String getHigh_web() {
        return high_web;
    }

    public void setHigh_web(String high_web) {
        this.high_web = high_web;
    }

    public String getLow_web() {
        return low_web;
    }

    public void setLow_web(String low_web) {
        this.low_web = low_web;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getHls() {
        return hls;
    }

    public void setHls(String hls) {
        this.hls = hls;
    }
}
