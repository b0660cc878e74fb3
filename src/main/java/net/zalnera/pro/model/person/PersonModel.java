/*
 * Holds a person's profile strings, a liked flag and two lists of LatestMovie, each with a getter
 * and a setter. The lists are stored and returned by reference, so a change made through either
 * the caller or the model shows on both sides.
 */
package net.zalnera.pro.model.person;

import java.util.List;

import net.zalnera.pro.model.movie.LatestMovie;

/**
 * A person's page as sent by IApiService.Person. The dates are server date strings
 * (PersianDate.OUR_DATE_FORMAT). In Movies and TvShows each item's Name is "title---role", as
 * PersonMovieListAdapter reads it; for a TvShows item MovieId holds the series id.
 */
public class PersonModel {
    private String Name;
    private String Profile;
    private String Biography;
    /**
     * BirthDay and DeathDay stay raw strings here. Parsing them, and handling a null DeathDay, is
     * left to whoever reads them.
     */
    private String BirthDay;
    private String DeathDay;
    private String PlaceOfBirth;
    private String HomePage;
    /**
     * IsLiked is exposed through isLiked and setLiked, so a bean-style reader sees the property as
     * liked, not IsLiked.
     */
    private boolean IsLiked;
    private List<LatestMovie> Movies;
    private List<LatestMovie> TvShows;

    public String getName() {
        return Name;
    }

    public String getProfile() {
        return Profile;
    }

    public String getBiography() {
        return Biography;
    }

    public String getBirthDay() {
        return BirthDay;
    }

    public String getDeathDay() {
        return DeathDay;
    }

    public String getPlaceOfBirth() {
        return PlaceOfBirth;
    }

    public String getHomePage() {
        return HomePage;
    }

    public boolean isLiked() {
        return IsLiked;
    }

    public List<LatestMovie> getMovies() {
        return Movies;
    }

    public List<LatestMovie> getTvShows() {
        return TvShows;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setProfile(String profile) {
        Profile = profile;
    }

    public void setBiography(String biography) {
        Biography = biography;
    }

    public void setBirthDay(String birthDay) {
        BirthDay = birthDay;
    }

    public void setDeathDay(String deathDay) {
        DeathDay = deathDay;
    }

    public void setPlaceOfBirth(String placeOfBirth) {
        PlaceOfBirth = placeOfBirth;
    }

    public void setHomePage(String homePage) {
        HomePage = homePage;
    }

    public void setLiked(boolean liked) {
        IsLiked = liked;
    }

    /**
     * setMovies and setTvShows store the list exactly as given, including null, without copying
     * it.
     */
    public void setMovies(List<LatestMovie> movies) {
        Movies = movies;
    }

    public void setTvShows(List<LatestMovie> tvShows) {
        TvShows = tvShows;
    }
}
