/*
 * Read-only, serializable record of one episode: its id, number, name, still image, air date,
 * download links and watched flag. Java serialization also needs MovieDownloadLinks to be
 * serializable, or writing the list throws NotSerializableException.
 */
package net.zalnera.pro.model.tvseries;

import java.io.Serializable;
import java.util.List;

import net.zalnera.pro.model.movie.MovieDownloadLinks;

public class SeriesEpisode implements Serializable {

    private String EpisodeId;
    private String EpisodeNumber;
    private String Name;
    private String StillPath;
    private String AirDate;
    private List<MovieDownloadLinks> DownloadLinks;
    private boolean Watched;

    public String getAirDate() {
        return AirDate;
    }

    public List<MovieDownloadLinks> getDownloadLinks() {
        return DownloadLinks;
    }

    public String getEpisodeId() {
        return EpisodeId;
    }

    public String getEpisodeNumber() {
        return EpisodeNumber;
    }

    public String getName() {
        return Name;
    }

    public String getStillPath() {
        return StillPath;
    }

    public boolean isWatched() {
        return Watched;
    }
}
