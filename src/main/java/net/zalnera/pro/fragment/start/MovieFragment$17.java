/*
 * Fills the top-week row from a movie-list response: the list goes into latestMovies, a
 * LatestMovieListAdapter is bound to movieTopWeekRecycle, movieTopWeekLayout is revealed and its
 * header and more button open the filtered list for the captured filter. It calls neither loader
 * method, so showing or hiding the loader is left to the other callbacks.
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

class MovieFragment$17 implements Callback<List<LatestMovie>> {
    /**
     * Fragment whose top-week views and latestMovies field are filled.
     */
    final /* synthetic */ MovieFragment fragment;
    /**
     * Shared by both click listeners.
     */
    final /* synthetic */ MovieFilter filter;
    MovieFragment$17(MovieFragment fragment, MovieFilter filter){
        this.fragment = fragment;
        this.filter = filter;
    }

    public void onResponse(Call<List<LatestMovie>> call, final Response<List<LatestMovie>> response) {
        try {
            if (response.isSuccessful()) {
                try {

                    // A null body throws and is caught below; an empty list leaves the row
                    // unchanged.
                    if(response.body().size()>0) {
                        // Stored before any view work, so it stays set even if a later step
                        // throws.
                        fragment.latestMovies = response.body();

                        LatestMovieListAdapter latestMovieListAdapter = new LatestMovieListAdapter(fragment.getActivity(),
                                MovieFragment.getPreferences(fragment).getImageUrl(), fragment.latestMovies, MovieFragment.getPosterWidth(fragment), MovieFragment.getPosterHeight(fragment));
                        RecyclerView recyclerView = (RecyclerView) MovieFragment.getRootView(fragment).findViewById(R.id.movieTopWeekRecycle);

                        recyclerView.setHasFixedSize(true);
                        // Cache size matches the item count, e.g. 15 movies keep 15 off-screen
                        // views.
                        recyclerView.setItemViewCacheSize(response.body().size());
                        recyclerView.setDrawingCacheEnabled(true);
                        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(latestMovieListAdapter);
                        recyclerView.setNestedScrollingEnabled(false);
                        // reverseLayout is true, so the first movie sits at the end edge.
                        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), RecyclerView.HORIZONTAL, true));

                        // Item taps go to latestClickListener.
                        latestMovieListAdapter.setOnItemClickListener(fragment.latestClickListener);
                        // Revealed before the button and header are wired, so a failure there
                        // leaves the row visible without those listeners.
                        MovieFragment.getRootView(fragment).findViewById(R.id.movieTopWeekLayout).setVisibility(View.VISIBLE);
                        final Button moreTopButton = (Button) MovieFragment.getRootView(fragment).findViewById(R.id.movieTopWeekBtn);
                        final RelativeLayout moreTopHeader = (RelativeLayout) MovieFragment.getRootView(fragment).findViewById(R.id.movieTopWeekHeader);

                        moreTopButton.setTypeface(MovieFragment.getTypeface(fragment));
                        moreTopButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                fragment.runOpenFilteredList(filter);
                            }
                        });

                        moreTopHeader.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                fragment.runOpenFilteredList(filter);
                            }
                        });


                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A failed request is ignored; the row keeps its current state.
     */
    public void onFailure(Call<List<LatestMovie>> call, Throwable t) {
    }
}
