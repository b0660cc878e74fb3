/*
 * Shows the list of wallpaper categories in a two-column grid and opens a category's wallpapers
 * when one is tapped. onCreate sets up the action bar, then builds the API service and the item
 * size, and only then starts the asynchronous category request. The response callback creates the
 * adapter from the returned list and those size fields, so both must be set before loadCategories
 * runs. The click listener indexes the same categories list that the adapter was built from, and
 * forwards the chosen item's id and name to WallpapersByCategoryActivity.
 */
package net.zalnera.pro.view.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import net.zalnera.pro.util.ClearCache;
import net.zalnera.pro.util.Preferences;

import java.util.List;

import net.zalnera.pro.adapter.wallpaper.CategoryAdapter;

import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;

import net.zalnera.pro.R;
import net.zalnera.pro.model.wallpaper.WallpaperCategory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WallpaperAllCategoryActivity extends AppCompatActivity {

    private Preferences preferences;
    /**
     * Holds the response body from loadCategories. It stays null until a successful response
     * arrives, and it is the list the click listener indexes by adapter position.
     */
    private List<WallpaperCategory> categories;
    private CategoryAdapter categoryAdapter;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private IApiService apiService;
    private RestApiController apiClient;
    private int screenWidthDp;
    private int imageHeight;
    private FirebaseAnalytics analytics;

    /**
     * Tap positions come from the adapter built over categories, so get(position) picks the tapped
     * item. The "id" and "name" extras are the keys that WallpapersByCategoryActivity reads in its
     * onCreate.
     */
    CategoryAdapter.OnCategoryClickListener categoryClickListener = new CategoryAdapter.OnCategoryClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(WallpaperAllCategoryActivity.this, WallpapersByCategoryActivity.class);
                intent.putExtra("id", categories.get(position).getId());
                intent.putExtra("name", categories.get(position).getName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Makes a single asynchronous request with no retry. The grid is wired up only inside the
     * success branch, so a failed or unsuccessful call leaves the screen with an empty list.
     */
    private void loadCategories() {
        try {
            apiService.getWallpaperCategory().enqueue(new Callback<List<WallpaperCategory>>() {
                @Override
                public void onResponse(Call<List<WallpaperCategory>> call, Response<List<WallpaperCategory>> response) {
                    try {
                        if (response.isSuccessful()) {
                            // If the body is null, categories.size() below throws, and the catch
                            // ends the callback with the grid left as it is.
                            categories = response.body();

                            // The view lookup, layout manager and adapter are all created here,
                            // after data arrives, rather than in onCreate.
                            recyclerView = (RecyclerView) findViewById(R.id.list);
                            categoryAdapter = new CategoryAdapter(WallpaperAllCategoryActivity.this, categories, screenWidthDp, imageHeight);
                            layoutManager = new GridLayoutManager(WallpaperAllCategoryActivity.this, 2, GridLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(categoryAdapter);
                            categoryAdapter.setOnItemClickListener(categoryClickListener);
                            // Sets the off-screen view cache to the item count, so every category
                            // row can stay cached once it has been built.
                            recyclerView.setItemViewCacheSize(categories.size());


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Nothing happens on a network failure, so the screen stays empty until the
                // activity is opened again.
                @Override
                public void onFailure(Call<List<WallpaperCategory>> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initServicesAndDimensions() {
        try {
            apiClient = new RestApiController(this);
            apiService = apiClient.makeRequest().create(IApiService.class);
            preferences = new Preferences(this);

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Converts the screen width from pixels to dp. For example, 1080 px at density 3.0
            // gives 360 dp.
            screenWidthDp = (int) (displayMetrics.widthPixels / displayMetrics.density);
            // Fixes the item height at 0.626 of the width. With 360 dp this is 225.36, which the
            // cast truncates to 225. Both values are passed to CategoryAdapter.
            imageHeight = (int) (screenWidthDp * 0.626);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the default title for a custom view that holds the activity title and shows a back
     * arrow. The arrow's home item is handled in onOptionsItemSelected.
     */
    private void setupActionBar() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            View customView = LayoutInflater.from(this).inflate(R.layout.actionbar_titleview, null);
            TextView titleOnActionBar = (TextView) customView.findViewById(R.id.title);
            titleOnActionBar.setText(getTitle());
            getSupportActionBar().setCustomView(customView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_category);
        try {
            // Forces right-to-left layout on the whole window whatever the device locale, which
            // also mirrors the grid columns.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            setupActionBar();
            // Must run before loadCategories, because that method uses apiService and its callback
            // reads screenWidthDp and imageHeight.
            initServicesAndDimensions();

            loadCategories();
            FlurryAgent.onPageView();
            FlurryAgent.logEvent("WallpaperCategory");
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's back arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        try {
            // Clears the cache each time the activity stops, before the superclass handles the
            // stop.
            ClearCache.clear(getCacheDir(), getApplicationInfo().dataDir);
            super.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
