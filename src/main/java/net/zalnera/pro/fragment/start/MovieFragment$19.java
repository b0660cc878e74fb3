/*
 * Fills one horizontal poster row of the fragment from the asynchronous reply to a Retrofit
 * movie-list request. A successful non-empty reply is stored on the fragment and shown through a
 * LatestMovieListAdapter, and then the row's layout is made visible. Every successful reply, even
 * an empty one, also wires the row's button and header to open the full list for the filter given
 * to the constructor.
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

class MovieFragment$19 implements Callback<List<LatestMovie>> {
    /**
     * Filter handed back to the fragment when the button or header is tapped, so the full list
     * matches the query that filled this row.
     */
    MovieFilter filter;
    MovieFragment fragment;

    MovieFragment$19(MovieFragment fragment, MovieFilter movieFilter) {
        this.fragment = fragment;
        this.filter = movieFilter;
    }

    @Override
    public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
        try {
            if (response.isSuccessful()) {
                // An empty list skips building the row and leaves its layout's visibility as it
                // was, but the button and header below still get wired.
                if (response.body().size() > 0) {
                    // The list is stored on the fragment and then read back for the adapter, so
                    // the adapter shows the same list the fragment holds.
                    MovieFragment.setMonthlyTopMovies(this.fragment, (List) response.body());
                    LatestMovieListAdapter adapter = new LatestMovieListAdapter(this.fragment.getActivity(), MovieFragment.getPreferences(this.fragment).getImageUrl(), MovieFragment.getMonthlyTopMovies(this.fragment), MovieFragment.getPosterWidth(this.fragment), MovieFragment.getPosterHeight(this.fragment));
                    RecyclerView recyclerView = (RecyclerView) MovieFragment.getRootView(this.fragment).findViewById(R.id.movieLatestDubbedRecycle);
                    recyclerView.setHasFixedSize(true);
                    // The cache is sized to the movie count, so with 15 posters all 15 item views
                    // stay cached and scrolling back does not rebind them.
                    recyclerView.setItemViewCacheSize(response.body().size());
                    recyclerView.setDrawingCacheEnabled(true);
                    recyclerView.setDrawingCacheQuality(1048576);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    recyclerView.setNestedScrollingEnabled(false);
                    // Orientation 0 is horizontal in LinearLayoutManager, and reverseLayout true
                    // starts the items from the end of the row.
                    recyclerView.setLayoutManager(new LinearLayoutManager(this.fragment.getActivity(), 0, true));
                    adapter.setOnItemClickListener(this.fragment.monthlyTopClickListener);
                    MovieFragment.getRootView(this.fragment).findViewById(R.id.movieLatestDubbedLayout).setVisibility(View.VISIBLE);
                }
                Button btn = (Button) MovieFragment.getRootView(this.fragment).findViewById(R.id.movieLatestDubbedBtn);
                RelativeLayout header = (RelativeLayout) MovieFragment.getRootView(this.fragment).findViewById(R.id.movieLatestDubbedHeader);
                btn.setTypeface(MovieFragment.getTypeface(this.fragment));
                // Each click reads the filter field at click time, so the button and header always
                // open the same list.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MovieFragment$19 movieFragment$19 = MovieFragment$19.this;
                        movieFragment$19.fragment.runOpenFilteredList(movieFragment$19.filter);
                    }
                });
                header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MovieFragment$19 movieFragment$19 = MovieFragment$19.this;
                        movieFragment$19.fragment.runOpenFilteredList(movieFragment$19.filter);
                    }
                });
            }
        } catch (Exception e) {
            // Any exception, such as a missing view, is only printed, which can leave the row
            // partly set up.
            e.printStackTrace();
        }
    }

    /**
     * A failed request changes nothing, so the row keeps its current state.
     */
    @Override
    public void onFailure(Call<List<LatestMovie>> call, Throwable t) {
    }
}
