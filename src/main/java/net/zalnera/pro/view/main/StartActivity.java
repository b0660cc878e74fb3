/*
 * Builds the home screen: a right-to-left navigation drawer, a slider and a set of horizontal rows
 * of movies, series, music, clips and wallpapers, each filled by its own asynchronous Retrofit
 * call. onCreate must create the drawer and preferences first, then bind views and build the API
 * services, and only then start network work through checkLoginState and loadHomeContent. Each row
 * callback stores its list in a field. The click listener for that row later reads the same field
 * by position, so a row's list and its listener must stay paired. A failed profile or user-status
 * call closes the screen. Most row failures just leave that row hidden.
 */
package net.zalnera.pro.view.main;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import base.BaseActivity;
import base.DrawerToggle;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.flurry.android.FlurryAgent;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.rd.PageIndicatorView;

import db.CacheCleaner;
import db.PreferenceStore;
import db.ProgressHelper;
import db.SpacingItemDecoration;
import db.StringUtils;

import indicator.IndicatorAnimationType;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import http.OkHttpClient;
import http.Request;
import http.ResponseBody;

import wallpaperlist.WallpaperAdapter;

import serieslist.SeriesAdapter;

import cliplist.ClipAdapter;

import api.ApiClient;
import api.ApiService;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.movie.CandidateMovieImage;
import net.zalnera.pro.model.movie.LatestMovie;
import net.zalnera.pro.model.music.Music;
import net.zalnera.pro.model.music.MusicFilter;
import net.zalnera.pro.model.music.charts.MusicType;
import net.zalnera.pro.model.player.VideoPlayer;
import net.zalnera.pro.model.slider.SliderModel;
import net.zalnera.pro.model.slider.SliderType;
import net.zalnera.pro.model.tvseries.LatestSeries;
import net.zalnera.pro.model.user.Profile;
import net.zalnera.pro.model.user.UserStatus;
import net.zalnera.pro.model.video.Clip;
import net.zalnera.pro.model.wallpaper.WallpaperThumb;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.CustomTypefaceSpan;
import net.zalnera.pro.view.bookmark.BookmarkActivity;
import net.zalnera.pro.view.chart.ChartsActivity;
import net.zalnera.pro.view.monody.MonodyActivity;
import net.zalnera.pro.view.movie.AllMovieActivity;
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.music.MusicPlayer2Activity;
import net.zalnera.pro.view.musicvideo.MusicVideoActivity;
import net.zalnera.pro.view.notification.NotificationPageActivity;
import net.zalnera.pro.view.player3.Player3Activity;
import net.zalnera.pro.view.search.SearchBoyActivity;
import net.zalnera.pro.view.series.AllSeriesActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;
import net.zalnera.pro.view.setting.SettingActivity;
import net.zalnera.pro.view.user.UserActivity;
import net.zalnera.pro.view.vClip.AllVClipActivity;
import net.zalnera.pro.view.wallpaper.WallpaperAllCategoryActivity;
import net.zalnera.pro.view.wallpaper.WallpaperShowActivity;
import net.zalnera.pro.view.wishlist.WishListActivity;

import download.DownloadCategory;

import imageloader.ImageLoader;

import imagetarget.BitmapTarget;

import imagetransition.Transition;

import typeinfo.TypeToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import slider.SliderPagerAdapter;

import listener.ItemListener;

import movielist.MovieAdapter;

import musiclist.MusicAdapter;

import stream.Buffer;
import stream.BufferedSink;
import stream.BufferedSource;
import stream.Okio;

/**
 * The activity registers itself as the drawer's item listener in setupNavigationDrawer, so
 * onNavigationItemSelected below receives every drawer tap. All fields are shared between the
 * lifecycle methods, the network callbacks and the click listeners. Retrofit's enqueue delivers
 * its callbacks on the main thread, so these fields are read and written on the UI thread, apart
 * from bannerFile, which LoadBannerTask assigns on its background thread.
 */
public class StartActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private NavigationView navigationView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view id that later code looks up comes from this layout. That includes the drawer,
        // the toolbar, the body container, each row's recycler, button, header and section, and
        // the slider views. The layout must be set before any of the steps below run.
        setContentView(R.layout.activity_start);
        // A single try covers the whole setup sequence. An exception that escapes one step skips
        // every step after it. The helpers that have their own try blocks swallow their own
        // errors, so the sequence continues past them.
        try {
            analytics = FirebaseAnalytics.getInstance(this);
            // Each time the activity is created, including recreation after a configuration
            // change, this reports a page view and a "Home" event to Flurry with one "type"
            // parameter.
            FlurryAgent.onPageView();
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("type", "simple");
            FlurryAgent.logEvent("Home", articleParams);
            // This step must come first. It assigns preferences, navigationView and bodyLayout.
            // bindViews dereferences navigationView, initApiServices reads preferences, and
            // setBodyLayoutVisible uses bodyLayout.
            setupNavigationDrawer();
            // This step needs navigationView from the previous step for the drawer header lookups.
            // It also computes featuredItemWidth, featuredItemHeight and halfScreenWidth, which
            // the movie and series adapters receive later.
            bindViews();
            // This reads the base API URL from preferences, so it depends on the PreferenceStore
            // created above. Every load method called later uses apiService or musicApiService
            // from this step.
            initApiServices();
            // The body starts hidden. It is shown again when loadDownloadLinkMovies or
            // loadUserStatus receives any response, or when loadSliders ends either way.
            setBodyLayoutVisible(false);
            // Folders are created only when write permission has already been granted. No
            // permission request is made from this screen.
            checkStoragePermission();
            // This is where all network work starts: the profile or user-status request, and
            // through loadHomeContent every home row.
            checkLoginState();
            initStatusBar();
            // AsyncTask runs the banner download on a background thread. The single null argument
            // fills the Void varargs parameter.
            new LoadBannerTask().execute((Void) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the toolbar menu. Returning true from this method tells the framework to
        // display it.
        getMenuInflater().inflate(R.menu.start, menu);
        menu.findItem(R.id.action_share);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id;
        id = item.getItemId();
        // Only the share action is handled here. super is still called for every item, including
        // share.
        if (id == R.id.action_share) {
            showShareDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // preferences is normally created in setupNavigationDrawer. It is recreated here only
            // when that assignment never happened.
            if (this.preferences == null)
                this.preferences = new PreferenceStore(this);

            this.preferences.getLaunchCount();
            this.preferences.getLaunchCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            // Each time the activity leaves the foreground, CacheCleaner is run on the app's cache
            // directory and its data directory.
            CacheCleaner.clean(getCacheDir(), getApplicationInfo().dataDir);
            super.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This is the container for all home sections. It is bound at the end of setupNavigationDrawer
     * and toggled by setBodyLayoutVisible and fadeBodyLayout.
     */
    LinearLayout bodyLayout;


    /**
     * Shows or hides the body of the page.
     *
     * @param visible whether the body should be shown
     */
    private void setBodyLayoutVisible(boolean visible) {
        // If bodyLayout was never bound, the NullPointerException is caught and logged here, so
        // callers can use this at any point of the lifecycle without a null check.
        try {

            if (visible)
                bodyLayout.setVisibility(View.VISIBLE);
            else
                bodyLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the full movie list without category extras.
     */
    private void openAllMovies() {
        Intent intent = new Intent(StartActivity.this, AllMovieActivity.class);
        startActivity(intent);
    }

    /**
     * Finds the given category name in the movie category list, which preferences holds as a JSON
     * string array, and opens the movie list at that category. Example: stored ["A","B","C"] with
     * category "B" gives idx 1, so the extras are norder=B and order=1. A name that is not in the
     * list leaves idx at -1, and the list opens without extras. If the stored value is null, Gson
     * returns null, the loop throws, and the catch logs the error and opens nothing.
     */
    private void openMovieCategory(final String category) {

        try {
            Gson gson = new Gson();
            // The empty anonymous TypeToken subclass captures String[] as the runtime type that
            // Gson deserializes into.
            Type listOfCategories = new TypeToken<String[]>() {
            }.getType();
            String[] categories = gson.fromJson(preferences.getMovieCategoriesJson(), listOfCategories);
            Intent intent = new Intent(StartActivity.this, AllMovieActivity.class);
            int idx = -1;
            // This is a linear search using equals, so matching is exact and case-sensitive. If a
            // name repeats, the first index wins.
            for (int i = 0; i < categories.length; i++) {
                if (categories[i].equals(category)) {
                    idx = i;
                    break;
                }
            }

            if (idx != -1) {
                intent.putExtra("norder", category);
                intent.putExtra("order", idx);
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openMusicType(MusicType type) {
        // The MusicType enum constant travels as a Serializable extra under "type". The drawer's
        // music items use the same key.
        Intent intent = new Intent(StartActivity.this, MainActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private void openAllSeries() {
        Intent intent = new Intent(StartActivity.this, AllSeriesActivity.class);
        startActivity(intent);
    }

    /**
     * Same lookup as openMovieCategory, but it uses the series category JSON and opens
     * AllSeriesActivity. The name extra here is "name" rather than "norder", and the index still
     * goes under "order".
     */
    private void openSeriesCategory(String category) {
        try {
            Gson gson = new Gson();
            Type listOfCategories = new TypeToken<String[]>() {
            }.getType();
            String[] categories = gson.fromJson(preferences.getSeriesCategoriesJson(), listOfCategories);
            Intent intent = new Intent(StartActivity.this, AllSeriesActivity.class);
            int idx = -1;
            for (int i = 0; i < categories.length; i++) {
                if (categories[i].equals(category)) {
                    idx = i;
                    break;
                }
            }

            if (idx != -1) {
                intent.putExtra("name", category);
                intent.putExtra("order", idx);
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openAllClips() {
        Intent intent = new Intent(StartActivity.this, AllVClipActivity.class);
        startActivity(intent);
    }

    /**
     * Requests page 1 of the New filter for RMusic through musicApiService. That client is built
     * on the base API URL from preferences, not on the default Retrofit instance. A successful
     * non-empty body is tagged, stored in latestMusic for latestMusicClickListener, and shown in
     * the row. The "more" button and the header both open the RMusic music screen, and the section
     * fades in over 800 ms. Empty bodies, error statuses and network failures leave the section
     * untouched.
     */
    private void loadLatestMusic() {
        musicApiService.getMusicByFilter(MusicFilter.New.name(), MusicType.RMusic.name(), 1).enqueue(new Callback<List<Music>>() {
            @Override
            public void onResponse(Call<List<Music>> call, Response<List<Music>> response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body().size() > 0) {
                            latestMusic = response.body();
                            // Each item is tagged with RMusic before the adapter receives the
                            // list. The same list is later serialized to MusicPlayer2Activity, so
                            // every track arrives carrying its type.
                            for (int i = 0; i < latestMusic.size(); i++) {
                                latestMusic.get(i).setType(MusicType.RMusic);
                            }
                            MusicAdapter recyclerViewMovieAdapter = new MusicAdapter(StartActivity.this, latestMusic);

                            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.latestMusicRecycle);
                            recyclerView.setHasFixedSize(true);
                            // Setting the cache size to the item count keeps every item's view
                            // alive off-screen, instead of rebinding views while the user scrolls.
                            recyclerView.setItemViewCacheSize(response.body().size());
                            recyclerView.setDrawingCacheEnabled(true);
                            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(recyclerViewMovieAdapter);
                            // With reverseLayout=true, a horizontal manager places the first item
                            // at the right edge. This matches the right-to-left direction forced
                            // on the window in setupNavigationDrawer.
                            recyclerView.setLayoutManager(new LinearLayoutManager(StartActivity.this, LinearLayoutManager.HORIZONTAL, true));
                            recyclerViewMovieAdapter.setOnItemClickListener(latestMusicClickListener);


                            Button more = findViewById(R.id.latestMusicBtn);
                            more.setTypeface(appTypeface);
                            RelativeLayout moreHeader = findViewById(R.id.latestMusicHeader);
                            more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openMusicType(MusicType.RMusic);
                                }
                            });
                            moreHeader.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openMusicType(MusicType.RMusic);
                                }
                            });
                            findViewById(R.id.latestMusicLayout).setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.FadeIn)
                                    .duration(800)
                                    .playOn(findViewById(R.id.latestMusicLayout));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<Music>> call, Throwable t) {

            }
        });

    }

    private void openAllWallpapers() {
        Intent intent = new Intent(this, WallpaperAllCategoryActivity.class);
        startActivity(intent);
    }

    /**
     * Same flow as the music rows, through apiService. The ClipAdapter also receives the thumbnail
     * base URL from preferences. latestClips is assigned before the adapter is attached, because
     * latestVideoClickListener indexes into it by position. Both the button and the header open
     * AllVClipActivity.
     */
    private void loadLatestClips() {
        apiService.getLatestClips().enqueue(new Callback<List<Clip>>() {
            @Override
            public void onResponse(Call<List<Clip>> call, Response<List<Clip>> response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body().size() > 0) {
                            latestClips = response.body();
                            ClipAdapter clipAdapter = new ClipAdapter(StartActivity.this, preferences.getThumbBaseUrl(), latestClips);

                            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.latestVideoRecycle);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setItemViewCacheSize(response.body().size());
                            recyclerView.setDrawingCacheEnabled(true);
                            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(clipAdapter);
                            recyclerView.setLayoutManager(new LinearLayoutManager(StartActivity.this, LinearLayoutManager.HORIZONTAL, true));
                            clipAdapter.setOnItemClickListener(latestVideoClickListener);


                            Button more = findViewById(R.id.latestVideoBtn);
                            more.setTypeface(appTypeface);
                            more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openAllClips();
                                }
                            });
                            RelativeLayout moreHeader = findViewById(R.id.latestVideoHeader);
                            moreHeader.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openAllClips();
                                }
                            });
                            findViewById(R.id.latestVideoLayout).setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<Clip>> call, Throwable t) {

            }
        });
    }

    /**
     * Shows a progress dialog while the share image loads as a Bitmap from the website URL plus a
     * fixed asset path. On success, the image is inserted into MediaStore. Its content URI and the
     * share text are then sent through an ACTION_SEND chooser. On a load failure, a toast is shown
     * instead. Every path dismisses the dialog, which matters because back presses and outside
     * touches are disabled on it.
     */
    private void showShareDialog() {
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            // showPromoDialog reuses the same emi_alert_dialog layout. Here only its progress bar
            // is used.
            View promptView = layoutInflater.inflate(R.layout.emi_alert_dialog, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            final AlertDialog dialog = alertDialogBuilder.create();
            final View view = promptView;
            dialog.setView(view);
            final ProgressBar loading = (ProgressBar) view.findViewById(R.id.loading);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            loading.setVisibility(View.VISIBLE);
            loading.setIndeterminate(true);
            dialog.show();
            ImageLoader.with(getApplicationContext())
                    .load(preferences.getWebsiteUrl() + "app_assets/about.jpg")
                    .asBitmap()
                    .into(new BitmapTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            Toast.makeText(StartActivity.this, "خطا در اشتراک گذاری", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> bitmapTransition) {
                            try {
                                // Every "---" in the stored share text becomes the platform line
                                // separator. For example, "Line one---Line two" is sent as two
                                // lines.
                                String shareSub = preferences.getShareText().replaceAll("---", System.getProperty("line.separator"));
                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, "" + shareSub);
                                // insertImage writes the bitmap to the shared image store, titled
                                // with the app name, and returns a content URI string that becomes
                                // the attached stream. If it returns null, Uri.parse throws, and
                                // the catch below only logs and dismisses the dialog.
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), resource, getResources().getString(R.string.app_name), null)));
                                sendIntent.setType("image/jpeg");
                                // Gives the receiving app read access to the attached content URI.
                                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Map<String, String> articleParams = new HashMap<>();
                                articleParams.put("type", TypeOfMedia.APP.toString());
                                articleParams.put("name", "Share");
                                // The share is logged as a Flurry "Share" event, with the APP
                                // media type and the name "Share".
                                FlurryAgent.logEvent("Share", articleParams);
                                startActivity(Intent.createChooser(sendIntent, "Share with"));
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                                dialog.dismiss();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds backupApiService on the backup URL from preferences. It depends on retrofitBuilder,
     * which initApiServices creates during onCreate, before loadHomeContent calls this.
     */
    private void initApiService() {
        backupApiService = retrofitBuilder.getRetrofitForPath(preferences.getBackupUrl()).create(ApiService.class);
    }

    /**
     * Fills the featured row, then makes a second request for the section's background picture,
     * based on up to three movie ids. The list is kept in featuredMovies for
     * featuredClickListener. The "more" button and the header open the movie list on the featured
     * category label.
     */
    private void loadFeaturedMovies() {
        apiService.getFeaturedMovies().enqueue(new Callback<List<LatestMovie>>() {
            @Override
            public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body().size() > 0) {
                            featuredMovies = response.body();
                            MovieAdapter recyclerViewMovieAdapter = new MovieAdapter(StartActivity.this, preferences.getImageBaseUrl(), featuredMovies, featuredItemWidth, featuredItemHeight);

                            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.movieFeaturedRecycle);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setItemViewCacheSize(response.body().size());
                            recyclerView.setDrawingCacheEnabled(true);
                            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            // The decoration receives the item count and half the screen width.
                            // Only the featured, latest movie and latest series rows add it.
                            recyclerView.addItemDecoration(new SpacingItemDecoration(response.body().size(), halfScreenWidth));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(recyclerViewMovieAdapter);
                            recyclerView.setLayoutManager(new LinearLayoutManager(StartActivity.this, LinearLayoutManager.HORIZONTAL, true));
                            recyclerViewMovieAdapter.setOnItemClickListener(featuredClickListener);

                            findViewById(R.id.movieFeaturedLayout).setVisibility(View.VISIBLE);
                            List<Integer> ids = new ArrayList<Integer>();
                            // With more than four movies, the first three ids are sent. With one
                            // to four movies, the fixed id 7 is sent three times instead. Example:
                            // six movies whose first ids are "12", "15" and "20" give [12, 15,
                            // 20]. getMovieId returns a string, so a non-numeric id makes parseInt
                            // throw. The outer catch then skips the background request and the
                            // button wiring.
                            if (featuredMovies.size() > 4) {

                                for (int i = 0; i <= 2; i++) {

                                    ids.add(i, Integer.parseInt(featuredMovies.get(i).getMovieId()));
                                }
                            } else {
                                for (int i = 0; i <= 2; i++)
                                    ids.add(i, 7);
                            }

                            CandidateMovieImage candidateMovieImage = new CandidateMovieImage();
                            candidateMovieImage.setMovieList(ids);
                            // The response body is a relative path. It is appended to the image
                            // base URL and loaded center-cropped, without animation, into the
                            // section background. A failure leaves the background as the layout
                            // defines it.
                            apiService.getMovieImage(candidateMovieImage).enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    try {
                                        if (response.isSuccessful()) {
                                            ImageView featureMovieBg = findViewById(R.id.movieFeaturedBg);
                                            ImageLoader.with(StartActivity.this)
                                                    .load(preferences.getImageBaseUrl() + response.body())
                                                    .centerCrop()
                                                    .dontAnimate()
                                                    .into(featureMovieBg);

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {

                                }
                            });


                            Button more = findViewById(R.id.movieFeaturedBtn);
                            RelativeLayout moreHeader = findViewById(R.id.movieFeaturedHeader);
                            more.setTypeface(appTypeface);
                            more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The label must equal an entry in the stored movie category
                                    // JSON. Otherwise openMovieCategory sends no extras.
                                    openMovieCategory("منتخب");
                                }
                            });
                            moreHeader.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openMovieCategory("منتخب");
                                }
                            });


                        }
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
     * Same flow as loadFeaturedMovies, using latestMovies, the LatestMovieBg background and
     * latestMoviesClickListener. Here the "more" controls open the movie list without a category.
     */
    private void loadLatestMovies() {
        apiService.getLatestMovies().enqueue(new Callback<List<LatestMovie>>() {
            @Override
            public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body().size() > 0) {
                            latestMovies = response.body();
                            MovieAdapter recyclerViewMovieAdapter = new MovieAdapter(StartActivity.this, preferences.getImageBaseUrl(), latestMovies, featuredItemWidth, featuredItemHeight);

                            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.latestMoviesRecycler);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setItemViewCacheSize(response.body().size());
                            recyclerView.setDrawingCacheEnabled(true);
                            recyclerView.addItemDecoration(new SpacingItemDecoration(response.body().size(), halfScreenWidth));
                            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(recyclerViewMovieAdapter);
                            recyclerView.setLayoutManager(new LinearLayoutManager(StartActivity.this, LinearLayoutManager.HORIZONTAL, true));
                            recyclerViewMovieAdapter.setOnItemClickListener(latestMoviesClickListener);


                            Button more = findViewById(R.id.LatestMovieBtn);
                            RelativeLayout moreHeader = findViewById(R.id.LatestMovieHeader);

                            more.setTypeface(appTypeface);
                            List<Integer> ids = new ArrayList<Integer>();
                            if (latestMovies.size() > 4) {

                                for (int i = 0; i <= 2; i++) {

                                    // Same id rule as the featured row: with more than four movies
                                    // the first three ids are sent, otherwise 7 is sent three
                                    // times.
                                    ids.add(i, Integer.parseInt(latestMovies.get(i).getMovieId()));
                                }
                            } else {
                                for (int i = 0; i <= 2; i++)
                                    ids.add(i, 7);
                            }

                            CandidateMovieImage candidateMovieImage = new CandidateMovieImage();
                            candidateMovieImage.setMovieList(ids);
                            apiService.getMovieImage(candidateMovieImage).enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {

                                    try {
                                        if (response.isSuccessful()) {
                                            ImageView featureMovieBg = findViewById(R.id.LatestMovieBg);
                                            ImageLoader.with(StartActivity.this)
                                                    .load(preferences.getImageBaseUrl() + response.body())
                                                    .centerCrop()
                                                    .dontAnimate()
                                                    .into(featureMovieBg);

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {

                                }
                            });
                            more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openAllMovies();
                                }
                            });
                            moreHeader.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openAllMovies();
                                }
                            });
                            findViewById(R.id.latestMovieLayout).setVisibility(View.VISIBLE);


                        }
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
     * This row drives the page's loading state. It reports start, response and failure events to
     * ProgressHelper. It shows the body on any response. On a network failure it hides the body
     * and offers an indefinite Snackbar whose action calls this method again. The list is kept in
     * downloadLinkMovies for downloadLinkClickListener.
     */
    private void loadDownloadLinkMovies() {
        ProgressHelper.track(ProgressHelper.TrackEvent.start, StartActivity.this);
        apiService.getDownloadLinkMovies().enqueue(new Callback<List<LatestMovie>>() {
            @Override
            public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {

                try {
                    // This runs before the success check, so an error status still reveals the
                    // body and reports a response to ProgressHelper.
                    setBodyLayoutVisible(true);
                    ProgressHelper.track(ProgressHelper.TrackEvent.response, StartActivity.this);
                    if (response.isSuccessful()) {
                        // The inner try stops a malformed body from undoing the visibility and
                        // progress updates made just above.
                        try {
                            if (response.body().size() > 0) {

                                downloadLinkMovies = response.body();
                                MovieAdapter recyclerViewMovieAdapter = new MovieAdapter(StartActivity.this, preferences.getImageBaseUrl(), downloadLinkMovies, featuredItemWidth, featuredItemHeight);

                                RecyclerView recyclerView = (RecyclerView) findViewById(R.id.latestByDownloadLinkRecycle);
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setItemViewCacheSize(response.body().size());
                                recyclerView.setDrawingCacheEnabled(true);
                                recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(recyclerViewMovieAdapter);
                                recyclerView.setLayoutManager(new LinearLayoutManager(StartActivity.this, LinearLayoutManager.HORIZONTAL, true));
                                recyclerViewMovieAdapter.setOnItemClickListener(downloadLinkClickListener);


                                findViewById(R.id.latestByDownloadLinkLayout).setVisibility(View.VISIBLE);
                                YoYo.with(Techniques.FadeIn)
                                        .duration(800)
                                        .playOn(findViewById(R.id.latestByDownloadLinkLayout));
                                Button more = findViewById(R.id.latestByDownloadLinkBtn);
                                RelativeLayout moreHeader = findViewById(R.id.latestByDownloadLinkHeader);
                                more.setTypeface(appTypeface);
                                more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openMovieCategory("بروز شده");
                                    }
                                });
                                moreHeader.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openMovieCategory("بروز شده");
                                    }
                                });


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<LatestMovie>> call, Throwable t) {
                // Posting to the main looper makes the Snackbar and the view changes run on the UI
                // thread, whichever thread delivers the failure.
                final Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            setBodyLayoutVisible(false);
                            ProgressHelper.track(ProgressHelper.TrackEvent.failure, StartActivity.this);
                            // The Snackbar is anchored to drawerLayout. LENGTH_INDEFINITE keeps it
                            // on screen until its action is tapped or another Snackbar replaces
                            // it.
                            Snackbar snackbar = Snackbar
                                    .make(drawerLayout, getResources().getString(R.string.error_fail_rest), Snackbar.LENGTH_INDEFINITE)
                                    .setAction("تلاش مجدد", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // A retry repeats the whole request, including the
                                            // ProgressHelper start event.
                                            loadDownloadLinkMovies();
                                        }
                                    });

                            View sbView = snackbar.getView();
                            // snackbar_text and snackbar_action are the Material Snackbar's own
                            // view ids. They are looked up so both texts can use the app typeface.
                            TextView textView = sbView.findViewById(R.id.snackbar_text);
                            TextView snackActionBtn = sbView.findViewById(R.id.snackbar_action);
                            textView.setTypeface(appTypeface);
                            snackActionBtn.setTypeface(appTypeface);
                            snackbar.show();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }


    /**
     * Fills the dubbed-movie row from latestDubbedMovies. Unlike the featured and top-week rows,
     * its "more" button and header are wired whenever the status is successful, even when the list
     * is empty and the row stays hidden.
     */
    private void loadLatestDubbedMovies() {
        apiService.getLatestDubbedMovies().enqueue(new Callback<List<LatestMovie>>() {
            @Override
            public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body().size() > 0) {
                            latestDubbedMovies = response.body();
                            MovieAdapter recyclerViewMovieAdapter = new MovieAdapter(StartActivity.this, preferences.getImageBaseUrl(), latestDubbedMovies, featuredItemWidth, featuredItemHeight);

                            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.movieLatestDubbedRecycle);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setItemViewCacheSize(response.body().size());
                            recyclerView.setDrawingCacheEnabled(true);
                            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(recyclerViewMovieAdapter);
                            recyclerView.setLayoutManager(new LinearLayoutManager(StartActivity.this, LinearLayoutManager.HORIZONTAL, true));
                            recyclerViewMovieAdapter.setOnItemClickListener(latestDubbedClickListener);

                            findViewById(R.id.movieLatestDubbedLayout).setVisibility(View.VISIBLE);
                        }
                        // This wiring runs outside the size check, so an empty list still makes
                        // these controls open the dubbed category.
                        Button more = findViewById(R.id.movieLatestDubbedBtn);

                        RelativeLayout moreHeader = findViewById(R.id.movieLatestDubbedHeader);
                        more.setTypeface(appTypeface);
                        more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openMovieCategory("دوبله فارسی");
                            }
                        });
                        moreHeader.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openMovieCategory("دوبله فارسی");
                            }
                        });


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
     * Same flow as the dubbed row, for persianLatestMovies. Its controls open the Persian movie
     * category label, and they are also wired for an empty successful list.
     */
    private void loadPersianLatestMovies() {
        apiService.getPersianLatestMovies().enqueue(new Callback<List<LatestMovie>>() {
            @Override
            public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body().size() > 0) {
                            persianLatestMovies = response.body();
                            MovieAdapter recyclerViewMovieAdapter = new MovieAdapter(StartActivity.this, preferences.getImageBaseUrl(), persianLatestMovies, featuredItemWidth, featuredItemHeight);

                            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.moviePersianLatestRecycle);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setItemViewCacheSize(response.body().size());
                            recyclerView.setDrawingCacheEnabled(true);
                            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(recyclerViewMovieAdapter);
                            recyclerView.setLayoutManager(new LinearLayoutManager(StartActivity.this, LinearLayoutManager.HORIZONTAL, true));
                            recyclerViewMovieAdapter.setOnItemClickListener(persianLatestMoviesClickListener);


                            findViewById(R.id.moviePersianLatestLayout).setVisibility(View.VISIBLE);
                        }

                        Button more = findViewById(R.id.moviePersianLatestBtn);

                        RelativeLayout moreHeader = findViewById(R.id.moviePersianLatestHeader);
                        more.setTypeface(appTypeface);
                        more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openMovieCategory("ایرانی");
                            }
                        });
                        moreHeader.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openMovieCategory("ایرانی");
                            }
                        });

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
     * Fills the top-week movie row. Here the row, the button and the header are all set up only
     * when the list is non-empty.
     */
    private void loadTopWeekMovies() {
        apiService.getTopWeekMovies().enqueue(new Callback<List<LatestMovie>>() {
            @Override
            public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body().size() > 0) {
                            topWeekMovies = response.body();
                            MovieAdapter recyclerViewMovieAdapter = new MovieAdapter(StartActivity.this, preferences.getImageBaseUrl(), topWeekMovies, featuredItemWidth, featuredItemHeight);

                            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.movieTopWeekRecycle);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setItemViewCacheSize(response.body().size());
                            recyclerView.setDrawingCacheEnabled(true);
                            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(recyclerViewMovieAdapter);
                            recyclerView.setLayoutManager(new LinearLayoutManager(StartActivity.this, LinearLayoutManager.HORIZONTAL, true));
                            recyclerViewMovieAdapter.setOnItemClickListener(topWeekMoviesClickListener);


                            findViewById(R.id.movieTopWeekLayout).setVisibility(View.VISIBLE);

                            Button more = findViewById(R.id.movieTopWeekBtn);

                            RelativeLayout moreHeader = findViewById(R.id.movieTopWeekHeader);
                            more.setTypeface(appTypeface);
                            more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openMovieCategory("پربازدید هفته");
                                }
                            });
                            moreHeader.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openMovieCategory("پربازدید هفته");
                                }
                            });

                        }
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
     * Fills the random wallpaper row. wallpapers must hold the adapter's list, because
     * wallpaperClickListener reads the id and thumbnail by position. Both controls open
     * WallpaperAllCategoryActivity.
     */
    private void loadRandomWallpapers() {
        apiService.getRandomWallpapers().enqueue(new Callback<List<WallpaperThumb>>() {
            @Override
            public void onResponse(Call<List<WallpaperThumb>> call, Response<List<WallpaperThumb>> response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body().size() > 0) {
                            wallpapers = response.body();
                            WallpaperAdapter wallpaperAdapter = new WallpaperAdapter(StartActivity.this, wallpapers);

                            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.randomWallpaperRecycle);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setItemViewCacheSize(response.body().size());
                            recyclerView.setDrawingCacheEnabled(true);
                            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(wallpaperAdapter);
                            recyclerView.setLayoutManager(new LinearLayoutManager(StartActivity.this, LinearLayoutManager.HORIZONTAL, true));
                            wallpaperAdapter.setOnItemClickListener(wallpaperClickListener);


                            Button more = findViewById(R.id.randomWallpaperBtn);
                            more.setTypeface(appTypeface);
                            RelativeLayout moreHeader = findViewById(R.id.randomWallpaperHeader);
                            more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openAllWallpapers();
                                }
                            });
                            moreHeader.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openAllWallpapers();
                                }
                            });
                            findViewById(R.id.randomWallpaperLayout).setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<WallpaperThumb>> call, Throwable t) {

            }
        });
    }

    /**
     * Fills the latest series row and then requests a background picture through getSeriesImage.
     * The id selection is the same as in the movie rows, but it uses getTvShowId. Both controls
     * open AllSeriesActivity without a category.
     */
    private void loadLatestSeries() {
        apiService.getLatestSeries().enqueue(new Callback<List<LatestSeries>>() {
            @Override
            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {

                try {
                    if (response.isSuccessful()) {
                        if (response.body().size() > 0) {
                            latestSeries = response.body();
                            SeriesAdapter latestSeriesAdapter = new SeriesAdapter(StartActivity.this, preferences.getImageBaseUrl(), latestSeries, featuredItemWidth, featuredItemHeight);

                            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.latestSeriesRecycle);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setItemViewCacheSize(response.body().size());
                            recyclerView.setDrawingCacheEnabled(true);
                            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(latestSeriesAdapter);
                            recyclerView.setLayoutManager(new LinearLayoutManager(StartActivity.this, LinearLayoutManager.HORIZONTAL, true));
                            recyclerView.addItemDecoration(new SpacingItemDecoration(response.body().size(), halfScreenWidth));
                            latestSeriesAdapter.setOnItemClickListener(latestSeriesClickListener);


                            Button more = findViewById(R.id.latestSeriesBtn);
                            more.setTypeface(appTypeface);
                            more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openAllSeries();
                                }
                            });
                            RelativeLayout moreHeader = findViewById(R.id.latestSeriesHeader);
                            moreHeader.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openAllSeries();
                                }
                            });
                            findViewById(R.id.latestSeriesLayout).setVisibility(View.VISIBLE);
                            List<Integer> ids = new ArrayList<Integer>();


                            // More than four series send the first three show ids. Fewer send 7
                            // three times. A non-numeric id stops the method here through the
                            // outer catch.
                            if (latestSeries.size() > 4) {

                                for (int i = 0; i <= 2; i++) {

                                    ids.add(i, Integer.parseInt(latestSeries.get(i).getTvShowId()));
                                }
                            } else {
                                for (int i = 0; i <= 2; i++)
                                    ids.add(i, 7);
                            }

                            CandidateMovieImage candidateSeriesCandidateMovieImage = new CandidateMovieImage();
                            candidateSeriesCandidateMovieImage.setMovieList(ids);

                            apiService.getSeriesImage(candidateSeriesCandidateMovieImage).enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    try {
                                        if (response.isSuccessful()) {
                                            ImageView imageView = findViewById(R.id.latestSeriesBg);
                                            ImageLoader.with(StartActivity.this)
                                                    .load(preferences.getImageBaseUrl() + response.body())
                                                    .centerCrop()
                                                    .dontAnimate()
                                                    .into(imageView);

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {

                                }
                            });


                        }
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
     * Fills the Persian series row from persianLatestSeries. Its controls call openSeriesCategory
     * with the Persian label and are wired for any successful response, including an empty one.
     */
    private void loadPersianSeries() {
        apiService.getPersianSeries().enqueue(new Callback<List<LatestSeries>>() {
            @Override
            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {

                try {
                    if (response.isSuccessful()) {
                        if (response.body().size() > 0) {
                            persianLatestSeries = response.body();
                            SeriesAdapter persianSeriesAdapter = new SeriesAdapter(StartActivity.this, preferences.getImageBaseUrl(), persianLatestSeries, featuredItemWidth, featuredItemHeight);

                            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.seriesPersianLatestRecycle);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setItemViewCacheSize(response.body().size());
                            recyclerView.setDrawingCacheEnabled(true);
                            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(persianSeriesAdapter);
                            recyclerView.setLayoutManager(new LinearLayoutManager(StartActivity.this, LinearLayoutManager.HORIZONTAL, true));
                            persianSeriesAdapter.setOnItemClickListener(persianSeriesClickListener);


                            findViewById(R.id.seriesPersianLatestLayout).setVisibility(View.VISIBLE);
                        }
                        Button more = findViewById(R.id.seriesPersianLatestBtn);
                        more.setTypeface(appTypeface);
                        more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openSeriesCategory("ایرانی");
                            }
                        });


                        RelativeLayout moreHeader = findViewById(R.id.seriesPersianLatestHeader);
                        moreHeader.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openSeriesCategory("ایرانی");
                            }
                        });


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
     * Fills the top-week series row. As in the Persian series row, the button and header are wired
     * for any successful response.
     */
    private void loadTopWeekSeries() {
        apiService.getTopWeekSeries().enqueue(new Callback<List<LatestSeries>>() {
            @Override
            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body().size() > 0) {
                            topWeekSeries = response.body();

                            SeriesAdapter topWeekSeriesAdapter = new SeriesAdapter(StartActivity.this, preferences.getImageBaseUrl(), topWeekSeries, featuredItemWidth, featuredItemHeight);

                            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.seriesTopWeekRecycle);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setItemViewCacheSize(response.body().size());
                            recyclerView.setDrawingCacheEnabled(true);
                            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(topWeekSeriesAdapter);
                            recyclerView.setLayoutManager(new LinearLayoutManager(StartActivity.this, LinearLayoutManager.HORIZONTAL, true));
                            topWeekSeriesAdapter.setOnItemClickListener(topWeekSeriesClickListener);

                            findViewById(R.id.seriesTopWeekLayout).setVisibility(View.VISIBLE);
                        }
                        Button more = findViewById(R.id.seriesTopWeekBtn);
                        more.setTypeface(appTypeface);
                        more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openSeriesCategory("پربازدید هفته");
                            }
                        });
                        RelativeLayout moreHeader = findViewById(R.id.seriesTopWeekHeader);
                        moreHeader.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openSeriesCategory("پربازدید هفته");
                            }
                        });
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
     * Each list holds one row's last successful body and is read by position in the matching click
     * listener. It stays null until that response arrives. The adapter is attached in the same
     * callback, so no tap can reach the listener earlier.
     */
    private List<LatestMovie> featuredMovies;
    private List<LatestMovie> latestMovies;
    private List<LatestMovie> topWeekMovies;
    private List<LatestMovie> latestDubbedMovies;
    private List<LatestMovie> persianLatestMovies;
    private List<LatestSeries> latestSeries;
    private List<LatestSeries> persianLatestSeries;
    private List<LatestSeries> topWeekSeries;
    private List<Clip> latestClips;
    private List<WallpaperThumb> wallpapers;
    /**
     * The ApiClient is created in initApiServices and reused by initApiService to build the backup
     * service.
     */
    private ApiClient retrofitBuilder;
    private List<Music> weekTopMusic;
    private List<Music> latestMusic;


    /**
     * Requests the Week filter for RMusic through apiService, while loadLatestMusic uses
     * musicApiService. Every item is tagged with RMusic and the list is kept in weekTopMusic for
     * weekTopMusicClickListener. This row has no "more" controls and fades in over 800 ms.
     */
    private void loadWeekTopMusic() {
        apiService.getMusicByFilter(MusicFilter.Week.name(), MusicType.RMusic.name(), 1).enqueue(new Callback<List<Music>>() {
            @Override
            public void onResponse(Call<List<Music>> call, Response<List<Music>> response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body().size() > 0) {
                            weekTopMusic = response.body();
                            for (int i = 0; i < weekTopMusic.size(); i++) {
                                weekTopMusic.get(i).setType(MusicType.RMusic);
                            }
                            MusicAdapter recyclerViewMovieAdapter = new MusicAdapter(StartActivity.this, weekTopMusic);

                            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.weekTopMusicRecycle);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setItemViewCacheSize(response.body().size());
                            recyclerView.setDrawingCacheEnabled(true);
                            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setLayoutManager(new LinearLayoutManager(StartActivity.this, LinearLayoutManager.HORIZONTAL, true));
                            recyclerView.setAdapter(recyclerViewMovieAdapter);
                            recyclerViewMovieAdapter.setOnItemClickListener(weekTopMusicClickListener);

                            findViewById(R.id.weekTopMusicLayout).setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.FadeIn)
                                    .duration(800)
                                    .playOn(findViewById(R.id.weekTopMusicLayout));

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<Music>> call, Throwable t) {

            }
        });


    }

    /**
     * Wraps the title in a SpannableString that carries CustomTypefaceSpan over its whole length,
     * so the drawer item renders in the bundled font. The font file is loaded from assets again
     * for each item.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        try {
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            SpannableString mNewTitle = new SpannableString(mi.getTitle());
            // SPAN_INCLUSIVE_INCLUSIVE also applies the span to text later inserted at either end
            // of the title.
            mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mi.setTitle(mNewTitle);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * "notSet" is the stored value meaning no login. A logged-in user gets loadUserProfile, which
     * calls loadUserStatus after it succeeds. Other users get loadUserStatus directly, plus the
     * guest header, whose image opens LoginRegisterActivity. loadHomeContent runs in both
     * branches, right after the first request is queued.
     */
    private void checkLoginState() {
        if (!preferences.getLoginState().equals("notSet")) {
            loadUserProfile();
            loadHomeContent();

        } else {
            loadUserStatus();
            loadHomeContent();
            loggedUserLayout.setVisibility(View.GONE);
            notLoggedUserLayout.setVisibility(View.VISIBLE);
            drawerProfileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StartActivity.this, LoginRegisterActivity.class);
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Lays the content out behind the status bar. Below Lollipop, the translucent-status flag
     * makes the bar see-through. From Lollipop on, that flag is cleared and the bar colour is set
     * to fully transparent, because setStatusBarColor exists only from that API level.
     */
    private void setupStatusBar() {
        try {
            int currentApiVersion = android.os.Build.VERSION.SDK_INT;


            if (currentApiVersion < Build.VERSION_CODES.LOLLIPOP) {
                setTranslucentStatusBar(true);
            }
            // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets the content extend under the
            // status bar, while keeping insets steady when system bars change.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                setTranslucentStatusBar(false);
                Window window = getWindow();
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the app's folder tree on primary external storage, then the removable-storage
     * folders under Config.getRemovablePath(). The storage-mode fallback at the top runs first,
     * because it sits outside the try.
     */
    private void createAppDirectories() {
        // Falls back to storage mode "0" when removable storage is selected but not present
        if (Integer.parseInt(preferences.getStorageMode()) == 1) {
            if (Config.getRemovablePath() == null)
                preferences.setStorageMode("0");
        }
        // Any exception here, such as a storage access error, stops the remaining folder creation.
        // The error is only logged.
        try {

            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VidioCloob" + File.separator);
            File musicDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VidioCloob", "VidioCloob Music" + File.separator);
            File movieDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VidioCloob", "VidioCloob Movie" + File.separator);
            File seriesDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VidioCloob", "VidioCloob Tv Series" + File.separator);
            File wallpaperDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VidioCloob", "VidioCloob Wallpaper" + File.separator);
            File clipDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VidioCloob", "VidioCloob Clip" + File.separator);

            if (!dir.exists()) {
                // mkdirs creates the root together with any missing parents. The subfolders below
                // use mkdir, which creates one level and succeeds only because the root now
                // exists. A false return is not checked.
                dir.mkdirs();
            }
            if (!musicDir.exists())
                musicDir.mkdir();

            if (!movieDir.exists())
                movieDir.mkdir();

            if (!seriesDir.exists()) {
                seriesDir.mkdir();
            }
            if (!clipDir.exists())
                clipDir.mkdir();

            if (!wallpaperDir.exists()) {
                wallpaperDir.mkdir();
            }

            // The removable folders use Config's path constants as child names under the removable
            // root.
            File removableMusicDir = new File(Config.getRemovablePath(), Config.PATH_MUSIC);
            File removableMovieDir = new File(Config.getRemovablePath(), Config.PATH_MOVIE);
            File removableSeriesDir = new File(Config.getRemovablePath(), Config.PATH_SERIES);
            File removableWallpaperDir = new File(Config.getRemovablePath(), Config.PATH_WALLPAPER);
            File removableClipDir = new File(Config.getRemovablePath(), Config.PATH_CLIP);

            if (!removableMusicDir.exists())
                removableMusicDir.mkdir();

            if (!removableMovieDir.exists())
                removableMovieDir.mkdir();

            if (!removableSeriesDir.exists())
                removableSeriesDir.mkdir();

            if (!removableClipDir.exists())
                removableClipDir.mkdir();

            if (!removableWallpaperDir.exists())
                removableWallpaperDir.mkdir();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This request code tags the UserActivity launch in loadUserProfile, so onActivityResult can
     * recognise that result and reload the profile.
     */
    private static int userRequestCode = 108;

    /**
     * Creates the app folders when storage permission has been granted
     */
    private void checkStoragePermission() {
        try {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                createAppDirectories();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the items of the home slider
     */
    private void loadSliders() {
        // fadeBodyLayout(false) runs for both failure and response, so the body becomes visible
        // however the slider call ends. A successful body replaces sliders, which setupSliderPager
        // then renders and onSliderItemClick indexes. A null successful body makes
        // setupSliderPager throw inside its own try, so the section stays hidden.
        apiService.getSliders().enqueue(new Callback<List<SliderModel>>() {
            @Override
            public void onFailure(Call<List<SliderModel>> call, Throwable t) {
                fadeBodyLayout(false);
            }

            @Override
            public void onResponse(Call<List<SliderModel>> call, Response<List<SliderModel>> response) {
                fadeBodyLayout(false);
                if (response.isSuccessful()) {
                    sliders = response.body();


                    setupSliderPager();

                }
            }
        });
    }

    /**
     * Loads the banner thumbnail into the drawer header image, showing drawerbg2 until it arrives.
     * checkLoginState and loadUserProfile make this same view clickable.
     */
    private void loadDrawerBanner() {
        apiService.getBanner().enqueue(new Callback<WallpaperThumb>() {
            @Override
            public void onResponse(Call<WallpaperThumb> call, Response<WallpaperThumb> response) {
                try {
                    if (response.isSuccessful()) {
                        ImageLoader.with(StartActivity.this)
                                .load(response.body().getThumb())
                                .placeholder(R.drawable.drawerbg2)
                                .centerCrop()
                                .dontAnimate()
                                .into(drawerProfileImage);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<WallpaperThumb> call, Throwable t) {

            }
        });
    }

    /**
     * Stores the account's remaining days, status type, email confirmation, user id and purchase
     * link in preferences. An error status, a body that cannot be read, or a network failure
     * finishes the activity. A banned user finishes it too. After that, Config.IS_ADMIN is set
     * from the response and the promo dialog check runs.
     */
    private void loadUserStatus() {
        apiService.getUserStatus().enqueue(new Callback<UserStatus>() {
            @Override
            public void onResponse(Call<UserStatus> call, Response<UserStatus> response) {
                try {
                    setBodyLayoutVisible(true);
                    ProgressHelper.track(ProgressHelper.TrackEvent.response, StartActivity.this);
                    if (response.isSuccessful()) {
                        try {


                            preferences.setRemainingDays(String.valueOf(response.body().getRemainingDays()));
                            preferences.setUserStatusType(response.body().getUserStatusType().toString());
                            preferences.setEmailConfirmed(String.valueOf(response.body().isEmailConfirmed()));
                            preferences.setUserId(String.valueOf(response.body().getUserId()));
                            // The stored purchase link is the link with the user id appended. For
                            // example, a link ending "buy/" and id 42 give "buy/42".
                            preferences.setPurchaseLink(response.body().getPurchaseLink() + response.body().getUserId());
                        } catch (Exception e) {
                            e.printStackTrace();
                            finish();
                        }
                    } else
                        finish();


                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
                // This second block runs even after finish() above. A null body throws here and is
                // caught, which skips the admin flag and the promo dialog.
                try {

                    response.body().isHasFirebaseToken();

                    if (response.body().isBanned())
                        finish();
                    // This is a static shared across the app, overwritten every time the user
                    // status is loaded.
                    Config.IS_ADMIN = response.body().isAdmin();
                    showPromoDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<UserStatus> call, Throwable t) {
                finish();

            }
        });
    }

    /**
     * After one second, reveals the search box, gives each search card an independent random
     * colour from a twenty-entry palette, and fades both cards in. nextInt(20) returns 0 to 19 for
     * each card, so both cards can land on the same colour. The music card opens search with
     * RMusic, and the movie card opens it with Movie.
     */
    private void animateSearchCards() {
        try {
            // A Handler built without arguments uses the calling thread's looper. This is called
            // from loadHomeContent's main-looper post, so the delayed runnable also runs on the UI
            // thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        searchBox.setVisibility(View.VISIBLE);
                        Techniques FadeInTech = Techniques.FadeIn;
                        YoYo.with(FadeInTech)
                                .duration(1000)
                                .playOn(musicSearchCard);
                        String[] colors = {"#b71c1c", "#880E4F", "#4A148C", "#311B92", "#1A237E", "#0D47A1", "#01579B", "#006064", "#004D40", "#1B5E20", "#33691E", "#827717", "#F57F17", "#FF6F00", "#E65100", "#BF360C", "#F50057", "#AA00FF", "#DD2C00", "#FF3D00"};
                        List<String> colorsList = new ArrayList<String>(Arrays.asList(colors));
                        Random random = new Random();
                        int musicColor = random.nextInt(colorsList.size());
                        int movieColor = random.nextInt(colorsList.size());

                        musicSearchCard.setCardBackgroundColor(Color.parseColor(colorsList.get(musicColor)));
                        movieSearchCard.setCardBackgroundColor(Color.parseColor(colorsList.get(movieColor)));
                        YoYo.with(FadeInTech)
                                .duration(400)
                                .playOn(musicSearchCard);
                        YoYo.with(FadeInTech)
                                .duration(400)
                                .playOn(movieSearchCard);
                        musicSearchCard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(StartActivity.this, SearchBoyActivity.class);
                                intent.putExtra("type", TypeOfMedia.RMusic);
                                startActivity(intent);
                            }
                        });
                        movieSearchCard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(StartActivity.this, SearchBoyActivity.class);
                                intent.putExtra("type", TypeOfMedia.Movie);
                                startActivity(intent);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * These drawer-header views are bound in bindViews. checkLoginState and loadUserProfile switch
     * between loggedUserLayout and notLoggedUserLayout.
     */
    TextView fullNameText;
    TextView emailText;
    ImageView profilePictureView;
    ImageView drawerProfileImage;
    RelativeLayout loggedUserLayout;
    LinearLayout notLoggedUserLayout;
    Profile profile;
    View drawerHeader;
    LinearLayout statusLayout;
    TextView statusText;
    private ImageView openDrawerButton;
    private DrawerLayout drawerLayout;
    private PreferenceStore preferences;

    private Typeface appTypeface;
    LinearLayout searchBox;
    CardView musicSearchCard;
    CardView movieSearchCard;
    /**
     * Half the screen width in pixels, passed to every SpacingItemDecoration.
     */
    int halfScreenWidth;

    /**
     * Movie and series item sizes in pixels, scaled from the screen's horizontal dpi in bindViews.
     */
    int featuredItemWidth;
    int featuredItemHeight;

    /**
     * Creates the bold typeface used by every "more" button and Snackbar. It binds the drawer
     * header views, the search views and the slider views, computes the row item sizes, and makes
     * the toolbar's drawer button open the drawer.
     */
    private void bindViews() {
        try {
            appTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");
            drawerHeader = navigationView.getHeaderView(0);
            fullNameText = drawerHeader.findViewById(R.id.fullName);
            emailText = drawerHeader.findViewById(R.id.emailAddress);
            profilePictureView = drawerHeader.findViewById(R.id.profilePicture);
            drawerProfileImage = drawerHeader.findViewById(R.id.drawerProfile);
            statusLayout = drawerHeader.findViewById(R.id.statusLayout);
            statusText = drawerHeader.findViewById(R.id.statusText);
            loggedUserLayout = drawerHeader.findViewById(R.id.loggedUserLayout);
            notLoggedUserLayout = drawerHeader.findViewById(R.id.NotLoggedUserLayout);
            profile = new Profile();
            searchBox = findViewById(R.id.searchBox);
            musicSearchCard = findViewById(R.id.music_search_layout);
            movieSearchCard = findViewById(R.id.movie_search_layout);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // 152 and 230 are scaled by xdpi/160. On a screen whose xdpi is 320, an item is 304 by
            // 460 pixels. xdpi is the measured physical density, so the sizes follow the real
            // screen rather than its density bucket.
            featuredItemWidth = Math.round(152 * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
            featuredItemHeight = Math.round(230 * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
            // This is integer division, so a 1080-pixel-wide screen gives 540 and a 1081-pixel
            // screen also gives 540.
            halfScreenWidth = metrics.widthPixels / 2;
            sliderPager = findViewById(R.id.vpSlider);
            sliderSection = findViewById(R.id.sliderSection);
            // sliders starts as an empty list, so it is not null before loadSliders replaces it.
            sliders = new ArrayList<>();
            sliderCache = new ArrayList<>();
            openDrawerButton = (ImageView) findViewById(R.id.openDrawer);
            openDrawerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The drawer on the right is tried first, because the window is forced to
                        // right-to-left. DrawerLayout throws IllegalArgumentException when no
                        // drawer has the given gravity, and the catch then tries the left.
                        drawerLayout.openDrawer(Gravity.RIGHT);

                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            drawerLayout.openDrawer(Gravity.LEFT);

                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void initStatusBar() {
        try {
            setupStatusBar();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sets the toolbar as the action bar, forces right-to-left layout on the whole window, creates
     * the PreferenceStore that later steps read, and connects the drawer toggle. It then styles
     * the navigation menu: a red tint on the dynamic link icon, the app font on every item and
     * submenu item, a stored title for the dynamic link, and a coloured title for the version
     * item. bodyLayout is bound last, so an exception earlier in this method leaves it null.
     */
    private void setupNavigationDrawer() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            preferences = new PreferenceStore(this);
            drawerLayout = findViewById(R.id.drawer_layout);
            DrawerToggle toggle = new DrawerToggle(
                    this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.setDrawerListener(toggle);
            // syncState matches the toggle icon to the drawer's current open or closed state.
            toggle.syncState();

            navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(StartActivity.this);
            Menu nav_Menu = navigationView.getMenu();
            // SRC_ATOP paints the colour only over the icon's opaque pixels, so the icon keeps its
            // shape.
            nav_Menu.findItem(R.id.nav_dynamic_link).getIcon().setColorFilter(Color.parseColor("#e51c23"), PorterDuff.Mode.SRC_ATOP);
            for (int i = 0; i < nav_Menu.size(); i++) {

                MenuItem tempItem = nav_Menu.getItem(i);
                SubMenu subMenu = tempItem.getSubMenu();
                // getItem on the top menu returns only top-level items, so submenu entries are
                // styled in this inner loop. The parent item itself is styled at the end of the
                // outer loop.
                if (subMenu != null && subMenu.size() > 0) {
                    for (int j = 0; j < subMenu.size(); j++) {
                        MenuItem subItem = subMenu.getItem(j);
                        applyFontToMenuItem(subItem);
                    }
                }
                if (tempItem.getItemId() == R.id.nav_dynamic_link)
                    if (StringUtils.isNotEmpty(preferences.getDynamicLinkUrl()) && StringUtils.isNotEmpty(preferences.getDynamicLinkUrl()) && preferences.getDynamicLinkTitle().length() > 2) {
                        tempItem.setTitle(preferences.getDynamicLinkTitle());
                        tempItem.setVisible(true);
                    } else
                        tempItem.setVisible(false);
                if (tempItem.getItemId() == R.id.nav_version) {
                    // Html.fromHtml turns the font tag into a coloured span. applyFontToMenuItem
                    // then wraps that title again with the app font.
                    tempItem.setTitle(Html.fromHtml("<font color='#E65100'>ویدیو کلوب نسخه 1.0.11</font>"));
                }
                applyFontToMenuItem(tempItem);
            }

            bodyLayout = findViewById(R.id.startActivityBodyLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * apiService uses the ApiClient's default Retrofit instance. musicApiService is a second
     * instance on the base API URL from preferences and is used only by loadLatestMusic.
     */
    private void initApiServices() {
        retrofitBuilder = new ApiClient(this);
        apiService = retrofitBuilder.getRetrofit().create(ApiService.class);
        musicApiService = retrofitBuilder.getRetrofitFor(preferences.getBaseApiUrl()).create(ApiService.class);
    }

    /**
     * On success, switches the drawer header to the logged-in layout and fills in the name and
     * user name. It loads the profile thumbnail and makes the header image open UserActivity for a
     * result. It then chains to loadUserStatus. A network failure finishes the activity. An error
     * status keeps the header unchanged and skips the status call.
     */
    private void loadUserProfile() {
        apiService.getProfile().enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                try {
                    if (response.isSuccessful()) {
                        profile = response.body();
                        loggedUserLayout.setVisibility(View.VISIBLE);
                        notLoggedUserLayout.setVisibility(View.GONE);
                        // An empty or null full name shows a fixed prompt text instead.
                        if (StringUtils.isNotEmpty(profile.getFullName())) {
                            fullNameText.setText(profile.getFullName());
                        } else
                            fullNameText.setText("نام و نام خانوادگی خود را وارد نمایید");
                        emailText.setText(profile.getUserName());
                        // The check uses the picture field, but the URL is built from the
                        // thumbnail name under upload/UserProfile/ on the server URL.
                        if (profile.getProfilePicture() != null) {
                            ImageLoader.with(StartActivity.this)
                                    .load(preferences.getServerUrl() + "upload/UserProfile/" + profile.getProfilePictureThumb())
                                    .placeholder(R.drawable.profile)
                                    .centerCrop()
                                    .dontAnimate()
                                    .into(profilePictureView);
                        }

                        drawerProfileImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(StartActivity.this, UserActivity.class);
                                // Starting UserActivity with userRequestCode makes
                                // onActivityResult reload the profile when the user comes back.
                                startActivityForResult(intent, userRequestCode);
                            }
                        });

                        loadUserStatus();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the whole home load to the main looper, so it runs only after the current call
     * returns; in the usual path that call is onCreate. All requests are asynchronous, so rows
     * appear in the order their responses arrive, not the order in which they are called.
     */
    private void loadHomeContent() {
        final Handler mHandler = new Handler(Looper.getMainLooper());


        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {

                    loadDrawerBanner();
                    loadDownloadLinkMovies();
                    loadSliders();
                    // initApiService needs retrofitBuilder and preferences. Both are set during
                    // onCreate, before this posted runnable runs.
                    initApiService();
                    loadWeekTopMusic();
                    loadLatestMusic();
                    loadFeaturedMovies();
                    loadLatestMovies();
                    loadTopWeekMovies();
                    loadLatestDubbedMovies();
                    loadPersianLatestMovies();
                    animateSearchCards();
                    loadPersianSeries();
                    loadLatestSeries();
                    loadTopWeekSeries();
                    loadLatestClips();
                    loadRandomWallpapers();
                    // The changelog opens when no version code is stored, or when the stored code
                    // is lower than the installed package's versionCode. Example: stored "10" with
                    // installed 11 opens it, while stored "11" does not. A non-numeric stored code
                    // makes parseInt throw, which skips the announcement below.
                    if (preferences.getVersionCode().equals("notSet")) {
                        Intent intent = new Intent(StartActivity.this, ChangeLogActivity.class);
                        startActivity(intent);
                    } else {
                        if (!preferences.getVersionCode().equals("notSet")) {
                            if (Integer.parseInt(preferences.getVersionCode()) < getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                                Intent intent = new Intent(StartActivity.this, ChangeLogActivity.class);
                                startActivity(intent);
                            }
                        }
                    }

                    // A stored announcement other than "notSet" is shown in its section. A tap
                    // plays a 300 ms slide-out and hides the section after a matching 300 ms
                    // delay, so the view is removed only once the animation has finished.
                    if (!preferences.getAnnouncement().equals("notSet")) {
                        final RelativeLayout announcement = findViewById(R.id.announcementSection);
                        TextView announcementText = findViewById(R.id.announcementAlert);
                        announcement.setVisibility(View.VISIBLE);
                        announcementText.setText(preferences.getAnnouncement());
                        announcement.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                try {
                                    YoYo.with(Techniques.SlideOutRight)
                                            .duration(300)
                                            .playOn(announcement);
                                    final Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                announcement.setVisibility(View.GONE);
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
        });


    }


    /**
     * Reads the window attributes, sets or clears FLAG_TRANSLUCENT_STATUS with bit operations, and
     * writes them back; the change applies only through setAttributes. Example: with on=false, the
     * AND with the inverted mask clears just that bit and leaves every other flag unchanged.
     */
    private void setTranslucentStatusBar(boolean on) {
        try {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates the body's alpha to 0 or 1 over the platform's short animation time. When showing,
     * the view becomes VISIBLE before the fade starts, so the rising alpha can be seen. When
     * hiding, it is set GONE both immediately and again in onAnimationEnd.
     */
    private void fadeBodyLayout(final boolean hide) {
        int shortDelay = getResources().getInteger(android.R.integer.config_shortAnimTime);
        bodyLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
        bodyLayout.animate()
                .setDuration(shortDelay)
                .alpha(hide ? 0.0f : 1.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        bodyLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
                    }
                });
    }

    /**
     * Asks the user to share the app, but only on selected launch counts. It reuses the share
     * dialog's layout and shows the title, description and first button. That button dismisses
     * this dialog and calls showShareDialog. Back presses and outside touches are disabled, so the
     * button is the only dismissal wired here.
     */
    private void showPromoDialog() {
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View promptView = layoutInflater.inflate(R.layout.emi_alert_dialog, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            final AlertDialog alertDialog = alertDialogBuilder.create();
            final View finalPromptView = promptView;
            alertDialog.setView(finalPromptView);
            final TextView title = (TextView) finalPromptView.findViewById(R.id.title);
            final TextView description = (TextView) finalPromptView.findViewById(R.id.desc);
            TextView button1 = (TextView) finalPromptView.findViewById(R.id.button1);
            TextView button2 = (TextView) finalPromptView.findViewById(R.id.button2);
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);

            int launchCount = preferences.getLaunchCount();
            // && binds tighter than ||, so the dialog shows at counts 5, 10, 15 and 20, then at
            // 30, 40, 50 and every further multiple of ten. Counts such as 25, or any count from
            // 21 to 29, never qualify.
            if (launchCount > 1 && launchCount < 21 && launchCount % 5 == 0 || launchCount > 29 && launchCount % 10 == 0) {
                title.setVisibility(View.VISIBLE);
                description.setVisibility(View.VISIBLE);
                button1.setVisibility(View.VISIBLE);
                title.setText("معرفی ویدیو کلوب و دریافت امتیاز");
                description.setText("با معرفی برنامه به دوستات تو گروه ها و شبکه های اجتماعی مثل تلگرام و اینستاگرام، امتیاز بگیر و با امتیاز هایی که داری می تونی از برنامه رایگان استفاده کنی، همین الان امتحان کن");
                button1.setText("معرفی و دریافت امتیاز");
                button1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            alertDialog.dismiss();
                            showShareDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles a slider tap according to the item's entity type, first logging a HomeSlider event
     * whose key names the type. Movie and Tv open their detail screens with id, picture and name.
     * Music builds a one-track list and opens the player. Activity starts the class named by the
     * link. Ads and Link open the link with ACTION_VIEW. Page opens NotificationPageActivity.
     * Method invokes a method of this activity by name.
     */
    public void onSliderItemClick(int position) {
        Map<String, String> articleParams;
        try {
            if (sliders.get(position).getEntityType() == SliderType.Movie || sliders.get(position).getEntityType() == SliderType.Tv) {

            }
            Intent intent;
            // Music, Method and default return early. Every other case falls through to the single
            // startActivity after the switch.
            switch (sliders.get(position).getEntityType()) {

                case Movie:
                    articleParams = new HashMap<String, String>();
                    articleParams.put("movie", sliders.get(position).getEntityName());
                    FlurryAgent.logEvent("HomeSlider", articleParams);

                    intent = new Intent(this, MovieDetailsActivity.class);
                    intent.putExtra("id", sliders.get(position).getEntityId());
                    intent.putExtra("pic", sliders.get(position).getEntityPicture());
                    intent.putExtra("name", sliders.get(position).getEntityName());
                    break;
                case Tv:
                    articleParams = new HashMap<String, String>();
                    articleParams.put("series", sliders.get(position).getEntityName());
                    FlurryAgent.logEvent("HomeSlider", articleParams);

                    intent = new Intent(this, SeriesDetailsActivity.class);
                    intent.putExtra("id", sliders.get(position).getEntityId());
                    intent.putExtra("pic", sliders.get(position).getEntityPicture());
                    intent.putExtra("name", sliders.get(position).getEntityName());


                    break;
                case Music:
                    articleParams = new HashMap<String, String>();
                    // Example: a description "Artist" and a name "Song" are logged as "Artist -
                    // Song".
                    articleParams.put("music", sliders.get(position).getEntityDescription()+" - " + sliders.get(position).getEntityName());
                    FlurryAgent.logEvent("HomeSlider", articleParams);

                    List<Music> musicList = new ArrayList<>();
                    Music music = new Music();
                    music.setId(sliders.get(position).getEntityId());
                    music.setPhoto_240(sliders.get(position).getEntityPicture());
                    music.setPhoto(sliders.get(position).getEntityPicture());
                    music.setSong(sliders.get(position).getEntityName());
                    music.setArtist(sliders.get(position).getEntityDescription());
                    music.setLink(sliders.get(position).getEntityLink());
                    music.setType(sliders.get(position).getMusicType());
                    musicList.add(music);
                    intent = new Intent(this, MusicPlayer2Activity.class);
                    // id 0 selects the only entry of the one-item list. update=true matches the
                    // flag that the music row listeners send.
                    intent.putExtra("id", 0);
                    intent.putExtra("mu", (Serializable) musicList);
                    intent.putExtra("update", true);
                    startActivity(intent);

                    return;
                case Activity:
                    articleParams = new HashMap<String, String>();
                    articleParams.put("activity", sliders.get(position).getEntityLink());
                    FlurryAgent.logEvent("HomeSlider", articleParams);
                    // Class.forName needs a fully qualified class name in the link. An unknown
                    // name throws ClassNotFoundException, which the outer catch logs, and nothing
                    // opens.
                    intent = new Intent(this, Class.forName(sliders.get(position).getEntityLink()));
                    break;
                case Ads:
                    articleParams = new HashMap<String, String>();
                    articleParams.put("ads", sliders.get(position).getEntityLink());
                    FlurryAgent.logEvent("HomeSlider", articleParams);
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(sliders.get(position).getEntityLink()));
                    break;
                case Link:
                    articleParams = new HashMap<String, String>();
                    articleParams.put("link", sliders.get(position).getEntityLink());
                    FlurryAgent.logEvent("HomeSlider", articleParams);
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(sliders.get(position).getEntityLink()));
                    break;
                case Page:
                    articleParams = new HashMap<String, String>();
                    articleParams.put("page", sliders.get(position).getEntityDescription());
                    FlurryAgent.logEvent("HomeSlider", articleParams);
                    intent = new Intent(this, NotificationPageActivity.class);
                    intent.putExtra("extra", sliders.get(position).getEntityLink());
                    intent.putExtra("name", sliders.get(position).getEntityDescription());
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    break;
                case Method:
                    articleParams = new HashMap<String, String>();
                    articleParams.put("method", sliders.get(position).getEntityLink());
                    FlurryAgent.logEvent("HomeSlider", articleParams);
                    try {

                        // getDeclaredMethod looks for a method with no parameters, declared
                        // directly on the runtime class, whose name is the link. A missing name
                        // raises NoSuchMethodException, which is logged.
                        Method thisMethod = getClass()
                                .getDeclaredMethod(sliders.get(position).getEntityLink());
                        thisMethod.invoke(this);
                    } catch (SecurityException | InvocationTargetException | IllegalAccessException | IllegalArgumentException | NoSuchMethodException e) {
                        e.printStackTrace();

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    return;
                default:
                    return;
            }
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each drawer item builds a Runnable that is posted 250 ms later, while the drawer starts
     * closing at once. An item without a branch posts nothing but still closes the drawer. The
     * method always returns true, which marks the tapped item as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            Handler startActivityHandler = null;
            Runnable startActivityRunnable = null;
            if (id == R.id.nav_dynamic_link) {
                startActivityHandler = new Handler();
                startActivityRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The stored URL is opened only when it is non-empty and longer than
                            // five characters.
                            if (StringUtils.isNotEmpty(preferences.getDynamicLinkUrl()) && preferences.getDynamicLinkUrl().length() > 5) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(preferences.getDynamicLinkUrl()));
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else if (id == R.id.nav_search) {
                startActivityHandler = new Handler();
                startActivityRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent;
                            intent = new Intent(StartActivity.this, SearchBoyActivity.class);

                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else if (id == R.id.nav_wish_list) {
                startActivityHandler = new Handler();
                startActivityRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Intent intent = new Intent(StartActivity.this, WishListActivity.class);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else if (id == R.id.nav_bookmark) {
                startActivityHandler = new Handler();
                startActivityRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Intent intent = new Intent(StartActivity.this, BookmarkActivity.class);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else if (id == R.id.nav_movie) {
                startActivityHandler = new Handler();
                startActivityRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Intent intent = new Intent(StartActivity.this, AllMovieActivity.class);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else if (id == R.id.nav_series) {
                startActivityHandler = new Handler();
                startActivityRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Intent intent = new Intent(StartActivity.this, AllSeriesActivity.class);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else if (id == R.id.nav_manager) {
                startActivityHandler = new Handler();
                startActivityRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Intent intent = new Intent(StartActivity.this, SettingActivity.class);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else if (id == R.id.nav_share) {
                startActivityHandler = new Handler();
                startActivityRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showShareDialog();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else if (id == R.id.nav_feedback) {
                startActivityHandler = new Handler();
                startActivityRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(StartActivity.this, FeedbackActivity.class);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else if (id == R.id.nav_request) {
                startActivityHandler = new Handler();
                startActivityRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Intent intent = new Intent(StartActivity.this, RequestActivity.class);
                            startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else if (id == R.id.nav_about) {
                startActivityHandler = new Handler();
                startActivityRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(StartActivity.this, AboutActivity.class);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else if (id == R.id.nav_music) {
                startActivityHandler = new Handler();
                startActivityRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Intent i = new Intent(StartActivity.this, MainActivity.class);
                            // The two music items open the same MainActivity and differ only in
                            // the MusicType extra: RMusic here and RDJMusic below.
                            i.putExtra("type", MusicType.RMusic);
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else if (id == R.id.nav_music_f) {
                startActivityHandler = new Handler();
                startActivityRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent;
                            intent = new Intent(StartActivity.this, ChartsActivity.class);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else if (id == R.id.nav_r_dj_music) {
                startActivityHandler = new Handler();
                startActivityRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Intent i = new Intent(StartActivity.this, MainActivity.class);
                            i.putExtra("type", MusicType.RDJMusic);
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else if (id == R.id.nav_music_video) {
                startActivityHandler = new Handler();
                startActivityRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent;

                            intent = new Intent(StartActivity.this, MusicVideoActivity.class);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else if (id == R.id.nav_wallpaper) {
                startActivityHandler = new Handler();
                startActivityRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent;
                            intent = new Intent(StartActivity.this, WallpaperAllCategoryActivity.class);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else if (id == R.id.nav_video) {
                startActivityHandler = new Handler();
                startActivityRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Intent intent = new Intent(StartActivity.this, AllVClipActivity.class);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

            } else if (id == R.id.nav_faq) {
                startActivityHandler = new Handler();
                startActivityRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Intent intent = new Intent(StartActivity.this, HelpActivity.class);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else if (id == R.id.nav_monody_music) {
                startActivityHandler = new Handler();
                startActivityRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Intent intent = new Intent(StartActivity.this, MonodyActivity.class);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else if (id == R.id.nav_changelog) {
                startActivityHandler = new Handler();
                startActivityRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(StartActivity.this, ChangeLogActivity.class);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else if (id == R.id.nav_website) {
                startActivityHandler = new Handler();
                startActivityRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Opens the website URL from preferences with ACTION_VIEW, which lets
                            // the system choose the viewer.
                            intent.setData(Uri.parse(preferences.getWebsiteUrl()));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
            // Only an item that matched a branch has both a handler and a runnable, so unmatched
            // items start nothing.
            if (startActivityHandler != null && startActivityRunnable != null)
                startActivityHandler.postDelayed(startActivityRunnable, 250);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            // GravityCompat.START follows the layout direction, so under the right-to-left
            // direction set in setupNavigationDrawer it names the right-hand drawer.
            drawer.closeDrawer(GravityCompat.START);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private ViewPager sliderPager;
    private int sliderIndex = 0;
    /**
     * sliders is the list the adapter, the indicator and onSliderItemClick all index. It is
     * replaced whenever loadSliders succeeds.
     */
    private List<SliderModel> sliders;
    private List<SliderModel> sliderCache;
    private ApiService apiService;
    private FirebaseAnalytics analytics;
    private ApiService musicApiService;
    private ApiService backupApiService;
    private RelativeLayout sliderSection;


    /**
     * Runs only when there is at least one slide. It reveals the section with a 400 ms slide-in,
     * sets a SliderPagerAdapter on the current list, and binds the page indicator. It also
     * installs a touch listener that turns short touches into slide taps. An empty list leaves the
     * section as the layout defines it.
     */
    private void setupSliderPager() {
        try {
            if (this.sliders.size() > 0) {
                this.sliderSection.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInRight)
                        .duration(400)
                        .playOn(this.sliderSection);


                sliderPager.setAdapter(new SliderPagerAdapter(this, this.sliders));
                com.rd.PageIndicatorView pageIndicatorView = findViewById(R.id.pageIndicatorView);
                pageIndicatorView.setViewPager(sliderPager);
                pageIndicatorView.setInteractiveAnimation(true);
                // Sets the indicator dots' radius to 4 and the selected dot's colour to red, with
                // a thin worm animation between pages.
                pageIndicatorView.setRadius(4);
                pageIndicatorView.setSelectedColor(Color.parseColor("#eb1414"));

                pageIndicatorView.setAnimationType(IndicatorAnimationType.THIN_WORM);
                pageIndicatorView.setVisibility(View.VISIBLE);

                // A touch that ends close to where it started counts as a tap on the current slide
                sliderPager.setOnTouchListener(new View.OnTouchListener() {
                    // downX and upX are fields of the anonymous listener, so they keep their
                    // values between the down and up events of one gesture.
                    float downX = 0, upX = 0;
                    float touchSlop = 5;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                downX = event.getX();
                                // Returning false on down lets the ViewPager receive the gesture
                                // and start a drag if the finger moves.
                                return false;
                            }
                            case MotionEvent.ACTION_UP: {
                                upX = event.getX();
                                float deltaX = downX - upX;
                                // Example: down at x=200 and up at x=203 gives deltaX -3, which is
                                // under the slop of 5 pixels, so it counts as a tap on the current
                                // page. Up at x=150 gives 50 and is left to the ViewPager as a
                                // swipe.
                                if (Math.abs(deltaX) < touchSlop) {
                                    onSliderItemClick(sliderPager.getCurrentItem());
                                    // Returning true consumes the up event, so the ViewPager's own
                                    // touch handling does not also process it.
                                    return true;
                                }

                                upX = 0;
                                downX = 0;
                            }
                        }
                        return false;
                    }
                });
            }

        }

        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Holds the list of the download-link row for downloadLinkClickListener. It is set in
     * loadDownloadLinkMovies.
     */
    private List<LatestMovie> downloadLinkMovies;

    /**
     * Each movie listener opens MovieDetailsActivity with the id, poster and name taken by
     * position from its own row's list. Adapter positions match list indices because each adapter
     * was built on that same list.
     */
    MovieAdapter.OnItemClickListener downloadLinkClickListener = new MovieAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(StartActivity.this, MovieDetailsActivity.class);
                intent.putExtra("id", downloadLinkMovies.get(position).getMovieId());
                intent.putExtra("pic", downloadLinkMovies.get(position).getPoster());
                intent.putExtra("name", downloadLinkMovies.get(position).getName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads featuredMovies, the list that loadFeaturedMovies gave to the featured adapter.
     */
    MovieAdapter.OnItemClickListener featuredClickListener = new MovieAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(StartActivity.this, MovieDetailsActivity.class);
                intent.putExtra("id", featuredMovies.get(position).getMovieId());
                intent.putExtra("pic", featuredMovies.get(position).getPoster());
                intent.putExtra("name", featuredMovies.get(position).getName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads latestMovies, the list that loadLatestMovies gave to its adapter.
     */
    MovieAdapter.OnItemClickListener latestMoviesClickListener = new MovieAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(StartActivity.this, MovieDetailsActivity.class);
                intent.putExtra("id", latestMovies.get(position).getMovieId());
                intent.putExtra("pic", latestMovies.get(position).getPoster());
                intent.putExtra("name", latestMovies.get(position).getName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads topWeekMovies, set in loadTopWeekMovies.
     */
    MovieAdapter.OnItemClickListener topWeekMoviesClickListener = new MovieAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(StartActivity.this, MovieDetailsActivity.class);
                intent.putExtra("id", topWeekMovies.get(position).getMovieId());
                intent.putExtra("pic", topWeekMovies.get(position).getPoster());
                intent.putExtra("name", topWeekMovies.get(position).getName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Reads latestDubbedMovies, set in loadLatestDubbedMovies.
     */
    MovieAdapter.OnItemClickListener latestDubbedClickListener = new MovieAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(StartActivity.this, MovieDetailsActivity.class);
                intent.putExtra("id", latestDubbedMovies.get(position).getMovieId());
                intent.putExtra("pic", latestDubbedMovies.get(position).getPoster());
                intent.putExtra("name", latestDubbedMovies.get(position).getName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads persianLatestMovies, set in loadPersianLatestMovies.
     */
    MovieAdapter.OnItemClickListener persianLatestMoviesClickListener = new MovieAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(StartActivity.this, MovieDetailsActivity.class);
                intent.putExtra("id", persianLatestMovies.get(position).getMovieId());
                intent.putExtra("pic", persianLatestMovies.get(position).getPoster());
                intent.putExtra("name", persianLatestMovies.get(position).getName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Series listeners pass getTvShowId as the "id" extra and open SeriesDetailsActivity. This one
     * reads latestSeries.
     */
    SeriesAdapter.OnItemClickListener latestSeriesClickListener = new SeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(StartActivity.this, SeriesDetailsActivity.class);
                intent.putExtra("id", latestSeries.get(position).getTvShowId());
                intent.putExtra("pic", latestSeries.get(position).getPoster());
                intent.putExtra("name", latestSeries.get(position).getName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Reads persianLatestSeries, set in loadPersianSeries.
     */
    SeriesAdapter.OnItemClickListener persianSeriesClickListener = new SeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(StartActivity.this, SeriesDetailsActivity.class);
                intent.putExtra("id", persianLatestSeries.get(position).getTvShowId());
                intent.putExtra("pic", persianLatestSeries.get(position).getPoster());
                intent.putExtra("name", persianLatestSeries.get(position).getName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads topWeekSeries, set in loadTopWeekSeries.
     */
    SeriesAdapter.OnItemClickListener topWeekSeriesClickListener = new SeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(StartActivity.this, SeriesDetailsActivity.class);
                intent.putExtra("id", topWeekSeries.get(position).getTvShowId());
                intent.putExtra("pic", topWeekSeries.get(position).getPoster());
                intent.putExtra("name", topWeekSeries.get(position).getName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Passes the whole row list, with the tapped position as "id", so the player receives every
     * track in the row. The cast only selects the Serializable overload of putExtra.
     */
    MusicAdapter.OnItemClickListener weekTopMusicClickListener = new MusicAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(StartActivity.this, MusicPlayer2Activity.class);
                intent.putExtra("id", position);
                intent.putExtra("mu", (Serializable) weekTopMusic);
                intent.putExtra("update", true);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same as the week-top listener, but for latestMusic, whose items were tagged with RMusic in
     * loadLatestMusic.
     */
    MusicAdapter.OnItemClickListener latestMusicClickListener = new MusicAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(StartActivity.this, MusicPlayer2Activity.class);
                intent.putExtra("id", position);
                intent.putExtra("mu", (Serializable) latestMusic);
                intent.putExtra("update", true);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Builds a VideoPlayer from the first five characters of the file name, the file URL under the
     * file base URL, the thumbnail, an empty string, the clip category twice, true, and the clip
     * id. A file name shorter than five characters makes substring throw, and the tap is only
     * logged.
     */
    ClipAdapter.OnItemClickListener latestVideoClickListener = new ClipAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(StartActivity.this, Player3Activity.class);
                intent.putExtra("videoPlayer", new VideoPlayer(latestClips.get(position).getFileName().substring(0, 5),
                        preferences.getFileBaseUrl() + latestClips.get(position).getFileName(), latestClips.get(position).getThumb(),
                        "", DownloadCategory.clip, DownloadCategory.clip, true, latestClips.get(position).getId()));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens WallpaperShowActivity with the wallpaper id, and with its thumbnail URL under "wp".
     */
    WallpaperAdapter.OnItemClickListener wallpaperClickListener = new WallpaperAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(StartActivity.this, WallpaperShowActivity.class);
            intent.putExtra("id", wallpapers.get(position).getId());
            intent.putExtra("wp", wallpapers.get(position).getThumb());
            startActivity(intent);
        }
    };


    ItemListener defaultItemListener = new ItemListener() {
    };
    int tapCount = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // Only the UserActivity result reloads the profile, which refreshes the header after the
        // user edits it. loadUserProfile then runs loadUserStatus again, which can show the promo
        // dialog again on a qualifying launch count.
        if (requestCode == userRequestCode) {
            loadUserProfile();
        }


    }

    /**
     * Downloads the banner image into the app files when the local copy is missing or differs in size
     */
    private class LoadBannerTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs off the main thread. It requests the banner with no-cache and rewrites
         * files/banner.jpg only when the file is missing or its length differs from the response's
         * content length. Example: a stored 20480-byte file and a 20480-byte response skip the
         * write, while a 30000-byte response rewrites it. An unknown length is reported as -1,
         * which no file length equals, so the file is rewritten in that case.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                bannerFile = new File(StartActivity.this.getFilesDir() + File.separator + "banner.jpg");
                Request request = new Request.Builder()
                        .url(preferences.getImageBaseUrl() + "app_assets/banner.jpg")
                        .addHeader("Cache-Control", "no-cache")
                        .build();
                OkHttpClient client = new OkHttpClient();
                http.Response response = client.newCall(request).execute();
                ResponseBody body = response.body();
                long mediaSize = body.contentLength();
                if (response.isSuccessful()) {
                    if (!bannerFile.exists() || bannerFile.length() != mediaSize) {
                        BufferedSource source = body.source();
                        BufferedSink sink = Okio.buffer(Okio.sink(bannerFile));
                        Buffer sinkBuffer = sink.buffer();
                        // Each read moves up to 8192 bytes from the response into the sink's
                        // buffer, and emit pushes them to the file so memory use stays bounded. -1
                        // marks the end of the stream.
                        while (source.read(sinkBuffer, 8192) != -1) {
                            sink.emit();
                        }
                        // flush writes any remaining buffered bytes before close releases the
                        // file.
                        sink.flush();
                        sink.close();
                        source.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * This is the banner file in the app's private files directory. LoadBannerTask assigns it on
     * its background thread.
     */
    File bannerFile;

}
