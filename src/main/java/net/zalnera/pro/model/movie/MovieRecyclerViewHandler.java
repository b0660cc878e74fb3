package net.zalnera.pro.model.movie;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pairs a MovieList with a RecyclerView. Both are written through setters and neither has a getter
 * here.
 */
public class MovieRecyclerViewHandler {

    private MovieList MovieList;
    private RecyclerView View;

    public void setMovieList(MovieList movieList) {
        MovieList = movieList;
    }

    public void setView(RecyclerView view) {
        View = view;
    }
}
