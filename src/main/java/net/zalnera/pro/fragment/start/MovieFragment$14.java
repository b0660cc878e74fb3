/*
 * Handles the response of one movie-list request by filling the horizontal row under
 * latestMoviesRecycle, keeping the list in mostViewedMovies and wiring the row's header and more
 * button to open the filtered list for the captured filter. On a successful, non-empty response it
 * binds a LatestMovieListAdapter, reveals latestMovieLayout and calls hideLoaderDelayed.
 * scheduleInitialLoad follows whenever the body is non-null and no earlier step threw. Every
 * failure is either printed or ignored, so a bad response leaves the row as it was.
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

class MovieFragment$14 implements Callback<List<LatestMovie>> {
    /**
     * Fragment whose views and fields this callback fills; every view lookup goes through its root
     * view.
     */
    final /* synthetic */ MovieFragment fragment;
    /**
     * Captured by both click listeners, so the header and the more button open the same filtered
     * list.
     */
    final /* synthetic */ MovieFilter filter;
    MovieFragment$14(MovieFragment fragment, MovieFilter filter){
        this.fragment = fragment;
        this.filter = filter;
    }

    public void onResponse(Call<List<LatestMovie>> call, final Response<List<LatestMovie>> response) {
        try{
            // Non-2xx responses skip everything, including both loader calls.
            if (response.isSuccessful()) {
                try{
                    // A null body throws here and is caught below, so neither loader call runs. An
                    // empty list skips the row but still reaches scheduleInitialLoad.
                    if(response.body().size()>0){
                        // The same list reference is then handed to the adapter.
                        fragment.mostViewedMovies = response.body();

                        LatestMovieListAdapter latestMovieListAdapter= new LatestMovieListAdapter(fragment.getActivity(), MovieFragment.getPreferences(fragment).getImageUrl(), fragment.mostViewedMovies,
                                MovieFragment.getPosterWidth(fragment), MovieFragment.getPosterHeight(fragment));
                        RecyclerView recyclerView = (RecyclerView) MovieFragment.getRootView(fragment).findViewById(R.id.latestMoviesRecycle);

                        recyclerView.setHasFixedSize(true);
                        // Cache size equals the item count: with 12 movies, 12 off-screen views
                        // are kept, so scrolling back never rebinds an item of this row.
                        recyclerView.setItemViewCacheSize(response.body().size());
                        recyclerView.setDrawingCacheEnabled(true);
                        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(latestMovieListAdapter);
                        // reverseLayout is true, so the first movie sits at the end edge of the
                        // row.
                        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), RecyclerView.HORIZONTAL, true));
                        recyclerView.setNestedScrollingEnabled(false);

                        latestMovieListAdapter.setOnItemClickListener(fragment.titleClickListener);
                        // The row is shown only after the adapter and item click listener are in
                        // place.
                        MovieFragment.getRootView(fragment).findViewById(R.id.latestMovieLayout).setVisibility(View.VISIBLE);

                        final Button moreMostViewedButton = (Button) MovieFragment.getRootView(fragment).findViewById(R.id.latestMovieBtn);
                        final RelativeLayout moreMostViewedHeader = (RelativeLayout) MovieFragment.getRootView(fragment).findViewById(R.id.latestMovieHeader);

                        moreMostViewedButton.setTypeface(MovieFragment.getTypeface(fragment));
                        moreMostViewedButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                fragment.runOpenFilteredList(filter);
                            }
                        });

                        moreMostViewedHeader.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                fragment.runOpenFilteredList(filter);
                            }
                        });


                        // Reached only for a non-empty list, unlike scheduleInitialLoad just
                        // below.
                        fragment.hideLoaderDelayed();
                    }
                    fragment.scheduleInitialLoad();

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed request is ignored: the row keeps its state and neither loader method runs.
     */
    public void onFailure(Call<List<LatestMovie>> call, Throwable t) {

    }
}
