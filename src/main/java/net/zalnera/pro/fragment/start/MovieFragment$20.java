/*
 * Fills one horizontal poster row from a Retrofit movie-list reply and stores that list as the
 * fragment's genre movies. If a successful reply has items, it builds a LatestMovieListAdapter
 * with the fragment's image URL and poster size and then shows the row's layout. Every successful
 * reply also sets the button's typeface and makes the button and header open the full list for the
 * constructor's filter.
 */
package net.zalnera.pro.fragment.start;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.movie.LatestMovieListAdapter;
import net.zalnera.pro.model.movie.LatestMovie;
import net.zalnera.pro.model.movie.MovieFilter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MovieFragment$20 implements Callback<List<LatestMovie>> {
    /**
     * Filter passed to runOpenFilteredList on a tap, so the opened list uses the same query that
     * filled this row.
     */
    MovieFilter filter;
    MovieFragment fragment;

    MovieFragment$20(MovieFragment fragment, MovieFilter movieFilter) {
        this.fragment = fragment;
        this.filter = movieFilter;
    }

    @Override
    public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
        try {
            if (response.isSuccessful()) {
                // With zero items no adapter is set and the layout is not made visible, yet the
                // button and header are still wired below.
                if (response.body().size() > 0) {
                    // The adapter gets the list through the fragment's getter, so both refer to
                    // what was just stored.
                    MovieFragment.setGenreMovies(this.fragment, (List) response.body());
                    LatestMovieListAdapter adapter = new LatestMovieListAdapter(this.fragment.getActivity(), MovieFragment.getPreferences(this.fragment).getImageUrl(), MovieFragment.getGenreMovies(this.fragment), MovieFragment.getPosterWidth(this.fragment), MovieFragment.getPosterHeight(this.fragment));
                    RecyclerView recyclerView = (RecyclerView) MovieFragment.getRootView(this.fragment).findViewById(R.id.moviePersianLatestRecycle);
                    recyclerView.setHasFixedSize(true);
                    // One cached view per movie, for example 8 movies give a cache of 8, so
                    // posters scrolled away are not rebound.
                    recyclerView.setItemViewCacheSize(response.body().size());
                    recyclerView.setDrawingCacheEnabled(true);
                    recyclerView.setDrawingCacheQuality(1048576);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    recyclerView.setNestedScrollingEnabled(false);
                    // Orientation 0 means horizontal, and true reverses the item order within the
                    // row.
                    recyclerView.setLayoutManager(new LinearLayoutManager(this.fragment.getActivity(), 0, true));
                    // Item taps go to the fragment's genre listener rather than to one built here.
                    adapter.setOnItemClickListener(this.fragment.genreClickListener);
                    MovieFragment.getRootView(this.fragment).findViewById(R.id.moviePersianLatestLayout).setVisibility(View.VISIBLE);
                }
                Button btn = (Button) MovieFragment.getRootView(this.fragment).findViewById(R.id.moviePersianLatestBtn);
                RelativeLayout header = (RelativeLayout) MovieFragment.getRootView(this.fragment).findViewById(R.id.moviePersianLatestHeader);
                btn.setTypeface(MovieFragment.getTypeface(this.fragment));
                // Tapping the button and tapping the header do the same thing.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MovieFragment$20 movieFragment$20 = MovieFragment$20.this;
                        movieFragment$20.fragment.runOpenFilteredList(movieFragment$20.filter);
                    }
                });
                header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MovieFragment$20 movieFragment$20 = MovieFragment$20.this;
                        movieFragment$20.fragment.runOpenFilteredList(movieFragment$20.filter);
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions are only printed, so a failure midway leaves the earlier view changes in
            // place.
            e.printStackTrace();
        }
    }

    /**
     * Network failures are ignored and the row stays untouched.
     */
    @Override
    public void onFailure(Call<List<LatestMovie>> call, Throwable t) {
    }
}
