/*
 * Fills the row under latestByDownloadLinkRecycle from a movie-list response, keeping the list in
 * selectedMovies and binding it with a LatestMovieListAdapter. Once the row is shown and its
 * header and more button open the filtered list for the captured filter, hideLoaderDelayed is
 * called; scheduleInitialLoad is not.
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

class MovieFragment$18 implements Callback<List<LatestMovie>> {
    /**
     * Not assigned here; it must be set before a response arrives, since every successful path
     * dereferences it.
     */
    MovieFragment fragment;
    /**
     * Passed to runOpenFilteredList by both listeners; it also needs to be set beforehand.
     */
    MovieFilter filter;

    public void onResponse(Call<List<LatestMovie>> call, final Response<List<LatestMovie>> response) {
        try{
            if (response.isSuccessful()) {
                try{
                    // A null body throws and is caught below; an empty list skips the row and
                    // hideLoaderDelayed.
                    if(response.body().size()>0){
                        // The same reference is passed to the adapter.
                        fragment.selectedMovies = response.body();

                        LatestMovieListAdapter latestMovieListAdapter= new LatestMovieListAdapter(fragment.getActivity(), MovieFragment.getPreferences(fragment).getImageUrl(), fragment.selectedMovies,
                                MovieFragment.getPosterWidth(fragment), MovieFragment.getPosterHeight(fragment));
                        RecyclerView recyclerView = (RecyclerView) MovieFragment.getRootView(fragment).findViewById(R.id.latestByDownloadLinkRecycle);

                        recyclerView.setHasFixedSize(true);
                        // With 20 movies, 20 off-screen views are cached, one per item.
                        recyclerView.setItemViewCacheSize(response.body().size());
                        recyclerView.setDrawingCacheEnabled(true);
                        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(latestMovieListAdapter);
                        // Horizontal with reverseLayout true: the first movie sits at the end
                        // edge.
                        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), RecyclerView.HORIZONTAL, true));
                        recyclerView.setNestedScrollingEnabled(false);
                        // Item taps go to selectedClickListener.
                        latestMovieListAdapter.setOnItemClickListener(fragment.selectedClickListener);
                        // Shown before the button and header are wired; a failure there leaves it
                        // visible but skips the loader call.
                        MovieFragment.getRootView(fragment).findViewById(R.id.latestByDownloadLinkLayout).setVisibility(View.VISIBLE);
                        final Button moreTopButton = (Button) MovieFragment.getRootView(fragment).findViewById(R.id.latestByDownloadLinkBtn);
                        final RelativeLayout moreTopHeader = (RelativeLayout) MovieFragment.getRootView(fragment).findViewById(R.id.latestByDownloadLinkHeader);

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

                        // Reached only when every step above succeeded for a non-empty list.
                        fragment.hideLoaderDelayed();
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
     * Failures are ignored, so the loader is not hidden from here.
     */
    public void onFailure(Call<List<LatestMovie>> call, Throwable t) {

    }
}
