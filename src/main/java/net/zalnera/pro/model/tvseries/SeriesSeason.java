/*
 * Serializable record of one season and its episodes, with setters for every field so a caller can
 * build or rebuild a season locally. SeasonNumber and EpisodeCount are strings, so a caller must
 * parse them to compare or sort numerically; as text, "10" sorts before "2". Name and Overview can
 * be set but have no getters here. The episode list can be serialized with the season because
 * SeriesEpisode is serializable.
 */
package net.zalnera.pro.model.tvseries;

import java.io.Serializable;
import java.util.List;

public class SeriesSeason implements Serializable {

    private String SeasonId;
    private String SeasonNumber;
    private String Name;
    private String Overview;
    private String AirDate;
    private String PosterPath;
    private String EpisodeCount;
    private List<SeriesEpisode> Episodes;

    public String getAirDate() {
        return AirDate;
    }

    public String getEpisodeCount() {
        return EpisodeCount;
    }

    public List<SeriesEpisode> getEpisodes() {
        return Episodes;
    }

    public String getPosterPath() {
        return PosterPath;
    }

    public String getSeasonId() {
        return SeasonId;
    }

    public String getSeasonNumber() {
        return SeasonNumber;
    }

    public void setAirDate(String airDate) {
        AirDate = airDate;
    }

    public void setEpisodeCount(String episodeCount) {
        EpisodeCount = episodeCount;
    }

    public void setEpisodes(List<SeriesEpisode> episodes) {
        Episodes = episodes;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setOverview(String overview) {
        Overview = overview;
    }

    public void setPosterPath(String posterPath) {
        PosterPath = posterPath;
    }

    public void setSeasonId(String seasonId) {
        SeasonId = seasonId;
    }

    public void setSeasonNumber(String seasonNumber) {
        SeasonNumber = seasonNumber;
    }
}
