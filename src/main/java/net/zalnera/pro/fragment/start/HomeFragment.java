/*
 * Builds the app's home tab. onCreateView inflates the layout, sizes the carousels from the screen
 * width and device type, creates the REST service and then starts every row request through
 * loadSections. Each row binds its adapter and makes its section visible only when a successful,
 * non-empty response arrives, so failed or empty rows stay hidden. Row lists are kept in fields
 * because the click listeners index them by adapter position to build detail-screen intents. The
 * loader is hidden as soon as the requests are enqueued. Quick links and the mini slider are
 * settled 500 ms later, and an announcement may appear 5 s after that.
 */
package net.zalnera.pro.fragment.start;

import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.list.UserListBigAdapter;
import net.zalnera.pro.adapter.movie.LatestMovieListAdapter;
import net.zalnera.pro.adapter.movie.MovieCastsListAdapter;
import net.zalnera.pro.adapter.recommended.RecommendedMovieListAdapter;
import net.zalnera.pro.adapter.recommended.RecommendedSeriesListAdapter;
import net.zalnera.pro.adapter.slider.MiniSliderHomeAdapter;
import net.zalnera.pro.adapter.tvseries.LatestSeriesAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.announcement.AnnouncementModel;
import net.zalnera.pro.model.device.DeviceType;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.movie.LatestMovie;
import net.zalnera.pro.model.movie.MovieCasts;
import net.zalnera.pro.model.movie.MovieFilter;
import net.zalnera.pro.model.recommended.RecommendedDimension;
import net.zalnera.pro.model.slider.MiniSliderHomeModel;
import net.zalnera.pro.model.trailer.TrailerFilter;
import net.zalnera.pro.model.trailer.TrailerItems;
import net.zalnera.pro.model.tvseries.LatestSeries;
import net.zalnera.pro.model.userlist.ListFilter;
import net.zalnera.pro.model.userlist.UserList;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.RandomBoy;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.movie.AllMovieActivity;
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.notification.NotificationPageActivity;
import net.zalnera.pro.view.person.PersonActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;
import net.zalnera.pro.view.start.StartBoyActivity;
import net.zalnera.pro.view.user.TaskPageActivity;
import net.zalnera.pro.view.userlist.UserListDetailsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Fragment whose state lives almost entirely in fields filled in onCreateView. The network
 * callbacks, the click listeners and the static accessors at the end all read these same fields,
 * so a field must be assigned before the request whose callback uses it is enqueued.
 */
public class HomeFragment extends Fragment {

    /**
     * The inflated layout. Every section, including those bound inside network callbacks, finds
     * its views through this reference, so it must be set first in onCreateView.
     */
    private View rootView;
    private RelativeLayout loaderLayout;
    private LinearLayout contentLayout;
    private NestedScrollView nestedScrollView;
    Typeface typeface;
    private Preferences preferences;
    private RestApiController apiController;
    private IApiService apiService;
    /**
     * Each list is replaced by a response body when its row loads, and it is the same list object
     * given to that row's adapter. The click listeners index it with the adapter position, so a
     * tapped position matches an entry in the list that was bound.
     */
    private List<LatestMovie> loadedMovies, recommendedMovies, freeMovies,
            latestVisitedMovies;
    private List<LatestSeries> recommendedSeries, freeSeries, latestVisitedSeries;
    private List<UserList> userLists;
    /**
     * In this class these are assigned only through setMovieCasts and setSeriesCasts.
     * movieCastClick and seriesCastClick read them by position.
     */
    private List<MovieCasts> movieCasts, seriesCasts;
    private List<TrailerItems> newTrailers;
    /**
     * Starts as an empty list in setupLayoutParams and is replaced only by a parsed list with at
     * least one item. hideLoaderDelayed relies on this when it tests isEmpty to decide whether to
     * hide the slider card.
     */
    private List<MiniSliderHomeModel> miniSliders;
    private RecyclerView recommendedMovieRecycler, recommendedSeriesRecycler, userListRecycler;
    /**
     * Poster size in pixels for the free and latest-visited rows, computed once in
     * setupLayoutParams from the screen's horizontal dpi.
     */
    private int posterWidth, posterHeight;
    private RecommendedSeriesListAdapter recommendedSeriesAdapter;
    private RecommendedMovieListAdapter recommendedMovieAdapter;
    private UserListBigAdapter userListAdapter;
    /**
     * Card and image sizes for the recommended carousels, chosen per device type and orientation
     * in setupLayoutParams. It must exist before loadRecommendedMovies builds its adapter.
     */
    private RecommendedDimension recommendedDimension;
    /**
     * Makes hideLoaderDelayed post its delayed task only once per created view. onCreateView
     * resets it to false.
     */
    private boolean delayedDone = false;
    private CardView miniSliderCard,trialCard,expireCard;
    private LinearLayout quickLinks;
    private TextView expireText,trialText,expireAction;
    /**
     * Reassigned by loadRecommendedMovies and then by loadRecommendedSeries, and each also gives
     * its own recycler the new instance. The field therefore ends up holding whichever instance
     * was created last.
     */
    private GridLayoutManager recommendedLayoutManager;
    boolean isLoaded = false;

    /**
     * Opens the list details screen with the tapped list's id. userLists is assigned through
     * setUserLists, and a missing list or a bad position raises an exception that is caught and
     * printed rather than propagated.
     */
    UserListBigAdapter.OnItemClickListener userListClick = new UserListBigAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {

                Intent intent = new Intent(getActivity(), UserListDetailsActivity.class);
                intent.putExtra("id", userLists.get(position).getId());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
    /**
     * The same view as rootView; both are assigned together in onCreateView. showAnnouncement
     * looks up its views through this field.
     */
    private View fragmentView;
    /**
     * The id, poster and name extras hand MovieDetailsActivity what the card showed. position
     * indexes recommendedMovies, which is also the list bound to recommendedMovieAdapter.
     */
    RecommendedMovieListAdapter.OnItemClickListener recommendedMovieClick = new RecommendedMovieListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", recommendedMovies.get(position).getMovieId());
                intent.putExtra("pic", recommendedMovies.get(position).getPoster());
                intent.putExtra("name", recommendedMovies.get(position).getName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
    /**
     * Mirrors recommendedMovieClick for the series carousel, sending the tvShowId as the id extra
     * to SeriesDetailsActivity.
     */
    RecommendedSeriesListAdapter.OnItemClickListener recommendedSeriesClick = new RecommendedSeriesListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                intent.putExtra("id", recommendedSeries.get(position).getTvShowId());
                intent.putExtra("pic", recommendedSeries.get(position).getPoster());
                intent.putExtra("name", recommendedSeries.get(position).getName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Starts the details screen from the host activity rather than from the fragment. getActivity
     * returns null once the fragment is detached, and the exception that follows is caught.
     */
    LatestMovieListAdapter.OnItemClickListener latestVisitedMovieClick = new LatestMovieListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", latestVisitedMovies.get(position).getMovieId());
                intent.putExtra("pic", latestVisitedMovies.get(position).getPoster());
                intent.putExtra("name", latestVisitedMovies.get(position).getName());
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Bound to the free-movie row by loadFreeMovies. It indexes freeMovies, which is set from the
     * same response as that row's adapter.
     */
    LatestMovieListAdapter.OnItemClickListener freeMovieClick = new LatestMovieListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", freeMovies.get(position).getMovieId());
                intent.putExtra("pic", freeMovies.get(position).getPoster());
                intent.putExtra("name", freeMovies.get(position).getName());
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Bound to the free-series row by loadFreeSeries. It reads freeSeries by position and sends
     * the tvShowId as the id extra.
     */
    LatestSeriesAdapter.OnItemClickListener freeSeriesClick = new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                intent.putExtra("id", freeSeries.get(position).getTvShowId());
                intent.putExtra("pic", freeSeries.get(position).getPoster());
                intent.putExtra("name", freeSeries.get(position).getName());
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Bound in loadLatestVisitedSeries. The id extra is the series' tvShowId, and the poster and
     * name go along for the details screen.
     */
    LatestSeriesAdapter.OnItemClickListener latestVisitedSeriesClick = new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                intent.putExtra("id", latestVisitedSeries.get(position).getTvShowId());
                intent.putExtra("pic", latestVisitedSeries.get(position).getPoster());
                intent.putExtra("name", latestVisitedSeries.get(position).getName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Opens PersonActivity with the tapped person's id and name taken from movieCasts.
     */
    MovieCastsListAdapter.onCastClickListener movieCastClick = new MovieCastsListAdapter.onCastClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), PersonActivity.class);
                intent.putExtra("id", movieCasts.get(position).getId());
                intent.putExtra("name", movieCasts.get(position).getName());
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Same as movieCastClick but reads seriesCasts, so the two person rows index separate lists.
     */
    MovieCastsListAdapter.onCastClickListener seriesCastClick = new MovieCastsListAdapter.onCastClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), PersonActivity.class);
                intent.putExtra("id", seriesCasts.get(position).getId());
                intent.putExtra("name", seriesCasts.get(position).getName());
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Resolves the tapped slider item and opens it. For example, a tap on the odd half of row 3
     * gives pos 7. An activity string longer than eight characters is loaded with Class.forName
     * and started. Otherwise a link longer than eight characters opens through ACTION_VIEW, and an
     * item with neither does nothing.
     */
    MiniSliderHomeAdapter.OnItemClickListener miniSliderClick = new MiniSliderHomeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                // Each slider row holds two items: the even one and the odd one
                int pos;
                if (view.getId() == R.id.layoutEven) {
                    pos = position * 2;
                } else if (view.getId() == R.id.layoutOdd) {
                    pos = (position * 2) + 1;
                } else {
                    // Views carrying neither id are treated as one item per row.
                    pos = position;
                }

                // The activity check comes first, so an item with both a class name and a link
                // opens the activity.
                if (miniSliders.get(pos).getActivity().length() > 8) {
                    startActivity(new Intent(getActivity(), Class.forName(miniSliders.get(pos).getActivity())));
                } else if (miniSliders.get(pos).getLink().length() > 8) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(miniSliders.get(pos).getLink()));
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Loads the free-movie row: up to 50 free movies from getFilteredMovie. An unsuccessful
     * response, an empty list or a thrown exception leaves freeMovieLayout hidden, because it is
     * made visible only as the last step. loadSections calls this only for admins or for users
     * without an active subscription.
     */
    private void loadFreeMovies() {
        MovieFilter filter = new MovieFilter();
        filter.setFree(true);
        filter.setPageSize(50);
        apiService.getFilteredMovie(filter).enqueue(new Callback<List<LatestMovie>>() {
            @Override
            public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
                try {
                    // Both checks must pass. A successful response with a null body throws inside
                    // the try, and the exception is printed.
                    if (response.isSuccessful()) if (response.body().size() > 0) {
                        freeMovies = response.body();
                        LatestMovieListAdapter freeMovieAdapter = new LatestMovieListAdapter(getActivity(), preferences.getImageUrl(), freeMovies, posterWidth, posterHeight);
                        RecyclerView recyclerView = rootView.findViewById(R.id.freeMovieRecycle);
                        recyclerView.setHasFixedSize(true);
                        // The item view cache holds as many views as there are items, so
                        // scrolled-off cards are kept instead of being rebound.
                        recyclerView.setItemViewCacheSize(response.body().size());
                        recyclerView.setDrawingCacheEnabled(true);
                        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(freeMovieAdapter);
                        recyclerView.setNestedScrollingEnabled(false);
                        RecyclerView.LayoutManager layoutManager;
                        // reverseLayout true puts item 0 at the right end and lays the rest out
                        // leftward.
                        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);

                        recyclerView.setLayoutManager(layoutManager);
                        freeMovieAdapter.setOnItemClickListener(freeMovieClick);

                        // The see-all button opens AllMovieActivity for movies, using the
                        // free-only filter that openAllMedia builds.
                        Button btnFreeMovie = rootView.findViewById(R.id.freeMoviesBtn);
                        btnFreeMovie.setTypeface(typeface);
                        btnFreeMovie.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    MovieFilter filter = new MovieFilter();
                                    openAllMedia( TypeOfMedia.Movie);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        View freeMovieSection = rootView.findViewById(R.id.freeMovieLayout);
                        freeMovieSection.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A network failure is ignored and the section simply stays hidden.
            @Override
            public void onFailure(Call<List<LatestMovie>> call, Throwable t) {

            }
        });
    }

    /**
     * Same flow as loadFreeMovies but for series, using getFilteredSeries and the freeSeriesLayout
     * section.
     */
    private void loadFreeSeries() {
        MovieFilter filter = new MovieFilter();
        filter.setFree(true);
        filter.setPageSize(50);
        apiService.getFilteredSeries(filter).enqueue(new Callback<List<LatestSeries>>() {
            @Override
            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                try {
                    if (response.isSuccessful()) if (response.body().size() > 0) {
                        freeSeries = response.body();
                        LatestSeriesAdapter freeSeriesAdapter = new LatestSeriesAdapter(getActivity(), preferences.getImageUrl(), freeSeries, posterWidth, posterHeight);
                        RecyclerView recyclerView = rootView.findViewById(R.id.freeSeriesRecycle);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setItemViewCacheSize(response.body().size());
                        recyclerView.setDrawingCacheEnabled(true);
                        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(freeSeriesAdapter);
                        recyclerView.setNestedScrollingEnabled(false);
                        RecyclerView.LayoutManager layoutManager;
                        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
                        recyclerView.setLayoutManager(layoutManager);
                        freeSeriesAdapter.setOnItemClickListener(freeSeriesClick);
                        // The section is looked up here but shown only after the button is wired,
                        // so a failure while wiring the button keeps it hidden.
                        View freeSeriesSection = rootView.findViewById(R.id.freeSeriesLayout);

                        Button btnFreeSeries = rootView.findViewById(R.id.freeSeriesBtn);
                        btnFreeSeries.setTypeface(typeface);
                        btnFreeSeries.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    MovieFilter filter = new MovieFilter();
                                    openAllMedia( TypeOfMedia.Series);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        freeSeriesSection.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<LatestSeries>> call, Throwable t) {

            }
        });
    }

    /**
     * Loads the logged-in user's recently visited movies, with no filter. loadSections calls it
     * only when a user is logged in, and the row stays hidden on failure or an empty list.
     */
    private void loadLatestVisitedMovies() {
        apiService.getLatestVisitedMovie().enqueue(new Callback<List<LatestMovie>>() {
            @Override
            public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
                try {
                    if (response.isSuccessful()) if (response.body().size() > 0) {
                        latestVisitedMovies = response.body();
                        LatestMovieListAdapter latestVisitedMovieAdapter = new LatestMovieListAdapter(getActivity(), preferences.getImageUrl(), latestVisitedMovies, posterWidth, posterHeight);
                        RecyclerView recyclerView = rootView.findViewById(R.id.latestVisitedMovieRecycle);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setItemViewCacheSize(response.body().size());
                        recyclerView.setDrawingCacheEnabled(true);
                        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(latestVisitedMovieAdapter);
                        recyclerView.setNestedScrollingEnabled(false);
                        RecyclerView.LayoutManager layoutManager;
                        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
                        recyclerView.setLayoutManager(layoutManager);
                        latestVisitedMovieAdapter.setOnItemClickListener(latestVisitedMovieClick);
                        View latestVisitedMovieSection = rootView.findViewById(R.id.latestVisitedMovieLayout);
                        latestVisitedMovieSection.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<List<LatestMovie>> call, Throwable t) {

            }
        });
    }

    /**
     * Sets up the recommended-movie carousel before requesting data, then fills it from
     * getMovieRecommended. Any successful response, even an empty one, goes on to
     * loadRecommendedSeries, so the series carousel is requested only after this one answers. A
     * failed or unsuccessful movie call leaves both carousels unfilled.
     */
    private void loadRecommendedMovies() {
        final LottieAnimationView lottieAnimation = rootView.findViewById(R.id.recommended_movie_animation);
        recommendedMovieRecycler = rootView.findViewById(R.id.recommended_movie_recycle);
        // One span with HORIZONTAL orientation makes the grid a single scrolling row, and true
        // reverses it so the first card sits at the right.
        recommendedLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, true);
        recommendedMovieRecycler.setDrawingCacheEnabled(true);
        recommendedMovieRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recommendedMovieRecycler.setLayoutManager(recommendedLayoutManager);
        recommendedMovieRecycler.setItemAnimator(new DefaultItemAnimator());
        recommendedMovieRecycler.setNestedScrollingEnabled(false);
        // On phones each card is about the screen width (see setupLayoutParams), so
        // PagerSnapHelper snaps one card per swipe. Tablets and TV show several cards and scroll
        // without snapping.
        if (StartBoyActivity.DEVICE_TYPE == DeviceType.MOBILE) {
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(recommendedMovieRecycler);
        }
        apiService.getMovieRecommended().enqueue(new Callback<List<LatestMovie>>() {
            @Override
            public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body().size() > 0) {

                            recommendedMovies = response.body();
                            recommendedMovieRecycler.setHasFixedSize(true);
                            recommendedMovieRecycler.setItemViewCacheSize(response.body().size());
                            // Cards are sized by recommendedDimension, which setupLayoutParams
                            // computed before any request was made.
                            recommendedMovieAdapter = new RecommendedMovieListAdapter(getActivity(), preferences.getImageUrl(), response.body(), recommendedDimension);
                            recommendedMovieRecycler.setAdapter(recommendedMovieAdapter);
                            recommendedMovieAdapter.setOnItemClickListener(recommendedMovieClick);
                            recommendedMovieRecycler.setItemViewCacheSize(recommendedMovies.size());
                            // The placeholder animation is hidden 100 ms after the adapter is set.
                            // The Handler binds to the looper of the thread running this callback.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        lottieAnimation.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 100);
                            // The info button stays hidden until data arrives, and then it opens
                            // the recommendation help dialog.
                            Button movieRecommendationButton = rootView.findViewById(R.id.recommendedMovieInfoBtn);
                            movieRecommendationButton.setTypeface(typeface);
                            movieRecommendationButton.setVisibility(View.VISIBLE);
                            movieRecommendationButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        showRecommendationHelp();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            CardView movieRecommendationSection = rootView.findViewById(R.id.recommendedMovieLayout);
                            movieRecommendationSection.setVisibility(View.VISIBLE);
                        }
                        // Called inside the isSuccessful branch but outside the size check, so an
                        // empty movie list still loads series. An exception earlier in this block
                        // skips the call.
                        loadRecommendedSeries();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<List<LatestMovie>> call, Throwable t) {

            }
        });
    }

    private void loadLatestVisitedSeries() {

        apiService.getLatestVisitedSeriesList().enqueue(new Callback<List<LatestSeries>>() {
            @Override
            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                try {
                    if (response.isSuccessful()) if (response.body().size() > 0) {
                        latestVisitedSeries = response.body();
                        LatestSeriesAdapter latestVisitedSeriesAdapter = new LatestSeriesAdapter(getActivity(), preferences.getImageUrl(), latestVisitedSeries, posterWidth, posterHeight);
                        RecyclerView recyclerView = rootView.findViewById(R.id.seriesLatestVisitedRecycle);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setItemViewCacheSize(response.body().size());
                        recyclerView.setDrawingCacheEnabled(true);
                        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(latestVisitedSeriesAdapter);
                        recyclerView.setNestedScrollingEnabled(false);
                        RecyclerView.LayoutManager layoutManager;
                        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
                        recyclerView.setLayoutManager(layoutManager);
                        latestVisitedSeriesAdapter.setOnItemClickListener(latestVisitedSeriesClick);
                        View latestVisitedSeriesSection = rootView.findViewById(R.id.seriesLatestVisitedLayout);
                        latestVisitedSeriesSection.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<List<LatestSeries>> call, Throwable t) {

            }
        });
    }

    /**
     * Same setup as loadRecommendedMovies but for series, and it is reached only from that
     * method's response. It also overwrites recommendedLayoutManager with its own instance.
     */
    private void loadRecommendedSeries() {
        final LottieAnimationView lottieAnimation = rootView.findViewById(R.id.recommended_series_animation);
        recommendedSeriesRecycler = rootView.findViewById(R.id.recommended_series_recycle);
        recommendedLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, true);
        recommendedSeriesRecycler.setDrawingCacheEnabled(true);
        recommendedSeriesRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recommendedSeriesRecycler.setLayoutManager(recommendedLayoutManager);
        recommendedSeriesRecycler.setItemAnimator(new DefaultItemAnimator());
        recommendedSeriesRecycler.setNestedScrollingEnabled(false);
        if (StartBoyActivity.DEVICE_TYPE == DeviceType.MOBILE) {
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(recommendedSeriesRecycler);
        }
        apiService.getSeriesRecommended().enqueue(new Callback<List<LatestSeries>>() {
            @Override
            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body().size() > 0) {
                            recommendedSeries = response.body();
                            recommendedSeriesRecycler.setHasFixedSize(true);
                            recommendedSeriesRecycler.setItemViewCacheSize(response.body().size());
                            recommendedSeriesAdapter = new RecommendedSeriesListAdapter(getActivity(), preferences.getImageUrl(), response.body(), recommendedDimension);
                            recommendedSeriesRecycler.setAdapter(recommendedSeriesAdapter);
                            recommendedSeriesAdapter.setOnItemClickListener(recommendedSeriesClick);
                            recommendedSeriesRecycler.setItemViewCacheSize(recommendedSeries.size());
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        lottieAnimation.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 100);
                            Button seriesRecommendationButton = rootView.findViewById(R.id.recommendedSeriesInfoBtn);
                            seriesRecommendationButton.setTypeface(typeface);
                            seriesRecommendationButton.setVisibility(View.VISIBLE);
                            seriesRecommendationButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        showRecommendationHelp();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            CardView movieRecommendationSection = rootView.findViewById(R.id.recommendedSeriesLayout);
                            movieRecommendationSection.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            // Logs the failure under the tag emi. It logs the throwable's message when its text
            // passes TextValidation.nullCheck, and otherwise a fixed note. If getMessage returns
            // null, requireNonNull throws, the catch prints the trace and nothing goes to the tag.
            @Override
            public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
                try {
                    if (TextValidation.nullCheck(t.toString())) {
                        String message = t.getMessage();
                        Objects.requireNonNull(message);
                        Log.d("emi", message);
                    } else {
                        Log.d("emi", "onFailure getSeriesRecommended");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The new-trailer row (HomeFragment$1): the newest trailers, cover taps play, text taps open
     * the film or series.
     */
    private void loadNewTrailers() {
        try {
            // The callback is given this fragment before the call is enqueued, so the reference is
            // already set when a response is delivered.
            HomeFragment$1 trailerCallback = new HomeFragment$1();
            trailerCallback.homeFragment = this;
            // A freshly constructed TrailerFilter is sent, carrying whatever defaults its
            // constructor gives.
            apiService.GetTrailerFilter(new TrailerFilter()).enqueue(trailerCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The featured user lists (HomeFragment$2), in a carousel laid out like the recommended ones.
     */
    private void loadFeaturedLists() {
        try {
            // Only the layout manager, animator and snapping are configured here; this method sets
            // no adapter on userListRecycler.
            userListRecycler = rootView.findViewById(R.id.featuredList_recycle);
            userListRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, true));
            userListRecycler.setItemAnimator(new DefaultItemAnimator());
            userListRecycler.setNestedScrollingEnabled(false);
            if (StartBoyActivity.DEVICE_TYPE == DeviceType.MOBILE) {
                new PagerSnapHelper().attachToRecyclerView(userListRecycler);
            }
            ListFilter listFilter = new ListFilter();
            // Requests page 1 of the lists marked as featured.
            listFilter.setFeatured(true);
            listFilter.setPage(1);
            HomeFragment$2 userListCallback = new HomeFragment$2();
            userListCallback.homeFragment = this;
            apiService.GetUserList(listFilter).enqueue(userListCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * People whose birthday is today (HomeFragment$17).
     */
    private void loadBirthdayPersons() {
        try {
            HomeFragment$17 birthdayCallback = new HomeFragment$17();
            birthdayCallback.homeFragment = this;
            apiService.getTodayBirthDayPerson().enqueue(birthdayCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The most popular people (HomeFragment$19).
     */
    private void loadPopularPersons() {
        try {
            HomeFragment$19 popularCallback = new HomeFragment$19();
            popularCallback.homeFragment = this;
            apiService.GetMostPopularPerson().enqueue(popularCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The signed-in user's discount coupon with its countdown (HomeFragment$32); a tap on the card
     * opens BuyActivity.
     */
    private void loadDiscount() {
        try {
            HomeFragment$32 discountCallback = new HomeFragment$32();
            discountCallback.homeFragment = this;
            // The coupon views are looked up now and stored on the callback before the request
            // starts.
            discountCallback.couponImage = (ImageView) rootView.findViewById(R.id.coupon_image);
            discountCallback.couponText = (TextView) rootView.findViewById(R.id.discountTextInfo);
            apiService.getDiscount().enqueue(discountCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The mini slider from the config's home mini-slider JSON (read with HomeFragment$21's type):
     * two cards per row, a tap opens the item's activity or link (miniSliderClick). The card
     * stays hidden when the JSON is missing or holds no item.
     */
    private void loadMiniSlider() {
        try {
            // Malformed JSON makes Gson throw, and the catch prints it while the card stays
            // hidden. A null preference string makes fromJson return null, which the null check
            // below handles.
            List<MiniSliderHomeModel> sliders = new Gson().fromJson(preferences.getHomeMiniSlider(), new HomeFragment$21().getType());
            if (sliders != null && sliders.size() > 0) {
                miniSliders = sliders;
                MiniSliderHomeAdapter miniSliderAdapter = new MiniSliderHomeAdapter(getActivity(), miniSliders);
                RecyclerView miniSliderRecycle = rootView.findViewById(R.id.miniSliderRecycle);
                miniSliderRecycle.setHasFixedSize(true);
                miniSliderRecycle.setItemAnimator(new DefaultItemAnimator());
                miniSliderRecycle.setNestedScrollingEnabled(false);
                miniSliderRecycle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
                miniSliderRecycle.setAdapter(miniSliderAdapter);
                miniSliderAdapter.setOnItemClickListener(miniSliderClick);
                // The card is shown only here, after the adapter and its click listener are in
                // place.
                miniSliderCard.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Waits 5 s and then may show one announcement from the announcement JSON in preferences.
     * Nothing is shown for Google console users, in television UI mode, or while the preference
     * equals notSet. Subscribers get entry 2 and everyone else entry 1, so the list needs at least
     * three or two entries. A shorter list throws IndexOutOfBoundsException, which is caught
     * below, and no announcement appears.
     */
    private void showAnnouncement() {
        try {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean check = true;
                        if (StartBoyActivity.DISCOUNT) {
                            UiModeManager uiManager = (UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE);
                            int current = uiManager.getCurrentModeType();
                        }
                        // check is overwritten here, so only the Google console flag and the
                        // television test below decide its value.
                        check = !preferences.isGoogleConsole();

                        UiModeManager uiManager = (UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE);
                        int current = uiManager.getCurrentModeType();
                        // Television mode suppresses the announcement whatever the console flag
                        // says.
                        if (current == Configuration.UI_MODE_TYPE_TELEVISION) {
                            check = false;
                        }
                        // An announcement string equal to notSet is skipped, as is any case where
                        // check is false.
                        if (!preferences.getAnnouncementPro().equals("notSet") && check) {
                            // The views are looked up through fragmentView and declared final so
                            // the listeners below can use them.
                            final RelativeLayout announcementSection = fragmentView.findViewById(R.id.announcementSection);
                            final TextView announcementMessage = fragmentView.findViewById(R.id.announcementAlert);
                            TextView announcementClose = fragmentView.findViewById(R.id.announcementClose);
                            final TextView announcementBtn = fragmentView.findViewById(R.id.announcementButton);
                            announcementBtn.setTypeface(typeface);


                            String announcementProClass = preferences.getAnnouncementPro();
                            Gson gson = new Gson();
                            // Entries are picked by index below, so the order of the stored JSON
                            // array matters.
                            List<AnnouncementModel> announcementModels = gson.fromJson(announcementProClass, new TypeToken<Collection<AnnouncementModel>>() {
                            }.getType());

                            if (preferences.hasUserActiveSubscription()) {
                                // The message text is set only when it is longer than five
                                // characters. HTML text is rendered, in compact mode from API 24
                                // (N) onward.
                                if (TextValidation.nullCheck(announcementModels.get(2).getMessage())) {
                                    if (announcementModels.get(2).getMessage().length() > 5) {
                                        if (TextValidation.isHtml(announcementModels.get(2).getMessage())) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                                announcementMessage.setText(Html.fromHtml(announcementModels.get(2).getMessage(), Html.FROM_HTML_MODE_COMPACT));
                                            else
                                                announcementMessage.setText(Html.fromHtml(announcementModels.get(2).getMessage()));
                                        } else {
                                            announcementMessage.setText(announcementModels.get(2).getMessage());
                                        }
                                        // Even with a valid message, the section becomes visible
                                        // only when RandomBoy.isLucky(0, 100, chance) returns
                                        // true, so an announcement can be skipped on a given run.
                                        if (RandomBoy.isLucky(0, 100, announcementModels.get(2).getChance())) {
                                            announcementSection.setVisibility(View.VISIBLE);
                                        }
                                    }

                                }
                                // Colors go through Color.parseColor, which throws
                                // IllegalArgumentException for an unknown color string. That jumps
                                // to the outer catch and skips the button, click and close wiring
                                // that follow.
                                if (TextValidation.nullCheck(announcementModels.get(2).getMessageBackgroundColor()))
                                    announcementSection.setBackgroundColor(Color.parseColor(announcementModels.get(2).getMessageBackgroundColor()));
                                if (TextValidation.nullCheck(announcementModels.get(2).getMessageColor()))
                                    announcementMessage.setTextColor(Color.parseColor(announcementModels.get(2).getMessageColor()));
                                if (TextValidation.nullCheck(announcementModels.get(2).getBtnText())) {
                                    announcementBtn.setText(announcementModels.get(2).getBtnText());
                                    announcementBtn.setVisibility(View.VISIBLE);
                                    // The button background is tinted with a MULTIPLY color filter
                                    // rather than replaced.
                                    if (TextValidation.nullCheck(announcementModels.get(2).getBtnBackgroundColor()))
                                        announcementBtn.getBackground().setColorFilter(Color.parseColor(announcementModels.get(2).getBtnBackgroundColor()), PorterDuff.Mode.MULTIPLY);
                                    if (TextValidation.nullCheck(announcementModels.get(2).getBtnColor()))
                                        announcementBtn.setTextColor(Color.parseColor(announcementModels.get(2).getBtnColor()));
                                }
                                // The click handler is attached only when both the link and the
                                // type's name pass TextValidation.nullCheck. A null type throws on
                                // name(), and the outer catch takes it.
                                if (TextValidation.nullCheck(announcementModels.get(2).getLink()) && TextValidation.nullCheck(announcementModels.get(2).getType().name())) {

                                    announcementBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                Map<String, String> params = new HashMap<>();
                                                // Link and Ads both open the link as a URI, and
                                                // Activity loads it as a class name. Method calls a
                                                // no-argument method of this class by that name,
                                                // Page opens NotificationPageActivity with the link
                                                // as its extra, and TASK opens TaskPageActivity.
                                                switch (announcementModels.get(2).getType()) {
                                                    case Link:
                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                        intent.setData(Uri.parse(announcementModels.get(2).getLink()));
                                                        startActivity(intent);
                                                        break;
                                                    case Ads:
                                                        intent = new Intent(Intent.ACTION_VIEW);
                                                        intent.setData(Uri.parse(announcementModels.get(2).getLink()));
                                                        startActivity(intent);
                                                        break;
                                                    case Activity:
                                                        Intent intDndOn = new Intent(getActivity(), Class.forName(announcementModels.get(2).getLink()));
                                                        startActivity(intDndOn);
                                                        break;
                                                    case Method:
                                                        // The link names a method of this fragment to call
                                                        Method method = HomeFragment.class.getDeclaredMethod(announcementModels.get(2).getLink());
                                                        // setAccessible lets private methods be invoked. For
                                                        // example, a link of showRecommendationHelp opens
                                                        // the help dialog.
                                                        method.setAccessible(true);
                                                        method.invoke(HomeFragment.this);
                                                        break;
                                                    case Page:
                                                        Intent intMovieDetails = new Intent(getActivity(), NotificationPageActivity.class);
                                                        intMovieDetails.putExtra("extra", announcementModels.get(2).getLink());
                                                        intMovieDetails.putExtra("name", getResources().getString(R.string.FaName));
                                                        getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                        startActivity(intMovieDetails);
                                                        break;
                                                    case TASK:
                                                        Intent intTask = new Intent(getActivity(), TaskPageActivity.class);
                                                        startActivity(intTask);
                                                        break;
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } else {
                                // Users without an active subscription get entry 1, handled the
                                // same way as entry 2 above.
                                if (TextValidation.nullCheck(announcementModels.get(1).getMessage())) {
                                    if (announcementModels.get(1).getMessage().length() > 5) {
                                        if (TextValidation.isHtml(announcementModels.get(1).getMessage())) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                                announcementMessage.setText(Html.fromHtml(announcementModels.get(1).getMessage(), Html.FROM_HTML_MODE_COMPACT));
                                            else
                                                announcementMessage.setText(Html.fromHtml(announcementModels.get(1).getMessage()));
                                        } else {
                                            announcementMessage.setText(announcementModels.get(1).getMessage());
                                        }
                                        if (RandomBoy.isLucky(0, 100, announcementModels.get(1).getChance())) {
                                            announcementSection.setVisibility(View.VISIBLE);
                                        }
                                    }

                                }
                                if (TextValidation.nullCheck(announcementModels.get(1).getMessageBackgroundColor()))
                                    announcementSection.setBackgroundColor(Color.parseColor(announcementModels.get(1).getMessageBackgroundColor()));
                                if (TextValidation.nullCheck(announcementModels.get(1).getMessageColor()))
                                    announcementMessage.setTextColor(Color.parseColor(announcementModels.get(1).getMessageColor()));
                                if (TextValidation.nullCheck(announcementModels.get(1).getBtnText())) {
                                    announcementBtn.setText(announcementModels.get(1).getBtnText());
                                    announcementBtn.setVisibility(View.VISIBLE);
                                    if (TextValidation.nullCheck(announcementModels.get(1).getBtnBackgroundColor()))
                                        announcementBtn.getBackground().setColorFilter(Color.parseColor(announcementModels.get(1).getBtnBackgroundColor()), PorterDuff.Mode.MULTIPLY);
                                    if (TextValidation.nullCheck(announcementModels.get(1).getBtnColor()))
                                        announcementBtn.setTextColor(Color.parseColor(announcementModels.get(1).getBtnColor()));
                                }
                                if (TextValidation.nullCheck(announcementModels.get(1).getLink()) && TextValidation.nullCheck(announcementModels.get(1).getType().name())) {

                                    announcementBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                Map<String, String> params = new HashMap<>();
                                                // This switch has no TASK case, so for
                                                // non-subscribers the button of a TASK entry does
                                                // nothing.
                                                switch (announcementModels.get(1).getType()) {

                                                    case Link:
                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                        intent.setData(Uri.parse(announcementModels.get(1).getLink()));
                                                        startActivity(intent);
                                                        break;
                                                    case Ads:
                                                        intent = new Intent(Intent.ACTION_VIEW);
                                                        intent.setData(Uri.parse(announcementModels.get(1).getLink()));
                                                        startActivity(intent);
                                                        break;
                                                    case Activity:
                                                        Intent intDndOn = new Intent(getActivity(), Class.forName(announcementModels.get(1).getLink()));
                                                        startActivity(intDndOn);
                                                        break;
                                                    case Method:
                                                        // The link names a method of this fragment to call
                                                        Method method = HomeFragment.class.getDeclaredMethod(announcementModels.get(1).getLink());
                                                        method.setAccessible(true);
                                                        method.invoke(HomeFragment.this);
                                                        break;
                                                    case Page:
                                                        Intent intMovieDetails = new Intent(getActivity(), NotificationPageActivity.class);
                                                        intMovieDetails.putExtra("extra", announcementModels.get(1).getLink());
                                                        intMovieDetails.putExtra("name", getResources().getString(R.string.FaName));
                                                        getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                        startActivity(intMovieDetails);
                                                        break;
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }

                            // Close slides the section out over 300 ms and sets it GONE after a
                            // 300 ms delay, so the layout space is freed only once the animation
                            // has ended.
                            announcementClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        YoYo.with(Techniques.SlideOutRight)
                                                .duration(300)
                                                .playOn(announcementSection);
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    announcementSection.setVisibility(View.GONE);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }, 300);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 5000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares what the rows need before any request: the bold font, empty lists, poster size and
     * recommendedDimension, plus the heights of the recommended containers. It also finds the
     * subscription cards. Any exception is printed and the rest of the method is skipped, which
     * leaves the later fields unset.
     */
    private void setupLayoutParams() {
        try {
            typeface = Typeface.createFromAsset(getActivity().getAssets(),
                    "fonts/iransansbold.ttf");
            loadedMovies = new ArrayList<>();
            miniSliders = new ArrayList<>();
            recommendedMovies = new ArrayList<>();
            DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
            // Poster size scales 152 by 230 by xdpi over the default density of 160, so at xdpi
            // 320 it is 304 by 460 pixels. It is computed before display.getMetrics refills the
            // metrics object below.
            posterWidth = Math.round(metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT
                    * 152);
            posterHeight = Math.round(metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT
                    * 230);
            int orientation;
            RelativeLayout recommendedMovieLayout = rootView.findViewById(R.id.recommended_movie_layout);
            RelativeLayout recommendedSeriesLayout = rootView.findViewById(R.id.recommended_series_layout);


            final float scale = getResources().getDisplayMetrics().density;
            int winWidth;
            WindowManager wm = getActivity().getWindowManager();
            Display display = wm.getDefaultDisplay();

            // winWidth is the default display's pixel width. Each device case below turns it into
            // the width of one recommended card.
            display.getMetrics(metrics);
            winWidth = metrics.widthPixels;
            orientation = getResources().getConfiguration().orientation;
            int recommendedHeight;
            switch (StartBoyActivity.DEVICE_TYPE) {
                case MOBILE:
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // The compound assignment truncates back to int: 1080 becomes 1080 - 108.0
                        // = 972, and 1085 becomes 976.
                        winWidth -= winWidth * 0.1f;
                    } else {
                        winWidth = winWidth / 2;
                    }
                    // Worked for 972: the height is (int)(972 × 0.5641026) = 548, and the last two
                    // dimensions are 972 / 4.5 = 216 and 216 × 1.5 = 324.
                    recommendedHeight = (int) (winWidth * 0.5641026f);
                    recommendedDimension = new RecommendedDimension(winWidth, RecyclerView.LayoutParams.WRAP_CONTENT,
                            winWidth, recommendedHeight,
                            (int) (winWidth / 4.5f), (int) (winWidth / 4.5f * 1.5f));

                    // Each carousel container gets the card height plus 70 dp, converted with the
                    // density scale; at scale 3 and height 548 that is 758 pixels. New
                    // LayoutParams replace the XML ones, so the BELOW rule under the divider is
                    // added again.
                    RelativeLayout.LayoutParams mobileMovieParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (recommendedHeight + 70 * scale));
                    mobileMovieParams.addRule(RelativeLayout.BELOW, R.id.line_recommended_movie);
                    recommendedMovieLayout.setLayoutParams(mobileMovieParams);
                    RelativeLayout.LayoutParams mobileSeriesParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (recommendedHeight + 70 * scale));
                    mobileSeriesParams.addRule(RelativeLayout.BELOW, R.id.line_recommended_series);
                    recommendedSeriesLayout.setLayoutParams(mobileSeriesParams);

                    break;
                // Seven-inch tablets use half the width in portrait and a third in landscape, for
                // example 1200 / 2 = 600.
                case TABLET7:
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        winWidth = winWidth / 2;
                    } else {
                        winWidth = winWidth / 3;
                    }

                    recommendedHeight = (int) (winWidth * 0.5641026f);
                    recommendedDimension = new RecommendedDimension(winWidth, RecyclerView.LayoutParams.WRAP_CONTENT,
                            winWidth, recommendedHeight,
                            (int) (winWidth / 4.5f), (int) (winWidth / 4.5f * 1.5f));

                    RelativeLayout.LayoutParams tablet7MovieParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (recommendedHeight + 70 * scale));
                    tablet7MovieParams.addRule(RelativeLayout.BELOW, R.id.line_recommended_movie);
                    recommendedMovieLayout.setLayoutParams(tablet7MovieParams);
                    RelativeLayout.LayoutParams tablet7SeriesParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (recommendedHeight + 70 * scale));
                    tablet7SeriesParams.addRule(RelativeLayout.BELOW, R.id.line_recommended_series);
                    recommendedSeriesLayout.setLayoutParams(tablet7SeriesParams);

                    break;
                // Ten-inch tablets use a third of the width in portrait and a quarter in
                // landscape.
                case TABLET10:
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        winWidth = winWidth / 3;
                    } else {
                        winWidth = winWidth / 4;
                    }

                    recommendedHeight = (int) (winWidth * 0.5641026f);
                    recommendedDimension = new RecommendedDimension(winWidth, RecyclerView.LayoutParams.WRAP_CONTENT,
                            winWidth, recommendedHeight,
                            (int) (winWidth / 4.5f), (int) (winWidth / 4.5f * 1.5f));

                    RelativeLayout.LayoutParams tablet10MovieParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (recommendedHeight + 70 * scale));
                    tablet10MovieParams.addRule(RelativeLayout.BELOW, R.id.line_recommended_movie);
                    recommendedMovieLayout.setLayoutParams(tablet10MovieParams);
                    RelativeLayout.LayoutParams tablet10SeriesParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (recommendedHeight + 70 * scale));
                    tablet10SeriesParams.addRule(RelativeLayout.BELOW, R.id.line_recommended_series);
                    recommendedSeriesLayout.setLayoutParams(tablet10SeriesParams);

                    break;
                // TV uses a quarter of the width whatever the orientation.
                case TV:
                    winWidth = winWidth / 4;

                    recommendedHeight = (int) (winWidth * 0.5641026f);
                    recommendedDimension = new RecommendedDimension(winWidth, RecyclerView.LayoutParams.WRAP_CONTENT,
                            winWidth, recommendedHeight,
                            (int) (winWidth / 4.5f), (int) (winWidth / 4.5f * 1.5f));

                    RelativeLayout.LayoutParams tvMovieParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (recommendedHeight + 70 * scale));
                    tvMovieParams.addRule(RelativeLayout.BELOW, R.id.line_recommended_movie);
                    recommendedMovieLayout.setLayoutParams(tvMovieParams);
                    RelativeLayout.LayoutParams tvSeriesParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (recommendedHeight + 70 * scale));
                    tvSeriesParams.addRule(RelativeLayout.BELOW, R.id.line_recommended_series);

                    recommendedSeriesLayout.setLayoutParams(tvSeriesParams);

                    break;
                // Any other device type falls back to the phone portrait size.
                default:
                    winWidth -= winWidth * 0.1f;

                    recommendedHeight = (int) (winWidth * 0.5641026f);
                    recommendedDimension = new RecommendedDimension(winWidth, RecyclerView.LayoutParams.WRAP_CONTENT,
                            winWidth, recommendedHeight,
                            (int) (winWidth / 4.5f), (int) (winWidth / 4.5f * 1.5f));

                    RelativeLayout.LayoutParams defaultMovieParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (recommendedHeight + 70 * scale));
                    defaultMovieParams.addRule(RelativeLayout.BELOW, R.id.line_recommended_movie);
                    recommendedMovieLayout.setLayoutParams(defaultMovieParams);
                    RelativeLayout.LayoutParams defaultSeriesParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (recommendedHeight + 70 * scale));
                    defaultSeriesParams.addRule(RelativeLayout.BELOW, R.id.line_recommended_series);
                    recommendedSeriesLayout.setLayoutParams(defaultSeriesParams);

                    break;
            }

            trialCard = rootView.findViewById(R.id.trialLayout);
            expireCard = rootView.findViewById(R.id.expireLayout);
            expireAction = rootView.findViewById(R.id.buy_subscribe_in_expire_section_action);
            expireText = rootView.findViewById(R.id.expireText);
            trialText = rootView.findViewById(R.id.trialText);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the Retrofit interface from RestApiController. If this throws, apiService stays null
     * and the load calls in loadSections fail with an exception.
     */
    private void initApiService() {
        try {
            apiController = new RestApiController(getActivity());
            apiService = apiController.makeRequest().create(IApiService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts every row request in a fixed order, each gated by account state. Free rows load for
     * admins or users without an active subscription, personal rows only when logged in, and the
     * rest for everyone. Several loaders have no try of their own, so an exception from one stops
     * this method before the later calls and before hideLoader.
     */
    private void loadSections() {
        try {
            if (Config.IS_ADMIN || !preferences.hasUserActiveSubscription()) {
                loadFreeMovies();
                loadFreeSeries();
            }
            // Latest-visited rows, recommendations and the discount need a logged-in user.
            if (preferences.hasUserLoggedIn()) {
                loadLatestVisitedSeries();
                loadLatestVisitedMovies();
                loadRecommendedMovies();
                loadDiscount();

            }
            loadFeaturedLists();
            loadBirthdayPersons();
            loadPopularPersons();
            loadMiniSlider();
            // The loader is hidden as soon as the requests are enqueued, not when they finish, so
            // sections appear one by one as their responses arrive.
            hideLoader();


            // Both branches end in hideLoaderDelayed; the switch only decides whether
            // loadNewTrailers runs first.
            if (!preferences.getPlayDownloadSwitch().isTrailer()) {
                hideLoaderDelayed();
            } else {
                // The new-trailer row is loaded only while the config's trailer switch is on.
                loadNewTrailers();
                hideLoaderDelayed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a custom dialog explaining recommendations, with a title, a description and an OK
     * button that dismisses it. setView is applied to the created dialog before show, and the
     * close listener is attached afterwards. It is also reachable through showHelpFromFragment and
     * through an announcement of type Method.
     */
    private void showRecommendationHelp() {
        try {
            LayoutInflater li = LayoutInflater.from(getActivity());
            final View v = li.inflate(R.layout.emi_alert_dialog, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            final AlertDialog dialog = alertDialogBuilder.create();
            dialog.setView(v);

            TextView titleText = v.findViewById(R.id.title);
            TextView descriptionText = v.findViewById(R.id.desc);
            TextView closeBtn = v.findViewById(R.id.button1);
            titleText.setVisibility(View.VISIBLE);
            descriptionText.setVisibility(View.VISIBLE);
            closeBtn.setVisibility(View.VISIBLE);
            titleText.setText(getResources().getString(R.string.recommendtion_help_info_title));
            descriptionText.setText(getResources().getString(R.string.recommendtion_help_info_description));
            closeBtn.setText(getResources().getString(R.string.action_ok));
            dialog.show();
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Acts only while the loader is visible, so repeat calls do nothing. The content is set to
     * full opacity as the loader goes.
     */
    private void hideLoader() {
        try {
            if (loaderLayout.getVisibility() == View.VISIBLE) {
                loaderLayout.setVisibility(View.GONE);
                contentLayout.setAlpha(1f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts, once per view, a task that runs 500 ms later on the main looper. The task settles the
     * quick links and the mini slider card, shows the announcement and installs
     * USER_STATUS_TYPE_HANDLER. If quickLinks or miniSliderCard was not found, nothing is posted
     * and delayedDone stays false.
     */
    private void hideLoaderDelayed() {
        try {
            if (!delayedDone) {
                if (quickLinks != null && miniSliderCard != null) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Quick links are shown only if currently GONE, and they are
                                // hidden again for Google console users. The mini slider card is
                                // hidden here when no mini slider was loaded.
                                if (quickLinks.getVisibility() == View.GONE) {
                                    quickLinks.setVisibility(View.VISIBLE);
                                    if (preferences.isGoogleConsole()) {
                                        quickLinks.setVisibility(View.GONE);
                                    }
                                }

                                if (miniSliderCard.getVisibility() != View.GONE && miniSliders.isEmpty()) {
                                    miniSliderCard.setVisibility(View.GONE);
                                }


                                // showAnnouncement waits a further 5 s, so an announcement appears
                                // about 5.5 s after hideLoaderDelayed is first called.
                                showAnnouncement();
                                // The handler uses the main looper, since this task runs there.
                                // Its callback returns false, so each message falls through to
                                // Handler.handleMessage.
                                StartBoyActivity.USER_STATUS_TYPE_HANDLER = new Handler(new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(Message message) {

                                        return false;
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 500);
                    // Set right after posting, so a second call during the same view's lifetime
                    // posts nothing.
                    delayedDone = true;
                } else {
                    delayedDone = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the full list for the given media type with a filter that asks only for free items. It
     * backs the see-all buttons of the free rows.
     */
    private void openAllMedia( TypeOfMedia type) {
        try {
            Intent intMovie = new Intent(getActivity(), AllMovieActivity.class);
            MovieFilter filter = new MovieFilter();
            filter.setFree(true);
            // The enum travels as a Serializable extra.
            intMovie.putExtra("type", type);
            intMovie.putExtra("filter", filter);
            startActivity(intMovie);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only calls the superclass; all setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the view in a fixed order. It inflates and keeps the root, resets delayedDone,
     * creates Preferences, computes sizes and creates the API service. It then shows the login
     * prompt if needed, finds the loader, content, quick links and mini slider card, calls
     * loadSections and wires the quick links. Any exception returns null, leaving the fragment
     * without a view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_home_tab, container, false);
            fragmentView = rootView;
            // Reset so that a recreated view posts its delayed task again.
            delayedDone = false;
            preferences = new Preferences(getActivity());
            // setupLayoutParams and initApiService must run before loadSections, which uses the
            // sizes, typeface and apiService they set.
            setupLayoutParams();
            initApiService();

            // Logged-out users see a login prompt; tapping it hides the prompt and opens
            // LoginRegisterActivity. The prompt reference is effectively final, so the listener
            // can capture it.
            if (!preferences.hasUserLoggedIn()) {
                LinearLayout noLoginMessage = rootView.findViewById(R.id.noLoginLayout);
                noLoginMessage.setVisibility(View.VISIBLE);
                Button login = rootView.findViewById(R.id.goToLogin);
                if (typeface != null) {
                    login.setTypeface(typeface);
                }
                login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            noLoginMessage.setVisibility(View.GONE);
                            Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // These lookups must come before loadSections, because hideLoader and
            // hideLoaderDelayed read loaderLayout, contentLayout, quickLinks and miniSliderCard.
            nestedScrollView = rootView.findViewById(R.id.nestedScrollViewHomeTab);
            contentLayout = rootView.findViewById(R.id.layout);
            loaderLayout = rootView.findViewById(R.id.loaderLayout);
            quickLinks = rootView.findViewById(R.id.quickLinks);
            miniSliderCard = rootView.findViewById(R.id.miniSliderLayout);
            loadSections();
            TextView quickDrawer = rootView.findViewById(R.id.quickDrawer);
            TextView quickMovie = rootView.findViewById(R.id.quickMovie);
            TextView quickSeries = rootView.findViewById(R.id.quickSeries);
            TextView quickRadio = rootView.findViewById(R.id.quickRj);
            TextView quickDj = rootView.findViewById(R.id.quickRjDj);
            TextView quickMusic = rootView.findViewById(R.id.quickFMusic);
            TextView quickIOS = rootView.findViewById(R.id.quickIOS);
            TextView quickWEB = rootView.findViewById(R.id.quickWEB);
            TextView quickTV = rootView.findViewById(R.id.quickTV);
            TextView quickSocial = rootView.findViewById(R.id.quickSocial);
            // The music, DJ and radio quick links are always hidden.
            quickMusic.setVisibility(View.GONE);
            quickDj.setVisibility(View.GONE);
            quickRadio.setVisibility(View.GONE);
            quickDrawer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Assumes the host is StartBoyActivity; any other host throws
                    // ClassCastException, which is caught.
                    try {
                        ((StartBoyActivity) getActivity()).openDrawer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            quickMovie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens all movies with the fixed filter text below. Unlike the free rows'
                    // see-all buttons, this filter does not call setFree.
                    MovieFilter filter = new MovieFilter();
                    filter.setFilter("بروز شده");
                    Intent intMovie = new Intent(getActivity(), AllMovieActivity.class);
                    intMovie.putExtra("type", TypeOfMedia.Movie);
                    intMovie.putExtra("filter", filter);
                    startActivity(intMovie);
                }
            });
            // Same as quickMovie but with the Series media type.
            quickSeries.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MovieFilter filter = new MovieFilter();
                    filter.setFilter("بروز شده");
                    Intent intMovie = new Intent(getActivity(), AllMovieActivity.class);
                    intMovie.putExtra("type", TypeOfMedia.Series);
                    intMovie.putExtra("filter", filter);
                    startActivity(intMovie);
                }
            });

            quickWEB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Each web quick link opens the address from preferences.getGo with a src
                        // query naming the link it came from.
                        intent.setData(Uri.parse(preferences.getGo() + "?src=android_quickview_web"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            quickIOS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(preferences.getGo() + "?src=android_quickview_ios"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            quickTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(preferences.getGo() + "?src=android_quickview_tv"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            quickSocial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(preferences.getGo() + "?src=android_quickview_tv"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return rootView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    // Accessors for the row callbacks (HomeFragment$1, $2, $17, $19, $32).

    static View getRootView(HomeFragment fragment) {
        return fragment.rootView;
    }

    static Preferences getPreferences(HomeFragment fragment) {
        return fragment.preferences;
    }

    static RelativeLayout getLoaderLayout(HomeFragment fragment) {
        return fragment.loaderLayout;
    }

    static RecommendedDimension getRecommendedDimension(HomeFragment fragment) {
        return fragment.recommendedDimension;
    }

    static List<TrailerItems> getNewTrailers(HomeFragment fragment) {
        return fragment.newTrailers;
    }

    static void setNewTrailers(HomeFragment fragment, List<TrailerItems> trailers) {
        fragment.newTrailers = trailers;
    }

    static List<MovieCasts> getMovieCasts(HomeFragment fragment) {
        return fragment.movieCasts;
    }

    static void setMovieCasts(HomeFragment fragment, List<MovieCasts> casts) {
        fragment.movieCasts = casts;
    }

    static List<MovieCasts> getSeriesCasts(HomeFragment fragment) {
        return fragment.seriesCasts;
    }

    static void setSeriesCasts(HomeFragment fragment, List<MovieCasts> casts) {
        fragment.seriesCasts = casts;
    }

    static List<UserList> getUserLists(HomeFragment fragment) {
        return fragment.userLists;
    }

    /**
     * userListClick reads this list by adapter position, so taps resolve against whatever list was
     * last set here.
     */
    static void setUserLists(HomeFragment fragment, List<UserList> lists) {
        fragment.userLists = lists;
    }

    static RecyclerView getUserListRecycler(HomeFragment fragment) {
        return fragment.userListRecycler;
    }

    static UserListBigAdapter getUserListAdapter(HomeFragment fragment) {
        return fragment.userListAdapter;
    }

    static void setUserListAdapter(HomeFragment fragment, UserListBigAdapter adapter) {
        fragment.userListAdapter = adapter;
    }

    /**
     * Lets code outside the instance open the recommendation help dialog.
     */
    static void showHelpFromFragment(HomeFragment fragment) {
        fragment.showRecommendationHelp();
    }

    /**
     * Only delegates to the superclass; a visibility change triggers no reload here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
