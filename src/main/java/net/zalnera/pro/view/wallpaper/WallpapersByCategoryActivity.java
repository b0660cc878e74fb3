/*
 * Lists the wallpapers of one category in a two-column grid and loads further pages as the user
 * scrolls down. onCreate reads the category id and name, builds the API service and grid, and
 * requests page 1. Each successful page is added to the thumbs list, raises pageNumber, reads the
 * page count from a response header, and adds a scroll listener. That listener requests the next
 * page when the end of the list comes near. A tap on a thumbnail opens WallpaperShowActivity with
 * that item's id and thumbnail URL.
 */
package net.zalnera.pro.view.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnera.pro.adapter.wallpaper.ThumbAdapter;

import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;

import net.zalnera.pro.R;
import net.zalnera.pro.model.wallpaper.WallpaperThumb;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WallpapersByCategoryActivity extends AppCompatActivity {
    /**
     * pageNumber is the next page to request. The scroll counters are shared fields that the
     * scroll listener fills in just before it checks the threshold.
     */
    private int screenWidthDp, imageHeight, pageNumber;
    private int visibleItemCount, firstVisibleItem, totalItemCount;
    private int totalPages;
    private boolean initialized;
    /**
     * Cleared when a scroll starts a request and set again on success or on a network failure.
     * This allows one request at a time. Other failures leave it false, so scrolling loads nothing more.
     */
    private boolean canLoadMore = true;
    private Preferences preferences;
    private List<WallpaperThumb> thumbs;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private String categoryId;
    private String categoryName;
    private Menu optionsMenu;
    private IApiService apiService;
    private RestApiController apiClient;
    private ThumbAdapter thumbAdapter;
    private FirebaseAnalytics analytics;

    /**
     * Positions index thumbs, which backs the adapter. The "id" and "wp" extras are the keys that
     * WallpaperShowActivity reads.
     */
    ThumbAdapter.OnThumbClickListener thumbClickListener = new ThumbAdapter.OnThumbClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(WallpapersByCategoryActivity.this, WallpaperShowActivity.class);
                intent.putExtra("id", thumbs.get(position).getId());
                intent.putExtra("wp", thumbs.get(position).getThumb());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Asks for pageNumber only while it is no greater than totalPages. When pageNumber passes that
     * count, the call does nothing and canLoadMore stays false, so scrolling stops asking for
     * pages.
     */
    private void loadNextPage() {
        try {
            // Both values start at 1, so page 1 always passes this check. After that, totalPages
            // comes from the response header.
            if (pageNumber <= totalPages) {
                apiService.getWallpapers(categoryId, pageNumber).enqueue(new Callback<List<WallpaperThumb>>() {
                    @Override
                    public void onResponse(Call<List<WallpaperThumb>> call, Response<List<WallpaperThumb>> response) {
                        try {
                            if (response.isSuccessful()) {
                                // A missing or non-numeric "TotalPage" header throws
                                // NumberFormatException here. The catch then skips the list update
                                // and the pageNumber increment, and leaves canLoadMore false.
                                totalPages = Integer.parseInt(response.headers().get("TotalPage"));
                                // The first page creates the adapter over the returned list
                                // itself. Later pages are added to that same list object.
                                if (thumbs == null) {
                                    thumbs = response.body();
                                    thumbAdapter = new ThumbAdapter(WallpapersByCategoryActivity.this, thumbs, screenWidthDp, imageHeight);
                                    recyclerView.setAdapter(thumbAdapter);
                                } else {
                                    // Each item is added and announced to the adapter one at a
                                    // time, at the new last index.
                                    for (WallpaperThumb t : response.body()) {
                                        thumbs.add(t);
                                        thumbAdapter.notifyItemInserted(thumbs.size() - 1);
                                    }
                                }

                                thumbAdapter.setOnItemClickListener(thumbClickListener);
                                // Sets the off-screen view cache to the full item count so far,
                                // which grows with every page.
                                recyclerView.setItemViewCacheSize(thumbs.size());
                                canLoadMore = true;
                                // A listener is added after every successful page. canLoadMore is
                                // cleared by whichever listener fires first, and that keeps the
                                // listeners to one request at a time.
                                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                        // Only downward scrolls (dy > 0) can trigger a load.
                                        if (dy > 0) {
                                            try {
                                                visibleItemCount = layoutManager.getChildCount();
                                                totalItemCount = layoutManager.getItemCount();
                                                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                                                // Fetch the next page once the list is near its end
                                                if (canLoadMore && (visibleItemCount + firstVisibleItem + 12) >= totalItemCount) {
                                                    // For example, with 6 visible items, the first at
                                                    // position 10 and 28 in total, 6 + 10 + 12 = 28 >=
                                                    // 28, so the next page is requested. The flag is
                                                    // cleared first so that further scroll events wait
                                                    // for this request.
                                                    canLoadMore = false;
                                                    loadNextPage();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }
                                });
                                // pageNumber advances only after a successful page, so a failed
                                // request asks for the same page again on the next scroll.
                                pageNumber++;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<WallpaperThumb>> call, Throwable t) {
                        // After a network failure the flag is set again, so the next downward
                        // scroll retries the same page.
                        canLoadMore = true;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRecyclerView() {
        try {
            // Paging starts here. These must be set before the first loadNextPage call.
            pageNumber = 1;
            totalPages = 1;
            apiClient = new RestApiController(this);
            apiService = apiClient.makeRequest().create(IApiService.class);
            preferences = new Preferences(this);
            initialized = true;
            recyclerView = (RecyclerView) findViewById(R.id.list);
            // The grid has two columns. layoutManager is kept in a field because the scroll
            // listener reads its counts.
            layoutManager = new GridLayoutManager(WallpapersByCategoryActivity.this, 2, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Converts pixels to dp. For example, 1080 px at density 3.0 gives 360 dp, and 360 ×
            // 0.626 truncates to an item height of 225.
            screenWidthDp = (int) (dm.widthPixels / dm.density);
            imageHeight = (int) (screenWidthDp * 0.626);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupActionBar() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            View customView = LayoutInflater.from(this).inflate(R.layout.actionbar_titleview, null);
            TextView titleOnActionBar = (TextView) customView.findViewById(R.id.title);
            titleOnActionBar.setText(categoryName);
            getSupportActionBar().setCustomView(customView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpapers);

        try {
            // Forces right-to-left layout on the window whatever the device locale.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            // The extras come from the category screen. If they are missing, bundle is null, and
            // the catch skips the rest of the setup.
            Bundle bundle = getIntent().getExtras();
            categoryId = bundle.getString("id");
            categoryName = bundle.getString("name");

            setupActionBar();
            initRecyclerView();
            // Must come after initRecyclerView, because it needs apiService, recyclerView and the
            // page counters.
            loadNextPage();
            FlurryAgent.onPageView();
            Map<String, String> params = new HashMap<>();
            params.put("name", categoryName);
            // The third argument starts a timed Flurry event, which onStop ends by the same name.
            FlurryAgent.logEvent("Wallpapers", params, true);
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.menu_wallpapers, menu);
            optionsMenu = menu;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        try {
            ClearCache.clear(getCacheDir(), getApplicationInfo().dataDir);
            // Ends the timed "Wallpapers" event that onCreate started.
            FlurryAgent.endTimedEvent("Wallpapers");
            super.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
