/*
 * Full detail record for one series: descriptive text, air dates, ratings, people, media lists,
 * seasons, and engagement counts and flags. Most fields are read-only here and can only be filled
 * from outside. The setters cover just the seasons list, the like and dislike totals and the liked
 * value, so a caller can change these after loading. Getters return the lists themselves, so a
 * caller that mutates getSeasons() or getVideos() changes this object too.
 */
package net.zalnera.pro.model.tvseries;

import java.util.List;

import net.zalnera.pro.model.movie.MovieCasts;
import net.zalnera.pro.model.movie.MovieTrailer;

public class SeriesDetails {

    private String Id;
    private String Name;
    private String FaName;
    private String FaGenres;
    private String FaOverview;
    private String FirstAirDate;
    private String LastAirDate;
    private String PosterPath;
    private String ShortenLink;
    /**
     * Rating and vote count are strings, so the caller must do any numeric parsing and handle its
     * failures.
     */
    private String ImdbRating;
    private String ImdbVotes;
    private String EpisodeRunTime;
    private String OriginCountry;
    private String OriginalLanguage;
    private String ProductionCompanies;
    private String CreatedBy;
    private String Networks;
    private String Status;
    private List<SeriesSeason> Seasons;
    private List<MovieTrailer> Videos;
    private List<MovieCasts> Casts;
    private List<String> Images;
    /**
     * Counts start at 0 when not filled. Nothing here keeps them non-negative or consistent with
     * LikedValue, so a caller changing one must update the others.
     */
    private int TotalLike;
    private int TotalDislike;
    private int TotalComment;
    /**
     * A byte holds -128 to 127; this class does not define which values mean like, dislike or
     * none.
     */
    private byte LikedValue;
    /**
     * These flags default to false when not filled.
     */
    private boolean IsFree;
    private boolean IsDubbed;
    private boolean IsInTheWishList;

    public List<MovieCasts> getCasts() {
        return Casts;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public String getEpisodeRunTime() {
        return EpisodeRunTime;
    }

    public String getFaGenres() {
        return FaGenres;
    }

    public String getFaName() {
        return FaName;
    }

    public String getFaOverview() {
        return FaOverview;
    }

    public String getFirstAirDate() {
        return FirstAirDate;
    }

    public String getId() {
        return Id;
    }

    public List<String> getImages() {
        return Images;
    }

    public String getImdbRating() {
        return ImdbRating;
    }

    public String getImdbVotes() {
        return ImdbVotes;
    }

    public String getLastAirDate() {
        return LastAirDate;
    }

    public byte getLikedValue() {
        return LikedValue;
    }

    public String getName() {
        return Name;
    }

    public String getNetworks() {
        return Networks;
    }

    public String getOriginCountry() {
        return OriginCountry;
    }

    public String getOriginalLanguage() {
        return OriginalLanguage;
    }

    public String getPosterPath() {
        return PosterPath;
    }

    public String getProductionCompanies() {
        return ProductionCompanies;
    }

    public List<SeriesSeason> getSeasons() {
        return Seasons;
    }

    public String getShortenLink() {
        return ShortenLink;
    }

    public String getStatus() {
        return Status;
    }

    public int getTotalComment() {
        return TotalComment;
    }

    public int getTotalDislike() {
        return TotalDislike;
    }

    public int getTotalLike() {
        return TotalLike;
    }

    public List<MovieTrailer> getVideos() {
        return Videos;
    }

    public boolean isDubbed() {
        return IsDubbed;
    }

    public boolean isFree() {
        return IsFree;
    }

    public boolean isInTheWishList() {
        return IsInTheWishList;
    }

    public void setLikedValue(byte likedValue) {
        LikedValue = likedValue;
    }

    public void setSeasons(List<SeriesSeason> seasons) {
        Seasons = seasons;
    }

    public void setTotalDislike(int totalDislike) {
        TotalDislike = totalDislike;
    }

    public void setTotalLike(int totalLike) {
        TotalLike = totalLike;
    }
}
