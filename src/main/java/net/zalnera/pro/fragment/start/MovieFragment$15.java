/*
 * Handles a movie-list response by filling the latestMoviesRecycle row through a
 * LatestMovieListBigViewAdapter, keeping the list in mostViewedMovies and then starting a second
 * request for a backdrop chosen from three movie ids. The backdrop request runs on its own: its
 * answer is drawn into latestMovieOldBg whenever it arrives, while this method goes on to wire the
 * header and more button, slide latestMovieLayout into view and call scheduleInitialLoad. An empty
 * list, a failed request or any thrown exception skips every step from the point where it occurs.
 */
package net.zalnera.pro.fragment.start;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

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

class MovieFragment$15 implements Callback<List<LatestMovie>> {
    /**
     * Has no initializer here and must be assigned before a response arrives, since onResponse
     * dereferences it on every successful path.
     */
    MovieFragment fragment;
    /**
     * Captured by both click listeners; like fragment, it must be set before the response.
     */
    MovieFilter filter;

    public void onResponse(Call<List<LatestMovie>> call, final Response<List<LatestMovie>> response) {
        try{
            if (response.isSuccessful()) {
                try{

                  // A null body throws and is caught below. An empty list leaves the row hidden
                  // and skips scheduleInitialLoad.
                  if(response.body().size()>0){
                        fragment.mostViewedMovies = response.body();
                        LatestMovieListBigViewAdapter latestMovieListBigViewAdapter= new LatestMovieListBigViewAdapter(fragment.getActivity(),
                                MovieFragment.getPreferences(fragment).getImageUrl(), fragment.mostViewedMovies, MovieFragment.getPosterWidth(fragment), MovieFragment.getPosterHeight(fragment));
                        final RecyclerView recyclerView = (RecyclerView) MovieFragment.getRootView(fragment).findViewById(R.id.latestMoviesRecycle);

                        recyclerView.setHasFixedSize(true);
                        // One cached view per movie, so a 10-item row keeps all 10 views without
                        // rebinding.
                        recyclerView.setItemViewCacheSize(response.body().size());
                        recyclerView.setDrawingCacheEnabled(true);

                        // Spacing is computed by RecyclerPaddingDecoration from the item count and
                        // half the screen width.
                        recyclerView.addItemDecoration(new RecyclerPaddingDecoration(response.body().size(),
                                MovieFragment.getHalfScreenWidth(fragment)));
                        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(latestMovieListBigViewAdapter);
                        recyclerView.setNestedScrollingEnabled(false);
                        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), RecyclerView.HORIZONTAL, true));

                        // Item taps go to mostViewedClickListener, not the titleClickListener used
                        // with LatestMovieListAdapter for this same row.
                        latestMovieListBigViewAdapter.setOnItemClickListener(fragment.mostViewedClickListener);

                        final Button moreMostViewedButton = (Button) MovieFragment.getRootView(fragment).findViewById(R.id.latestMovieBtn);
                        final RelativeLayout moreMostViewedHeader = (RelativeLayout) MovieFragment.getRootView(fragment).findViewById(R.id.latestMovieHeader);
                        moreMostViewedButton.setTypeface(MovieFragment.getTypeface(fragment));


                        // backdrop candidates: the first three movie ids, or a fixed id when the list is short
                        List<Integer> candidateImages = new ArrayList<>();

                        // Needs at least five movies even though only three ids are read: 5 movies
                        // send the ids at indexes 0, 1 and 2, while 1 to 4 movies send [7, 7, 7].
                        if(fragment.mostViewedMovies.size()>4){
                            for (int i=0;i<=2;i++){
                                // A non-numeric movie id throws NumberFormatException, caught by
                                // the enclosing try. The button and header listeners, the reveal
                                // and scheduleInitialLoad are then all skipped.
                                candidateImages.add(i, Integer.parseInt(fragment.mostViewedMovies.get(i).getMovieId()));
                            }
                        }else {
                            for (int i=0;i<=2;i++){
                                // Index i always equals the current size, so add(i, x) simply
                                // appends.
                                candidateImages.add(i, 7);
                            }
                        }



                        CandidateMovieImage candidateMovieImage = new CandidateMovieImage();
                        candidateMovieImage.setMovieList(candidateImages);
                        // The request body carries the three candidate ids.
                        Call<String> call2 = MovieFragment.getApiService(fragment).getCandidateMovieImage(candidateMovieImage);
                        // Enqueued before the listeners and reveal below, so the backdrop may load
                        // before or after the row appears, or not at all.
                        call2.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, final Response<String> response) {
                                try{
                                    if (response.isSuccessful()) {
                                        // Looked up inside the callback, because the answer can
                                        // come long after the outer method returned.
                                        ImageView mainImageBg = (ImageView) MovieFragment.getRootView(fragment).findViewById(R.id.latestMovieOldBg);

                                        // The address is plain concatenation: image base A, body B
                                        // and size suffix C give ABC.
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
                            // A failed backdrop request is ignored and leaves the image view
                            // untouched.
                            @Override
                            public void onFailure(Call<String> call, Throwable t) {}
                        });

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



                        // Made visible first so the slide-in animation plays on a shown view.
                        MovieFragment.getRootView(fragment).findViewById(R.id.latestMovieLayout).setVisibility(View.VISIBLE);
                        // Slides the whole row down into place over 1000 ms.
                        YoYo.with(Techniques.SlideInDown)
                                .duration(1000)
                                .playOn(MovieFragment.getRootView(fragment).findViewById(R.id.latestMovieLayout));

                        // Runs only for a non-empty list and only if no step above threw, unlike
                        // the LatestMovieListAdapter callback for this row, which reaches it for
                        // empty lists too.
                        fragment.scheduleInitialLoad();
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
     * A failed list request is ignored; no backdrop request is made and no loader method runs.
     */
    public void onFailure(Call<List<LatestMovie>> call, Throwable t) {

    }
}
