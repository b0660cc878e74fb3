/*
 * Shows a paged grid of movies or TV series from the API service, filtered by a MovieFilter that
 * comes from the launching intent and can be edited through five spinners. onCreate reads the
 * extras, builds the action bar and views, adds tags for the current filter and the five filter
 * chips, then calls fetchMovies. Each non-empty page is appended to the grid and moves the page
 * number forward, and a scroll listener asks for the next page as the end of the list comes near.
 * Spinner selections (selectedStrings) and tag removals rewrite movieFilter, rebuild the tag
 * strip, reset paging to page 1 and fetch again. In top-250 mode a single unpaged list is loaded
 * instead.
 */
package net.zalnera.pro.view.movie;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.movie.AllMovieListAdapter;
import net.zalnera.pro.adapter.tvseries.AllSeriesListAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.device.PosterSize;
import net.zalnera.pro.model.help.HelpModel;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.movie.CountryAndCompany;
import net.zalnera.pro.model.movie.LatestMovie;
import net.zalnera.pro.model.movie.MovieFilter;
import net.zalnera.pro.model.tvseries.LatestSeries;
import net.zalnera.pro.util.ClearCache;
import net.zalnera.pro.util.MoboSpinner;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.RestProgress;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.main.HelpActivity;
import net.zalnera.pro.view.search.SearchBoyActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the spinner listener so each MoboSpinner reports its chosen labels back through
 * selectedStrings, tagged with the type constant it was given in setItems.
 */
public class AllMovieActivity extends AppCompatActivity implements MoboSpinner.OnMultipleItemsSelectedListener {

    /**
     * Constant names are stored as text in selectedTags through name() and read back with valueOf
     * when a tag is removed, so renaming a constant changes the stored keys as well.
     */
    public enum FilterEnum {
        genres,
        filter,
        year,
        country,
        company,
    }

    private final int spanCount = 3;
    private IApiService apiService;
    private RestApiController apiController;
    private Preferences preferences;
    private RecyclerView recyclerView;
    private AllMovieListAdapter movieAdapter;
    private AllSeriesListAdapter seriesAdapter;
    private boolean ready;
    private Menu optionsMenu;
    private GridLayoutManager layoutManager;
    /**
     * Computed once in initViews from screen width and column count. For example, 1080 px across 3
     * columns gives a width of 360 and a height of 540.
     */
    private int posterWidth, posterHeight;
    /**
     * Scratch values that the scroll listeners overwrite on every downward scroll.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Gate for fetchMovies: a filtered request is sent only while movieFilter's page is not
     * greater than this value. Success raises both by one. An empty page sets this to 0, which
     * blocks further paging because pages start at 1.
     */
    private int pageCounter;
    /**
     * Raw lists shared with the adapters, which read them by reference. A null list means no
     * adapter has been built yet for the current query.
     */
    private List movies, series;
    private MovieFilter movieFilter;
    private MoboSpinner genresSpinner, filterSpinner, yearSpinner, countrySpinner, companySpinner;
    private HorizontalScrollView queryScrollView;
    private LinearLayout queryLayout;
    // tag view id -> [label, FilterEnum name]
    private LinkedHashMap selectedTags;
    private LinearLayout filtrationLayout;
    /**
     * The filter chips all get this starting id, 99. Each query tag takes the next value, 100, 101
     * and so on, as both its delete-icon id and its selectedTags key. The counter is never reset,
     * so ids keep rising across rebuilds.
     */
    int tagIdCounter = 99;
    private FirebaseAnalytics analytics;
    private TextView queryText;
    private TypeOfMedia mediaType;
    /**
     * These five values are passed to each spinner's setItems and come back as the type argument
     * of selectedStrings, where they choose which filter field to update.
     */
    final private int genresType = 1;
    final private int filterType = 2;
    final private int yearType = 3;
    final private int countryType = 4;
    final private int companyType = 5;
    private List countryList, companyList;
    private boolean top250 = false;
    /**
     * Cleared when the scroll listener starts a fetch, and set again on success or failure, so one
     * scroll gesture cannot start several requests for the same page.
     */
    private boolean loadMore = true;
    /**
     * Holds the most recent filtered call. A response from any other call is ignored. The top-250
     * request does not set it.
     */
    private Call<?> pendingCall;
    private boolean hideFilters = false;
    /**
     * Page size used when the incoming filter has none, or when no filter was passed.
     */
    private final int pageSize = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the layout is inflated by setContentView, so the inflated views take this
        // theme.
        setTheme(R.style.overlayTransparentActionBar);
        setContentView(R.layout.activity_all_movie);
        EdgeToEdge.enable(this);
        try {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.get("filter") != null) {
                    movieFilter = (MovieFilter) extras.getSerializable("filter");
                    // A page of 0 means the sender left it unset, so listing starts at the first
                    // page.
                    if (movieFilter.getPage() == 0) {
                        movieFilter.setPage(1);
                    }
                    if (movieFilter.getPageSize() == 0) {
                        movieFilter.setPageSize(pageSize);
                    }
                    if (movieFilter.getGenres() != null) {
                        String genres = movieFilter.getGenres();
                    }
                    if (movieFilter.getFilter() != null) {
                        String filter = movieFilter.getFilter();
                    }
                    if (movieFilter.getYear() != null) {
                        String year = movieFilter.getYear();
                    }
                } else {
                    movieFilter = new MovieFilter();
                    movieFilter.setPage(1);
                    movieFilter.setPageSize(pageSize);
                }
                // mediaType selects the Movie or Series branch in every later switch: spinner
                // items, title, requests and search.
                mediaType = (TypeOfMedia) extras.getSerializable("type");
                // A dynamic list's keyword ("frm") opens the list without the filter bar.
                hideFilters = extras.getBoolean("frm");
                if (TextValidation.nullCheck(String.valueOf(extras.getBoolean("top250")))) {
                    top250 = extras.getBoolean("top250");
                }
            } else {
                finish();
            }

            setupActionBar();
            initViews();
            analytics = FirebaseAnalytics.getInstance(this);
            // Top-250 mode loads one fixed list, so the filter controls are hidden.
            if (top250) {
                filtrationLayout.setVisibility(View.GONE);
            }

            if (hideFilters) {
                filtrationLayout.setVisibility(View.GONE);
            }
            // Runs after initViews, whose setQueryText has already added the query tags. The chips
            // therefore follow the tags in queryLayout, and tag removal depends on that order.
            initFilterViews();

            fetchMovies();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Appends one chip per filter kind in the order genres, filter, year, country, company.
     */
    private void initFilterViews(){
        try{
            addFilterView(FilterEnum.genres);
            addFilterView(FilterEnum.filter);
            addFilterView(FilterEnum.year);
            addFilterView(FilterEnum.country);
            addFilterView(FilterEnum.company);

            // Posted with a 1000 ms delay instead of running at once, so the scroll happens after
            // the newly added chips have been laid out.
            queryScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }, 1000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds one chip from tag_layout with a label and a dropdown arrow. Tapping it opens the
     * matching spinner through performClick, and the result arrives later in selectedStrings.
     */
    private void addFilterView(FilterEnum filterEnum) {
        try {
            View rowView = getLayoutInflater().inflate(R.layout.tag_layout, null, false);
            RelativeLayout topLayout = rowView.findViewById(R.id.topLayout);
            CardView container = rowView.findViewById(R.id.container);
            LinearLayout actionLayout = rowView.findViewById(R.id.action_layout);
            TextView text = rowView.findViewById(R.id.text);
            ImageView arrow = rowView.findViewById(R.id.dropdown);
            // The counter is not advanced here, so all five chips share the current counter value
            // as their id. Only query tags get unique ids.
            topLayout.setId(tagIdCounter);
            switch (filterEnum) {
                case genres:
                    text.setText("ژانر");
                    break;
                case filter:
                    text.setText("فیلتر");
                    break;
                case year:
                    text.setText("سال");
                    break;
                case country:
                    text.setText("کشور");
                    break;
                case company:
                    text.setText("کمپانی");
                    break;
            }
            arrow.setVisibility(View.VISIBLE);
            queryLayout.addView(rowView);
            topLayout.setVisibility(View.VISIBLE);
            actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        switch (filterEnum) {
                            case genres:
                                genresSpinner.performClick();
                                break;
                            case filter:
                                filterSpinner.performClick();
                                break;
                            case year:
                                yearSpinner.performClick();
                                break;
                            case country:
                                countrySpinner.performClick();
                                break;
                            case company:
                                companySpinner.performClick();
                                break;
                        }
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
     * Adds a removable tag showing filters[0], where filters[1] is a FilterEnum name. The tag's id
     * is the map key under which that pair is stored.
     */
    private void addQueryTag(String[] filters) {
        try {
            tagIdCounter = tagIdCounter + 1;
            // Copies the two strings into a new list. setQueryText reuses one array for every
            // call, so without this copy every stored tag would end up holding the last label
            // written.
            ArrayList<String> myList = new ArrayList<String>(Arrays.asList(filters));
            selectedTags.put(String.valueOf(tagIdCounter), myList);
            View rowView = getLayoutInflater().inflate(R.layout.tag_layout, null, false);
            RelativeLayout topLayout = rowView.findViewById(R.id.topLayout);
            CardView container = rowView.findViewById(R.id.container);
            LinearLayout actionLayout = rowView.findViewById(R.id.action_layout);
            ImageView iconView = rowView.findViewById(R.id.thumbnail);
            TextView text = rowView.findViewById(R.id.text);
            ImageView deleteIcon = rowView.findViewById(R.id.remove);
            deleteIcon.setId(tagIdCounter);

            text.setText(filters[0]);
            deleteIcon.setVisibility(View.VISIBLE);
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Looks up the clicked tag's [label, kind] pair by the delete icon's id,
                        // which is also its key in selectedTags.
                        String[] q = (String[]) ((List) selectedTags.get(String.valueOf(view.getId()))).toArray(new String[0]);
                        FilterEnum filterEnum = FilterEnum.valueOf(q[1]);
                        // Tags are added to the map and to queryLayout in the same order, and
                        // before the chips, so a key's position is its child index. With keys 100,
                        // 101 and 102, removing 101 removes child 1.
                        List keyShares = new ArrayList(selectedTags.keySet());
                        int idx = keyShares.indexOf(String.valueOf(view.getId()));
                        queryLayout.removeViewAt(idx);
                        selectedTags.remove(String.valueOf(view.getId()));
                        switch (filterEnum) {
                            case genres:
                                // Genres can hold several values, so the genre filter is rebuilt
                                // from the genre tags that remain rather than cleared.
                                List<String> strings = new ArrayList<>();
                                Iterator it = selectedTags.entrySet().iterator();
                                while (it.hasNext()) {
                                    Map.Entry pair = (Map.Entry) it.next();
                                    String[] f = (String[]) ((List) pair.getValue()).toArray(new String[0]);
                                    if (f[1].equals(FilterEnum.genres.name())) {
                                        strings.add(f[0]);
                                    }
                                }
                                // List.toString gives "[A, B]", and removing the first and last
                                // characters leaves "A, B". With no genres left, "[]" becomes "".
                                String mString = strings.toString();
                                mString = mString.substring(1, mString.length() - 1);
                                Log.d("emi", strings.toString());
                                movieFilter.setGenres(mString);
                                genresSpinner.setSelection(strings);
                                break;
                            case filter:
                                // The other kinds hold a single value, so they are cleared and
                                // their spinner goes back to position 0.
                                movieFilter.setFilter("");
                                filterSpinner.setSelection(0);
                                break;
                            case year:
                                movieFilter.setYear("");
                                yearSpinner.setSelection(0);
                                break;
                            case country:
                                movieFilter.setCountry("");
                                countrySpinner.setSelection(0);
                                break;
                            case company:
                                movieFilter.setProductionCompany("");
                                companySpinner.setSelection(0);
                                break;
                        }
                        // A changed filter starts a new query, so paging restarts at page 1. The
                        // page-1 branch in fetchMovies then replaces the old list.
                        movieFilter.setPage(1);
                        pageCounter = 1;
                        fetchMovies();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            queryLayout.addView(rowView);
            topLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the API service, poster size, grid and five spinners. It must run after onCreate has
     * set movieFilter and mediaType, because both are read here.
     */
    private void initViews() {
        try {
            pageCounter = 1;
            filtrationLayout = (LinearLayout) findViewById(R.id.filtration);
            apiController = new RestApiController(AllMovieActivity.this);
            apiService = apiController.makeRequest().create(IApiService.class);
            preferences = new Preferences(AllMovieActivity.this);
            ready = true;
            int width = getResources().getDisplayMetrics().widthPixels;
            // Uses the same column count as the grid's span count, so one poster fills one cell.
            posterWidth = width / Config.getColumn(this, PosterSize.MovieSize);
            // Posters use a 2:3 aspect ratio, with height equal to 1.5 times the width.
            posterHeight = (int) ((float) posterWidth * 1.5f);
            recyclerView = (RecyclerView) findViewById(R.id.list);
            layoutManager = new GridLayoutManager(this, Config.getColumn(this, PosterSize.MovieSize), GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            genresSpinner = (MoboSpinner) findViewById(R.id.genres);
            filterSpinner = (MoboSpinner) findViewById(R.id.filter);
            yearSpinner = (MoboSpinner) findViewById(R.id.year);
            countrySpinner = (MoboSpinner) findViewById(R.id.country);
            companySpinner = (MoboSpinner) findViewById(R.id.company);
            queryText = findViewById(R.id.query_tv);
            queryScrollView = findViewById(R.id.queryScrollView);
            queryLayout = findViewById(R.id.queryScrollViewLinearLayout);
            selectedTags = new LinkedHashMap();

            Gson gson = new Gson();
            Type type = new TypeToken<String[]>() {}.getType();
            Type listType = new TypeToken<List<CountryAndCompany>>() {}.getType();
            // Country and company options are JSON lists stored in preferences. Each spinner shows
            // the getFa label of every entry, in the stored order.
            countryList = gson.fromJson(preferences.getCountry(), listType);
            companyList = gson.fromJson(preferences.getCompany(), listType);

            int counrySize = countryList.size();
            String[] countryItems = new String[counrySize];
            for (int i = 0; i < counrySize; i++) {
                countryItems[i] = ((CountryAndCompany) countryList.get(i)).getFa();
            }
            int companySize = companyList.size();
            String[] companyItems = new String[companySize];
            for (int i = 0; i < companySize; i++) {
                companyItems[i] = ((CountryAndCompany) companyList.get(i)).getFa();
            }
            countrySpinner.setItems(countryItems, countryType, false);
            countrySpinner.setListener(this);
            countrySpinner.clear();
            companySpinner.setItems(companyItems, companyType, false);
            companySpinner.setListener(this);
            companySpinner.clear();

            genresSpinner.setItems((String[]) gson.fromJson(preferences.getGenres(), type), genresType, true);
            genresSpinner.setListener(this);
            // When the launching filter already has genres, that text becomes the genre spinner's
            // title.
            if (TextValidation.nullCheck(movieFilter.getGenres())) {
                genresSpinner.setTitle(movieFilter.getGenres());
                filterSpinner.setTitle("مرتب سازی");
                yearSpinner.setTitle("سال");
            } else {
                genresSpinner.setTitle("انتخاب ژانر");
            }
            genresSpinner.setAction("انتخاب");
            genresSpinner.setCancel("بستن");
            genresSpinner.clear();

            // Sort options differ by media type and come from separate preference entries.
            switch (mediaType) {
                case Movie:
                    filterSpinner.setItems((String[]) gson.fromJson(preferences.getFilterArrayMovie(), type), filterType, false);
                    break;
                case Series:
                    filterSpinner.setItems((String[]) gson.fromJson(preferences.getFilterArraySeries(), type), filterType, false);
                    break;
            }
            filterSpinner.setListener(this);
            if (TextValidation.nullCheck(movieFilter.getFilter())) {
                filterSpinner.setTitle(movieFilter.getFilter());
            } else {
                filterSpinner.setTitle("مرتب سازی");
            }
            filterSpinner.setAction("مرتب کردن");
            filterSpinner.setCancel("بستن");
            filterSpinner.clear();

            yearSpinner.setItems(Config.YEAR_ARRAY(), yearType, false);
            yearSpinner.setListener(this);

            if (TextValidation.nullCheck(movieFilter.getYear())) {
                yearSpinner.setTitle(movieFilter.getYear());
            } else {
                yearSpinner.setTitle("سال");
            }
            yearSpinner.setAction("انتخاب");
            yearSpinner.setCancel("بستن");
            yearSpinner.clear();

            // Adds tags and the summary line for any filter values that arrived with the intent.
            setQueryText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the next page for the current filter, or the top-250 list. It is called from onCreate,
     * from the scroll listeners, after filter changes, and again when a sorted query comes back
     * empty.
     */
    private void fetchMovies() {
        try {
            RestProgress.handle(RestProgress.Step.start, AllMovieActivity.this);
            // The top-250 list comes in one response and always replaces the adapter. It has no
            // paging, no scroll listener and no pendingCall check.
            if (top250) {
                apiService.GetTop250Movies().enqueue(new Callback<List<LatestMovie>>() {
                    @Override
                    public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
                        try {
                            RestProgress.handle(RestProgress.Step.response, AllMovieActivity.this);
                            if (response.isSuccessful()) {
                                movies = response.body();
                                movieAdapter = new AllMovieListAdapter(AllMovieActivity.this, preferences.getImageUrl(), movies, posterWidth, posterHeight);
                                recyclerView.setAdapter(movieAdapter);
                                movieAdapter.setOnItemClickListener(movieItemClickListener);
                                recyclerView.setItemViewCacheSize(movies.size());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<LatestMovie>> call, Throwable t) {
                        RestProgress.handle(RestProgress.Step.failure, AllMovieActivity.this);
                    }
                });
            } else {
                // Passes only while the page has not run past pageCounter. After an empty page
                // (counter 0), scrolling does not send more requests until a filter change resets
                // both values.
                if (movieFilter.getPage() <= pageCounter) {
                    Log.d("emi", "getFiltered: " + movieFilter.toString());
                    switch (mediaType) {
                        case Movie:
                            Call<List<LatestMovie>> movieCall = apiService.getFilteredMovie(movieFilter);
                            // Recorded before enqueue, so the response of any earlier request that
                            // arrives late fails the check below.
                            pendingCall = movieCall;
                            movieCall.enqueue(new Callback<List<LatestMovie>>() {
                                @Override
                                public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
                                    RestProgress.handle(RestProgress.Step.response, AllMovieActivity.this);
                                    // The progress step is reported first, so a stale response
                                    // still closes out its progress state before it is dropped.
                                    if (call != pendingCall) {
                                        return;
                                    }
                                    if (response.isSuccessful()) {
                                        // Page 1 means a new query. The old items are cleared, and
                                        // the reference is dropped so that a new adapter is built
                                        // from this response.
                                        if (movieFilter.getPage() == 1 && movies != null) {
                                            movies.clear();
                                            movieAdapter.notifyDataSetChanged();
                                            movies = null;
                                        }
                                        if (response.body().size() > 0) {
                                            if (movies == null) {
                                                movies = response.body();
                                                movieAdapter = new AllMovieListAdapter(AllMovieActivity.this, preferences.getImageUrl(), movies, posterWidth, posterHeight);
                                                recyclerView.setAdapter(movieAdapter);
                                            } else {
                                                // Later pages are appended one item at a time, with
                                                // an insert notification for each position.
                                                for (LatestMovie value : response.body()) {
                                                    movies.add(value);
                                                    movieAdapter.notifyItemInserted(movies.size() - 1);
                                                }
                                            }

                                            movieAdapter.setOnItemClickListener(movieItemClickListener);
                                            recyclerView.setItemViewCacheSize(movies.size());
                                            loadMore = true;
                                            // Fires on downward scrolls when the last visible item
                                            // is within 6 of the end. For example, with 30 items,
                                            // 9 visible and the first visible at 16, 9 + 16 + 6 =
                                            // 31, which is at least 30, so the next page is
                                            // fetched.
                                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                                @Override
                                                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                                    if (dy > 0) //check for scroll down
                                                    {
                                                        try {
                                                            visibleItemCount = layoutManager.getChildCount();
                                                            totalItemCount = layoutManager.getItemCount();
                                                            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                                                            if (loadMore) {
                                                                if ((visibleItemCount + firstVisibleItem + 6) >= totalItemCount) {
                                                                    loadMore = false;
                                                                    fetchMovies();
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            });
                                            // Both values move together, for example to counter 2
                                            // and page 2, so the gate in fetchMovies still passes
                                            // for the next page.
                                            pageCounter = pageCounter + 1;
                                            movieFilter.setPage(movieFilter.getPage() + 1);
                                        } else {
                                            // An empty page stops paging. If a sort filter is set,
                                            // it is dropped and the request retried. The retry
                                            // passes the gate only while the page is still 1, that
                                            // is, when the first sorted page came back empty.
                                            pageCounter = 0;
                                            if (TextValidation.nullCheck(movieFilter.getFilter())) {
                                                pageCounter = 1;
                                                movieFilter.setFilter("");
                                                filterSpinner.setTitle("مرتب سازی");
                                                fetchMovies();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<LatestMovie>> call, Throwable t) {
                                    // The page is not advanced on failure, so the next scroll asks
                                    // for the same page again.
                                    RestProgress.handle(RestProgress.Step.failure, AllMovieActivity.this);
                                    loadMore = true;
                                }
                            });
                            break;
                        case Series:
                            // Same flow as the movie branch, but using the series list, adapter
                            // and click listener.
                            Call<List<LatestSeries>> seriesCall = apiService.getFilteredSeries(movieFilter);
                            pendingCall = seriesCall;
                            seriesCall.enqueue(new Callback<List<LatestSeries>>() {
                                @Override
                                public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                                    RestProgress.handle(RestProgress.Step.response, AllMovieActivity.this);
                                    if (call != pendingCall) {
                                        return;
                                    }
                                    if (response.isSuccessful()) {
                                        if (movieFilter.getPage() == 1 && series != null) {
                                            series.clear();
                                            seriesAdapter.notifyDataSetChanged();
                                            series = null;
                                        }
                                        if (response.body().size() > 0) {
                                            if (series == null) {
                                                series = response.body();
                                                seriesAdapter = new AllSeriesListAdapter(AllMovieActivity.this, preferences.getImageUrl(), series, posterWidth, posterHeight);
                                                recyclerView.setAdapter(seriesAdapter);
                                            } else {
                                                for (LatestSeries value : response.body()) {
                                                    series.add(value);
                                                    seriesAdapter.notifyItemInserted(series.size() - 1);
                                                }
                                            }

                                            seriesAdapter.setOnItemClickListener(seriesItemClickListener);
                                            recyclerView.setItemViewCacheSize(series.size());
                                            loadMore = true;
                                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                                @Override
                                                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                                    if (dy > 0) //check for scroll down
                                                    {
                                                        try {
                                                            visibleItemCount = layoutManager.getChildCount();
                                                            totalItemCount = layoutManager.getItemCount();
                                                            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                                                            if (loadMore) {
                                                                if ((visibleItemCount + firstVisibleItem + 6) >= totalItemCount) {
                                                                    loadMore = false;
                                                                    fetchMovies();
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            });
                                            pageCounter = pageCounter + 1;
                                            movieFilter.setPage(movieFilter.getPage() + 1);
                                        } else {
                                            pageCounter = 0;
                                            if (TextValidation.nullCheck(movieFilter.getFilter())) {
                                                pageCounter = 1;
                                                movieFilter.setFilter("");
                                                filterSpinner.setTitle("مرتب سازی");
                                                fetchMovies();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
                                    RestProgress.handle(RestProgress.Step.failure, AllMovieActivity.this);
                                    loadMore = true;
                                }
                            });
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens movie details for the tapped position, passing id, poster and name from the current
     * movies list.
     */
    AllMovieListAdapter.OnItemClickListener movieItemClickListener = new AllMovieListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(AllMovieActivity.this, MovieDetailsActivity.class);
            intent.putExtra("id", ((LatestMovie) movies.get(position)).getMovieId());
            intent.putExtra("pic", ((LatestMovie) movies.get(position)).getPoster());
            intent.putExtra("name", ((LatestMovie) movies.get(position)).getName());
            startActivity(intent);
        }
    };
    /**
     * Opens series details for the tapped position with the same three extras, read from the
     * series list.
     */
    AllSeriesListAdapter.OnItemClickListener seriesItemClickListener = new AllSeriesListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(AllMovieActivity.this, SeriesDetailsActivity.class);
                intent.putExtra("id", ((LatestSeries) series.get(position)).getTvShowId());
                intent.putExtra("pic", ((LatestSeries) series.get(position)).getPoster());
                intent.putExtra("name", ((LatestSeries) series.get(position)).getName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Uses a custom title view. In top-250 mode the title is fixed; otherwise movies show the
     * activity title and series show a fixed label.
     */
    private void setupActionBar() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            View view = LayoutInflater.from(this).inflate(R.layout.actionbar_titleview, null);
            TextView title;
            title = (TextView) view.findViewById(R.id.title);

            if (top250) {
                title.setText("۲۵۰ فیلم برتر");
            } else {
                switch (mediaType) {
                    case Movie:
                        title.setText(getTitle());
                        break;
                    case Series:
                        title.setText("سریال\u200cهای تلوزیونی");
                        break;
                }
            }
            getSupportActionBar().setCustomView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (layoutManager != null) {
                // Only the span count follows the new configuration. The poster sizes computed in
                // initViews stay the same.
                layoutManager.setSpanCount(Config.getColumn(this, PosterSize.MovieSize));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        optionsMenu = menu;
        // Renames the help item, which opens the genre and sorting help.
        optionsMenu.findItem(R.id.help).setTitle("راهنمای ژانر");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            finish();
            return true;
        }
        if (i == R.id.menu_search) {
            // Search opens for the same media type this list shows.
            Intent intent = new Intent(AllMovieActivity.this, SearchBoyActivity.class);
            switch (mediaType) {
                case Movie:
                    intent.putExtra("type", TypeOfMedia.Movie);
                    break;
                case Series:
                    intent.putExtra("type", TypeOfMedia.Series);
                    break;
            }
            startActivity(intent);
        }
        if (i == R.id.help) {
            Intent intent = new Intent(AllMovieActivity.this, HelpActivity.class);
            intent.putExtra("type", HelpModel.GenreAndSorting);
            startActivity(intent);
        }
        // Every item, including search and help, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        try {
            // The cache is cleared on every stop, before the superclass call.
            ClearCache.clear(getCacheDir(), getApplicationInfo().dataDir);
            super.onStop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives the labels chosen in a spinner. The list is joined into "A, B" by removing the
     * brackets from its toString, so an empty selection becomes "".
     */
    @Override
    public void selectedStrings(List<String> strings, int type) {
        try {
            String genres = strings.toString().replace("[", "").replace("]", "");
            // Tags are rebuilt from scratch: the map and strip are emptied here, setQueryText adds
            // tags for every filter field, and initFilterViews adds the chips back after them.
            selectedTags.clear();
            queryLayout.removeAllViews();
            switch (type) {
                case genresType:
                    // A joined text of one character or less is treated as no selection.
                    if (genres.length() > 1) {
                        movieFilter.setGenres(genres);
                    } else {
                        movieFilter.setGenres("");
                        genresSpinner.setTitle("انتخاب ژانر");
                    }
                    setQueryText();
                    break;
                case filterType:
                    // Choosing this fixed label clears the field instead of storing the label as a
                    // value.
                    if (genres.equals("همه")) {
                        movieFilter.setFilter("");
                    } else {
                        movieFilter.setFilter(genres);
                    }
                    setQueryText();
                    break;
                case yearType:
                    if (genres.equals("همه")) {
                        movieFilter.setYear("");
                    } else {
                        movieFilter.setYear(genres);
                    }
                    setQueryText();
                    break;
                case countryType:
                    if (genres.length() > 1) {
                        movieFilter.setCountry(genres);
                    } else {
                        movieFilter.setCountry("");
                    }
                    setQueryText();
                    break;
                case companyType:
                    if (genres.length() > 1) {
                        movieFilter.setProductionCompany(genres);
                    } else {
                        movieFilter.setProductionCompany("");
                    }
                    setQueryText();
                    break;
            }
            initFilterViews();
            // Any selection starts the query over at page 1.
            movieFilter.setPage(1);
            pageCounter = 1;
            fetchMovies();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the summary line from genres, sort filter and year, joined by " | ". It also adds one
     * tag per genre and one each for filter, year, country and company. Country and company get
     * tags but do not appear in the summary text.
     */
    public void setQueryText() {
        try {


            StringBuilder builder = new StringBuilder();
            // A single array is reused for every addQueryTag call. Each call copies its contents,
            // so overwriting it here does not change tags already stored.
            String[] genres, value = new String[2];
            Boolean firstChecked = false;
            if (TextValidation.nullCheck(movieFilter.getGenres())) {
                builder.append(movieFilter.getGenres());
                if (movieFilter.getGenres().contains(",")) {
                    // "A, B" splits into "A" and " B", and trimming gives the tag labels "A" and
                    // "B".
                    genres = movieFilter.getGenres().split(",");
                    for (int i = 0; i < genres.length; i++) {
                        value[0] = genres[i].trim();
                        value[1] = FilterEnum.genres.name();
                        addQueryTag(value);
                    }
                } else {
                    String name = movieFilter.getGenres().trim();
                    value[0] = name;
                    value[1] = FilterEnum.genres.name();
                    addQueryTag(value);
                }
                firstChecked = true;
            } else {
                Log.d("emi", "NO GENRES SELECTED");
            }
            if (TextValidation.nullCheck(movieFilter.getFilter())) {
                if (firstChecked) {
                    builder.append(" | ");
                }
                builder.append(movieFilter.getFilter());
                String name = movieFilter.getFilter().trim();
                value[0] = name;
                value[1] = FilterEnum.filter.name();
                addQueryTag(value);
                firstChecked = true;
            } else {
                Log.d("emi", "NO FILTER SELECTED");
            }
            if (TextValidation.nullCheck(movieFilter.getYear())) {
                if (firstChecked) {
                    builder.append(" | ");
                }
                builder.append(movieFilter.getYear());
                String name = movieFilter.getYear().trim();
                value[0] = name;
                value[1] = FilterEnum.year.name();
                addQueryTag(value);
            } else {
                Log.d("emi", "NO YEAR SELECTED");
            }
            if (TextValidation.nullCheck(movieFilter.getCountry())) {
                // Country and company values equal to this fixed label get no tag.
                if (!movieFilter.getCountry().equals("همه")) {
                    String name = movieFilter.getCountry().trim();
                    value[0] = name;
                    value[1] = FilterEnum.country.name();
                    addQueryTag(value);
                }
            }
            if (TextValidation.nullCheck(movieFilter.getProductionCompany())) {
                if (!movieFilter.getProductionCompany().equals("همه")) {
                    String name = movieFilter.getProductionCompany().trim();
                    value[0] = name;
                    value[1] = FilterEnum.company.name();
                    addQueryTag(value);
                }
            }

            // With no genres, sort filter or year, the summary line is hidden.
            if (builder.length() == 0) {
                queryText.setVisibility(View.GONE);
            } else {
                queryText.setText(builder.toString());
                queryText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by the listener interface. Index selections are not used here; only label
     * selections update the filter.
     */
    @Override
    public void selectedIndices(List<Integer> integers, int type) {

    }

}
