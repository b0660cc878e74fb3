/*
 * Builds the movie tab of the start screen from a set of independently loaded rows. onCreateView
 * inflates the layout, and initViews sizes the posters and the recommended carousel. initApis then
 * builds the Retrofit service from the preferences that initViews created. The first visible hint
 * that finds selectedMovies empty schedules loadAllSections. That method fires one asynchronous
 * request per fixed row and splits the cached filter list from preferences into image, keyword and
 * title lists. Once scheduleInitialLoad runs, a scroll listener calls loadNextBatch, which appends
 * filter rows two at a time from titleMovies, 24 per page. Every callback in a batch shares
 * pendingFetchCount and isBatchLoading, and the next batch waits on them.
 */
package net.zalnera.pro.fragment.start;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.movie.LatestMovieListAdapter;
import net.zalnera.pro.adapter.movie.LatestMovieListBigViewAdapter;
import net.zalnera.pro.adapter.movie.MovieCastsListAdapter;
import net.zalnera.pro.adapter.recommended.RecommendedMovieListAdapter;
import net.zalnera.pro.adapter.slider.MiniSliderMovieAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.device.DeviceType;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.movie.CandidateMovieImage;
import net.zalnera.pro.model.movie.LatestMovie;
import net.zalnera.pro.model.movie.MovieCasts;
import net.zalnera.pro.model.movie.MovieFilter;
import net.zalnera.pro.model.movie.MovieList;
import net.zalnera.pro.model.recommended.RecommendedDimension;
import net.zalnera.pro.model.slider.SliderModel;
import net.zalnera.pro.model.slider.SliderType;
import net.zalnera.pro.model.userlist.ListFilter;
import net.zalnera.pro.model.userlist.UserList;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.RecyclerPaddingDecoration;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.movie.AllMovieActivity;
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.person.PersonActivity;
import net.zalnera.pro.view.start.StartBoyActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields without a modifier can be reached by any class in this package. The private fields that
 * the row callback classes need are exposed through the static accessors at the end of the class.
 */
public class MovieFragment extends Fragment {

    /**
     * The inflated tab layout. Every findViewById in this class goes through it, so it must be set
     * by onCreateView before any loading starts.
     */
    private View rootView;
    /**
     * Its scrollY is compared against the content heights in attachScrollListener to decide when
     * the next batch of filter rows is loaded.
     */
    NestedScrollView nestedScrollView;
    /**
     * Created in initViews. It supplies the image base URL, the cached filter JSON, the
     * filter-name array and the music base URL.
     */
    private Preferences preferences;
    /**
     * Built in initApis. Every row request in this class is made through it, so a failed initApis
     * leaves it null and each fetch then fails inside its own try block.
     */
    private IApiService apiService;
    private IApiService musicApiService;
    private RestApiController apiController;
    /**
     * Poster size in pixels, derived from the screen's horizontal dpi in initViews and handed to
     * every row adapter.
     */
    private int posterWidth;
    private int posterHeight;
    /**
     * Half of the display width in pixels, used as the padding value for the big-view rows'
     * RecyclerPaddingDecoration.
     */
    private int halfScreenWidth;
    /**
     * Bold font loaded once from assets and applied to keyword buttons and to each filter row's
     * button.
     */
    private Typeface typeface;
    /**
     * Read by selectedClickListener. setUserVisibleHint also uses it as the marker for "nothing
     * loaded yet": null before initViews runs, and empty after it.
     */
    List<LatestMovie> selectedMovies;
    /**
     * Filled by the recommended-section callback and read by recommendedClickListener, so taps
     * index the same list the adapter shows.
     */
    private List<LatestMovie> popularMovies;
    List<LatestMovie> updatedMovies;
    List<LatestMovie> mostViewedMovies;
    List<LatestMovie> latestMovies;
    private List<LatestMovie> pendingList;
    private List<LatestMovie> monthlyTopMovies;
    private List<LatestMovie> genreMovies;
    /**
     * Container that loadNextBatch appends the dynamically built filter rows to. Its height is
     * part of the scroll threshold.
     */
    LinearLayout filteredHolder;
    ScrollView filteredScrollView;
    LinearLayout includeHolder;
    /**
     * Layout above the dynamic rows. Its height is added to filteredHolder's height to find the
     * bottom of the scrolled content.
     */
    LinearLayout masterRestLayout;
    private List<MovieCasts> casts;
    private List<MovieList> allMovies;
    private List<MovieList> imageMovies;
    private List<MovieList> keywordMovies;
    private List<MovieList> titleMovies;
    private List<UserList> categoryMovies;
    private CardView miniSliderCard;
    private RelativeLayout loaderLayout;
    private RecommendedMovieListAdapter recommendedAdapter;
    private RecyclerView recommendedRecycler;
    private GridLayoutManager gridLayoutManager;
    /**
     * Set in setUserVisibleHint so that loadAllSections is scheduled at most once for each run of
     * initViews, which resets it to false.
     */
    private boolean pendingInit = false;
    /**
     * Chosen in initViews by device type and orientation, then passed to
     * RecommendedMovieListAdapter to size each card.
     */
    private RecommendedDimension recommendedDimension;
    /**
     * Upper bound on keyword buttons. buildKeywordButtons lowers it to the keyword list size when
     * that list holds 9 or fewer entries.
     */
    private int keywordButtonLimit = 9;
    /**
     * Number of filter-row requests of the current batch that have not answered yet. It is set in
     * loadNextBatch and decremented by each success or failure callback, and a new batch starts
     * only at zero or below.
     */
    private int pendingFetchCount = 0;
    /**
     * Index, within the current page of titleMovies, of the next filter to turn into a row. It is
     * reset to 0 whenever currentPage advances.
     */
    private int itemOffset = 0;
    /**
     * Filter rows built per batch. The last batch of a page can be smaller, e.g. 5 items give
     * batches of 2, 2 and 1.
     */
    private final int batchSize = 2;
    /**
     * True from the moment a batch is enqueued until checkBatchComplete sees every request
     * answered. The scroll listener and loadNextBatch both refuse to start another batch while it
     * is set.
     */
    private boolean isBatchLoading = false;

    public MovieFragment() {
    }

    /**
     * Called by every batch callback right after it decrements pendingFetchCount. The flag clears
     * only once the count drops to zero or below, so the next batch waits for the slowest request
     * of the current one.
     */
    private void checkBatchComplete() {
        if (pendingFetchCount <= 0) {
            isBatchLoading = false;
            Log.d("emi", "✓ Batch loading complete! Ready for next batch.");
        }
    }

    /**
     * One second later hides the loader (MovieFragment$33) and shows or hides the mini slider card
     * (MovieFragment$34). Called by the latestMovie ($14) and selected ($18) rows once they have
     * films.
     */
    void hideLoaderDelayed() {
        // A handler on the main looper keeps the posted runnables on the UI thread. Both runnables
        // share the same delay and so run in the order they were posted.
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new MovieFragment$33(this), 1000);
        h.postDelayed(new MovieFragment$34(this), 1000);
    }

    /**
     * Requests the fixed selected filter. MovieFragment$18 puts the answer into selectedMovies and
     * the selected row (the latestByDownloadLink views).
     */
    private void fetchSelectedMovies() {
        final MovieFilter selectedMovieFilter = new MovieFilter();
        selectedMovieFilter.setFilter("منتخب");
        Call<List<LatestMovie>> selectedCall = apiService.getFilteredMovie(selectedMovieFilter);
        // This callback receives the fragment and filter through fields instead of a constructor,
        // unlike the other rows, but it gets the same two values.
        MovieFragment$18 selectedCallback = new MovieFragment$18();
        selectedCallback.fragment = this;
        selectedCallback.filter = selectedMovieFilter;
        selectedCall.enqueue(selectedCallback);
    }

    /**
     * Requests the newest films for the latestMovie row; its callback keeps them in
     * mostViewedMovies. As the filter rows do, the row takes the plain look (MovieFragment$14) 8
     * times in 11 and the big look with a backdrop (MovieFragment$15) otherwise. Its answer starts
     * the mini slider and the infinite scroll (scheduleInitialLoad).
     */
    private void fetchLatestMovies() {
        final MovieFilter latestFilter = new MovieFilter();
        latestFilter.setFilter("جدیدترین");
        Call<List<LatestMovie>> latestCall = apiService.getFilteredMovie(latestFilter);
        // nextInt(11) yields 0 to 10. Only 8, 9 and 10 pass this test, so the big look is picked
        // in 3 of 11 draws. The draw happens per request, so the look can change each time the tab
        // loads.
        if (new Random().nextInt(11) > 7) {
            MovieFragment$15 bigViewCallback = new MovieFragment$15();
            bigViewCallback.fragment = this;
            bigViewCallback.filter = latestFilter;
            latestCall.enqueue(bigViewCallback);
        } else {
            // This plain-look callback takes the fragment and filter through its constructor.
            latestCall.enqueue(new MovieFragment$14(this, latestFilter));
        }
    }

    /**
     * Requests the films most viewed this week; MovieFragment$17 puts them into latestMovies and
     * the top-week row.
     */
    private void fetchTopWeekMovies() {
        final MovieFilter topWeekFilter = new MovieFilter();
        topWeekFilter.setFilter("پربازدید هفته");
        apiService.getFilteredMovie(topWeekFilter).enqueue(new MovieFragment$17(this, topWeekFilter));
    }

    /**
     * Requests the newest Iranian films; MovieFragment$20 puts them into genreMovies and the
     * moviePersianLatest row.
     */
    private void fetchGenreMovies() {
        final MovieFilter persianFilter = new MovieFilter();
        persianFilter.setFilter("جدیدترین");
        // Same filter string as the newest-films row, narrowed by a country value, so the server
        // returns a different subset.
        persianFilter.setCountry("ایران");
        apiService.getFilteredMovie(persianFilter).enqueue(new MovieFragment$20(this, persianFilter));
    }

    /**
     * Requests the featured user lists; MovieFragment$6 adds one row to filteredHolder for each
     * list that holds films.
     */
    private void fetchUserLists() {
        ListFilter listFilter = new ListFilter();
        // Only lists flagged as featured are requested.
        listFilter.setFeatured(true);
        apiService.GetUserList(listFilter).enqueue(new MovieFragment$6(this));
    }

    /**
     * Requests the most popular people; MovieFragment$9 puts them into casts and the cast row
     * (mostPopularRecycle).
     */
    private void fetchPopularPersons() {
        // The cast recycler is looked up once here and handed to the callback, which fills it when
        // the answer arrives.
        RecyclerView castRecycler = (RecyclerView) rootView.findViewById(R.id.mostPopularRecycle);
        apiService.GetMostPopularPerson().enqueue(new MovieFragment$9(this, castRecycler));
    }

    /**
     * Turns the cached filter JSON into three working lists. imageMovies holds entries with an
     * image. keywordMovies and titleMovies hold imageless entries whose keyword or title is longer
     * than 2 characters, and one entry can land in both. A cached string of 15 characters or fewer
     * is ignored, which leaves all four lists null; the later readers of these lists check for
     * null first.
     */
    private void prepareMovieLists() {
        try {
            if (TextValidation.nullCheck(preferences.getMovieFilterList())) {
                if (preferences.getMovieFilterList().length() > 15) {
                    allMovies = new ArrayList<>();
                    imageMovies = new ArrayList<>();
                    keywordMovies = new ArrayList<>();
                    titleMovies = new ArrayList<>();
                    Gson gson = new Gson();
                    // TypeToken captures the generic List<MovieList> type so Gson can build typed
                    // elements instead of maps.
                    Type myType = new TypeToken<List<MovieList>>() {}.getType();
                    allMovies = gson.fromJson(preferences.getMovieFilterList(), myType);
                    // Shuffling the whole list first randomizes the order in which entries are
                    // split. The three sublists are shuffled again below, so each tab load shows
                    // filters in a new order.
                    Collections.shuffle(allMovies);
                    for (final MovieList Movie : allMovies) {
                        if (TextValidation.nullCheck(Movie.getImage())) {//Has image
                            imageMovies.add(Movie);
                        } else {
                            // Keywords of 1 or 2 characters are skipped, so very short entries
                            // never become buttons.
                            if (TextValidation.nullCheck(Movie.getKeyword()) && Movie.getKeyword().length() > 2) {
                                keywordMovies.add(Movie);
                            }
                            if (TextValidation.nullCheck(Movie.getTitle()) && Movie.getTitle().length() > 2) {
                                titleMovies.add(Movie);
                            }
                        }
                    }
                    Collections.shuffle(keywordMovies);
                    Collections.shuffle(titleMovies);
                    Collections.shuffle(imageMovies);

                }
            }
        } catch (Exception e) {
            // If Gson throws, the empty ArrayLists created above remain, so later steps see empty
            // lists rather than null.
            e.printStackTrace();
        }
    }

    /**
     * Requests the updated films; MovieFragment$16 puts them into updatedMovies and the featured
     * row (the movieFeatured views).
     */
    private void fetchUpdatedMovies() {

        final MovieFilter updatedMovieFilter = new MovieFilter();
        updatedMovieFilter.setFilter("آپدیت شده");
        Call<List<LatestMovie>> updatedCall = apiService.getFilteredMovie(updatedMovieFilter);
        updatedCall.enqueue(new MovieFragment$16(this, updatedMovieFilter));
    }

    /**
     * Sets up the recommended carousel and requests its films, then requests the top slider for
     * the host activity. Both answers arrive asynchronously and independently. The carousel is a
     * one-row horizontal grid with reverseLayout set, so items start from the end edge.
     */
    private void loadRecommendedSection() {
        /*Recommended Movie*/

        final LottieAnimationView animationView = (LottieAnimationView) rootView.findViewById(R.id.recommended_movie_animation);
        recommendedRecycler = (RecyclerView) rootView.findViewById(R.id.recommended_movie_recycle);
        gridLayoutManager = new GridLayoutManager(getActivity(), 1, LinearLayoutManager.HORIZONTAL, true);
        recommendedRecycler.setDrawingCacheEnabled(true);
        recommendedRecycler.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
        recommendedRecycler.setLayoutManager(gridLayoutManager);
        recommendedRecycler.setItemAnimator(new DefaultItemAnimator());
        recommendedRecycler.setNestedScrollingEnabled(false);
        if (StartBoyActivity.DEVICE_TYPE == DeviceType.MOBILE) {
            // On phones each swipe snaps to one card. Larger devices scroll freely because several
            // cards fit on screen.
            new PagerSnapHelper().attachToRecyclerView(recommendedRecycler);
        }
        Call<List<LatestMovie>> recommendedMovieCall = apiService.getImdbMostPopularMovies();
        recommendedMovieCall.enqueue(new Callback<List<LatestMovie>>() {
            @Override
            public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {

                try {
                    // A null body throws here and is caught. An empty or unsuccessful answer skips
                    // the block, so this callback never makes the card visible and never hides the
                    // animation.
                    if (response.isSuccessful() && !response.body().isEmpty()) {
                        // Stored before the adapter is built so that recommendedClickListener
                        // indexes the same list the adapter shows.
                        popularMovies = response.body();
                        recommendedRecycler.setHasFixedSize(true);
                        recommendedRecycler.setItemViewCacheSize(response.body().size());
                        recommendedAdapter = new RecommendedMovieListAdapter(getActivity(), preferences.getImageUrl(), response.body(), recommendedDimension);
                        recommendedRecycler.setAdapter(recommendedAdapter);
                        recommendedAdapter.setOnItemClickListener(recommendedClickListener);
                        recommendedRecycler.setItemViewCacheSize(popularMovies.size());
                        // Retrofit on Android delivers callbacks on the main thread, so this
                        // handler also posts to the UI thread. The loading animation goes away 100
                        // ms after the adapter is set.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    animationView.setVisibility(View.GONE);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, 100);

                        ((CardView) rootView.findViewById(R.id.recommendedMovieLayout)).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // A failed request leaves the recommended section in whatever state the layout
            // defines.
            @Override
            public void onFailure(Call<List<LatestMovie>> call, Throwable t) {

            }
        });


        /*Slider*/
        apiService.getMovieSlider().enqueue(new Callback<List<SliderModel>>() {
            @Override
            public void onResponse(Call<List<SliderModel>> call, Response<List<SliderModel>> response) {

                try {
                    if (response.isSuccessful() && !response.body().isEmpty()) {

                        ((StartBoyActivity) getActivity()).showSlider(response.body(), SliderType.Movie);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // A failed slider request shows nothing and logs nothing.
            @Override
            public void onFailure(Call<List<SliderModel>> call, Throwable t) {

            }
        });
    }

    /**
     * Each adapter position is a row holding two images, so a position is mapped back to an
     * imageMovies index. For example, a tap on layoutOdd at position 3 gives 2*3+1 = 7, and a tap
     * on layoutEven at position 3 gives 6. Taps on any other view id use the position unchanged.
     */
    MiniSliderMovieAdapter.OnItemClickListener miniSliderClickListener = new MiniSliderMovieAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                if (view.getId() == R.id.layoutEven) {
                    position = 2 * position;// This is even line
                } else if (view.getId() == R.id.layoutOdd) {
                    position = 2 * position + 1;// This is odd line
                }
                Intent intent = new Intent(getActivity(), AllMovieActivity.class);
                intent.putExtra("type", TypeOfMedia.Movie);
                // The tapped entry's query is passed as the filter, so AllMovieActivity opens with
                // that filter applied.
                intent.putExtra("filter", imageMovies.get(position).getQuery());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns the 1-based page of sourceList as a subList view backed by sourceList. For example,
     * with 50 items and pageSize 24: page 1 is [0,24), page 3 is [48,50), and page 4 has fromIndex
     * 72 > 50 and returns an empty list. With 48 items, page 3 has fromIndex 48, which is not
     * below the size, so subList(48,48) is also empty.
     */
    public static <T> List<T> getPage(List<T> sourceList, int page, int pageSize) {
        try {
            // A page or pageSize of zero or less throws, and the catch below turns that into
            // returning the whole sourceList.
            if (pageSize <= 0 || page <= 0) {
                throw new IllegalArgumentException("invalid page size: " + pageSize);
            }

            int fromIndex = (page - 1) * pageSize;
            // A null source also yields an empty list instead of an exception.
            if (sourceList == null || sourceList.size() < fromIndex) {
                return Collections.emptyList();
            }

            // Math.min clips the last page, so a partial page never reads past the end.
            return sourceList.subList(fromIndex, Math.min(fromIndex + pageSize, sourceList.size()));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return sourceList;
    }

    /**
     * Requests the monthly top filter; MovieFragment$19 puts the answer into monthlyTopMovies and
     * the monthly row (the movieLatestDubbed views).
     */
    private void fetchMonthlyTopMovies() {
        final MovieFilter monthlyFilter = new MovieFilter();
        monthlyFilter.setFilter("پربازدید ماه");
        Call<List<LatestMovie>> monthlyCall = apiService.getFilteredMovie(monthlyFilter);
        monthlyCall.enqueue(new MovieFragment$19(this, monthlyFilter));
    }

    /**
     * Opens the detail screen for the tapped film with its id, poster and name taken from
     * mostViewedMovies. A position outside that list throws inside the try and only prints the
     * stack trace.
     */
    LatestMovieListBigViewAdapter.OnItemClickListener mostViewedClickListener = new LatestMovieListBigViewAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", mostViewedMovies.get(position).getMovieId());
                intent.putExtra("pic", mostViewedMovies.get(position).getPoster());
                intent.putExtra("name", mostViewedMovies.get(position).getName());
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Used by the recommended carousel. It reads popularMovies, which the carousel callback sets
     * to the same list it hands to the adapter.
     */
    RecommendedMovieListAdapter.OnItemClickListener recommendedClickListener = new RecommendedMovieListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", popularMovies.get(position).getMovieId());
                intent.putExtra("pic", popularMovies.get(position).getPoster());
                intent.putExtra("name", popularMovies.get(position).getName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The adapter passes its own list with the tap, so this one listener serves every dynamically
     * built plain row. The row's shuffled order is therefore what gets indexed, not a fragment
     * field.
     */
    LatestMovieListAdapter.OnItemClickListenerWithList latestWithListClickListener = new LatestMovieListAdapter.OnItemClickListenerWithList() {
        @Override
        public void onItemClick(View view, int position, List<LatestMovie> list) {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", list.get(position).getMovieId());
                intent.putExtra("pic", list.get(position).getPoster());
                intent.putExtra("name", list.get(position).getName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Serves every dynamically built big-view row in the same way, indexing the list the row's
     * adapter was given.
     */
    LatestMovieListBigViewAdapter.OnItemClickListenerWithList bigViewWithListClickListener = new LatestMovieListBigViewAdapter.OnItemClickListenerWithList() {
        @Override
        public void onItemClick(View view, int position, List<LatestMovie> list) {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", list.get(position).getMovieId());
                intent.putExtra("pic", list.get(position).getPoster());
                intent.putExtra("name", list.get(position).getName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the person screen with the tapped cast member's id and name taken from casts, which
     * setCasts replaces.
     */
    MovieCastsListAdapter.onCastClickListener castClickListener = new MovieCastsListAdapter.onCastClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), PersonActivity.class);
                intent.putExtra("id", casts.get(position).getId());
                intent.putExtra("name", casts.get(position).getName());
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Indexes latestMovies, the field that getter and setter callers in the top-week row fill.
     */
    LatestMovieListAdapter.OnItemClickListener latestClickListener = new LatestMovieListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", latestMovies.get(position).getMovieId());
                intent.putExtra("pic", latestMovies.get(position).getPoster());
                intent.putExtra("name", latestMovies.get(position).getName());
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Indexes updatedMovies, so the featured row's adapter must show that same list for positions
     * to match.
     */
    LatestMovieListBigViewAdapter.OnItemClickListener featuredClickListener = new LatestMovieListBigViewAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", updatedMovies.get(position).getMovieId());
                intent.putExtra("pic", updatedMovies.get(position).getPoster());
                intent.putExtra("name", updatedMovies.get(position).getName());
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads mostViewedMovies, the same list that mostViewedClickListener reads.
     */
    LatestMovieListAdapter.OnItemClickListener titleClickListener = new LatestMovieListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", mostViewedMovies.get(position).getMovieId());
                intent.putExtra("pic", mostViewedMovies.get(position).getPoster());
                intent.putExtra("name", mostViewedMovies.get(position).getName());
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Indexes selectedMovies. A tap before that list is filled finds it empty and only prints an
     * IndexOutOfBoundsException.
     */
    LatestMovieListAdapter.OnItemClickListener selectedClickListener = new LatestMovieListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", selectedMovies.get(position).getMovieId());
                intent.putExtra("pic", selectedMovies.get(position).getPoster());
                intent.putExtra("name", selectedMovies.get(position).getName());
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Indexes monthlyTopMovies, which setMonthlyTopMovies replaces when the monthly row answers.
     */
    LatestMovieListAdapter.OnItemClickListener monthlyTopClickListener = new LatestMovieListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", monthlyTopMovies.get(position).getMovieId());
                intent.putExtra("pic", monthlyTopMovies.get(position).getPoster());
                intent.putExtra("name", monthlyTopMovies.get(position).getName());
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Indexes genreMovies, which setGenreMovies replaces when the country-filtered row answers.
     */
    LatestMovieListAdapter.OnItemClickListener genreClickListener = new LatestMovieListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", genreMovies.get(position).getMovieId());
                intent.putExtra("pic", genreMovies.get(position).getPoster());
                intent.putExtra("name", genreMovies.get(position).getName());
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Filter rows per page of titleMovies. getPage slices by this size and the view ids in
     * loadNextBatch use it as the page stride.
     */
    private final int pageSize = 24;
    /**
     * 1-based page being consumed. attachScrollListener sets it to 1, and loadNextBatch advances
     * it when itemOffset reaches the page end.
     */
    private int currentPage;
    private int totalPages;
    private boolean initialLoadDone = false;
    /**
     * Drawn from 0 to 48 in attachScrollListener. loadNextBatch resets it to -1 when a batch
     * reaches that global index.
     */
    int randomSectionIndex = -1;

    /**
     * Builds the next batch of at most batchSize filter rows from the current page, adds their
     * views immediately and fills each one when its request answers. For example, with 30 title
     * filters there are 2 pages. Page 1 is consumed in batches 0-2, 2-4 and so on up to 22-24. The
     * next call only moves to page 2. Page 2 then loads items 24-29 in three batches. After that,
     * currentPage 3 exceeds totalPages and calls only log.
     */
    private void loadNextBatch() {
        try {

            // Both checks are needed. The flag covers the time between batches, and the counter
            // covers any callback that has not decremented yet.
            if (isBatchLoading || pendingFetchCount > 0) {
                Log.d("emi", "Already loading or waiting for previous load. Counter: " + pendingFetchCount);
                return;
            }

            if (currentPage <= totalPages) {
                List<MovieList> currentDataList = getPage(titleMovies, currentPage, pageSize);

                if (currentDataList.size() > 0) {

                    // This call only advances the page and loads nothing. The next scroll event
                    // that crosses the threshold loads the first batch of the new page.
                    if (itemOffset >= currentDataList.size()) {
                        currentPage++;
                        itemOffset = 0;
                        Log.d("emi", "Moving to next page: " + currentPage);
                        return;
                    }

                    // Clips the batch at the page end. For example, a page of 5 with itemOffset 4
                    // gives endOffset 5 and a batch of one.
                    int endOffset = Math.min(itemOffset + batchSize, currentDataList.size());

                    isBatchLoading = true;
                    // The counter is set before any request is enqueued. Callbacks run later on
                    // the main thread, so they always decrement a count that already includes
                    // every request of this batch.
                    pendingFetchCount = endOffset - itemOffset;

                    Log.d("emi", "Loading items from " + itemOffset + " to " + endOffset + " of page " + currentPage);

                    for (int i = itemOffset; i < endOffset; i++) {
                        // Position of the filter in the whole titleMovies list. For example, page
                        // 2 with i = 1 gives 24 + 1 = 25.
                        int globalIndex = ((currentPage - 1) * pageSize) + i;
                        if (randomSectionIndex != -1 && randomSectionIndex == globalIndex) {
                            randomSectionIndex = -1;
                        }
                        Random random = new Random();
                        // Same rule as the newest-films row: 8, 9 and 10 give the big view with a
                        // backdrop, 3 draws in 11. Each row draws separately, so the two rows of a
                        // batch can differ.
                        int rand = random.nextInt(11);

                        final int finalI = i;

                        // Decide which layout to use
                        if (rand > 7) {
                            // --- LAYOUT 1: Big View (With Background) ---
                            View includeLayout = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.include_movie_list_bg, (ViewGroup) rootView.findViewById(R.id.include_holder_layout), false);
                            // The id is globalIndex plus 100. For example, page 2 and i = 1 give
                            // 125, so every dynamic row gets a distinct id across pages.
                            includeLayout.setId(((currentPage - 1) * pageSize) + 100 + finalI);

                            TextView title = (TextView) includeLayout.findViewById(R.id.title);
                            TextView description = (TextView) includeLayout.findViewById(R.id.description);
                            RecyclerView recyclerView = (RecyclerView) includeLayout.findViewById(R.id.RecyclerGirl);
                            RelativeLayout headerLayout = (RelativeLayout) includeLayout.findViewById(R.id.headerLayout);
                            Button btn = (Button) includeLayout.findViewById(R.id.btn);
                            CardView recentCardLayout = (CardView) includeLayout.findViewById(R.id.cardViewLayout);
                            final ImageView bg = (ImageView) includeLayout.findViewById(R.id.bg);
                            if (includeLayout.getParent() != null && includeHolder.getChildCount() == 1) {
                                ViewGroup parentView = (ViewGroup) includeLayout.getParent();
                                parentView.removeView(includeLayout);
                            }
                            // Views are added in loop order before any request answers. Rows
                            // therefore appear in titleMovies order even when their responses
                            // arrive out of order.
                            filteredHolder.addView(includeLayout);

                            title.setText(currentDataList.get(finalI).getTitle());
                            description.setText(currentDataList.get(finalI).getDescription());

                            // Each row requests its own filter's query. The callback captures this
                            // row's views, so the answer always fills the row it belongs to.
                            apiService.getFilteredMovie(currentDataList.get(finalI).getQuery()).enqueue(new Callback<List<LatestMovie>>() {
                                @Override
                                public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
                                    try {
                                        Log.d("emi", "ONE FETCH COMPLETED (With BG). Remaining: " + (pendingFetchCount - 1));
                                        // The counter is decremented before the row is built. An
                                        // exception later in this block, such as a null body,
                                        // still releases the batch.
                                        pendingFetchCount--;
                                        checkBatchComplete();

                                        // Shuffles the response list in place, so each row shows
                                        // its films in a random order. The same list is given to
                                        // the adapter and passed back on taps.
                                        Collections.shuffle(response.body());
                                        LatestMovieListBigViewAdapter adapter = new LatestMovieListBigViewAdapter(getActivity(), preferences.getImageUrl(), response.body(), posterWidth, posterHeight);
                                        recyclerView.setHasFixedSize(true);
                                        recyclerView.setItemViewCacheSize(response.body().size());
                                        recyclerView.setDrawingCacheEnabled(true);
                                        recyclerView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
                                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                                        recyclerView.setAdapter(adapter);
                                        recyclerView.setNestedScrollingEnabled(false);
                                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
                                        recyclerView.setLayoutManager(linearLayoutManager);
                                        // The decoration gets the item count and half the screen
                                        // width to pad the ends of the row.
                                        recyclerView.addItemDecoration(new RecyclerPaddingDecoration(response.body().size(), halfScreenWidth));

                                        adapter.setOnItemClickListenerWithList(bigViewWithListClickListener);

                                        btn.setTypeface(typeface);

                                        // The backdrop request lists three film ids. With more
                                        // than 4 films these are the first three ids after the
                                        // shuffle, parsed as integers. Otherwise the list is three
                                        // copies of 7. A non-numeric id throws
                                        // NumberFormatException, and the outer catch then skips
                                        // the backdrop for this row.
                                        List<Integer> list = new ArrayList<>();
                                        if (response.body().size() > 4) {
                                            for (int i = 0; i <= 2; i++) {
                                                list.add(Integer.parseInt(response.body().get(i).getMovieId()));
                                            }
                                        } else {
                                            for (int i = 0; i <= 2; i++) {
                                                list.add(i, 7);
                                            }
                                        }
                                        CandidateMovieImage candidateMovie = new CandidateMovieImage();
                                        candidateMovie.setMovieList(list);
                                        apiService.getCandidateMovieImage(candidateMovie).enqueue(new Callback<String>() {
                                            @Override
                                            public void onResponse(Call<String> call, Response<String> response) {
                                                try {
                                                    if (response.isSuccessful()) {
                                                        // The backdrop URL is the image base URL, then the
                                                        // returned path, then the slider size suffix from
                                                        // Config. Both placeholders are backdrop drawables.
                                                        GlideMi.getInstance().load(rootView.getContext(), preferences.getImageUrl() + response.body() + Config.getSliderImageSize(getActivity()),
                                                                bg, R.drawable.placeholder_backdrop, R.drawable.placeholder_backdrop_error, null, true);
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<String> call, Throwable t) {

                                            }
                                        });
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                // Failed requests also decrement and check, so a network error
                                // cannot hold isBatchLoading set forever. Such a row keeps only
                                // its title and description.
                                @Override
                                public void onFailure(Call<List<LatestMovie>> call, Throwable t) {
                                    try {
                                        Log.d("emi", "ONE FETCH FAILED (With BG). Remaining: " + (pendingFetchCount - 1));
                                        pendingFetchCount--;
                                        checkBatchComplete();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // --- LAYOUT 2: List View (Default) ---
                            View includeLayout = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.include_movie_list, (ViewGroup) rootView.findViewById(R.id.include_holder_layout), false);
                            includeLayout.setId(((currentPage - 1) * pageSize) + 100 + finalI);

                            TextView title = (TextView) includeLayout.findViewById(R.id.title);
                            TextView description = (TextView) includeLayout.findViewById(R.id.description);
                            RecyclerView recyclerView = (RecyclerView) includeLayout.findViewById(R.id.RecyclerGirl);
                            RelativeLayout headerLayout = (RelativeLayout) includeLayout.findViewById(R.id.headerLayout);
                            Button btn = (Button) includeLayout.findViewById(R.id.btn);
                            CardView recentCardLayout = (CardView) includeLayout.findViewById(R.id.cardViewLayout);

                            if (includeLayout.getParent() != null && includeHolder.getChildCount() == 1) {
                                ViewGroup parentView = (ViewGroup) includeLayout.getParent();
                                parentView.removeView(includeLayout);
                            }
                            filteredHolder.addView(includeLayout);

                            title.setText(currentDataList.get(finalI).getTitle());
                            description.setText(currentDataList.get(finalI).getDescription());

                            apiService.getFilteredMovie(currentDataList.get(finalI).getQuery()).enqueue(new Callback<List<LatestMovie>>() {
                                @Override
                                public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
                                    try {
                                        // --- DECREMENT COUNTER ---
                                        Log.d("emi", "ONE FETCH COMPLETED (Default). Remaining: " + (pendingFetchCount - 1));
                                        pendingFetchCount--;
                                        checkBatchComplete();

                                        Collections.shuffle(response.body());
                                        LatestMovieListAdapter adapter = new LatestMovieListAdapter(getActivity(), preferences.getImageUrl(), response.body(), posterWidth, posterHeight);
                                        recyclerView.setHasFixedSize(true);
                                        recyclerView.setItemViewCacheSize(response.body().size());
                                        recyclerView.setDrawingCacheEnabled(true);
                                        recyclerView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
                                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                                        recyclerView.setAdapter(adapter);
                                        recyclerView.setNestedScrollingEnabled(false);
                                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
                                        recyclerView.setLayoutManager(linearLayoutManager);
                                        // The with-list listener receives this row's own shuffled
                                        // list, so taps open the film that is actually shown.
                                        adapter.setOnItemClickListenerWithList(latestWithListClickListener);
                                        btn.setTypeface(typeface);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<LatestMovie>> call, Throwable t) {
                                    try {
                                        Log.d("emi", "ONE FETCH FAILED (Default). Remaining: " + (pendingFetchCount - 1));
                                        pendingFetchCount--;
                                        checkBatchComplete();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // The offset advances as soon as the requests are enqueued, not when they
                    // answer. The next call then starts after this batch even if some rows are
                    // still empty.
                    itemOffset = endOffset;
                }
            } else {
                // Reached once currentPage passes totalPages. Later scroll events keep arriving
                // here and only log.
                Log.d("emi", "Reached total pages or conditions not met. Page: " + currentPage + "/" + totalPages);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads screen metrics, finds the shared views and resets the per-view lists. It must run
     * before initApis, which reads preferences. It is also the only place that resets pendingInit,
     * so each new view can load once.
     */
    private void initViews() {
        try {
            preferences = new Preferences(getActivity());
            typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iransansbold.ttf");
            /*Manage Fix Items dimension*/
            DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            // xdpi is the physical horizontal density, divided by the 160 dpi baseline. For
            // example, xdpi 320 gives 2 * 152 = 304 px wide and 2 * 230 = 460 px tall posters.
            posterWidth = Math.round(dm.xdpi / DisplayMetrics.DENSITY_DEFAULT * 152);
            posterHeight = Math.round(dm.xdpi / DisplayMetrics.DENSITY_DEFAULT * 230);
            halfScreenWidth = (width / 2);
            loaderLayout = (RelativeLayout) rootView.findViewById(R.id.loaderLayout);
            // An empty, non-null list is what setUserVisibleHint waits for before it schedules
            // loadAllSections.
            selectedMovies = new ArrayList<>();
            pendingInit = false;
            popularMovies = new ArrayList<>();
            mostViewedMovies = new ArrayList<>();
            latestMovies = new ArrayList<>();
            pendingList = new ArrayList<>();
            monthlyTopMovies = new ArrayList<>();
            genreMovies = new ArrayList<>();
            nestedScrollView = (NestedScrollView) rootView.findViewById(R.id.nestedLayout);
            filteredScrollView = (ScrollView) rootView.findViewById(R.id.scrollViewFilteredHolder);
            filteredHolder = (LinearLayout) rootView.findViewById(R.id.filteredHolder);
            includeHolder = (LinearLayout) rootView.findViewById(R.id.include_holder_layout);
            masterRestLayout = (LinearLayout) rootView.findViewById(R.id.layoutOfMasterRest);
            int height_recommended = 0;
            int recommendedCovertHeight = 0;
            int qualityHeight = 0;
            final RelativeLayout recommendedMovieLayout = (RelativeLayout) rootView.findViewById(R.id.recommended_movie_layout);
            final float scale = getResources().getDisplayMetrics().density;
            // Refills the same DisplayMetrics with the default display's metrics before the
            // carousel width is taken.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int displayWidth = dm.widthPixels;
            int deviceWidth;
            int cellHeight;
            int orientation = this.getResources().getConfiguration().orientation;
            RelativeLayout.LayoutParams layoutParams;

            // Each case only picks deviceWidth; the later arithmetic is the same. For example, a
            // phone in portrait with 1080 px and density 3 gives deviceWidth 1080 - 108 = 972.
            // cellHeight is 972 * 0.5641026 = 548, the carousel height is 548 + 3*70 = 758, and
            // the other two heights are 972 / 4.5 = 216 and 216 * 1.5 = 324.
            switch (StartBoyActivity.DEVICE_TYPE) {
                case MOBILE:
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // Phones in portrait use 90% of the width for one card. In landscape a
                        // card takes half the width.
                        deviceWidth = (int) (displayWidth - (displayWidth * 0.1F));/*I Have 10 percent padding*/
                    } else {
                        deviceWidth = displayWidth / 2;
                    }
                    cellHeight = (int) (deviceWidth * 0.5641026F);
                    height_recommended = (int) (cellHeight + (scale * 70));
                    recommendedCovertHeight = (int) (deviceWidth / 4.5F);
                    qualityHeight = (int) (deviceWidth / 4.5F * 1.5F);
                    recommendedDimension = new RecommendedDimension(deviceWidth, ViewGroup.LayoutParams.WRAP_CONTENT, deviceWidth, cellHeight, recommendedCovertHeight, qualityHeight);
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height_recommended);
                    // Each case also keeps the carousel layout below line_recommended_movie,
                    // because replacing the LayoutParams drops the rules set in XML.
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.line_recommended_movie);
                    recommendedMovieLayout.setLayoutParams(layoutParams);
                    break;
                // 7-inch tablets fit two cards across in portrait and three in landscape.
                case TABLET7:
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        deviceWidth = displayWidth / 2;
                    } else {
                        deviceWidth = displayWidth / 3;
                    }
                    cellHeight = (int) (deviceWidth * 0.5641026F);
                    height_recommended = (int) (cellHeight + (scale * 70));
                    recommendedCovertHeight = (int) (deviceWidth / 4.5F);
                    qualityHeight = (int) (deviceWidth / 4.5F * 1.5F);
                    recommendedDimension = new RecommendedDimension(deviceWidth, ViewGroup.LayoutParams.WRAP_CONTENT, deviceWidth, cellHeight, recommendedCovertHeight, qualityHeight);
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height_recommended);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.line_recommended_movie);
                    recommendedMovieLayout.setLayoutParams(layoutParams);
                    break;
                // 10-inch tablets fit three cards across in portrait and four in landscape.
                case TABLET10:
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        deviceWidth = displayWidth / 3;
                    } else {
                        deviceWidth = displayWidth / 4;
                    }
                    cellHeight = (int) (deviceWidth * 0.5641026F);
                    height_recommended = (int) (cellHeight + (scale * 70));
                    recommendedCovertHeight = (int) (deviceWidth / 4.5F);
                    qualityHeight = (int) (deviceWidth / 4.5F * 1.5F);
                    recommendedDimension = new RecommendedDimension(deviceWidth, ViewGroup.LayoutParams.WRAP_CONTENT, deviceWidth, cellHeight, recommendedCovertHeight, qualityHeight);
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height_recommended);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.line_recommended_movie);
                    recommendedMovieLayout.setLayoutParams(layoutParams);
                    break;
                // TV ignores orientation and always uses a quarter of the width.
                case TV:
                    deviceWidth = displayWidth / 4;
                    cellHeight = (int) (deviceWidth * 0.5641026F);
                    height_recommended = (int) (cellHeight + (scale * 70));
                    recommendedCovertHeight = (int) (deviceWidth / 4.5F);
                    qualityHeight = (int) (deviceWidth / 4.5F * 1.5F);
                    recommendedDimension = new RecommendedDimension(deviceWidth, ViewGroup.LayoutParams.WRAP_CONTENT, deviceWidth, cellHeight, recommendedCovertHeight, qualityHeight);
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height_recommended);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.line_recommended_movie);
                    recommendedMovieLayout.setLayoutParams(layoutParams);
                    break;
                // Any other device type is sized like a phone in portrait.
                default:
                    deviceWidth = (int) (displayWidth - (displayWidth * 0.1F));/*I Have 10 percent padding*/
                    cellHeight = (int) (deviceWidth * 0.5641026F);
                    height_recommended = (int) (cellHeight + (scale * 70));
                    recommendedCovertHeight = (int) (deviceWidth / 4.5F);
                    qualityHeight = (int) (deviceWidth / 4.5F * 1.5F);
                    recommendedDimension = new RecommendedDimension(deviceWidth, ViewGroup.LayoutParams.WRAP_CONTENT, deviceWidth, cellHeight, recommendedCovertHeight, qualityHeight);
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height_recommended);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.line_recommended_movie);
                    recommendedMovieLayout.setLayoutParams(layoutParams);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the main API service and the music service. apiService is assigned first, so a
     * failure on the music base URL still leaves the main service usable.
     */
    private void initApis() {
        try {
            apiController = new RestApiController(getActivity());
            apiService = apiController.makeRequest().create((IApiService.class));
            musicApiService = apiController.musicRequest(preferences.getMusicBaseUrl()).create(IApiService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds one button per keyword filter, up to keywordButtonLimit, in the shuffled order of
     * keywordMovies. For example, 5 keywords give 5 buttons and 20 keywords give 9. A tap opens
     * AllMovieActivity with that keyword's filter.
     */
    private void buildKeywordButtons() {

        try {
            if (keywordMovies != null && keywordMovies.size() > 0) {
                LinearLayout layout = new LinearLayout(getActivity());
                layout.setOrientation(LinearLayout.HORIZONTAL);
                // The field itself is lowered here, so the new limit stays for later calls on the
                // same fragment instance.
                if (keywordMovies.size() <= keywordButtonLimit) {
                    keywordButtonLimit = keywordMovies.size();
                }
                for (int i = 0; i < keywordButtonLimit; i++) {
                    Button button = new Button(getActivity());
                    button.setText(keywordMovies.get(i).getKeyword());
                    button.setTextColor(Color.parseColor("#202020"));
                    final float scale = getActivity().getResources().getDisplayMetrics().density;
                    // dp values are converted with the screen density. At density 2 this gives 30
                    // px side padding, 10 px side margins and a 60 px height. The bottom margin
                    // reuses the padding value.
                    int pixelsPadding = (int) (15 * scale);
                    int pixelsMargin = (int) (5 * scale);
                    int height = (int) (30 * scale);
                    button.setPadding(pixelsPadding, 0, pixelsPadding, 0);
                    android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, height);
                    lp.setMargins(pixelsMargin, 0, pixelsMargin, pixelsPadding);
                    button.setLayoutParams(lp);
                    button.setBackground(getResources().getDrawable(R.drawable.charts_genre_btn_style));
                    button.setTypeface(typeface);
                    final MovieFilter query = keywordMovies.get(i).getQuery();
                    final int index = i;
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), AllMovieActivity.class);
                            intent.putExtra("type", TypeOfMedia.Movie);
                            // The click handler re-reads keywordMovies at the captured index. It
                            // adds the frm flag, which the plain filter openers in this class do
                            // not send.
                            intent.putExtra("filter", keywordMovies.get(index).getQuery());
                            intent.putExtra("frm", true);
                            startActivity(intent);
                        }
                    });
                    layout.addView(button);
                }
                HorizontalScrollView scrollView = (HorizontalScrollView) rootView.findViewById(R.id.scrollView1);
                // A HorizontalScrollView accepts one direct child. A second call on the same view
                // throws IllegalStateException, which the catch below prints.
                scrollView.addView(layout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts infinite loading of the title filters. It sets the first page and the page count,
     * then adds a scroll listener that calls loadNextBatch once the user nears the bottom. Nothing
     * happens when titleMovies is null or empty, which is the case when prepareMovieLists skipped
     * the cache.
     */
    private void attachScrollListener() {
        try {
            if (titleMovies != null && titleMovies.size() > 0) {
                currentPage = 1;
                if (pageSize <= titleMovies.size()) {
                    // With 24 or more filters, the page count is rounded up. For example, 50
                    // filters give ceil(50/24) = 3.
                    totalPages = (int) Math.ceil(titleMovies.size() / (double) pageSize);
                } else {
                    // With fewer than 24 filters, the count equals the filter count. For example,
                    // 10 filters give 10 pages, but page 2 starts at index 24 and getPage returns
                    // an empty list, so loading stops after the first page.
                    totalPages = titleMovies.size();
                }
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int height = size.y;
                randomSectionIndex = new Random().nextInt(49);
                // The threshold starts loading 1.2 screen heights before the content bottom. For
                // example, with a 2000 px screen the limit is 2400 px, and loading starts when
                // scrollY exceeds masterRest height + filteredHolder height - 2400.
                int marginPix = (int) (height * 1.2);
                // The listener is attached to the view tree, so it fires for scrolls anywhere in
                // the window. Each call of this method adds another listener.
                filteredHolder.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    public void onScrollChanged() {
                        try {
                            // threshold to start loading new items (in pixels)
                            if (nestedScrollView.getScrollY() > masterRestLayout.getHeight() + filteredHolder.getHeight() - marginPix) {
                                if (!isBatchLoading) {
                                    Log.d("emi", "Scroll threshold reached, attempting to load more items...");
                                    loadNextBatch();
                                } else {
                                    Log.d("emi", "Scroll threshold reached but already loading items");
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts every section of the tab. prepareMovieLists must come before buildKeywordButtons,
     * which reads keywordMovies. It must also come before the mini slider and scroll listener that
     * scheduleInitialLoad sets up. All fetches are asynchronous, so rows fill in whatever order
     * answers arrive. An exception in one step skips the steps after it.
     */
    private void loadAllSections() {
        try {
            loadRecommendedSection();
            prepareMovieLists();
            buildKeywordButtons();
            fetchUpdatedMovies();
            fetchLatestMovies();
            fetchSelectedMovies();
            fetchMonthlyTopMovies();
            fetchGenreMovies();
            fetchTopWeekMovies();
            fetchPopularPersons();
            fetchUserLists();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One second after the call, shows the mini slider and attaches the infinite-scroll listener
     * on the main thread. Both read lists built by prepareMovieLists, which must therefore have
     * run first.
     */
    void scheduleInitialLoad() {

        try {
            Handler delayHandler = new Handler(Looper.getMainLooper());
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    setupMiniSlider();

                    if (!initialLoadDone) {
                        initialLoadDone = true;
                    }

                    attachScrollListener();

                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the mini slider with imageMovies and makes its card visible. With a null or empty list
     * nothing is set up and the card keeps its current visibility.
     */
    private void setupMiniSlider() {

        if (imageMovies != null && imageMovies.size() > 0) {
            MiniSliderMovieAdapter miniSliderMovieAdapter = new MiniSliderMovieAdapter(getActivity(), imageMovies);
            RecyclerView miniFeatureRecycle = (RecyclerView) rootView.findViewById(R.id.miniSliderRecycle);
            miniFeatureRecycle.setHasFixedSize(true);
            miniFeatureRecycle.setItemViewCacheSize(imageMovies.size());
            miniFeatureRecycle.setDrawingCacheEnabled(true);
            miniFeatureRecycle.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
            miniFeatureRecycle.setItemAnimator(new DefaultItemAnimator());
            miniFeatureRecycle.setNestedScrollingEnabled(false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
            miniFeatureRecycle.setLayoutManager(linearLayoutManager);
            miniFeatureRecycle.setAdapter(miniSliderMovieAdapter);
            miniSliderMovieAdapter.setOnItemClickListener(miniSliderClickListener);

            rootView.findViewById(R.id.miniSliderLayout).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Opens the all-movies screen. The given filter is attached only when its name appears in the
     * filter-name JSON array cached in preferences. For example, with an array of two names where
     * the filter matches the second, index becomes 1 and the filter is sent. A missing array
     * throws inside the try, and no screen opens.
     */
    void runOpenFilteredList(MovieFilter filter) {
        try {
            Gson gson = new Gson();
            Type myType = new TypeToken<String[]>() {}.getType();
            String[] filterArray = gson.fromJson(preferences.getFilterArrayMovie(), myType);
            Intent intent = new Intent(getActivity(), AllMovieActivity.class);
            intent.putExtra("type", TypeOfMedia.Movie);
            int index = -1;
            for (int i = 0; i < filterArray.length; i++) {
                // equals is called on the array entry, so a null filter name simply never matches,
                // but a null entry in the array throws.
                if (filterArray[i].equals(filter.getFilter())) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                intent.putExtra("filter", filter);
                startActivity(intent);
            } else {
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            // Inflated without attaching, because the fragment manager adds the returned view to
            // the container itself.
            rootView = inflater.inflate(R.layout.fragment_movie_tab, container, false);
            miniSliderCard = (CardView) rootView.findViewById(R.id.miniSliderLayout);
            initViews();
            initApis();
        } catch (Exception e) {
            e.printStackTrace();
            // Returning null leaves the fragment without a view. initViews and initApis catch
            // their own errors, so only inflation errors reach this branch.
            return null;
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean menuVisible) {
        super.setUserVisibleHint(menuVisible);
        // selectedMovies is null before initViews runs, so a hint that arrives before the view
        // exists loads nothing. Once loading has started for the current view, later
        // visibility changes load nothing either.
        if (menuVisible) {
            try {

                // loadAllSections runs on the main thread 350 ms after the hint, and the
                // pendingInit flag is set before posting, so a second hint inside that window
                // schedules nothing.
                if (!pendingInit && selectedMovies != null && selectedMovies.size() == 0) {
                    pendingInit = true;
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loadAllSections();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 350);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Accessors used by the rows' callbacks (MovieFragment$6, $9, $14..$20, $33, $34).

    static View getRootView(MovieFragment fragment) {
        // Static accessors take the fragment as an argument, so callback classes can read or
        // replace its private fields without holding a subclass reference.
        return fragment.rootView;
    }

    static Preferences getPreferences(MovieFragment fragment) {
        return fragment.preferences;
    }

    static IApiService getApiService(MovieFragment fragment) {
        return fragment.apiService;
    }

    static int getPosterWidth(MovieFragment fragment) {
        return fragment.posterWidth;
    }

    static int getPosterHeight(MovieFragment fragment) {
        return fragment.posterHeight;
    }

    static int getHalfScreenWidth(MovieFragment fragment) {
        return fragment.halfScreenWidth;
    }

    static Typeface getTypeface(MovieFragment fragment) {
        return fragment.typeface;
    }

    /**
     * The loader and mini slider card are returned so the delayed runnables can hide or show them.
     */
    static RelativeLayout getLoaderLayout(MovieFragment fragment) {
        return fragment.loaderLayout;
    }

    static CardView getMiniSliderCard(MovieFragment fragment) {
        return fragment.miniSliderCard;
    }

    /**
     * Returns the field itself, not a copy, so changes made through it are seen by the mini slider
     * click listener.
     */
    static List<MovieList> getImageMovies(MovieFragment fragment) {
        return fragment.imageMovies;
    }

    static List<LatestMovie> getMonthlyTopMovies(MovieFragment fragment) {
        return fragment.monthlyTopMovies;
    }

    /**
     * Replaces the list that monthlyTopClickListener indexes, so taps use the new list from the
     * moment it is set.
     */
    static void setMonthlyTopMovies(MovieFragment fragment, List<LatestMovie> movies) {
        fragment.monthlyTopMovies = movies;
    }

    static List<LatestMovie> getGenreMovies(MovieFragment fragment) {
        return fragment.genreMovies;
    }

    /**
     * Replaces the list that genreClickListener indexes.
     */
    static void setGenreMovies(MovieFragment fragment, List<LatestMovie> movies) {
        fragment.genreMovies = movies;
    }

    static List<UserList> getCategoryMovies(MovieFragment fragment) {
        return fragment.categoryMovies;
    }

    /**
     * categoryMovies is written and read only through these two accessors in this class.
     */
    static void setCategoryMovies(MovieFragment fragment, List<UserList> lists) {
        fragment.categoryMovies = lists;
    }

    static List<MovieCasts> getCasts(MovieFragment fragment) {
        return fragment.casts;
    }

    /**
     * Replaces the list that castClickListener indexes, so the cast row's adapter and its taps
     * must use the same list.
     */
    static void setCasts(MovieFragment fragment, List<MovieCasts> casts) {
        fragment.casts = casts;
    }
}
