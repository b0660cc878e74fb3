/*
 * Lists viral clips page by page and opens a tapped one for playback. onCreate sets up the action
 * bar, then initRecyclerView creates the Retrofit service, preferences and grid and computes item
 * sizes, and only after that does loadClips request page 1. Each successful page updates
 * totalPages from the TotalPage header, creates the adapter on the first page or appends to the
 * shared clips list afterwards, advances currentPage and re-arms canLoadMore. A scroll listener
 * calls loadClips again when the user nears the end of the list, and loadClips stops requesting
 * once currentPage passes totalPages.
 */
package net.zalnera.pro.view.vClip;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import net.zalnera.pro.util.ClearCache;
import net.zalnera.pro.util.Preferences;

import java.util.List;

import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.device.PosterSize;
import net.zalnera.pro.model.player.VideoPlayer;
import net.zalnera.pro.model.video.Clip;
import net.zalnera.pro.view.player.PlayerActivity;

import net.zalnera.pro.download.DownloadType;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import net.zalnera.pro.adapter.clip.ClipAdapter;

/**
 * Shows clips in a grid, loading one server page at a time while scrolling. A tapped clip opens in
 * PlayerActivity.
 */
public class AllVClipActivity extends AppCompatActivity
{

    private RestApiController apiClient;
    private IApiService apiService;
    private RecyclerView recyclerView;
    private Preferences appSettings;
    private ClipAdapter clipAdapter;
    private int itemWidth, itemHeight;
    private List<Clip> clips;
    private FirebaseAnalytics analytics;
    private GridLayoutManager layoutManager;
    private boolean ready;
    /**
     * Gates the scroll listener so only one page request starts until a page arrives or the
     * request fails.
     */
    private boolean canLoadMore = true;
    /**
     * Next page to request. It starts at 1 and is advanced only after a page has been applied.
     */
    private int currentPage;
    /**
     * Page count from the last TotalPage header. It starts at 1 so the first request can go out.
     */
    private int totalPages;
    /**
     * These three hold a snapshot of grid positions taken on each downward scroll and are used
     * only by the load-more test.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    // used to store options menu.
    private Menu menu;

    /**
     * Builds a VideoPlayer for the tapped clip from the shared clips list, so the position must
     * index the same list the adapter shows.
     */
    ClipAdapter.ClipClickListener itemClickListener = new ClipAdapter.ClipClickListener()
    {
        @Override
        public void onClipClick(View view, int position)
        {
            try
            {
                Intent intent = new Intent(AllVClipActivity.this, PlayerActivity.class);
                // The title is the first five characters of the file name, and the stream URL is
                // the preferences base URL followed by the file name. A name shorter than five
                // characters throws StringIndexOutOfBoundsException, which the catch prints, so
                // nothing opens.
                VideoPlayer videoPlayer = new VideoPlayer(clips.get(position).getFileName().substring(0, 5), appSettings.getBaseUrl() + clips.get(position).getFileName(), clips.get(position).getThumb(), "", DownloadType.clip, DownloadType.clip, true, clips.get(position).getId());
                intent.putExtra("videoPlayer", videoPlayer);
                startActivity(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };


    /**
     * Must run before loadClips, because the callbacks use apiService, appSettings, layoutManager
     * and the item sizes set here.
     */
    private void initRecyclerView()
    {
        try
        {
            currentPage = 1;
            totalPages = 1;
            apiClient = new RestApiController(this);
            apiService = apiClient.makeRequest().create(IApiService.class);
            appSettings = new Preferences(this);
            ready = true;

            recyclerView = findViewById(R.id.list);
            // The column count comes from Config for the music poster size, and the same count
            // divides the width below so that one row of items fills the screen.
            layoutManager = new GridLayoutManager(AllVClipActivity.this, Config.getColumn(this, PosterSize.MusicSize), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            // Width per item is in dp: screen pixels divided by density, then by the column count.
            // A 1080 px screen at density 3 is 360 dp, and 3 columns give 120. The height keeps a
            // 0.563 ratio, so 120 becomes 67 after the int cast.
            itemWidth = (int) ((displaymetrics.widthPixels / displaymetrics.density) / Config.getColumn(this, PosterSize.MusicSize));
            itemHeight = (int) (itemWidth * 0.563);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the default title with a custom actionbar_titleview showing the activity title. It
     * also adds a back arrow, which onOptionsItemSelected handles.
     */
    private void setupActionBar()
    {
        try
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            View viewActionBar = LayoutInflater.from(this).inflate(R.layout.actionbar_titleview, null);
            TextView textviewTitle = viewActionBar.findViewById(R.id.title);
            textviewTitle.setText(getTitle());
            getSupportActionBar().setCustomView(viewActionBar);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void loadClips()
    {
        try
        {
            // Once currentPage passes totalPages nothing is requested. canLoadMore then stays
            // false from the scroll listener, so further scrolling stops asking.
            if (currentPage <= totalPages)
            {
                apiService.getAllViralVideos((currentPage)).enqueue(new Callback<List<Clip>>()
                {
                    @Override
                    public void onResponse(Call<List<Clip>> call, Response<List<Clip>> response)
                    {
                        try
                        {
                            if (response.isSuccessful())
                            {
                                // Integer.parseInt throws NumberFormatException on a missing or
                                // non-numeric header. The catch then skips this page and leaves
                                // currentPage and canLoadMore as they were.
                                totalPages = Integer.parseInt(response.headers().get("TotalPage"));

                                // The first page's list becomes the adapter's backing list. Later
                                // pages are added to that same list, and each insert is reported
                                // by position so only the new cells bind.
                                if (clips == null)
                                {
                                    clips = response.body();
                                    clipAdapter = new ClipAdapter(AllVClipActivity.this, appSettings.getAccess_token(), clips, itemWidth, itemHeight);
                                    recyclerView.setAdapter(clipAdapter);
                                }
                                else
                                {
                                    for (Clip clip : response.body())
                                    {
                                        clips.add(clip);
                                        clipAdapter.notifyItemInserted(clips.size() - 1);
                                    }
                                }
                                clipAdapter.setOnItemClickListener(itemClickListener);
                                // The view cache is sized to the item count, so cells scrolled off
                                // screen are kept rather than rebound.
                                recyclerView.setItemViewCacheSize(clips.size());
                                canLoadMore = true;
                                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
                                {
                                    @Override
                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                                    {
                                        // Only downward scrolls count, so scrolling back up never
                                        // starts a request.
                                        if (dy > 0)
                                        {
                                            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                                            totalItemCount = layoutManager.getItemCount();
                                            visibleItemCount = layoutManager.getChildCount();
                                            if (canLoadMore)
                                            {
                                                // Triggers when six or fewer items remain below the
                                                // visible window. With first visible 20, 8 on screen
                                                // and 34 in total, 20+8+6=34 reaches 34, so the next
                                                // page loads.
                                                if ((firstVisibleItem + visibleItemCount + 6) >= totalItemCount)
                                                {
                                                    canLoadMore = false;
                                                    loadClips();
                                                }
                                            }
                                        }
                                    }
                                });
                                currentPage++;
                            }
                        }
                        catch (NumberFormatException numberExp)
                        {
                            numberExp.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Clip>> call, Throwable t)
                    {
                        t.printStackTrace();
                        // Re-arming here lets the next downward scroll retry the same page,
                        // because currentPage was not advanced.
                        canLoadMore = true;
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_vclip);
        try
        {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            FlurryAgent.onPageView();
            FlurryAgent.logEvent("AllVClip");
            analytics = FirebaseAnalytics.getInstance(this);
            setupActionBar();
            initRecyclerView();
            loadClips();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // add items to action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_wallpapers, menu);
        this.menu = menu;
        return true;
    }

    /**
     * The home arrow set in setupActionBar closes the screen. Other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStop() {
        try {
            // Passes the cache dir and the app data dir to ClearCache.clear each time the screen
            // stops, before the framework's onStop runs.
            ClearCache.clear(getCacheDir(), getApplicationInfo().dataDir);
            super.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
