/*
 * Aggregates one movie record: String metadata, lists of MovieTrailer, MovieDownloadLinks, String,
 * MovieCasts, MovieDirectors and MovieWriters objects, and counters and flags for likes, comments,
 * wish list and watched state. Every member is a field with a direct getter and setter, so the
 * class only holds data and computes nothing. It is not Serializable, even though the
 * MovieDownloadLinks it holds in a list are.
 */
package net.zalnera.pro.model.movie;

import java.util.List;

public class MovieDetails {
    private String Id;
    private String Title;
    private String FaTitle;
    private String SubTitle;
    /**
     * Year, Budget, ratings, votes, popularity, revenue and runtime are all Strings, so no parsing
     * happens here. Sorting by ImdbRating as text puts "10.0" ahead of "9.1".
     */
    private String Year;
    private String Budget;
    private String ImdbRating;
    private String ImdbVotes;
    private String Poster;
    /**
     * Metascore is the one score held as an int, so an unset score reads as 0, the same as a real
     * 0.
     */
    private int Metascore;
    private String Overview;
    private String Popularity;
    private String Revenue;
    private String VoteAverage;
    private String VoteCount;
    private String OriginalLanguage;
    private String RunTime;
    private String ReleaseDate;
    /**
     * Companies and countries are single Strings here, not lists, and nothing in this class splits
     * them.
     */
    private String ProductionCompanies;
    private String ProductionCountries;
    private String ShortenLink;
    private boolean IsFree;
    private String Genres;
    private boolean IsDubbed;
    private String Tagline;
    /**
     * Every list field starts null, not empty, until its setter runs, so callers must check for
     * null before iterating.
     */
    private List<MovieTrailer> Videos;
    private List<MovieDownloadLinks> DownloadLinks;
    private List<String> Images;
    private List<MovieCasts> Casts;
    private List<MovieDirectors> Directors;
    private List<MovieWriters> Writers;
    /**
     * LikedValue is a byte, ranging from -128 to 127 and starting at 0. It is stored apart from
     * IsLiked, and nothing keeps the two in step.
     */
    private byte LikedValue;
    private boolean IsInTheWishList;
    private boolean IsLiked;
    /**
     * The like, dislike and comment totals are ints that start at 0, and their setters accept any
     * int, including negatives.
     */
    private int TotalLike;
    private int TotalDislike;
    private int TotalComment;
    /**
     * Commented is a boxed Boolean, so it can be null as well as true or false. getCommented
     * returns that null, and unboxing it, as in if (details.getCommented()), throws
     * NullPointerException.
     */
    private Boolean Commented;
    private boolean Watched;

    public String getBudget() {
        return Budget;
    }

    /**
     * List getters return the stored reference itself, so adding to or clearing a returned list
     * changes this object's contents.
     */
    public List<MovieCasts> getCasts() {
        return Casts;
    }

    public Boolean getCommented() {
        return Commented;
    }

    public List<MovieDirectors> getDirectors() {
        return Directors;
    }

    public List<MovieDownloadLinks> getDownloadLinks() {
        return DownloadLinks;
    }

    public String getFaTitle() {
        return FaTitle;
    }

    public String getGenres() {
        return Genres;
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

    public int getMetascore() {
        return Metascore;
    }

    public String getOriginalLanguage() {
        return OriginalLanguage;
    }

    public String getOverview() {
        return Overview;
    }

    public String getPopularity() {
        return Popularity;
    }

    public String getPoster() {
        return Poster;
    }

    public String getProductionCompanies() {
        return ProductionCompanies;
    }

    public String getProductionCountries() {
        return ProductionCountries;
    }

    public String getReleaseDate() {
        return ReleaseDate;
    }

    public String getRevenue() {
        return Revenue;
    }

    public String getRunTime() {
        return RunTime;
    }

    public String getShortenLink() {
        return ShortenLink;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public String getTagline() {
        return Tagline;
    }

    public String getTitle() {
        return Title;
    }

    public List<MovieTrailer> getVideos() {
        return Videos;
    }

    public String getVoteAverage() {
        return VoteAverage;
    }

    public String getVoteCount() {
        return VoteCount;
    }

    public List<MovieWriters> getWriters() {
        return Writers;
    }

    public String getYear() {
        return Year;
    }


    public byte getLikedValue() {
        return LikedValue;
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

    /**
     * Bean introspection derives the boolean property names dubbed, free, inTheWishList, liked and
     * watched from the is/set accessor pairs, not from the field names.
     */
    public boolean isDubbed() {
        return IsDubbed;
    }

    public boolean isFree() {
        return IsFree;
    }

    public boolean isInTheWishList() {
        return IsInTheWishList;
    }

    public boolean isLiked() {
        return IsLiked;
    }

    public boolean isWatched() {
        return Watched;
    }

    public void setBudget(String budget) {
        Budget = budget;
    }

    /**
     * List setters keep the caller's list by reference without copying, so later changes the
     * caller makes to that list show up here.
     */
    public void setCasts(List<MovieCasts> casts) {
        Casts = casts;
    }

    public void setCommented(Boolean commented) {
        Commented = commented;
    }

    public void setDirectors(List<MovieDirectors> directors) {
        Directors = directors;
    }

    public void setDownloadLinks(List<MovieDownloadLinks> downloadLinks) {
        DownloadLinks = downloadLinks;
    }

    public void setDubbed(boolean dubbed) {
        IsDubbed = dubbed;
    }

    public void setFaTitle(String faTitle) {
        FaTitle = faTitle;
    }

    public void setFree(boolean free) {
        IsFree = free;
    }

    public void setGenres(String genres) {
        Genres = genres;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setImages(List<String> images) {
        Images = images;
    }

    public void setImdbRating(String imdbRating) {
        ImdbRating = imdbRating;
    }

    public void setImdbVotes(String imdbVotes) {
        ImdbVotes = imdbVotes;
    }

    public void setInTheWishList(boolean inTheWishList) {
        IsInTheWishList = inTheWishList;
    }

    public void setLiked(boolean liked) {
        IsLiked = liked;
    }

    /**
     * Passing an int here needs an explicit cast, which keeps only the low 8 bits: (byte) 200
     * stores -56.
     */
    public void setLikedValue(byte likedValue) {
        LikedValue = likedValue;
    }

    public void setMetascore(int metascore) {
        Metascore = metascore;
    }

    public void setOriginalLanguage(String originalLanguage) {
        OriginalLanguage = originalLanguage;
    }

    public void setOverview(String overview) {
        Overview = overview;
    }

    public void setPopularity(String popularity) {
        Popularity = popularity;
    }

    public void setPoster(String poster) {
        Poster = poster;
    }

    public void setProductionCompanies(String productionCompanies) {
        ProductionCompanies = productionCompanies;
    }

    public void setProductionCountries(String productionCountries) {
        ProductionCountries = productionCountries;
    }

    public void setReleaseDate(String releaseDate) {
        ReleaseDate = releaseDate;
    }

    public void setRevenue(String revenue) {
        Revenue = revenue;
    }

    public void setRunTime(String runTime) {
        RunTime = runTime;
    }

    public void setShortenLink(String shortenLink) {
        ShortenLink = shortenLink;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public void setTagline(String tagline) {
        Tagline = tagline;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setTotalComment(int totalComment) {
        TotalComment = totalComment;
    }

    public void setTotalDislike(int totalDislike) {
        TotalDislike = totalDislike;
    }

    public void setTotalLike(int totalLike) {
        TotalLike = totalLike;
    }

    public void setVideos(List<MovieTrailer> videos) {
        Videos = videos;
    }

    public void setVoteAverage(String voteAverage) {
        VoteAverage = voteAverage;
    }

    public void setVoteCount(String voteCount) {
        VoteCount = voteCount;
    }

    /**
     * Watched is the only flag here whose field lacks the Is prefix; its bean property is still
     * named watched.
     */
    public void setWatched(boolean watched) {
        Watched = watched;
    }

    public void setWriters(List<MovieWriters> writers) {
        Writers = writers;
    }

    public void setYear(String year) {
        Year = year;
    }
}
