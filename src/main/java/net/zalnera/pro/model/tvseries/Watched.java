/*
 * Pairs a media id with an episode number, both set only by the constructor.
 */
package net.zalnera.pro.model.tvseries;

public class Watched {

    private String MediaId;
    private String EpisodeNumber;

    public Watched(String mediaId, String episodeNumber) {
        MediaId = mediaId;
        EpisodeNumber = episodeNumber;
    }
}
