/*
 * Runs a search from an incoming search intent and shows the results as a vertical list of cards.
 * onCreate builds preferences before the API services, because initServices reads the music base
 * URL from preferences. It then passes the launching intent to handleIntent and titles the action
 * bar with the query that call stored. handleIntent picks the movie or series endpoint from the
 * search type, and the asynchronous callback stores the returned list in entities and attaches a
 * new adapter. The item click listener reads that same entities list and searchType to open the
 * matching details screen.
 */
package net.zalnera.pro.view.search;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.search.SearchPlusAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.model.search.SearchModelPlus;
import net.zalnera.pro.model.search.SearchType;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchRActivity extends AppCompatActivity {
    private IApiService apiService;
    private IApiService musicApiService;
    private RestApiController apiController;
    private Preferences preferences;
    /**
     * Screen width in density-independent units, computed once in initServices.
     */
    private int screenWidthDp;
    /**
     * Three quarters of screenWidthDp; the adapter gets this as card width and 1.5 times it as
     * card height.
     */
    private int cardWidth;
    private SearchType searchType;
    private String query;
    /**
     * Last successful result list; adapter positions index straight into it, so it must be the
     * list the current adapter was built with.
     */
    private List entities;

    /**
     * Only ACTION_SEARCH intents change state. Any such intent must carry "sType", because a
     * switch on a null enum throws NullPointerException. Films and series are searched and listed;
     * other types search nothing.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
            searchType = (SearchType) intent.getSerializableExtra("sType");
            Call<List<SearchModelPlus>> call = null;
            switch (searchType) {
                case Movie:
                    call = apiService.SearchMovie(query);
                    break;
                case Series:
                    call = apiService.SearchSeries(query);
                    break;
            }
            if (call != null) {
                call.enqueue(new Callback<List<SearchModelPlus>>() {
                    @Override
                    public void onResponse(Call<List<SearchModelPlus>> call, Response<List<SearchModelPlus>> response) {
                        // entities is replaced only on a successful response, so an error response
                        // leaves the previous list and adapter on screen.
                        if (response.isSuccessful()) {
                            entities = response.body();
                            // A new adapter is built for each response rather than updating the
                            // old one. Example: cardWidth 270 gives a card height of 405.
                            SearchPlusAdapter adapter = new SearchPlusAdapter(preferences.getImageUrl(), entities, searchType, cardWidth, (int) (cardWidth * 1.5f));
                            adapter.setOnItemClickListener(itemClickListener);
                            RecyclerView list = findViewById(R.id.list);
                            list.setLayoutManager(new LinearLayoutManager(SearchRActivity.this));
                            list.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<SearchModelPlus>> call, Throwable t) {
                        // Failure is only printed; whatever the list showed before stays visible.
                        t.printStackTrace();
                    }
                });
            }
        }
    }

    /**
     * Must run after initPreferences because it calls preferences.getMusicBaseUrl(). Example: 1080
     * px at density 3.0 gives screenWidthDp 360 and cardWidth 270; both casts truncate.
     */
    private void initServices() {
        apiController = new RestApiController(this);
        apiService = apiController.makeRequest().create(IApiService.class);
        musicApiService = apiController.musicRequest(preferences.getMusicBaseUrl()).create(IApiService.class);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidthDp = (int) (metrics.widthPixels / metrics.density);
        cardWidth = (int) (screenWidthDp * 0.75);
    }

    private void initPreferences() {
        preferences = new Preferences(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_r);
        // Forces right-to-left layout for the whole window regardless of the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
        // Preferences must exist before initServices and before any response callback reads
        // getImageUrl.
        initPreferences();
        initServices();
        handleIntent(getIntent());
        // query is set only by handleIntent; if the launching intent is not ACTION_SEARCH it stays
        // null here.
        getSupportActionBar().setTitle(query);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // query, searchType and the results are refreshed here. The title set in onCreate stays as
        // it was.
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu stays empty.
        return true;
    }

    /**
     * searchType is overwritten as soon as a new search intent arrives, while entities changes
     * only when that search succeeds, so a click uses whatever pair is current at that moment.
     */
    SearchPlusAdapter.onItemClickListener itemClickListener = new SearchPlusAdapter.onItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            switch (searchType) {
                case Movie:
                    Intent watchMovie = new Intent(SearchRActivity.this, MovieDetailsActivity.class);
                    // The details screen receives the extras "id", "poster" and "name" taken from
                    // the clicked result.
                    watchMovie.putExtra("id", ((SearchModelPlus) entities.get(position)).getEntityId());
                    watchMovie.putExtra("poster", ((SearchModelPlus) entities.get(position)).getEntityPicture());
                    watchMovie.putExtra("name", ((SearchModelPlus) entities.get(position)).getEntityName());
                    startActivity(watchMovie);
                    break;
                case Series:
                    Intent watchSeries = new Intent(SearchRActivity.this, SeriesDetailsActivity.class);
                    watchSeries.putExtra("id", ((SearchModelPlus) entities.get(position)).getEntityId());
                    watchSeries.putExtra("poster", ((SearchModelPlus) entities.get(position)).getEntityPicture());
                    watchSeries.putExtra("name", ((SearchModelPlus) entities.get(position)).getEntityName());
                    startActivity(watchSeries);
                    break;
            }
        }
    };
}
