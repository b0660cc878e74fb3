package net.zalnera.pro.model.movie;

import java.io.Serializable;

/**
 * Holds four boolean switches, all false until set, in a Serializable class.
 */
public class LinkConfig implements Serializable {

    /**
     * These fields have no access modifier, so any class in this package can read or change them
     * without going through the accessors.
     */
    boolean Download;
    boolean Play;
    boolean Trailer;
    boolean Dubbed;

    public boolean isDownload() {
        return Download;
    }

    public boolean isDubbed() {
        return Dubbed;
    }

    public boolean isPlay() {
        return Play;
    }

    public boolean isTrailer() {
        return Trailer;
    }

    public void setDownload(boolean download) {
        Download = download;
    }

    public void setDubbed(boolean dubbed) {
        Dubbed = dubbed;
    }

    public void setPlay(boolean play) {
        Play = play;
    }

    public void setTrailer(boolean trailer) {
        Trailer = trailer;
    }
}
