/*
 * Serializable record for one track: ids, names, link, lyric, three photo strings, a MusicType tag
 * and a fromNotification flag. Every field is set and read through a plain accessor with no
 * validation, so any field but the flag may be null. MonodyTrackModel, RjSearchResult and
 * SearchMusic each carry lists of these.
 */
package net.zalnera.pro.model.music;

import java.io.Serializable;

import net.zalnera.pro.model.music.charts.MusicType;

public class Music implements Serializable {
    /**
     * A String here, whereas MonodyAlbumModel keeps its album id as an int, so moving an id
     * between the two needs a conversion.
     */
    private String albumId;
    private String albumName;
    private String artist;
    /**
     * A primitive flag that defaults to false, with an is-prefixed getter.
     */
    private boolean fromNotification;
    private String id;
    private String link;
    private String lyric;
    private String photo;
    private String photo_240;
    private String photo_player;
    private String song;
    /**
     * Uses the charts package's MusicType enum; it stays null until set, and since Empty is its
     * own enum value, null and Empty are distinct states.
     */
    private MusicType type;

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getArtist() {
        return artist;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getLyric() {
        return lyric;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPhoto_240() {
        return photo_240;
    }

    public String getPhoto_player() {
        return photo_player;
    }

    public String getSong() {
        return song;
    }

    public MusicType getType() {
        return type;
    }

    public boolean isFromNotification() {
        return fromNotification;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setFromNotification(boolean fromNotification) {
        this.fromNotification = fromNotification;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPhoto_240(String photo_240) {
        this.photo_240 = photo_240;
    }

    public void setPhoto_player(String photo_player) {
        this.photo_player = photo_player;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public void setType(MusicType type) {
        this.type = type;
    }
}
