/*
 * Pairs a query string with the list of Music found for it; it is not Serializable, and the setter
 * keeps the caller's list reference.
 */
package net.zalnera.pro.model.music;

import java.util.List;

public class RjSearchResult {

    private List<Music> MusicList;
    private String Query;

    public List<Music> getMusicList() {
        return MusicList;
    }

    public String getQuery() {
        return Query;
    }

    public void setMusicList(List<Music> musicList) {
        MusicList = musicList;
    }

    public void setQuery(String query) {
        Query = query;
    }
}
