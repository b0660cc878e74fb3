/*
 * Shows a paged grid of series filtered by genre, order and year, and loads further pages as the
 * user scrolls down. onCreate reads optional filters from the launch extras, then initViews sets
 * up the grid, spinners and API service before fetchSeries requests page 1. A successful non-empty
 * page either becomes a new adapter (page 1) or is appended, then currentPage and pageLimit both
 * advance; an empty page sets pageLimit to 0, which stops loading. Spinner choices come back
 * through selectedStrings, which resets paging to page 1 and fetches again, and pendingCall makes
 * sure only the latest request's reply is applied.
 */
package net.zalnera.pro.view.series;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.tvseries.AllSeriesListAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.help.HelpModel;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.search.SearchType;
import net.zalnera.pro.model.tvseries.LatestSeries;
import net.zalnera.pro.util.ClearCache;
import net.zalnera.pro.util.MoboSpinner;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.RestProgress;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.main.HelpActivity;
import net.zalnera.pro.view.search.SearchBoyActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllSeriesActivity extends AppCompatActivity implements MoboSpinner.OnMultipleItemsSelectedListener {
    private RestApiController apiController;
    private IApiService apiService;
    private AllSeriesListAdapter adapter;
    private RecyclerView recyclerView;
    private int itemHeight;
    private int columnWidth;
    private GridLayoutManager layoutManager;
    private boolean initialized;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * Gate for scroll-triggered loads: cleared just before a scroll fetch, set again after each
     * non-empty page or after a failure.
     */
    private boolean canLoadMore = true;
    private int firstVisibleItem;
    /**
     * fetchSeries sends a request only while currentPage <= pageLimit. Both start at 1 and rise
     * together by one per non-empty page; setting pageLimit to 0 on an empty page blocks later
     * requests until selectedStrings resets both to 1.
     */
    private int currentPage;
    private int pageLimit;
    /**
     * The list the adapter displays; later pages are added into it in place. It is set to null
     * when a new page 1 arrives, so the next body gets a new adapter.
     */
    private List seriesList;
    private MoboSpinner genresSpinner;
    private MoboSpinner orderSpinner;
    private MoboSpinner yearSpinner;
    /**
     * A null filter is passed to getAllSeries as null; genre, order and year start null unless the
     * launch extras supply them.
     */
    private String genre = null;
    private String order = null;
    private String year = null;
    /**
     * Spinner ids passed to setItems and returned as listId in selectedStrings, which uses them to
     * tell which spinner fired.
     */
    private final int genreSpinnerId = 1;
    private final int orderSpinnerId = 2;
    private final int yearSpinnerId = 3;
    /**
     * Number of grid columns: 5 in landscape, 3 in portrait.
     */
    private int spanCount = 3;
    private Menu menu;
    /**
     * Order value from the launch extras, shown as the order spinner's title when present.
     */
    private String orderTitle = null;
    private Preferences preferences;
    private FirebaseAnalytics analytics;
    /**
     * The most recent request; responses from any other call are ignored.
     */
    private Call<List<LatestSeries>> pendingCall;

    /**
     * Requests page currentPage with the current order, genre and year filters, but only while
     * currentPage <= pageLimit. The result is handled asynchronously in the callback below.
     */
    private void fetchSeries() {
        try {
            if (currentPage <= pageLimit) {
                RestProgress.handle(RestProgress.Step.start, this);
                pendingCall = apiService.getAllSeries(order, genre, year, currentPage);
                pendingCall.enqueue(new Callback<List<LatestSeries>>() {
                    @Override
                    public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                        try {
                            RestProgress.handle(RestProgress.Step.response, AllSeriesActivity.this);
                            // Drops replies to superseded requests, for example when a filter
                            // change starts a new page-1 request before an earlier page returns.
                            // The progress step above still runs for these replies.
                            if (call != pendingCall) {
                                return;
                            }
                            if (response.isSuccessful()) {
                                // Page 1 means a new query: the old items are cleared and the
                                // adapter notified, so the grid empties before the new adapter
                                // replaces it.
                                if (currentPage == 1) {
                                    if (seriesList != null) {
                                        seriesList.clear();
                                        adapter.notifyDataSetChanged();
                                        seriesList = null;
                                    }
                                }
                                if (response.body().size() > 0) {
                                    if (seriesList == null) {
                                        // The response list itself becomes the backing list, so
                                        // later pages are added into this same list object.
                                        seriesList = response.body();
                                        adapter = new AllSeriesListAdapter(AllSeriesActivity.this, preferences.getImageUrl(), seriesList, columnWidth, itemHeight);
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        for (LatestSeries entity : response.body()) {
                                            seriesList.add(entity);
                                            // Each appended item is announced at its new last
                                            // index, so existing rows are not rebound.
                                            adapter.notifyItemInserted(seriesList.size() - 1);
                                        }

                                    }
                                    // Reattached on every page because page 1 may have just
                                    // created a new adapter.
                                    adapter.setOnItemClickListener(itemClickListener);
                                    // A cache size equal to the item count keeps every bound row
                                    // view cached.
                                    recyclerView.setItemViewCacheSize(seriesList.size());
                                    canLoadMore = true;
                                    // A new scroll listener is added on every non-empty page and
                                    // earlier ones stay attached. The first one to pass the check
                                    // clears canLoadMore, so the listeners called after it in the
                                    // same scroll see false and do not fetch again.
                                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                        @Override
                                        public void onScrolled(RecyclerView recyclerview, int dx, int dy) {
                                            // Only downward scrolls can trigger a load.
                                            if (dy > 0) {
                                                try {
                                                    visibleItemCount = layoutManager.getChildCount();
                                                    totalItemCount = layoutManager.getItemCount();
                                                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                                                    // load the next page when within 6 items of the end
                                                    if (canLoadMore && (visibleItemCount + firstVisibleItem + 6) >= totalItemCount) {
                                                        // Cleared before fetching so further scroll events
                                                        // do not start duplicate requests. Example: 9
                                                        // visible children, first visible 30, total 45 gives
                                                        // 9 + 30 + 6 = 45 >= 45, so the next page loads.
                                                        canLoadMore = false;
                                                        fetchSeries();
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                    // Both advance so the next fetch passes the page check; after
                                    // page 1, currentPage and pageLimit are both 2.
                                    pageLimit = pageLimit + 1;
                                    currentPage = currentPage + 1;
                                } else {
                                    // An empty page means the end of the results: with pageLimit
                                    // 0, currentPage (at least 1) can never be <= pageLimit, so
                                    // later scrolls send nothing.
                                    pageLimit = 0;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
                        RestProgress.handle(RestProgress.Step.failure, AllSeriesActivity.this);
                        // currentPage did not advance, so the next qualifying scroll retries the
                        // same page.
                        canLoadMore = true;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the default title with a custom view whose TextView shows the activity title.
     */
    private void setupActionBar() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            LayoutInflater inflater = LayoutInflater.from(this);
            View customView = inflater.inflate(R.layout.actionbar_titleview, null);
            TextView textview = customView.findViewById(R.id.title);
            textview.setText(getTitle());
            getSupportActionBar().setCustomView(customView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Paging starts at page 1 with limit 1, so the first fetchSeries call passes its check.
     */
    private void initViews() {
        try {
            currentPage = 1;
            pageLimit = 1;
            apiController = new RestApiController(this);
            apiService = apiController.makeRequest().create(IApiService.class);
            preferences = new Preferences(this);
            initialized = true;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                spanCount = 5;
            }
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                spanCount = 3;
            }
            // Column width is in pixels. Example: 1080 px wide in portrait gives columns of 360 px
            // and items 540 px tall.
            columnWidth = getResources().getDisplayMetrics().widthPixels / spanCount;
            itemHeight = (int) (columnWidth * 1.5);
            recyclerView = findViewById(R.id.list);
            layoutManager = new GridLayoutManager(this, spanCount, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            genresSpinner = (MoboSpinner) findViewById(R.id.genres);
            orderSpinner = (MoboSpinner) findViewById(R.id.order);
            yearSpinner = (MoboSpinner) findViewById(R.id.year);
            Gson gson = new Gson();
            Type stringArrayList = new TypeToken<String[]>() {
            }.getType();
            // Genres are stored in preferences as a JSON string array and parsed with the String[]
            // type token.
            String[] genres = gson.fromJson(preferences.getGenres(), stringArrayList);

            genresSpinner.setItems(genres, genreSpinnerId, true);
            genresSpinner.setListener(this);
            genresSpinner.setTitle("انتخاب ژانر");
            genresSpinner.setAction("انتخاب");
            genresSpinner.setCancel("بستن");
            genresSpinner.clear();

            String[] arrayList = gson.fromJson(preferences.getFilterArraySeries(), stringArrayList);
            orderSpinner.setItems(arrayList, orderSpinnerId, false);
            orderSpinner.setListener(this);
            // A sort order passed in at launch replaces the default spinner title.
            if (TextValidation.nullCheck(orderTitle)) {
                orderSpinner.setTitle(orderTitle);
            } else {
                orderSpinner.setTitle("مرتب سازی");
            }
            orderSpinner.setAction("مرتب کردن");
            orderSpinner.setCancel("بستن");
            orderSpinner.clear();

            yearSpinner.setItems(Config.YEAR_ARRAY(), yearSpinnerId, false);
            yearSpinner.setListener(this);
            yearSpinner.setTitle("سال");
            yearSpinner.setAction("انتخاب");
            yearSpinner.setCancel("بستن");
            yearSpinner.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only the column count changes here; columnWidth and itemHeight keep the values computed in
     * initViews.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = 5;
            layoutManager.setSpanCount(5);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            spanCount = 3;
            layoutManager.setSpanCount(3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_series);
        try {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            // Optional extras "genre", "norder" and "year" preset the filters; an empty value
            // leaves that filter null.
            Bundle newIntent = getIntent().getExtras();
            StringBuilder message = new StringBuilder();
            if (newIntent != null) {
                message.append("نمایش سریال ها ");
                if (TextValidation.nullCheck(newIntent.getString("genre"))) {
                    genre = newIntent.getString("genre");
                    message.append("با ژانر ")
                            .append(genre);
                }
                if (TextValidation.nullCheck(newIntent.getString("norder"))) {
                    // "norder" sets both the order filter sent to the server and the order
                    // spinner's title.
                    orderTitle = order = newIntent.getString("norder");
                    message.append(" مرتب سازی بر اساس ")
                            .append(order);
                }
                if (TextValidation.nullCheck(newIntent.getString("year"))) {
                    year = newIntent.getString("year");
                    message.append(" در سال ")
                            .append(year);
                }
            }
            // The prefix alone is 15 characters and each filter adds more than 5, so the toast
            // appears only when at least one filter was read.
            if (message.length() > 20)
                Toast.makeText(this, message.toString(), Toast.LENGTH_LONG).show();
            // initViews must run before fetchSeries because it creates apiService, recyclerView
            // and preferences, and the filters above must already be set.
            setupActionBar();
            initViews();
            fetchSeries();
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    AllSeriesListAdapter.OnItemClickListener itemClickListener = new AllSeriesListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            try {
                // The details screen receives the extras "id", "pic" and "name" from the clicked
                // series.
                Intent openSeriesDetail = new Intent(AllSeriesActivity.this, SeriesDetailsActivity.class);
                openSeriesDetail.putExtra("id", ((LatestSeries) seriesList.get(position)).getTvShowId());
                openSeriesDetail.putExtra("pic", ((LatestSeries) seriesList.get(position)).getPoster());
                openSeriesDetail.putExtra("name", ((LatestSeries) seriesList.get(position)).getName());
                startActivity(openSeriesDetail);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        this.menu = menu;
        // The help entry of the shared search menu is retitled for this screen.
        menu.findItem(R.id.help)
                .setTitle("راهنمای ژانر");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                finish();
                return true;
            }
            // Opens the search screen with the media type set to Series; the flow then continues
            // to the super call below.
            if (id == R.id.menu_search) {
                Intent intent = new Intent(this, SearchBoyActivity.class);
                intent.putExtra("type", TypeOfMedia.Series);
                startActivity(intent);
            }
            if (id == R.id.help) {
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra("type", HelpModel.GenreAndSorting);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Only the home item returns early; search and help selections also reach the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        try {
            // Cache files are cleared every time this screen stops.
            ClearCache.clear(getCacheDir(), getApplicationInfo().dataDir);
            super.onStop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void selectedStrings(List<String> strings, int listId) {
        try {
            // The list's toString text loses its brackets. Example: a list of "a" and "b" becomes
            // "a, b", and an empty list becomes "".
            String temp = strings.toString().replace("[", "").replace("]", "");
            switch (listId) {
                case genreSpinnerId:
                    // An empty selection gives an empty string, which clears the genre filter and
                    // restores the default title.
                    if (temp.length() > 1) {
                        genre = temp;
                    } else {
                        genre = null;
                        genresSpinner.setTitle("انتخاب ژانر");
                    }
                    break;
                case orderSpinnerId:
                    // This literal option means no ordering filter, so order goes back to null.
                    if (temp.equals("همه")) {
                        order = null;
                    } else {
                        order = temp;
                    }
                    break;
                case yearSpinnerId:
                    if (temp.equals("همه")) {
                        year = null;
                    } else {
                        year = temp;
                    }
                    break;
            }
            // Any filter change restarts paging at page 1, so the response replaces the whole list
            // instead of appending to it.
            currentPage = 1;
            pageLimit = 1;
            fetchSeries();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void selectedIndices(List<Integer> list, int i) {

    }

    /**
     * Every ACTION_SEARCH intent started from this screen gets "sType" set to Series, the extra
     * SearchRActivity reads to choose its endpoint.
     */
    @Override
    public void startActivity(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.putExtra("sType", SearchType.Series);
        }
        super.startActivity(intent);
    }

}
