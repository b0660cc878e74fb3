/*
 * Handles a movie-list response for the featured row: binds the list into movieFeaturedRecycle,
 * reveals movieFeaturedLayout, sends three candidate movie ids as a backdrop request, and wires
 * the header and more button to the captured filter. The row is revealed before the ids are
 * parsed, so a parse failure leaves a visible row whose header and button get no listeners here.
 * Any exception is printed and stops the remaining steps.
 */
package net.zalnera.pro.fragment.start;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.movie.LatestMovieListBigViewAdapter;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.movie.CandidateMovieImage;
import net.zalnera.pro.model.movie.LatestMovie;
import net.zalnera.pro.model.movie.MovieFilter;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.RecyclerPaddingDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fills the featured row from the response, stores it in updatedMovies and requests a backdrop for
 * movieFeaturedBg. Unlike the sibling callbacks, it calls neither hideLoaderDelayed nor
 * scheduleInitialLoad.
 */
class MovieFragment$16 implements Callback<List<LatestMovie>> {
    /**
     * Fragment whose featured views and updatedMovies field this callback fills.
     */
    final /* synthetic */ MovieFragment fragment;
    /**
     * Opened by runOpenFilteredList from both the header and the more button.
     */
    final /* synthetic */ MovieFilter filter;
    MovieFragment$16(MovieFragment fragment, MovieFilter filter){
        this.fragment = fragment;
        this.filter = filter;
    }

    public void onResponse(Call<List<LatestMovie>> call, final Response<List<LatestMovie>> response) {
        try{
            if (response.isSuccessful()) {
                try{

                    // A null body throws here and is caught below; an empty list leaves the row
                    // untouched.
                    if(response.body().size()>0){
                        // The same reference is passed to the adapter and read again when choosing
                        // candidate ids.
                        fragment.updatedMovies = response.body();
                        LatestMovieListBigViewAdapter latestMovieListBigViewAdapter= new LatestMovieListBigViewAdapter(fragment.getActivity(),
                                MovieFragment.getPreferences(fragment).getImageUrl(), fragment.updatedMovies, MovieFragment.getPosterWidth(fragment), MovieFragment.getPosterHeight(fragment));
                        RecyclerView recyclerView = (RecyclerView) MovieFragment.getRootView(fragment).findViewById(R.id.movieFeaturedRecycle);


                        recyclerView.setHasFixedSize(true);
                        // Cache size equals the item count, e.g. 8 movies keep 8 off-screen views.
                        recyclerView.setItemViewCacheSize(response.body().size());
                        recyclerView.setDrawingCacheEnabled(true);
                        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        // Spacing comes from RecyclerPaddingDecoration, given the item count and
                        // half the screen width.
                        recyclerView.addItemDecoration(new RecyclerPaddingDecoration(response.body().size(),
                                MovieFragment.getHalfScreenWidth(fragment)));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(latestMovieListBigViewAdapter);
                        recyclerView.setNestedScrollingEnabled(false);
                        // Horizontal with reverseLayout true, so the first movie sits at the end
                        // edge.
                        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), RecyclerView.HORIZONTAL, true));
                        latestMovieListBigViewAdapter.setOnItemClickListener(fragment.featuredClickListener);
                        // Shown before the candidate ids are parsed; later failures cannot hide it
                        // again.
                        MovieFragment.getRootView(fragment).findViewById(R.id.movieFeaturedLayout).setVisibility(View.VISIBLE);

                        // backdrop candidates: the first three movie ids, or a fixed id when the list is short
                        List<Integer> candidateImages = new ArrayList<>();
                        // Five or more movies give their first three ids, e.g. a list of 6 sends
                        // indexes 0 to 2; four or fewer send [7, 7, 7].
                        if(fragment.updatedMovies.size()>4){
                            for (int i=0;i<=2;i++){
                                // A non-numeric id throws NumberFormatException, caught below,
                                // which skips the backdrop request and both click listeners.
                                candidateImages.add(i, Integer.parseInt(fragment.updatedMovies.get(i).getMovieId()));
                            }
                        }else {
                            for (int i=0;i<=2;i++){
                                // Index i matches the list size, so each add appends.
                                candidateImages.add(i, 7);
                            }
                        }



                        CandidateMovieImage candidateMovieImage = new CandidateMovieImage();
                        candidateMovieImage.setMovieList(candidateImages);
                        // The request carries only the three candidate ids.
                        Call<String> call2 = MovieFragment.getApiService(fragment).getCandidateMovieImage(candidateMovieImage);
                        // Runs asynchronously; the button and header below are wired without
                        // waiting for it.
                        call2.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, final Response<String> response) {
                                try{
                                    if (response.isSuccessful()) {
                                        // Targets movieFeaturedBg, looked up when the answer
                                        // arrives.
                                        ImageView mainImageBg =((ImageView) MovieFragment.getRootView(fragment).findViewById(R.id.movieFeaturedBg));

                                        // Image address is the base URL, then the response body,
                                        // then the slider size suffix, joined as plain strings.
                                        GlideMi.getInstance().load(MovieFragment.getRootView(fragment).getContext(),
                                                MovieFragment.getPreferences(fragment).getImageUrl()+ response.body() + Config.getSliderImageSize(fragment.getActivity()),
                                                mainImageBg,
                                                R.drawable.placeholder_backdrop,
                                                R.drawable.placeholder_backdrop_error,null, true);



                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                            // A failed backdrop request is ignored and the image view is left as
                            // it was.
                            @Override
                            public void onFailure(Call<String> call, Throwable t) {}
                        });

                        // Button and header of the featured row, despite the local names.
                        final Button moreMostViewedButton = (Button) MovieFragment.getRootView(fragment).findViewById(R.id.movieFeaturedBtn);
                        final RelativeLayout moreMostViewedHeader = (RelativeLayout) MovieFragment.getRootView(fragment).findViewById(R.id.movieFeaturedHeader);
                        moreMostViewedButton.setTypeface(MovieFragment.getTypeface(fragment));
                        // Button and header share one action, so both open the same filtered list.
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
     * A failed list request is ignored; the featured row and backdrop stay as they were.
     */
    public void onFailure(Call<List<LatestMovie>> call, Throwable t) {

    }
}
