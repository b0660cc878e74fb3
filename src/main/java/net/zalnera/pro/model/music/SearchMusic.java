/*
 * Serializable search response that groups the query with three lists: Info entries, Music tracks
 * under mp3s, and MusicVideo items.
 */
package net.zalnera.pro.model.music;

import java.io.Serializable;
import java.util.List;

import net.zalnera.pro.model.musicvideo.MusicVideo;

public class SearchMusic implements Serializable {
    /**
     * Info is used unqualified and is not imported, so it resolves to a type in this same package.
     */
    private List<Info> info;
    private List<Music> mp3s;
    private String query;
    private List<MusicVideo> videos;

    public List<Info> getInfo() {
        return info;
    }

    public List<Music> getMp3s() {
        return mp3s;
    }

    public String getQuery() {
        return query;
    }

    public List<MusicVideo> getVideos() {
        return videos;
    }

    public void setInfo(List<Info> info) {
        this.info = info;
    }

    public void setMp3s(List<Music> mp3s) {
        this.mp3s = mp3s;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setVideos(List<MusicVideo> videos) {
        this.videos = videos;
    }
}
