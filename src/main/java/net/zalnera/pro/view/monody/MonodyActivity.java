/*
 * Lists albums from a remote API in a paged grid, with a category spinner and a text query that
 * restart the list from page 1. onCreate sets up the action bar, then setupViews creates the API
 * service and finds the views; only after that do the first album load, the category fetch and the
 * search watcher start. loadAlbums builds a request from page, categoryId and the query text and
 * hands the result to AlbumCallback. AlbumCallback either builds a new adapter or appends to
 * albums, advances page, and installs a scroll listener that requests the next page near the end
 * of the list. albums, page and canLoadMore are the shared state, and a null albums marks the next
 * response as a fresh list.
 */
package net.zalnera.pro.view.monody;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.music.AlbumAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.device.PosterSize;
import net.zalnera.pro.model.monody.MonodyAlbumModel;
import net.zalnera.pro.model.monody.MonodyAlbumType;
import net.zalnera.pro.model.monody.MonodyCategoryModel;
import net.zalnera.pro.util.ClearCache;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.RestProgress;
import net.zalnera.pro.util.TextValidation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MonodyActivity extends AppCompatActivity {

    /**
     * When null, the next successful response replaces the list and builds a new adapter;
     * otherwise results are appended. Category changes, query edits and the first load all start
     * with it null.
     */
    List<MonodyAlbumModel> albums;
    AlbumAdapter adapter;
    RecyclerView albumList;
    /**
     * This field and the two position fields below are written by AlbumScrollListener from the
     * layout manager on each downward scroll and read only there.
     */
    int totalItemCount;
    int page;
    int lastPage;
    int visibleItemCount;
    int firstVisibleItem;
    /**
     * Cleared when the scroll listener requests a page, so further scrolling does not queue
     * duplicates; either outcome in AlbumCallback sets it again.
     */
    boolean canLoadMore = true;
    GridLayoutManager layoutManager;
    /**
     * screenWidthDp and posterWidth are computed once in setupViews and passed to each new
     * AlbumAdapter.
     */
    int screenWidthDp;
    int posterWidth;
    private IApiService authService;
    private IApiService apiService;
    private Call<List<MonodyAlbumModel>> currentCall;
    private boolean initialized;
    private RestApiController retrofitClient;
    private Preferences session;
    private FirebaseAnalytics analytics;
    private LinearLayout searchLayout;
    private String categoryId;
    private Spinner categorySpinner;
    private TextView queryText;
    /**
     * Opens the track screen for the tapped album with its id as the String extra "id". Position
     * indexes albums, which is the same list the adapter was built on.
     */
    AlbumAdapter.AlbumClickListener itemClickListener = new AlbumAdapter.AlbumClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(MonodyActivity.this, MonodyAlbumTrackActivity.class);
                intent.putExtra("id", String.valueOf(albums.get(position).getAlbumId()));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Starts an asynchronous request for the current page, and albumType decides which filters are
     * sent. Latest sends an empty category and query, Category sends categoryId alone, and Query
     * sends categoryId together with the typed text. The pending call is cancelled only while
     * albums is null, so that a page still arriving for an earlier filter does not land in the
     * fresh list.
     */
    final void loadAlbums(MonodyAlbumType albumType) {
        try {
            if (currentCall != null && albums == null) {
                currentCall.cancel();
            }
            switch (albumType) {
                case Latest:
                    currentCall = apiService.getAlbums(page, "", "");
                    break;
                case Query:
                    // When TextValidation.nullCheck rejects categoryId, it is replaced by an empty
                    // string before it goes into the request.
                    if (!TextValidation.nullCheck(categoryId)) {
                        categoryId = "";
                    }

                    currentCall = apiService.getAlbums(page, categoryId, queryText.getText().toString());
                    break;
                case Category:
                    currentCall = apiService.getAlbums(page, categoryId, "");
                    break;
                default:
                    break;
            }

            // Each request gets its own AlbumCallback carrying the type, so pages fetched later by
            // scrolling keep the same kind of filter.
            currentCall.enqueue(new AlbumCallback(this, albumType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the category list. On success it fills the spinner with one leading entry followed
     * by one title per category, so spinner index i maps to response item i - 1.
     */
    private void loadCategories() {
        try {
            Call<List<MonodyCategoryModel>> call = apiService.getCategories();

            call.enqueue(new Callback<List<MonodyCategoryModel>>() {
                @Override
                public void onResponse(Call<List<MonodyCategoryModel>> call, Response<List<MonodyCategoryModel>> response) {
                    try {
                        if (response.isSuccessful()) {
                            List<String> categoryTitles = new ArrayList<>();
                            categoryTitles.add("همه");
                            for (MonodyCategoryModel model : response.body()) {
                                categoryTitles.add(model.getCatName());
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<>(MonodyActivity.this, android.R.layout.simple_spinner_item, categoryTitles);
                            categorySpinner.setAdapter(adapter);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    try {
                                        // Any selection restarts paging: page returns to 1 and
                                        // albums is nulled, so the response replaces the grid
                                        // instead of extending it.
                                        page = 1;
                                        albums = null;
                                        // the first entry is "all", the rest map to the categories
                                        if (i > 0) {
                                            RestProgress.handle(RestProgress.Step.start, MonodyActivity.this);
                                            // For example, spinner position 3 takes the category
                                            // at index 2 of the response body.
                                            categoryId = response.body().get(i - 1).getCatId();
                                            loadAlbums(MonodyAlbumType.Category);
                                        } else {
                                            RestProgress.handle(RestProgress.Step.start, MonodyActivity.this);
                                            loadAlbums(MonodyAlbumType.Latest);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<List<MonodyCategoryModel>> call, Throwable t) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before loadAlbums and setupSearch, because it creates apiService and queryText.
     * lastPage is the highest page number the scroll listener requests.
     */
    private void setupViews() {
        // The bold font loaded here is applied only to the query field.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");
        page = 1;
        lastPage = 20;


        session = new Preferences(this);
        retrofitClient = new RestApiController(this);
        authService = retrofitClient.monodyRequest(session.getMonodyApiAddress()).create(IApiService.class);
        apiService = retrofitClient.monodyRequest(session.getMonodyApiAddress()).create(IApiService.class);
        initialized = true;
        searchLayout = findViewById(R.id.searchLayout);
        albumList = (RecyclerView) findViewById(R.id.list);
        queryText = (TextView) findViewById(R.id.query);
        categorySpinner = (Spinner) findViewById(R.id.spinner);

        queryText.setTypeface(tf);

        // Initial column count comes from Config for the music poster size.
        layoutManager = new GridLayoutManager(this, Config.getColumn(this, PosterSize.MusicSize), GridLayoutManager.VERTICAL, false);
        albumList.setLayoutManager(layoutManager);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        // For example, 1080 px at density 3.0 gives 360 dp, and posterWidth below becomes 270.
        screenWidthDp = (int) (screenWidth / density);

        posterWidth = (int) (screenWidthDp * 0.75);
    }

    /**
     * Replaces the default title with a custom view showing the activity's title and adds a back
     * arrow, which onOptionsItemSelected handles.
     */
    private void setupActionBar() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            LayoutInflater inflater = LayoutInflater.from(this);
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.actionbar_titleview, null);
            TextView title = view.findViewById(R.id.title);
            title.setText(getTitle());
            getSupportActionBar().setCustomView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after each edit. More than three characters sends a Query search, and an empty box goes
     * back to Latest. Lengths 1 to 3 only reset page and albums without sending anything, so
     * typing "abcd" first sends a request at the fourth character.
     */
    private void setupSearch() {
        try {
            queryText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        page = 1;
                        albums = null;
                        if (queryText.length() > 3) {
                            RestProgress.handle(RestProgress.Step.start, MonodyActivity.this);
                            loadAlbums(MonodyAlbumType.Query);
                        } else if (queryText.length() == 0) {
                            RestProgress.handle(RestProgress.Step.start, MonodyActivity.this);
                            loadAlbums(MonodyAlbumType.Latest);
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
     * Recomputes the column count when the configuration changes; layoutManager stays null if
     * setupViews never ran.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (layoutManager != null)
                layoutManager.setSpanCount(Config.getColumn(this, PosterSize.MovieSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: setupViews comes before loadAlbums, loadCategories and setupSearch because
     * they use apiService, categorySpinner and queryText. The progress indicator is started before
     * the first load, and AlbumCallback reports the response or failure to RestProgress.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monody);
        try {
            // Forces right-to-left layout for the whole window.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            setupActionBar();
            setupViews();
            RestProgress.handle(RestProgress.Step.start, MonodyActivity.this);
            loadAlbums(MonodyAlbumType.Latest);
            loadCategories();
            setupSearch();

            // log page view
            FlurryAgent.onPageView();
            // log custom event
            FlurryAgent.logEvent("Monody");
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one always-visible action with item id 0x6D, which onOptionsItemSelected matches to
        // toggle the filter panel.
        MenuItem item = menu.add(Menu.NONE, 0x6D, Menu.NONE, "فیلتر و جستجو");
        item.setIcon(R.drawable.ic_action_playlist);
        item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == 0x6D) {
            // Flips the search and filter panel between visible and gone on each tap.
            searchLayout.setVisibility(searchLayout.getVisibility()==View.VISIBLE ? View.GONE : View.VISIBLE);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        try {
            // Clears the cache each time the activity stops, before the superclass handles the
            // stop.
            ClearCache.clear(this.getCacheDir(), this.getApplicationInfo().dataDir);
            super.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static nested class holding an explicit activity reference and the request type, so
     * follow-up requests driven by scrolling repeat the same kind of load.
     */
    static final class AlbumCallback implements Callback<List<MonodyAlbumModel>> {
        final MonodyActivity activity;
        final MonodyAlbumType type;

        AlbumCallback(MonodyActivity activity, MonodyAlbumType type) {
            this.activity = activity;
            this.type = type;
        }

        /**
         * Reports the failure and reopens paging so that a later scroll can retry; page is not
         * advanced, so the retry asks for the same page.
         */
        @Override
        public void onFailure(Call<List<MonodyAlbumModel>> call, Throwable t) {
            try {
                RestProgress.handle(RestProgress.Step.failure, activity);
                activity.canLoadMore = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onResponse(Call<List<MonodyAlbumModel>> call, Response<List<MonodyAlbumModel>> response) {
            try {
                // Progress is reported for every response, whether it succeeded or not.
                RestProgress.handle(RestProgress.Step.response, activity);
                if (response.isSuccessful()) {
                    // A null list means a fresh load, so the body becomes the list and a new adapter
                    // is built. Otherwise items are appended, and each new index is passed to
                    // notifyItemInserted.
                    if (activity.albums == null) {
                        activity.albums = response.body();
                        activity.adapter = new AlbumAdapter(activity, activity.albums, activity.screenWidthDp, activity.posterWidth);
                        activity.albumList.setAdapter(activity.adapter);
                    } else {
                        for (MonodyAlbumModel album : response.body()) {
                            activity.albums.add(album);
                            // For example, with 20 albums already shown, the first appended album
                            // lands at index 20, and that index is notified.
                            activity.adapter.notifyItemInserted(activity.albums.size() - 1);
                        }
                    }

                    // The listener is attached on every response so that a freshly built adapter
                    // also gets it.
                    activity.adapter.setClickListener(activity.itemClickListener);
                    // Sets the offscreen view cache to the full album count, so item views for the
                    // whole list can be kept.
                    activity.albumList.setItemViewCacheSize(activity.albums.size());
                    // Reopens paging after a successful response; a failure does too.
                    activity.canLoadMore = true;

                    activity.albumList.addOnScrollListener(new AlbumScrollListener(this));

                    // Advanced only on success, so the next scroll-triggered request asks for the
                    // following page; for example, after the first response page becomes 2.
                    activity.page++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Acts only on downward scrolls (dy > 0) and calls loadAlbums with the callback's type. It
         * never resets albums, so its results are always appended.
         */
        static final class AlbumScrollListener extends RecyclerView.OnScrollListener {
            final AlbumCallback callback;

            AlbumScrollListener(AlbumCallback callback) {
                super();
                this.callback = callback;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    try {
                        callback.activity.visibleItemCount = callback.activity.layoutManager.getChildCount();
                        callback.activity.totalItemCount = callback.activity.layoutManager.getItemCount();
                        callback.activity.firstVisibleItem = callback.activity.layoutManager.findFirstVisibleItemPosition();
                        // load the next page when the end of the list comes close
                        if (callback.activity.canLoadMore) {
                            // Fires when four or fewer items remain past the visible ones, e.g. 10 + 6 + 4
                            // >= 20. Clearing canLoadMore blocks repeat triggers until a successful
                            // response or a failure sets it again.
                            if ((callback.activity.firstVisibleItem + callback.activity.visibleItemCount + 4) >= callback.activity.totalItemCount) {
                                callback.activity.canLoadMore = false;
                                // Since lastPage is 20, page 21 and later are never requested.
                                if (callback.activity.page <= callback.activity.lastPage)
                                    callback.activity.loadAlbums(callback.type);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
