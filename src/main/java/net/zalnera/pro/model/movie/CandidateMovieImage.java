/*
 * Wraps one list of Integer values; the getter returns the same list reference the setter
 * received, without copying it.
 */
package net.zalnera.pro.model.movie;

import java.util.List;

public class CandidateMovieImage {
    private List<Integer> MovieList;

    public List<Integer> getMovieList() {
        return MovieList;
    }

    public void setMovieList(List<Integer> movieList) {
        MovieList = movieList;
    }
}
