/*
 * Shows the details screen for one movie. It reads the movie id from the launching intent and
 * fetches the details, a second info record holding the seen, wish-list and like state, the latest
 * comments, the recommendations and, for entitled users, the download links. Each answer is bound
 * to the views as it arrives. All requests go through the Retrofit service built in initApi, and
 * the callbacks write shared fields such as movie, movieInfo and downloadLinks, which later click
 * handlers read. The details answer drives the rest: bindMovieInfo fills the page, the info answer
 * sets up the seen, wish-list and like controls, and an entitlement check chooses between loading
 * links and showing the login or buy text. Likes, seen marks, wish-list changes, comment likes,
 * approvals and reports each go out as their own request, and each answer updates the views in
 * place.
 */
package net.zalnera.pro.view.movie;

import android.Manifest;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.rd.PageIndicatorView;
import com.rd.animation.AnimationType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.cachapa.expandablelayout.ExpandableLayout;
import net.zalnera.pro.R;
import net.zalnera.pro.adapter.comment.CommentListAdapter;
import net.zalnera.pro.adapter.movie.LatestMovieListAdapter;
import net.zalnera.pro.adapter.movie.MovieCastsListAdapter;
import net.zalnera.pro.adapter.movie.MovieDirectorsListAdapter;
import net.zalnera.pro.adapter.movie.MovieSliderImageAdapter;
import net.zalnera.pro.adapter.movie.MovieTrailerListAdapter;
import net.zalnera.pro.adapter.movie.MovieWritersListAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.download.DownloadDialogModel;
import net.zalnera.pro.download.DownloadType;
import net.zalnera.pro.fragment.trailer.PlayTrailerDialogFragment;
import net.zalnera.pro.model.comment.CommentModel;
import net.zalnera.pro.model.help.HelpModel;
import net.zalnera.pro.model.like.Like;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.movie.LatestMovie;
import net.zalnera.pro.model.movie.LinkConfig;
import net.zalnera.pro.model.movie.MovieCasts;
import net.zalnera.pro.model.movie.MovieDetails;
import net.zalnera.pro.model.movie.MovieDirectors;
import net.zalnera.pro.model.movie.MovieDownloadLinks;
import net.zalnera.pro.model.movie.MovieTrailer;
import net.zalnera.pro.model.movie.MovieWriters;
import net.zalnera.pro.model.movie.VideoCodecs;
import net.zalnera.pro.model.movie.VideoResolution;
import net.zalnera.pro.model.player.VideoPlayer;
import net.zalnera.pro.model.report.Report;
import net.zalnera.pro.model.report.ReportType;
import net.zalnera.pro.model.trailer.TrailerNotification;
import net.zalnera.pro.model.userlist.ListFilter;
import net.zalnera.pro.model.userlist.UserListType;
import net.zalnera.pro.notification.NotificationChannels;
import net.zalnera.pro.notification.NotificationManagerBoy;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.ClearCache;
import net.zalnera.pro.util.DeviceDensity;
import net.zalnera.pro.util.FreeSubscriptionDialog;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.PersianDate;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.RestProgress;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.util.eMiNumberFormat;
import net.zalnera.pro.view.comment.AllCommentActivity;
import net.zalnera.pro.view.comment.PostCommentActivity;
import net.zalnera.pro.view.component.TextAdComponent;
import net.zalnera.pro.view.like.UserLikedListActivity;
import net.zalnera.pro.view.main.HelpActivity;
import net.zalnera.pro.view.person.PersonActivity;
import net.zalnera.pro.view.player.PlayerActivity;
import net.zalnera.pro.view.player3.PlayComplexDialogFragment;
import net.zalnera.pro.view.search.SearchBoyActivity;
import net.zalnera.pro.view.slider.SliderActivity;
import net.zalnera.pro.view.start.StartBoyActivity;
import net.zalnera.pro.view.subscribe.BuyActivity;
import net.zalnera.pro.view.user.UserActivity;
import net.zalnera.pro.view.userlist.UserListV2Activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieDetailsActivity extends AppCompatActivity {
    /**
     * Public and static, so code outside this instance can post to it. Whatever message arrives,
     * the callback calls addMovieToWishList on the instance that last ran bindMovieInfo. It stays
     * null until the first bind, and any newer instance that binds replaces it.
     */
    public static Handler WISH_LIST_HANDLER;
    /**
     * One generator shared by all instances. showComments uses it to pick a random entry of colors
     * for the letter icon of commenters who have no profile picture.
     */
    private static final Random random = new Random();
    /**
     * Both holders are looked up inside getLatestComments before its request is queued.
     * showComments adds one inflated row per shown comment to commentsHolder and reads
     * includeHolder's child count.
     */
    LinearLayout commentsHolder;
    LinearLayout includeHolder;
    /**
     * Created in getLatestComments before the comments request is queued. showComments formats
     * each comment's creation time with it, so it has to exist before that request's answer
     * arrives.
     */
    PersianDate persianDate;
    private RestApiController apiController;
    private IApiService apiService;
    private RelativeLayout headerLayout, likeLayout, shareLayout, latestCommentsLayout;
    ImageView seenButton;
    private ImageView wishListImage, posterImage, freeInfoImage, dubbedInfoImage, subInfoImage, subEnInfoImage, likePic;
    private ProgressBar loadingBottom, loadingHead;
    private CardView actionButtonBottom;
    TextView seenText, titleText;
    private TextView wishListText, faTitleText, runtimeText, voteAverageText, voteCountText, genreText,
            overviewText, productionCountriesText, productionCompaniesText, totalLikeText, totalDislikeText, likeText, totalLikeHead,
            originalLanguageText, taglineText, budgetText, revenueText, releaseDateText, yearText, commentCountSecond,
            metacriticRank, noDownloadReleaseDate, totalCommentHead;
    private LinearLayout imdbHolder, metacriticHolder, allLikeLayout, allCommentLayout, infoHeadLayout, masterLayout, playDownloadLayout,
            noDownloadLayout;
    private int posterWidth, posterHeight;
    private NestedScrollView scrollView;
    private AppBarLayout appBarLayout;
    private CoordinatorLayout coordinatorLayout;
    private boolean isLoaded = false;
    /**
     * movieId comes from the "id" extra and keys most requests. imageUrl, videoUrl and
     * videoCoverUrl are base URLs read from Preferences in initViews and prefixed to the relative
     * paths the API returns. reportTitle holds the label of the report option last checked in
     * showReportDialog.
     */
    private String movieId, imageUrl, posterPath, videoUrl, videoCoverUrl, reportTitle;
    private final boolean isDisabled = false;
    /**
     * canMarkSeen and seenClickCount gate the seen button in refreshSeenUi. A tap calls markAsSeen
     * only while canMarkSeen is true and the count is at most 5, and a logged-in tap clears
     * canMarkSeen and adds one to the count.
     */
    boolean canMarkSeen = true;
    private int seenClickCount = 0;
    /**
     * wishListClicks counts the taps that sent a wish-list request. wishListEnabled is false while
     * an attempt is running, and each branch of addMovieToWishList that ends the attempt sets it
     * back to true.
     */
    private int wishListClicks = 0;
    private boolean wishListEnabled = true;

    /**
     * Index into movie.getVideos() of a trailer to open right after loading, parsed from the "trl"
     * extra. A value of -1 means none, and it stays -1 when the extra is absent or not a number.
     */
    private int trailerIndex = -1;

    private Button addToUserListButton, downloadButton, writeCommentButton, playAlternativeButton;
    private ViewPager sliderPager;
    private RelativeLayout sliderSection;
    /**
     * movie is the details answer and feeds bindMovieInfo and most click handlers. movieInfo is
     * the second answer; it holds the seen, wish-list and liked state plus the like totals, and
     * the like handlers change those totals in place.
     */
    private MovieDetails movie;
    private CollapsingToolbarLayout collapsingToolbar;
    private FirebaseAnalytics analytics;
    private Preferences preferences;
    private MovieDetails movieInfo;
    /**
     * Set only from a successful, non-empty links answer in loadDownloadLinks. The download button
     * and playOnline read it, and setupSubtitleInfo scans it for the subtitle badges.
     */
    private List<MovieDownloadLinks> downloadLinks;
    private Menu optionsMenu;
    private Dialog posterDialog;
    float touchX, touchY;
    private List<LatestMovie> recommendedMovies;
    /**
     * Raw list of the floating like menus built by setupFloatingActionMenu. Each call of that
     * method starts a new list and adds one menu to it.
     */
    private ArrayList floatingMenus;
    /**
     * The like menu that is open right now, or null. onMenuOpened sets it and onMenuClosed clears
     * it, and the scroll listener and handleLikeChoice close the menu through this field.
     */
    private FloatingActionMenu floatingMenu;
    Typeface boldFont;
    private Typeface regularFont;
    private TextAdComponent textAdComponent;
    /**
     * Switches from Preferences that decide whether trailers, online play and download are
     * offered. bindMovieInfo and setupPlayDownloadButtons read it, so initViews has to load it
     * before either of them runs.
     */
    private LinkConfig linkConfig;
    /**
     * True when the launching intent set "dpLik". Back and the toolbar's home arrow then open
     * StartBoyActivity before this screen finishes.
     */
    private boolean openedFromStart = false;
    /**
     * Colour palette from the colors array resource, loaded in getLatestComments. showComments
     * indexes it at random, so it has to be set, and non-empty, by then.
     */
    private int[] colors;

    /**
     * Retry state for loadDownloadLinks. retryCount counts the retries scheduled so far and goes
     * back to 0 on success, maxRetries caps it at 2, and retryHandler holds the delayed attempts
     * so that onDestroy can cancel them.
     */
    private int retryCount = 0;
    private final int maxRetries = 2;
    private Handler retryHandler = new Handler();

    /**
     * Click handler for the recommended list. It reads recommendedMovies by the tapped position,
     * so it must be attached only to an adapter built from that same list, as
     * loadRecommendedMovies does.
     */
    LatestMovieListAdapter.OnItemClickListener recommendedClickListener = new LatestMovieListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                // Opens another instance of this screen for the tapped movie, on top of this one,
                // with its id, poster path and name. Of these extras, onCreate reads "id".
                Intent intent = new Intent(MovieDetailsActivity.this, MovieDetailsActivity.class);
                intent.putExtra("id", recommendedMovies.get(position).getMovieId());
                intent.putExtra("pic", recommendedMovies.get(position).getPoster());
                intent.putExtra("name", recommendedMovies.get(position).getName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // restart the screen so a new subscription state is applied
            if (Config.UPDATE_SUBSCRIBE_FLAG) {
                Config.UPDATE_SUBSCRIBE_FLAG = false;
                // getIntent() returns the intent that started this screen, so the restarted copy
                // gets the same extras and loads the same movie under the updated subscription
                // state.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (retryHandler != null) {
                // Removes every pending retry Runnable, since a null token matches all of them.
                // Without this, a delayed loadDownloadLinks could still fire after the screen is
                // gone.
                retryHandler.removeCallbacksAndMessages(null);
            }
            Runtime.getRuntime().gc();
            // The poster dialog is built in bindMovieInfo and may still be showing. Dismissing it
            // before destruction avoids a leaked window, and clearing the field drops the
            // reference.
            if (posterDialog != null) {
                posterDialog.dismiss();
                posterDialog = null;
            }
            // The component is null when the details request never succeeded, because showTextAd
            // creates it only after a successful details answer.
            if (textAdComponent != null) {
                textAdComponent.clear();
            }
            // The cache is cleared when the screen goes away, not when it stops, so a shared
            // poster file is still there for the app it was sent to.
            ClearCache.clear(getCacheDir(), getApplicationInfo().dataDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super.onDestroy runs after the try block, so it is reached even when one of the cleanup
        // steps throws.
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When the screen was opened with "dpLik", back leads to StartBoyActivity rather than to
        // whatever lay underneath.
        if (openedFromStart) {
            startActivity(new Intent(this, StartBoyActivity.class));
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Edge-to-edge drawing is switched on before setContentView so the layout can draw
            // under the system bars. setupFullscreenStatusBar later makes the status bar
            // transparent to match.
            EdgeToEdge.enable(this);

            float density = getResources().getDisplayMetrics().density;
            setContentView(R.layout.activity_movie_details);
            // Forces right-to-left layout for the whole window, whatever the device locale is.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                // The id is kept as a string. getDetails parses it with Integer.parseInt, so a
                // non-numeric id throws before that request is queued and the request never
                // reaches the server.
                movieId = extra.getString("id");
                if (extra.getBoolean("dpLik")) {
                    openedFromStart = true;
                }
                // A malformed "trl" value is logged and ignored, and trailerIndex keeps -1, so no
                // trailer dialog opens. TextValidation.nullCheck gates the parse.
                try {
                    if (TextValidation.nullCheck(extra.getString("trl"))) {
                        trailerIndex = Integer.parseInt(extra.getString("trl"));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                // finish() only marks the activity to close. The calls after this block still run,
                // with movieId left null.
                finish();
            }

            // The order matters. initViews creates preferences, the fonts and the view references,
            // and initApi builds apiService. The three requests started next read all of these, so
            // neither init call can move below them.
            setupToolbar();
            initViews();
            initApi();
            // Each AsyncTask's background step only enqueues a Retrofit call, so the details,
            // comments and recommendations requests run at the same time and their answers may
            // arrive in any order.
            new getDetails().execute((Void) null);
            new getLatestComments().execute((Void) null);
            loadRecommendedMovies();
            requestNotificationPermission();
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu reuses the start_boy menu resource. Report is forced visible as a
        // toolbar action, and share is hidden.
        getMenuInflater().inflate(R.menu.start_boy, menu);
        optionsMenu = menu;
        MenuItem report = menu.findItem(R.id.report);
        report.setVisible(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItem shareItem = menu.findItem(R.id.share);
        shareItem.setVisible(false);
        // The hidden share item still gets a MovieDetailsActivity$60 listener, which receives this
        // activity through its activity field.
        MovieDetailsActivity$60 shareListener = new MovieDetailsActivity$60();
        shareListener.activity = this;
        shareItem.setOnMenuItemClickListener(shareListener);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();

            // The toolbar's home arrow mirrors onBackPressed: it opens StartBoyActivity when the
            // screen came from "dpLik" and then finishes. Returning true here stops any further
            // handling of the item.
            if (id == android.R.id.home) {
                if (openedFromStart) {
                    startActivity(new Intent(this, StartBoyActivity.class));
                }
                finish();
                return true;
            } else if (id == R.id.search) {
                // Search and help each pass their movie type under the "type" extra so the opened
                // screen knows the media kind.
                Intent intent = new Intent(this, SearchBoyActivity.class);
                intent.putExtra("type", TypeOfMedia.Movie);
                startActivity(intent);
            } else if (id == R.id.help) {
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra("type", HelpModel.Movie);
                startActivity(intent);
            } else if (id == R.id.report) {
                showReportDialog();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every item other than home falls through to super, including the items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            if (requestCode == Config.PERMISSIONS_REQUEST_NOTIFICATION && grantResults.length > 0) {
                int result = grantResults[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupFullscreenStatusBar() {
        try {
            // LAYOUT_STABLE combined with LAYOUT_FULLSCREEN lets the content extend under the
            // status bar while its insets stay stable when the bar's visibility changes.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // The translucent flag is cleared first because a window with FLAG_TRANSLUCENT_STATUS
            // set ignores setStatusBarColor. With the flag cleared, the transparent colour below
            // lets the header show through the bar.
            setTranslucentStatus(false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears the single bit with |= and &= ~, so the other window flags keep their
        // values. The change takes effect only once the attributes are written back with
        // setAttributes.
        if (on) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        win.setAttributes(winParams);
    }

    private void setupToolbar() {
        try {
            // Depends on R.id.toolbar existing in activity_movie_details. getSupportActionBar()
            // returns the toolbar only after setSupportActionBar, so this call has to come first.
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // parseColor reads eight hex digits as AARRGGBB, so "#000000ff" has alpha 00 and is
            // fully transparent, and the bar stays invisible over the header image.
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(Color.parseColor("#000000ff")));
            getSupportActionBar().setHomeAsUpIndicator(
                    R.drawable.ic_action_go_back_left_arrow);
            // Called from here, once the toolbar is installed, so the status bar styling is
            // applied once per onCreate.
            setupFullscreenStatusBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotificationPermissionDialog() {
        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            View exitLayout = inflater.inflate(R.layout.emi_alert_dialog, null);
            AlertDialog exitDialog = new AlertDialog.Builder(this)
                    .create();

            exitDialog.setView(exitLayout);
            TextView titleView = (TextView) exitLayout.findViewById(R.id.title);
            TextView contentView = (TextView) exitLayout.findViewById(R.id.desc);
            TextView okButtonView = (TextView) exitLayout.findViewById(R.id.button1);
            // Back and outside taps cannot dismiss the dialog. The OK button is the way out, and
            // it always goes on to the system permission request.
            exitDialog.setCancelable(false);
            exitDialog.setCanceledOnTouchOutside(false);
            titleView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            okButtonView.setVisibility(View.VISIBLE);
            titleView.setText(getResources().getString(R.string.FaName));
            contentView.setText(getResources().getString(R.string.permission_notification_request));
            okButtonView.setText(getResources().getString(R.string.action_ok));
            exitDialog.show();
            okButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    try {
                        exitDialog.dismiss();
                        // The request code is Config.PERMISSIONS_REQUEST_NOTIFICATION, which
                        // onRequestPermissionsResult compares against. POST_NOTIFICATIONS is a
                        // runtime permission from API 33, and requestNotificationPermission shows
                        // this dialog only on those versions.
                        ActivityCompat.requestPermissions(MovieDetailsActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, Config.PERMISSIONS_REQUEST_NOTIFICATION);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            // Both fonts are loaded from assets once and reused: boldFont for buttons and
            // snackbars, regularFont for comment text. A missing asset throws here, and the catch
            // then skips every view lookup below.
            boldFont = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");
            regularFont = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
            // Both colours have alpha 00, so the expanded title text and the toolbar background
            // are transparent and the header images show through.
            collapsingToolbar.setExpandedTitleColor(Color.parseColor("#00ffffff"));
            collapsingToolbar.setBackgroundColor(Color.parseColor("#000000ff"));
            preferences = new Preferences(this);
            // The base URLs are cached in fields here because image and video paths from the API
            // are relative and get these prefixes. Preferences has to hold them before this screen
            // opens.
            imageUrl = preferences.getImageUrl();
            videoUrl = preferences.getVideoUrl();
            videoCoverUrl = preferences.getVideoCoverUrl();
            noDownloadLayout = (LinearLayout) findViewById(R.id.noDownloadLink);
            noDownloadReleaseDate = (TextView) findViewById(R.id.noDownloadLink_release_date);
            sliderPager = (ViewPager) findViewById(R.id.vpSlider);
            sliderSection = (RelativeLayout) findViewById(R.id.sliderSection);
            posterImage = (ImageView) findViewById(R.id.poster);
            headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
            titleText = (TextView) findViewById(R.id.title);
            faTitleText = (TextView) findViewById(R.id.faTitle);
            runtimeText = (TextView) findViewById(R.id.runtime);
            voteAverageText = (TextView) findViewById(R.id.voteAverage);
            voteCountText = (TextView) findViewById(R.id.voteCount);
            genreText = (TextView) findViewById(R.id.genre);
            overviewText = (TextView) findViewById(R.id.overview);
            productionCountriesText = (TextView) findViewById(R.id.productionCountries);
            originalLanguageText = (TextView) findViewById(R.id.originalLanguage);
            productionCompaniesText = (TextView) findViewById(R.id.productionCompanies);
            taglineText = (TextView) findViewById(R.id.tagline);
            budgetText = (TextView) findViewById(R.id.budget);
            revenueText = (TextView) findViewById(R.id.revenue);
            releaseDateText = (TextView) findViewById(R.id.releaseDate);
            yearText = (TextView) findViewById(R.id.year);
            imdbHolder = (LinearLayout) findViewById(R.id.imdbHolder);
            metacriticHolder = (LinearLayout) findViewById(R.id.metacriticHolder);
            metacriticRank = (TextView) findViewById(R.id.metacritic_rank);
            freeInfoImage = (ImageView) findViewById(R.id.freeInfoImage);
            dubbedInfoImage = (ImageView) findViewById(R.id.dubbedInfoImage);
            subInfoImage = (ImageView) findViewById(R.id.subInfoImage);
            subEnInfoImage = (ImageView) findViewById(R.id.subEnInfoImage);
            playAlternativeButton = (Button) findViewById(R.id.playAlternativeBtn);
            playAlternativeButton.setTypeface(boldFont);
            addToUserListButton = (Button) findViewById(R.id.addToUserListBtn);
            addToUserListButton.setTypeface(boldFont);
            // The add-to-list button is hidden when the Google console flag is set or no user is
            // logged in. Its handler sends preferences.getUserId() in the ListFilter.
            if (preferences.isGoogleConsole() || !preferences.hasUserLoggedIn()) {
                addToUserListButton.setVisibility(View.GONE);
            }
            appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
            scrollView = (NestedScrollView) findViewById(R.id.scroll);

            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            downloadButton = (Button) findViewById(R.id.downloadBtn);
            downloadButton.setTypeface(boldFont);
            seenButton = (ImageView) findViewById(R.id.seenBtn);
            seenText = (TextView) findViewById(R.id.seenTxt);
            wishListImage = (ImageView) findViewById(R.id.wishListPic);
            wishListText = (TextView) findViewById(R.id.wishListTxt);
            likeLayout = (RelativeLayout) findViewById(R.id.likeLayout);
            likePic = (ImageView) findViewById(R.id.like_pic);
            likeText = (TextView) findViewById(R.id.likeText);
            totalLikeText = (TextView) findViewById(R.id.totalLike);
            totalDislikeText = (TextView) findViewById(R.id.totalDislike);
            allCommentLayout = (LinearLayout) findViewById(R.id.allCommentLayout);
            totalCommentHead = (TextView) findViewById(R.id.totalCommentHead);
            allLikeLayout = (LinearLayout) findViewById(R.id.allLikeLayout);
            totalLikeHead = (TextView) findViewById(R.id.totalLikeHead);
            playDownloadLayout = (LinearLayout) findViewById(R.id.playDownloadLayout);
            infoHeadLayout = (LinearLayout) findViewById(R.id.infoHeadLayout);
            loadingHead = (ProgressBar) findViewById(R.id.loadingHead);
            loadingBottom = (ProgressBar) findViewById(R.id.loadingBottom);
            actionButtonBottom = (CardView) findViewById(R.id.actionButtonBottom);
            shareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
            writeCommentButton = (Button) findViewById(R.id.writeComment);
            commentCountSecond = (TextView) findViewById(R.id.commentCountSecond);
            writeCommentButton.setTypeface(boldFont);
            YoYo.with(Techniques.Pulse).duration(6000).repeat(6).playOn(writeCommentButton);
            latestCommentsLayout = (RelativeLayout) findViewById(R.id.latestCommentsLayout);
            masterLayout = (LinearLayout) findViewById(R.id.masterLinear);
            // Focus goes to the master layout when the page opens, so it does not start on one of
            // the child views.
            masterLayout.requestFocus();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Converts the poster's design size in dp to pixels, scaling by the horizontal
            // physical dpi over the 160 dpi baseline. With xdpi 320 it is 152 × 2 = 304 px wide
            // and 230 × 2 = 460 px high. These sizes go to the recommended list adapter.
            posterWidth = Math.round(152 * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
            posterHeight = Math.round(230 * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
            // linkConfig has to be read before bindMovieInfo and setupPlayDownloadButtons use it.
            // If any line above throws, it stays null.
            linkConfig = preferences.getPlayDownloadSwitch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initApi() {
        // RestApiController wraps this context, and the object makeRequest() returns builds the
        // typed IApiService proxy that every request here uses. There is no try block, so a
        // failure here reaches onCreate's catch and no request is started.
        apiController = new RestApiController(this);

        apiService = apiController
                .makeRequest()
                .create(IApiService.class);
    }

    private void setupFloatingActionMenu() {
        try {
            // The list is rebuilt from scratch on each call, so it holds only the menu created
            // below.
            floatingMenus = new ArrayList();
            SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // itemBuilder keeps the last params it was given, 148 by 148 px, so each sub button is
            // that size. The MATCH_PARENT params with 10 px margins are passed again below for
            // each icon inside its button.
            params.setMargins(10, 10, 10, 10);
            itemBuilder.setLayoutParams(params);
            FrameLayout.LayoutParams end = new FrameLayout.LayoutParams(148, 148);
            itemBuilder.setLayoutParams(end);
            ImageView icon1 = new ImageView(this);
            ImageView icon2 = new ImageView(this);
            icon1.setImageDrawable(getResources().getDrawable(R.drawable.like_true));
            icon2.setImageDrawable(getResources().getDrawable(R.drawable.like_false));

            // The two buttons fan out on an arc from -40 to -140 degrees, 120 px from the centre
            // of likeLayout. The menu is attached to likeLayout, so a tap there opens it. icon1 is
            // the like choice and icon2 the dislike.
            FloatingActionMenu menu = new FloatingActionMenu.Builder(this).setStartAngle(-40).setEndAngle(-140).setRadius(120)
                    .addSubActionView(itemBuilder.setContentView(icon1, params).build())
                    .addSubActionView(itemBuilder.setContentView(icon2, params).build())
                    .setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
                        @Override
                        public void onMenuOpened(FloatingActionMenu menu) {
                            try {
                                for (Object z : floatingMenus) {
                                    FloatingActionMenu floMenu = (FloatingActionMenu) z;
                                    floMenu.close(true);
                                }
                                // Recording the opened menu lets the scroll listener and
                                // handleLikeChoice close it later. onMenuClosed sets the field
                                // back to null.
                                floatingMenu = menu;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMenuClosed(FloatingActionMenu menu) {
                            try {
                                floatingMenu = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .attachTo(likeLayout)
                    .build();
            floatingMenus.add(menu);

            // Both icons route to handleLikeChoice, with true for like and false for dislike. What
            // happens then depends on movieInfo's current liked value.
            icon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleLikeChoice(true);
                }
            });
            icon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleLikeChoice(false);
                }
            });
            // Any scroll of the page closes the open like menu. With no menu open, floatingMenu is
            // null and the listener does nothing.
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    try {
                        if (floatingMenu != null) {
                            floatingMenu.close(true);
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

    private void loadDownloadLinks() {
        try {
            // The id is parsed from the details answer rather than taken from movieId. A
            // non-numeric id throws before the request is queued, and no retry is scheduled
            // because the outer catch only logs it.
            apiService.getMovieDownloadLinks(Integer.parseInt(movie.getId())).enqueue(new Callback<List<MovieDownloadLinks>>() {
                @Override
                public void onResponse(Call<List<MovieDownloadLinks>> call, Response<List<MovieDownloadLinks>> response) {
                    try {
                        if (response.isSuccessful()) {
                            final List list = response.body();

                            if (list != null && !list.isEmpty()) {
                                // SUCCESS: Got download links
                                Log.d("DOWNLOAD_LINKS", "Success - got " + list.size() + " links");
                                // Stored before the button setup because both setup calls below
                                // read this field.
                                downloadLinks = list;
                                setupPlayDownloadButtons();
                                setupSubtitleInfo();
                                // Reset retry count on success
                                retryCount = 0;
                            } else {
                                // FAILED: Response successful but empty data - RETRY
                                Log.d("DOWNLOAD_LINKS", "Empty response, retry count: " + retryCount);
                                // An empty list counts as a failure, just like an HTTP error, so
                                // the retry path runs. Once the retries are used up, the no-links
                                // panel is shown instead.
                                scheduleRetry();
                            }
                        } else {
                            // FAILED: Response not successful - RETRY
                            Log.e("DOWNLOAD_LINKS", "Response not successful: " + response.code());
                            scheduleRetry();
                        }
                    } catch (Exception e) {
                        Log.e("DOWNLOAD_LINKS", "Error processing response", e);
                        e.printStackTrace();
                        // Treat exceptions as failures - RETRY
                        scheduleRetry();
                    }
                }

                @Override
                public void onFailure(Call<List<MovieDownloadLinks>> call, Throwable t) {
                    Log.e("DOWNLOAD_LINKS", "Network failure: " + t.getMessage());
                    // Network error - RETRY
                    scheduleRetry();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleRetry() {
        // Allows two retries after the first try, so at most three attempts. Failure one schedules
        // retry 1 after 5000 ms, failure two schedules retry 2 after 10000 ms, and failure three
        // finds retryCount equal to 2 and shows the no-links panel. A success in between resets
        // the count to 0.
        if (retryCount < maxRetries) {
            retryCount++;

            long delayMs;
            if (retryCount == 1) {
                Log.d("DOWNLOAD_LINKS", "Scheduling first retry in 5 seconds...");
                delayMs = 5000; // 5 seconds
            } else {
                Log.d("DOWNLOAD_LINKS", "Scheduling second retry in 10 seconds...");
                delayMs = 10000; // 10 seconds
            }

            // Posted on retryHandler, which was created with the activity on the main thread, so
            // the retry runs there. onDestroy removes any retry still pending.
            retryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("DOWNLOAD_LINKS", "Executing retry #" + retryCount);
                    loadDownloadLinks();
                }
            }, delayMs);
        } else {
            Log.d("DOWNLOAD_LINKS", "All retries exhausted. No download links available.");
            showNoDownloadLinks();
        }
    }

    private void showNoDownloadLinks() {
        try {

            // The play/download row and the header spinner are hidden before the no-links panel is
            // revealed, so the panel does not show together with them.
            playDownloadLayout.setVisibility(View.GONE);
            loadingHead.setVisibility(View.GONE);

            noDownloadLayout.setVisibility(View.VISIBLE);
            PersianDate persianDate = new PersianDate();
            // The release date is converted with PersianDate for display; the flag arguments
            // choose the output form. The same raw date is tested against the current time below.
            String releaseDate = persianDate.convert(movie.getReleaseDate(), persianDate.OUR_DATE_FORMAT, false, false, false, true);
            // For a future release, the formatted date is put in front of the text the TextView
            // already holds.
            if (persianDate.isInFuture(movie.getReleaseDate(), persianDate.OUR_DATE_FORMAT)) {
                noDownloadReleaseDate.setText(releaseDate + noDownloadReleaseDate.getText());
            } else {
                noDownloadReleaseDate.setText("\u0627\u06cc\u0646 \u0641\u06cc\u0644\u0645 " + releaseDate
                        + " \u067e\u06cc\u0634 \u062f\u0631 \u067e\u0631\u062f\u0647 \u0633\u06cc\u0646\u0645\u0627 \u0627\u06a9\u0631\u0627\u0646 \u0634\u062f\u0647 \u0627\u0633\u062a. \u0646\u0633\u062e\u0647 \u062f\u06cc\u062c\u06cc\u062a\u0627\u0644\u06cc \u0648 \u062e\u0627\u0646\u06af\u06cc \u0641\u06cc\u0644\u0645 \u0647\u0646\u0648\u0632 \u062f\u0631 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0645\u0646\u062a\u0634\u0631 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a. \u0632\u0645\u0627\u0646 \u0627\u0646\u062a\u0634\u0627\u0631 \u0644\u06cc\u0646\u06a9\u060c \u0628\u0633\u062a\u0647 \u0628\u0647 \u0641\u0631\u0648\u0634 \u0641\u06cc\u0644\u0645 \u062f\u0631 \u06af\u06cc\u0634\u0647 \u0633\u06cc\u0646\u0645\u0627 \u0648 \u0633\u06cc\u0627\u0633\u062a \u06a9\u0645\u067e\u0627\u0646\u06cc \u062a\u0648\u0644\u06cc\u062f \u06a9\u0646\u0646\u062f\u0647 \u062f\u0627\u0631\u062f \u0648 \u0641\u06cc\u0644\u0645\u200c\u0646\u0645\u0627 \u0646\u0642\u0634\u06cc \u062f\u0631 \u0622\u0646 \u0646\u062f\u0627\u0631\u062f. \u0628\u0647 \u0645\u062d\u0636 \u0627\u0646\u062a\u0634\u0627\u0631 \u0646\u0633\u062e\u0647 \u062f\u06cc\u062c\u06cc\u062a\u0627\u0644\u06cc \u0648 \u062e\u0627\u0646\u06af\u06cc \u0641\u06cc\u0644\u0645 \u0628\u0631 \u0631\u0648\u06cc \u0627\u06cc\u0646\u062a\u0631\u0646\u062a\u060c \u0644\u06cc\u0646\u06a9 \u0646\u0645\u0627\u06cc\u0634 \u0648 \u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0647 \u0628\u0631\u0646\u0627\u0645\u0647 \u0627\u0636\u0627\u0641\u0647 \u0645\u06cc \u0634\u0648\u062f.");
                noDownloadReleaseDate.setVisibility(View.GONE);
            }
            // The agent row toggles the expandable panel open or closed on each tap. Each call of
            // this method sets a new listener, replacing the old one.
            final ExpandableLayout mExpandLayout = (ExpandableLayout) findViewById(R.id.expandable_layout);
            LinearLayout layoutBtnToogle = (LinearLayout) findViewById(R.id.expandAgent);
            layoutBtnToogle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        mExpandLayout.toggle();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            Log.d("DOWNLOAD_LINKS", "Showing no download links UI");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadRecommendedMovies() {
        // Recommendations are keyed by the string movieId and requested alongside the details. The
        // section is made visible only for a non-empty answer, and onFailure does nothing.
        apiService.getRecommendedMovieById(movieId).enqueue(new Callback<List<LatestMovie>>() {
            @Override
            public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
                try {
                    if (response.isSuccessful() && response.body().size() > 0) {
                        recommendedMovies = response.body();

                        LatestMovieListAdapter adapter = new LatestMovieListAdapter(MovieDetailsActivity.this, preferences.getImageUrl(), recommendedMovies, posterWidth, posterHeight);
                        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recommendedItemRecycle);
                        recyclerView.setHasFixedSize(true);
                        // Caches one item view per returned movie, so scrolling back does not
                        // rebind rows.
                        recyclerView.setItemViewCacheSize(response.body().size());
                        recyclerView.setDrawingCacheEnabled(true);
                        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                        // A horizontal list with reverseLayout true, so items are laid out
                        // starting from the end edge rather than the start.
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(MovieDetailsActivity.this, RecyclerView.HORIZONTAL, true);
                        recyclerView.setLayoutManager(layoutManager);
                        // The listener reads recommendedMovies by position, and that field was set
                        // to this same list above.
                        adapter.setOnItemClickListener(recommendedClickListener);
                        findViewById(R.id.recommendedItemLayout).setVisibility(View.VISIBLE);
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

    private class getLatestComments extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                commentsHolder = (LinearLayout) findViewById(R.id.inflateHolder);
                includeHolder = (LinearLayout) findViewById(R.id.include_holder_layout);
                // colors and persianDate are set here, before the request is queued, so they
                // already exist when showComments runs in the callback.
                colors = getResources().getIntArray(R.array.colors);
                persianDate = new PersianDate();

                apiService.MovieLatestCommentsV2(movieId).enqueue(new Callback<List<CommentModel>>() {

                    @Override
                    public void onResponse(Call<List<CommentModel>> call, Response<List<CommentModel>> response) {
                        try {
                            // Nothing is added for an empty list or a failed request; onFailure
                            // does nothing.
                            if (response.isSuccessful() && response.body().size() > 0) {
                                final List list = response.body();
                                showComments(list);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<CommentModel>> call, Throwable t) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    private void setupCommentClicks() {
        try {
            // With at least one comment, both counters show the total and the latest-comments area
            // opens the full list. With none, the area is hidden.
            if (movie.getTotalComment() > 0) {
                totalCommentHead.setText(String.valueOf(movie.getTotalComment()));
                commentCountSecond.setText(String.valueOf(movie.getTotalComment()));
                latestCommentsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Opens AllCommentActivity after a 100 ms delay, using a new Handler
                            // made on the main thread. The all-comments row below sends the same
                            // id, display name and type extras.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(MovieDetailsActivity.this, AllCommentActivity.class);
                                    intent.putExtra("id", movieId);
                                    // The display name is the Persian title when
                                    // TextValidation.nullCheck accepts it, and the original title
                                    // otherwise. Every screen in this class that gets the movie's
                                    // name uses this same choice.
                                    intent.putExtra("name", TextValidation.nullCheck(movie.getFaTitle()) ? movie.getFaTitle() : movie.getTitle());
                                    intent.putExtra("type", TypeOfMedia.Movie);
                                    startActivity(intent);
                                }
                            }, 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                latestCommentsLayout.setVisibility(View.GONE);
            }
            allCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The all-comments row checks the count again at tap time. With comments
                        // it opens the full list after 100 ms. With none it shows a long snackbar
                        // whose action starts writing the first comment.
                        if (movie.getTotalComment() > 0) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(MovieDetailsActivity.this, AllCommentActivity.class);
                                    intent.putExtra("id", movieId);
                                    intent.putExtra("name", TextValidation.nullCheck(movie.getFaTitle()) ? movie.getFaTitle() : movie.getTitle());
                                    intent.putExtra("type", TypeOfMedia.Movie);
                                    startActivity(intent);
                                }
                            }, 100);
                        } else {
                            Snackbar snackbar = Snackbar
                                    .make(titleText, "اولین نظر را شما ارسال کنید", Snackbar.LENGTH_LONG)
                                    .setAction("ارسال نظر", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The same call as the write button: no reply target,
                                            // no text and no parent id, so PostCommentActivity
                                            // gets this movie's id.
                                            writeCommentModel(false, null, null, null);
                                        }
                                    });

                            View sbView = snackbar.getView();
                            // Material's snackbar_text and snackbar_action views are looked up by
                            // id so both can take the bold font. Every snackbar in this class
                            // repeats this pattern.
                            TextView textViewSnackAction = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                            TextView textViewSnack = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                            textViewSnackAction.setTypeface(boldFont);
                            textViewSnack.setTypeface(boldFont);
                            snackbar.show();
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

    private void setupLikeListClick() {
        try {
            allLikeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The likers list opens only when likes exist. The toast appears only when
                        // likes and dislikes are both zero, so a movie with dislikes but no likes
                        // does nothing on tap. The totals are those updateLikeCounts shows.
                        MovieDetails counts = movieInfo != null ? movieInfo : movie;
                        if (counts.getTotalLike() > 0) {
                            Intent intent = new Intent(MovieDetailsActivity.this, UserLikedListActivity.class);
                            intent.putExtra("id", movieId);
                            intent.putExtra("name", TextValidation.nullCheck(movie.getFaTitle()) ? movie.getFaTitle() : movie.getTitle());
                            intent.putExtra("type", TypeOfMedia.Movie);
                            intent.putExtra("Like", true);
                            startActivity(intent);
                        }
                        if ((counts.getTotalLike() + counts.getTotalDislike()) == 0) {
                            Toast.makeText(MovieDetailsActivity.this, "هنوز کسی نظر خود را ثبت نکرده است، شما اولین نفر باشید!", Toast.LENGTH_LONG).show();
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

    private void bindMovieInfo() {
        try {
            // The year is shown in square brackets; 2010 becomes "[2010]".
            yearText.setText("[" + movie.getYear() + "]");
            // The collapsing title uses the Persian title when there is one and the original
            // otherwise. Its expanded colour was made transparent in initViews, so the title shows
            // only once the bar collapses.
            collapsingToolbar.setTitle(TextValidation.nullCheck(movie.getFaTitle()) ? movie.getFaTitle() : movie.getTitle());
            titleText.setText(movie.getTitle());
            // Without a Persian title, faTitleText keeps the text from the layout.
            if (TextValidation.nullCheck(movie.getFaTitle())) {
                faTitleText.setText(movie.getFaTitle());

            }

            runtimeText.setText(movie.getRunTime() + " دقیقه");

            // An IMDb rating of "0" hides the whole IMDb block. The rating is compared as a
            // string, so "0.0" would still be shown.
            if (!movie.getImdbRating().equals("0")) {
                voteAverageText.setText(movie.getImdbRating());
                try {
                    eMiNumberFormat eMiNumberFormat = new eMiNumberFormat();
                    // Votes arrive as a string and are parsed to long for eMiNumberFormat. If
                    // parsing fails, the raw string is shown instead, so a value such as "1,234"
                    // still appears.
                    voteCountText.setText(eMiNumberFormat.format(Long.parseLong(movie.getImdbVotes())));
                } catch (Exception e) {
                    e.printStackTrace();
                    voteCountText.setText(movie.getImdbVotes());
                }
                imdbHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Toast.makeText(MovieDetailsActivity.this, "\u0628\u0627\u0646\u06a9 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0627\u06cc\u0646\u062a\u0631\u0646\u062a\u06cc \u0641\u06cc\u0644\u0645\u200c\u0647\u0627 (Internet Movie Database)\u0628\u0647 \u0627\u062e\u062a\u0635\u0627\u0631 IMDb\u060c \u0645\u0647\u0645\u062a\u0631\u06cc\u0646 \u0648\u0628\u200c\u06af\u0627\u0647 \u0627\u0637\u0644\u0627\u0639\u0627\u062a\u06cc \u062f\u0631 \u0645\u0648\u0631\u062f\u0628\u0627\u0632\u06cc\u06af\u0631\u0627\u0646\u060c \u0641\u06cc\u0644\u0645\u200c\u0647\u0627\u060c \u0645\u062c\u0645\u0648\u0639\u0647\u200c\u0647\u0627\u06cc \u062a\u0644\u0648\u06cc\u0632\u06cc\u0648\u0646\u06cc \u0648... \u0627\u0633\u062a \u0648 \u06a9\u0627\u0631\u0628\u0631\u0627\u0646 \u0628\u0633\u06cc\u0627\u0631 \u0632\u06cc\u0627\u062f\u06cc \u0627\u0632 \u0633\u0631\u062a\u0627\u0633\u0631 \u062c\u0647\u0627\u0646 \u062f\u0627\u0631\u062f\u060c \u0646\u0645\u0631\u0647 \u0627\u06cc\u0646 \u0641\u06cc\u0644\u0645 \u0628\u0631 \u0627\u0633\u0627\u0633 \u0645\u06cc\u0627\u0646\u06af\u06cc\u0646 \u0631\u0627\u06cc \u06a9\u0627\u0631\u0628\u0631\u0627\u0646 \u0627\u06cc\u0646 \u0648\u0628\u200c\u06af\u0627\u0647 \u0627\u0633\u062a.(\u0646\u0645\u0631\u0647 \u0627\u0632 \u06cc\u06a9 \u062a\u0627 \u06f1\u06f0 \u0648 \u0646\u0645\u0631\u0647 \u0628\u06cc\u0634\u062a\u0631 \u0628\u0647\u062a\u0631 \u0627\u0633\u062a)", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                imdbHolder.setVisibility(View.GONE);
            }

            // Metascore bands: above 60 is green, 41 to 60 yellow, 1 to 40 red, and 0 or below
            // hides the block. So 61 is green, 60 yellow and 40 red.
            if (movie.getMetascore() > 0) {
                metacriticRank.setText(String.valueOf(movie.getMetascore()));
                if (movie.getMetascore() > 60) {
                    metacriticRank.setBackgroundColor(ContextCompat.getColor(this, R.color.metacritic_green));
                } else if (movie.getMetascore() > 40) {
                    metacriticRank.setBackgroundColor(ContextCompat.getColor(this, R.color.metacritic_yellow));
                } else {
                    metacriticRank.setBackgroundColor(ContextCompat.getColor(this, R.color.metacritic_red));
                }
                metacriticHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Toast.makeText(MovieDetailsActivity.this, "\u0645\u062a\u0627\u06a9\u0631\u06cc\u062a\u06cc\u06a9 (Metacritic) \u06cc\u06a9 \u0648\u0628\u200c\u06af\u0627\u0647 \u062d\u0631\u0641\u0647 \u0627\u06cc \u0646\u0642\u062f \u0641\u06cc\u0644\u0645 \u0647\u0627\u06cc \u0633\u06cc\u0646\u0645\u0627\u06cc\u06cc \u0648 ... \u0627\u0633\u062a. \u06cc\u06a9\u06cc \u0627\u0632 \u06a9\u0627\u0631\u0647\u0627\u06cc \u0622\u0646 \u0645\u06cc\u0627\u0646\u06af\u06cc\u0646\u200c\u06af\u06cc\u0631\u06cc \u0627\u0632 \u0646\u0645\u0631\u0647\u200c\u0627\u06cc \u0627\u0633\u062a \u06a9\u0647 \u0645\u0646\u062a\u0642\u062f\u0627\u0646 \u062d\u0631\u0641\u0647 \u0627\u06cc \u0633\u06cc\u0646\u0645\u0627 \u0628\u0647 \u0641\u06cc\u0644\u0645 \u0647\u0627\u06cc \u0633\u06cc\u0646\u0645\u0627\u06cc\u06cc \u0645\u06cc \u062f\u0647\u0646\u062f \u0648 \u0627\u0632 \u0633\u0647 \u0631\u0646\u06af \u0633\u0628\u0632\u060c \u0632\u0631\u062f \u0648 \u0642\u0631\u0645\u0632 \u0628\u0631\u0627\u06cc \u0646\u0642\u062f\u0647\u0627 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0645\u06cc \u06a9\u0646\u062f.(\u0646\u0645\u0631\u0647 \u0627\u0632 \u06cc\u06a9 \u062a\u0627 \u06f1\u06f0\u06f0 \u0648 \u0646\u0645\u0631\u0647 \u0628\u06cc\u0634\u062a\u0631 \u0628\u0647\u062a\u0631 \u0627\u0633\u062a)", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                metacriticHolder.setVisibility(View.GONE);
            }

            genreText.setText(movie.getGenres());
            overviewText.setText(movie.getOverview());
            // The like totals come from movie here, because movieInfo has not arrived yet.
            // updateLikeUi shows them again once it has.
            updateLikeCounts();
            setupLikeListClick();
            setupCommentClicks();

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int curDrawable = displayMetrics.widthPixels;
            // The full-size poster dialog is built once per bind, and the poster's touch listener
            // shows it. It has no title bar and a transparent background, so only the image is
            // visible.
            posterDialog = new Dialog(this);
            posterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            posterDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            ImageView imageView = new ImageView(MovieDetailsActivity.this);

            // The spinner is 50 dp converted by hand; at density 3.0 it is 150 by 150 px. It is
            // added first, so the full-screen image added after it is drawn on top once it has
            // loaded.
            float density = MovieDetailsActivity.this.getResources().getDisplayMetrics().density;
            int sizeDp = 50;
            ProgressBar progressBar = new ProgressBar(this);
            progressBar.setIndeterminate(true);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        posterDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Loads the big poster size into the dialog's image view. FIT_CENTER scales the whole
            // poster to fit inside the view.
            GlideMi.getInstance().load(
                    this,
                    preferences.getImageUrl() + movie.getPoster() + Config.getPosterImageBigSize(this),
                    imageView,
                    R.drawable.placeholder_poster,
                    R.drawable.placeholder_poster_error,
                    null,
                    true,
                    true,
                    false,
                    GlideMi.ScaleType.FIT_CENTER
            );
            posterDialog.addContentView(progressBar, new RelativeLayout.LayoutParams(
                    (int) (sizeDp * density),
                    (int) (sizeDp * density)));
            posterDialog.addContentView(imageView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // images holds relative paths. The slider adapter and sliderClick both use this same
            // list, so page positions match the gallery positions.
            final List images = movie.getImages();
            DeviceDensity deviceDensity = new DeviceDensity(this);
            // Divisor for the header height: 1 normally, 2 when the UI mode is television.
            int iz = 1;
            UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
            // on TV the slider and app bar take half the height
            if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                iz = 2;
            }
            // The slider and the app bar get the same height, so the slider fills the header
            // exactly. On a TV each is half of getDynamicScale's height.
            sliderPager.getLayoutParams().height = deviceDensity.getDynamicScale(false).height / iz;
            appBarLayout.getLayoutParams().height = deviceDensity.getDynamicScale(false).height / iz;

            DisplayMetrics displayMetricsSlider = getResources().getDisplayMetrics();
            final int width = displayMetricsSlider.widthPixels;
            // Slider image size passed to the adapter: the full screen width, and 240 scaled by
            // xdpi/160 for the height, so 480 px at xdpi 320.
            final int height = Math.round(240 * (displayMetricsSlider.xdpi / DisplayMetrics.DENSITY_DEFAULT));
            sliderPager.setAdapter(new MovieSliderImageAdapter(this, images, width, height));
            sliderPager.setAdapter(new MovieSliderImageAdapter(this, images, width, height));
            PageIndicatorView pageIndicatorView = (PageIndicatorView) findViewById(R.id.pageIndicatorView);
            pageIndicatorView.setViewPager(sliderPager);
            pageIndicatorView.setInteractiveAnimation(true);
            pageIndicatorView.setRadius(4);
            pageIndicatorView.setSelectedColor(Color.parseColor("#eb1414"));
            pageIndicatorView.setAnimationType(AnimationType.THIN_WORM);
            pageIndicatorView.setVisibility(View.VISIBLE);
            // Tells a tap from a swipe by the horizontal travel between down and up; under 5 px
            // counts as a tap. A down at x=100 with an up at x=103 moves 3 px and opens the
            // gallery, while an up at x=180 is a swipe.
            sliderPager.setOnTouchListener(new View.OnTouchListener() {
                float downX = 0, upX = 0;
                final float threshold = 5.0f;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            downX = event.getX();
                            break;
                        }

                        case MotionEvent.ACTION_UP: {
                            upX = event.getX();
                            // a tap without a swipe opens the gallery
                            if (Math.abs(downX - upX) < threshold) {
                                sliderClick(images, sliderPager.getCurrentItem());
                                // Returning true on a tap consumes the up event. Every other case
                                // returns false, so the ViewPager still receives the events and
                                // pages on a swipe.
                                return true;
                            } else {
                                downX = 0;
                                upX = 0;
                            }
                            break;
                        }
                    }
                    return false;
                }
            });

            // The dubbed and free badges are set up here from the details answer. The subtitle
            // badges wait for the download links and are set up in setupSubtitleInfo.
            setupDubbedInfo();
            setupFreeInfo();

            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        showPosterOptions();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            writeCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    writeCommentModel(false, null, null, null);
                }
            });
            addToUserListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A ListFilter carries the current user id, the Movie list type and this
                        // movie's id to UserListV2Activity. initViews hides this button for
                        // guests.
                        ListFilter lif = new ListFilter();
                        lif.setUserId(preferences.getUserId());
                        lif.setUserListType(UserListType.Movie);
                        lif.setEntityId(movieId);
                        Intent intent = new Intent(MovieDetailsActivity.this, UserListV2Activity.class);
                        intent.putExtra("lif", lif);
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            final List<MovieTrailer> videos = movie.getVideos();
            // Trailers show only when there is at least one, the Google console flag is off and
            // linkConfig enables trailers. Otherwise the whole trailers section is hidden.
            if (!videos.isEmpty() && !preferences.isGoogleConsole() && linkConfig.isTrailer()) {
                RecyclerView recyclerViewTrailers = (RecyclerView) findViewById(R.id.movieTrailers);
                // The adapter receives the video and cover base URLs so it can build full
                // addresses from the relative trailer paths.
                MovieTrailerListAdapter trailerListAdapter = new MovieTrailerListAdapter(this, videos, videoUrl, videoCoverUrl);
                LinearLayoutManager layoutManagerTrailers = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true);
                recyclerViewTrailers.setLayoutManager(layoutManagerTrailers);
                recyclerViewTrailers.setItemAnimator(new DefaultItemAnimator());
                recyclerViewTrailers.setItemViewCacheSize(movie.getVideos().size());
                recyclerViewTrailers.setHasFixedSize(true);
                recyclerViewTrailers.setAdapter(trailerListAdapter);
                recyclerViewTrailers.setNestedScrollingEnabled(false);
                recyclerViewTrailers.setFocusable(false);
                trailerListAdapter.setOnItemClickListener(new MovieTrailerListAdapter.onVideoTrailerClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            // A tap plays the trailer in PlayerActivity. Its file path is appended
                            // to videoUrl, and the VideoPlayer also gets the trailer's cover and
                            // id along with the trailer and movie download types.
                            Intent intent = new Intent(MovieDetailsActivity.this, PlayerActivity.class);
                            // The Persian title (else the original one), " - " and the trailer's name.
                            intent.putExtra("videoPlayer",
                                    new VideoPlayer(
                                            (TextValidation.nullCheck(movie.getFaTitle()) ? movie.getFaTitle() : movie.getTitle()) + " - " + ((MovieTrailer) movie.getVideos().get(position)).getName(),
                                            videoUrl + ((MovieTrailer) movie.getVideos().get(position)).getFile(),
                                            ((MovieTrailer) movie.getVideos().get(position)).getCover(),
                                            DownloadType.trailer,
                                            DownloadType.movie, false, ((MovieTrailer) movie.getVideos().get(position)).getId()
                                    )
                            );
                            startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                findViewById(R.id.movieTrailersSection).setVisibility(View.GONE);
            }

            final List<MovieCasts> casts = movie.getCasts();
            // Casts, directors and writers follow the same pattern. An empty list hides that
            // section's title; otherwise a list is built whose taps open PersonActivity after 100
            // ms with the person's id and name.
            if (casts.size() > 0) {
                RecyclerView recyclerViewCasts = (RecyclerView) findViewById(R.id.movieCasts);
                MovieCastsListAdapter castsListAdapter = new MovieCastsListAdapter(this, casts, imageUrl);
                // Casts scroll horizontally, while the directors and writers lists below are
                // vertical.
                LinearLayoutManager layoutManagerCasts = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true);
                recyclerViewCasts.setLayoutManager(layoutManagerCasts);
                recyclerViewCasts.setItemAnimator(new DefaultItemAnimator());
                recyclerViewCasts.setHasFixedSize(true);
                recyclerViewCasts.setItemViewCacheSize(casts.size());
                recyclerViewCasts.setDrawingCacheEnabled(true);
                recyclerViewCasts.setAdapter(castsListAdapter);
                recyclerViewCasts.setNestedScrollingEnabled(false);
                recyclerViewCasts.setFocusable(false);
                castsListAdapter.setOnItemClickListener(new MovieCastsListAdapter.onCastClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(MovieDetailsActivity.this, PersonActivity.class);
                                    intent.putExtra("id", casts.get(position).getId());
                                    intent.putExtra("name", casts.get(position).getName());
                                    startActivity(intent);
                                }
                            }, 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                findViewById(R.id.movieCastsTitle).setVisibility(View.GONE);
            }

            final List<MovieDirectors> directors = movie.getDirectors();
            if (directors.size() > 0) {
                RecyclerView recyclerViewDirectors = (RecyclerView) findViewById(R.id.movieDirectors);
                MovieDirectorsListAdapter directorsListAdapter = new MovieDirectorsListAdapter(this, directors, imageUrl);
                LinearLayoutManager layoutManagerDirectors = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                recyclerViewDirectors.setLayoutManager(layoutManagerDirectors);
                recyclerViewDirectors.setItemAnimator(new DefaultItemAnimator());
                recyclerViewDirectors.setHasFixedSize(true);
                recyclerViewDirectors.setItemViewCacheSize(directors.size());
                recyclerViewDirectors.setDrawingCacheEnabled(true);
                recyclerViewDirectors.setAdapter(directorsListAdapter);
                recyclerViewDirectors.setNestedScrollingEnabled(false);
                recyclerViewDirectors.setFocusable(false);
                directorsListAdapter.setOnItemClickListener(new MovieDirectorsListAdapter.onDirectorsClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(MovieDetailsActivity.this, PersonActivity.class);
                                    intent.putExtra("id", directors.get(position).getId());
                                    intent.putExtra("name", directors.get(position).getName());
                                    startActivity(intent);
                                }
                            }, 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                findViewById(R.id.movieDirectorsTitle).setVisibility(View.GONE);
            }

            final List<MovieWriters> writers = movie.getWriters();
            if (writers.size() > 0) {
                RecyclerView recyclerViewWriters = (RecyclerView) findViewById(R.id.movieWriters);
                MovieWritersListAdapter writersListAdapter = new MovieWritersListAdapter(this, writers, imageUrl);
                LinearLayoutManager layoutManagerWriters = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                recyclerViewWriters.setLayoutManager(layoutManagerWriters);
                recyclerViewWriters.setItemAnimator(new DefaultItemAnimator());
                recyclerViewWriters.setHasFixedSize(true);
                recyclerViewWriters.setItemViewCacheSize(writers.size());
                recyclerViewWriters.setDrawingCacheEnabled(true);
                recyclerViewWriters.setAdapter(writersListAdapter);
                recyclerViewWriters.setNestedScrollingEnabled(false);
                recyclerViewWriters.setFocusable(false);
                writersListAdapter.setOnItemClickListener(new MovieWritersListAdapter.onWritersClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(MovieDetailsActivity.this, PersonActivity.class);
                                    intent.putExtra("id", writers.get(position).getId());
                                    intent.putExtra("name", writers.get(position).getName());
                                    startActivity(intent);
                                }
                            }, 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                findViewById(R.id.movieWritersTitle).setVisibility(View.GONE);
            }
            // posterPath keeps the relative poster path for the header image. The share and
            // trailer code read movie.getPoster() directly.
            posterPath = movie.getPoster();
            final int width2 = Math.round(152 * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
            final int height2 = Math.round(230 * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
            Config.getPosterImageSize(MovieDetailsActivity.this);

            // The header poster uses Config's normal size suffix and the dialog uses the big one,
            // so tapping the poster shows a larger image.
            GlideMi.getInstance().load(
                    this,
                    imageUrl + posterPath + Config.getPosterImageSize(MovieDetailsActivity.this),
                    posterImage,
                    R.drawable.placeholder_poster,
                    R.drawable.placeholder_poster_error,
                    null,
                    true
            );
            // Any press on the poster opens the full-size dialog and stores the touch position in
            // touchX and touchY. Returning true consumes the whole gesture, so the poster receives
            // no click events.
            posterImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    try {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            posterDialog.show();
                            touchX = motionEvent.getX();
                            touchY = motionEvent.getY();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });

            productionCountriesText.setText("کشور تولید کننده: " + movie.getProductionCountries());
            productionCompaniesText.setText("تولید شده در کمپانی های: " + movie.getProductionCompanies());
            originalLanguageText.setText("زبان:" + movie.getOriginalLanguage());
            // A tagline has to pass nullCheck and be longer than three characters, so "Go!" (3) is
            // hidden and "Run!" (4) is shown.
            if (TextValidation.nullCheck(movie.getTagline()) && movie.getTagline().length() > 3) {
                taglineText.setText("جمله نهایی: " + movie.getTagline());
            } else {
                taglineText.setVisibility(View.GONE);
            }

            // Budget and revenue are hidden when absent or "0". Otherwise they are grouped with US
            // separators, so "150000000" shows as 150,000,000. Budget is parsed as an int, so a
            // value above 2,147,483,647 throws NumberFormatException and the outer catch stops the
            // binding there. Revenue is parsed as a long.
            if (TextValidation.nullCheck(movie.getBudget()) && !movie.getBudget().equals("0")) {
                budgetText.setText("بودجه فیلم: " + NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(movie.getBudget())) + " دلار");
            } else {
                budgetText.setVisibility(View.GONE);
            }

            if (TextValidation.nullCheck(movie.getRevenue()) && !movie.getRevenue().equals("0")) {
                revenueText.setText("درآمد: " + NumberFormat.getNumberInstance(Locale.US).format(Long.parseLong(movie.getRevenue())) + " دلار");
            } else {
                revenueText.setVisibility(View.GONE);
            }

            if (TextValidation.nullCheck(movie.getReleaseDate())) {
                PersianDate persianDate = new PersianDate();
                // The release date line uses its own flag arguments for the conversion. A missing
                // date hides the line.
                String releaseDate = persianDate.convert(movie.getReleaseDate(), persianDate.OUR_DATE_FORMAT, true, true, false, false);
                releaseDateText.setText("تاریخ اکران: " + releaseDate);
            } else {
                releaseDateText.setVisibility(View.GONE);
            }

            // The header info fades in now that it is filled. loadingBottom is hidden, and
            // isLoaded marks the bind as done.
            infoHeadLayout.setAlpha(1);
            YoYo.with(Techniques.FadeIn).duration(200).playOn(infoHeadLayout);
            loadingBottom.setVisibility(View.GONE);
            isLoaded = true;
            // Posted so the scroll to the top runs after the new content has been laid out.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(NestedScrollView.FOCUS_UP);
                }
            });

            // Reports the response step to RestProgress (getDetails.onPreExecute reported the
            // start), then reveals the content that was hidden there.
            RestProgress.handle(RestProgress.Step.response, this);
            faTitleText.setFocusable(true);
            setContentVisibility(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Assigned after the try block, so the handler exists even when binding threw partway
        // through. It was created on the main thread inside a Retrofit callback, so
        // addMovieToWishList runs there.
        WISH_LIST_HANDLER = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                try {
                    addMovieToWishList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    /**
     * Shows or hides the app bar and the scroll view together. getDetails hides them before
     * loading and on failure, and bindMovieInfo shows them after a successful bind.
     */
    private void setContentVisibility(boolean status) {
        try {
            if (status) {
                appBarLayout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
            } else {
                appBarLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupFreeInfo() {
        try {
            // The free badge and its toast are set up only when the details mark the movie free.
            // The same flag makes both the play and download dialogs mark the item free.
            if (movie.isFree()) {
                freeInfoImage.setVisibility(View.VISIBLE);
                LinearLayout freeInfoLayout = (LinearLayout) findViewById(R.id.freeInfoLayout);
                freeInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Toast.makeText(MovieDetailsActivity.this, "تماشا و دانلود این فیلم کاملا رایگان است", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                freeInfoImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupDubbedInfo() {
        try {
            // The dubbed badge follows the same pattern as the free one, driven by
            // movie.isDubbed().
            if (movie.isDubbed()) {
                dubbedInfoImage.setVisibility(View.VISIBLE);
                LinearLayout dubbedInfoLayout = (LinearLayout) findViewById(R.id.dubbedInfoLayout);
                dubbedInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Toast.makeText(MovieDetailsActivity.this, "این فیلم دوبله پارسی است", Toast.LENGTH_LONG).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                dubbedInfoImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once the links have arrived and makes two independent scans over downloadLinks. The
     * Persian badge shows if any link has a subtitle string or an embedded subtitle, and the
     * English badge if any link has an English subtitle; each scan stops at its first match. With
     * no links, both badges are hidden.
     */
    private void setupSubtitleInfo() {
        try {
            if (downloadLinks != null && downloadLinks.size() > 0) {
                boolean persianExistence = false;
                for (int i = 0; i < downloadLinks.size(); i++) {
                    if (TextValidation.nullCheck(downloadLinks.get(i).getSubtitle()) || downloadLinks.get(i).isEmbeddedSubtitle()) {
                        persianExistence = true;
                        break;
                    }
                }

                if (!persianExistence) {
                    subInfoImage.setVisibility(View.GONE);
                } else {
                    subInfoImage.setVisibility(View.VISIBLE);
                    LinearLayout subInfoLayout = (LinearLayout) findViewById(R.id.subInfoLayout);
                    subInfoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                Toast.makeText(MovieDetailsActivity.this, "این فیلم همراه با زیرنویس پارسی ارائه شده است", Toast.LENGTH_LONG).show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                subInfoImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A separate try block, so an error in the Persian scan cannot stop the English badge from
        // being set.
        try {
            if (downloadLinks != null && downloadLinks.size() > 0) {
                boolean englishExistence = false;
                for (int i = 0; i < downloadLinks.size(); i++) {
                    if (TextValidation.nullCheck(downloadLinks.get(i).getEnSubtitle())) {
                        englishExistence = true;
                        break;
                    }
                }

                if (!englishExistence) {
                    subEnInfoImage.setVisibility(View.GONE);
                } else {
                    subEnInfoImage.setVisibility(View.VISIBLE);
                    LinearLayout subEnInfoLayout = (LinearLayout) findViewById(R.id.subEnInfoLayout);
                    subEnInfoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                Toast.makeText(MovieDetailsActivity.this, "این فیلم همراه با زیرنویس انگلیسی برای تقویت زبان انگلیسی ارائه شده است", Toast.LENGTH_LONG).show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                subEnInfoImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupPlayDownloadButtons() {
        try {

            loadingHead.setVisibility(View.GONE);
            // The row appears only when the Google console flag is off and at least one of play or
            // download is enabled, and each disabled button is hidden. When neither is enabled the
            // row stays as it was, though the spinner above is hidden either way.
            if (!preferences.isGoogleConsole() && (linkConfig.isDownload() || linkConfig.isPlay())) {
                if (!linkConfig.isPlay()) {
                    playAlternativeButton.setVisibility(View.GONE);
                }
                if (!linkConfig.isDownload()) {
                    downloadButton.setVisibility(View.GONE);
                }

                playDownloadLayout.setVisibility(View.VISIBLE);

                // Download hands every link to PlayComplexDialogFragment with forDownload set to
                // true. Unlike playOnline, it applies no quality filter.
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Bundle bundle = new Bundle();
                            DownloadDialogModel dl = new DownloadDialogModel();
                            dl.setId(movie.getId());
                            // The ternary covers the whole concatenation: a Persian title is used
                            // on its own, while the original title gets a space and the year. The
                            // file name always uses the original title, for example
                            // "Heat_1995_FilmNama.example".
                            dl.setTitle(TextValidation.nullCheck(movie.getFaTitle()) ? movie.getFaTitle() : movie.getTitle() + " " + movie.getYear());
                            dl.setDownloadName(movie.getTitle() + "_" + movie.getYear() + "_FilmNama.example");
                            dl.setType(DownloadType.movie);
                            dl.setLinks(downloadLinks);
                            dl.setForDownload(true);
                            // A random gallery image is attached only when the movie has more than
                            // one; with exactly one, no image is set.
                            if (movie.getImages().size() > 1) {
                                dl.setImage(imageUrl + movie.getImages().get(new Random().nextInt(movie.getImages().size())));
                            }
                            if (movie.isFree()) {
                                dl.setFree(true);
                            }
                            dl.setDesc("");
                            dl.setResumable(true);
                            bundle.putSerializable("dl", dl);
                            FragmentManager fm = getSupportFragmentManager();
                            PlayComplexDialogFragment alertDialog = new PlayComplexDialogFragment();
                            alertDialog.setArguments(bundle);
                            alertDialog.show(fm, "dialog");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                playAlternativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            playOnline();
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

    /**
     * Inflates one row into commentsHolder for each comment that is approved, or for every comment
     * when the user is an admin. Each row gets its text, avatar, time, points and likes, then its
     * reply, like, edit, profile and approve taps are wired, and replies go into a nested list
     * inside the row. The listeners read mycommentsList by a captured index, so the list must not
     * change afterwards.
     */
    private void showComments(List<CommentModel> mycommentsList) {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Profile pictures are relative names under upload/UserProfile/ on the base URL. The
            // same prefix goes to the child adapter for the replies.
            String profilePrefix = preferences.getBaseUrl() + "upload/UserProfile/";
            String me = preferences.getUserId();
            for (int j = 0; j < mycommentsList.size(); j++) {

                // Normal users do not see unapproved comments. Admins see them with a different
                // background and an approve toggle.
                if (mycommentsList.get(j).isApproved() || Config.IS_ADMIN) {
                    // index copies j for the listeners below, because an anonymous class cannot
                    // capture a loop variable that keeps changing.
                    final int index = j;
                    View view = inflater.inflate(R.layout.recycler_comment_v2, (ViewGroup) findViewById(R.id.include_holder_layout));
                    // id is the comment's position plus one. The divider check below compares it
                    // with the list size to find the last row.
                    final int id = j + 1;
                    view.setId(id);

                    if (view.getParent() != null) {
                        if (includeHolder.getChildCount() == 1) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                    }
                    commentsHolder.addView(view);
                    final RelativeLayout holder = (RelativeLayout) view.findViewById(R.id.holder);
                    ImageView profile = (ImageView) view.findViewById(R.id.profile);
                    ImageView verifyPic = (ImageView) view.findViewById(R.id.admin);
                    TextView comment = (TextView) view.findViewById(R.id.comment);
                    TextView time = (TextView) view.findViewById(R.id.time);
                    final TextView like_count = (TextView) view.findViewById(R.id.like_count);
                    TextView reply = (TextView) view.findViewById(R.id.reply);
                    TextView edit = (TextView) view.findViewById(R.id.edit);
                    final TextView approveToggle = (TextView) view.findViewById(R.id.approveToggle);
                    MaterialLetterIcon noPic = (MaterialLetterIcon) view.findViewById(R.id.noPic);
                    CircularProgressIndicator currentProgressView = (CircularProgressIndicator) view.findViewById(R.id.point_progress);
                    RelativeLayout childLayout = (RelativeLayout) view.findViewById(R.id.childCommentsLayout);
                    RecyclerView childRecycler = (RecyclerView) view.findViewById(R.id.childComments);
                    final RelativeLayout likeActionLayout = (RelativeLayout) view.findViewById(R.id.like_action_layout);
                    final ImageView like = (ImageView) view.findViewById(R.id.like);
                    final View line = view.findViewById(R.id.line);
                    comment.setTypeface(regularFont);

                    if (!mycommentsList.get(j).isApproved()) {
                        holder.setBackgroundColor(getResources().getColor(R.color.comment_not_approved));
                        approveToggle.setText("تایید");
                    } else {
                        approveToggle.setText("عدم تایید");
                    }

                    // The shown name falls back to a fixed Persian label when the comment has no
                    // user name.
                    String userName = "";
                    if (TextValidation.nullCheck(mycommentsList.get(j).getUserName())) {
                        userName = TextValidation.getWellFormattedUserName(mycommentsList.get(j).getUserName());
                    } else {
                        userName = "\u06a9\u0627\u0631\u0628\u0631 \u0641\u06cc\u0644\u0645\u200c\u0646\u0645\u0627";
                    }
                    if (mycommentsList.get(j).getUserProfile() != null) {
                        GlideMi.getInstance().load(
                                this,
                                profilePrefix + mycommentsList.get(j).getUserProfile(),
                                profile,
                                R.drawable.placeholder_square,
                                R.drawable.placeholder_square_error,
                                null,
                                false
                        );
                        noPic.setVisibility(View.GONE);
                    } else {
                        profile.setVisibility(View.GONE);
                        noPic.setVisibility(View.VISIBLE);
                        noPic.setInitials(true);
                        noPic.setInitialsNumber(1);
                        noPic.setLetterSize(18);
                        noPic.setShapeColor(colors[random.nextInt(colors.length)]);
                        noPic.setLetter(userName);
                    }
                    // The name and the comment are merged through the comment_user_name string
                    // resource and parsed as HTML, so markup in that resource is rendered. The two
                    // leading spaces pad the name.
                    comment.setText(Html.fromHtml(getResources().getString(R.string.comment_user_name, "  " + userName, mycommentsList.get(j).getComment())));
                    if (mycommentsList.get(j).isAdmin()) {
                        verifyPic.setVisibility(View.VISIBLE);
                    }
                    // The creation time is converted with the persianDate created in
                    // getLatestComments, with all four flags on.
                    time.setText(persianDate.convert(mycommentsList.get(j).getCreatedTime(),
                            persianDate.OUR_DATE_FORMAT, true,
                            true, true,
                            true));
                    currentProgressView.setDirection(CircularProgressIndicator.DIRECTION_CLOCKWISE);
                    // The points ring runs clockwise from the top (270 degrees) up to
                    // Config.MAX_POINT. Zero or negative points show an empty ring.
                    currentProgressView.setMaxProgress(Config.MAX_POINT);


                    if (mycommentsList.get(j).getUserPoint() > 0) {
                        currentProgressView.setCurrentProgress(mycommentsList.get(j).getUserPoint());
                    } else {
                        currentProgressView.setCurrentProgress(0);
                    }
                    currentProgressView.setStartAngle(270);

                    // A count of zero leaves the label empty. Otherwise it shows the count with a
                    // Persian suffix, the same format sendLikeRequest writes after a like.
                    if (mycommentsList.get(j).getLikeCount() > 0) {
                        like_count.setText(mycommentsList.get(j).getLikeCount() + " لایک");
                    } else {
                        like_count.setText("");
                    }
                    setLikeImage(like, mycommentsList.get(j).isLiked());
                    // The edit action is offered on the user's own comments and to admins. A null
                    // user id counts as someone else's comment.
                    if ((mycommentsList.get(j).getUserId() != null && mycommentsList.get(j).getUserId().equals(me)) || Config.IS_ADMIN) {
                        edit.setVisibility(View.VISIBLE);
                    } else {
                        edit.setVisibility(View.GONE);
                    }
                    if (Config.IS_ADMIN) {
                        approveToggle.setVisibility(View.VISIBLE);
                    } else {
                        approveToggle.setVisibility(View.GONE);
                    }

                    // The divider is hidden on the row whose id equals the list size, which is the
                    // list's last entry. With 3 comments, the row for j = 2 gets id 3 and no
                    // divider.
                    if (id == mycommentsList.size() || mycommentsList.size() == 1) {
                        line.setVisibility(View.GONE);
                    }

                    reply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Reply passes the comment's id as pr and no parent id, so
                                // PostCommentActivity gets this movie's id plus the comment being
                                // replied to.
                                writeCommentModel(false, mycommentsList.get(index).getId(), null, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                    like.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Users cannot like their own comment unless they are admins. The
                                // check compares against the user id read once before the loop.
                                if (mycommentsList.get(index).getUserId().equals(me) && !Config.IS_ADMIN) {
                                    Toast.makeText(MovieDetailsActivity.this, "شما نمی‌توانید کامنت خود را لایک کنید", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The icon fades out now, and once the answer arrives setLikeImage
                                // fades it back in showing the server's state.
                                YoYo.with(Techniques.FadeOut).duration(300).playOn(like);
                                sendLikeRequest(like, mycommentsList.get(index).getId(), like_count);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    profile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Both the avatar and the comment text open the commenter's
                                // profile; openUserProfile ignores an empty id.
                                openUserProfile(mycommentsList.get(index).getUserId(), mycommentsList.get(index).getUserName());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                openUserProfile(mycommentsList.get(index).getUserId(), mycommentsList.get(index).getUserName());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Edit passes the comment's text as cmt and its id as parentId, so
                                // the "id" extra becomes the comment's id instead of the movie's.
                                writeCommentModel(false, null, mycommentsList.get(index).getComment(), mycommentsList.get(index).getId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    approveToggle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // approveComment gets this row's toggle and holder so the answer
                                // can recolour just this row.
                                approveComment(mycommentsList.get(index).getId(), approveToggle, holder);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                    // Replies go into a nested vertical list with its own adapter. A comment
                    // without replies has its child area hidden.
                    if (mycommentsList.get(j).getChildren().size() > 0) {
                        CommentListAdapter childAdapter = new CommentListAdapter(this, mycommentsList.get(j).getChildren(), profilePrefix);
                        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                        childRecycler.setLayoutManager(layoutManager);
                        childRecycler.setItemAnimator(new DefaultItemAnimator());
                        childRecycler.setHasFixedSize(true);
                        childRecycler.setItemViewCacheSize(mycommentsList.get(j).getChildren().size());
                        childRecycler.setDrawingCacheEnabled(true);
                        childRecycler.setAdapter(childAdapter);
                        childRecycler.setNestedScrollingEnabled(false);
                        childRecycler.setFocusable(false);
                        childAdapter.setOnItemClickListener(new CommentListAdapter.onCommentClickListener() {
                            @Override
                            public void onItemClick(View view, int innerposition) {
                                try {
                                    // One listener serves every reply row and dispatches on the id
                                    // of the tapped view: profile, comment, like, edit or approve
                                    // toggle.
                                    CommentModel child = (CommentModel) mycommentsList.get(index).getChildren().get(innerposition);
                                    if (view.getId() == R.id.profile) {
                                        openUserProfile(
                                                child.getUserId(),
                                                child.getUserName());

                                    } else if (view.getId() == R.id.comment) {
                                        openUserProfile(
                                                child.getUserId(),
                                                child.getUserName());
                                    } else if (view.getId() == R.id.like) {
                                        if (child.getUserId().equals(me) && !Config.IS_ADMIN) {
                                            Toast.makeText(MovieDetailsActivity.this, "شما نمی‌توانید کامنت خود را لایک کنید", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // The reply row's like counter and holder are found
                                        // through the layout manager at innerposition, and the
                                        // layout manager returns a view only for rows that are
                                        // laid out.
                                        TextView likeCount = (TextView) layoutManager.findViewByPosition(innerposition).findViewById(R.id.like_count);
                                        ImageView likeImg = (ImageView) view;
                                        YoYo.with(Techniques.FadeOut).duration(300).playOn(likeImg);
                                        sendLikeRequest(
                                                likeImg,
                                                child.getId(),
                                                likeCount
                                        );

                                    } else if (view.getId() == R.id.edit) {
                                        writeCommentModel(false, null, child.getComment(), child.getId());
                                    } else if (view.getId() == R.id.approveToggle) {
                                        RelativeLayout cHolder = (RelativeLayout) layoutManager.findViewByPosition(innerposition).findViewById(R.id.holder);
                                        approveComment(child.getId(), (TextView) view, cHolder);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        childLayout.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sliderClick(List<String> list, int position) {
        try {
            Intent intent = new Intent(MovieDetailsActivity.this, SliderActivity.class);
            // The list goes in as a serializable ArrayList extra together with the start position
            // and the image base URL. The title uses the same ternary as the download title.
            intent.putExtra("list", (ArrayList) list);
            intent.putExtra("position", position);
            intent.putExtra("baseUrl", imageUrl);
            intent.putExtra("name", TextValidation.nullCheck(movie.getFaTitle()) ? movie.getFaTitle() : movie.getTitle() + " " + movie.getYear());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the userLoginBuy text for users who are not entitled to load links. Logged-in users
     * get two clickable parts, buy and free subscription; guests get one clickable part that opens
     * login. The text uses the Vazirmatn font.
     */
    private void setupLoginBuyText() {
        try {
            TextView userLoginBuy = (TextView) findViewById(R.id.userLoginBuy);
            String str;
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Vazirmatn-Regular.ttf");

            if (preferences.hasUserLoggedIn()) {
                str = "\u0628\u0631\u0627\u06cc \u062f\u06cc\u062f\u0646 \u0644\u06cc\u0646\u06a9\u200c\u0647\u0627\u060c \u0645\u06cc\u200c\u062a\u0648\u0646\u06cc \u0627\u0634\u062a\u0631\u0627\u06a9 \u0628\u062e\u0631\u06cc \u06cc\u0627 \u0627\u0634\u062a\u0631\u0627\u06a9 \u0631\u0627\u06cc\u06af\u0627\u0646 \u0631\u0648 \u0641\u0639\u0627\u0644 \u06a9\u0646\u06cc \u2728 \u0627\u0646\u062a\u062e\u0627\u0628 \u0628\u0627 \u062a\u0648\u0626\u0647!";

                SpannableString spannableStringBuy = new SpannableString(str);
                // The clickable ranges are found with indexOf on substrings, and their lengths are
                // written as numbers: 11, 13 and 5 are the character counts of the three searched
                // substrings, so changing a literal means changing its number too. If a substring
                // is not found, indexOf returns -1, setSpan throws and the catch leaves the text
                // hidden.
                int indexBuy = spannableStringBuy.toString().indexOf("\u0627\u0634\u062a\u0631\u0627\u06a9 \u0628\u062e\u0631\u06cc");
                int indexFree = spannableStringBuy.toString().indexOf("\u0627\u0634\u062a\u0631\u0627\u06a9 \u0631\u0627\u06cc\u06af\u0627\u0646");
                ClickableSpan buySpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(MovieDetailsActivity.this, BuyActivity.class));
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(MovieDetailsActivity.this, R.color.color_8));
                        ds.setUnderlineText(true);
                    }
                };
                ClickableSpan freeSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // The free-subscription dialog gets the login state and 0. Its primary
                        // action shares the app for logged-in users and opens login otherwise, and
                        // its secondary action does nothing.
                        new FreeSubscriptionDialog(
                                MovieDetailsActivity.this,
                                preferences.hasUserLoggedIn(),
                                0,
                                new FreeSubscriptionDialog.Listener() {
                                    @Override
                                    public void onPrimaryAction() {
                                        if (preferences.hasUserLoggedIn()) {
                                            StartBoyActivity.ShareApp(MovieDetailsActivity.this);
                                        } else {
                                            startActivity(new Intent(MovieDetailsActivity.this, LoginRegisterActivity.class));
                                        }
                                    }

                                    @Override
                                    public void onSecondaryAction() {

                                    }
                                }
                        ).show();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(MovieDetailsActivity.this, R.color.color_8));
                        ds.setUnderlineText(true);
                    }
                };
                spannableStringBuy.setSpan(buySpan, indexBuy, indexBuy + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuy.setSpan(freeSpan, indexFree, indexFree + 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                userLoginBuy.setText(spannableStringBuy);
                // LinkMovementMethod is what routes taps to the ClickableSpans; without it the
                // text is drawn underlined but does not respond.
                userLoginBuy.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                str = "\u0628\u0631\u0627\u06cc \u062f\u06cc\u062f\u0646 \u0644\u06cc\u0646\u06a9\u200c\u0647\u0627 \u0627\u0648\u0644 \u0644\u0627\u06af\u06cc\u0646 \u06a9\u0646";
                SpannableString spannableStringLogin = new SpannableString(str);
                int indexLogin = spannableStringLogin.toString().indexOf("\u0644\u0627\u06af\u06cc\u0646");
                ClickableSpan buySpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(MovieDetailsActivity.this, LoginRegisterActivity.class));
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(MovieDetailsActivity.this, R.color.color_8));
                        ds.setUnderlineText(true);
                    }
                };
                spannableStringLogin.setSpan(buySpan, indexLogin, indexLogin + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                userLoginBuy.setText(spannableStringLogin);
                userLoginBuy.setMovementMethod(LinkMovementMethod.getInstance());
            }
            userLoginBuy.setTypeface(typeface);
            userLoginBuy.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openUserProfile(String id, String name) {
        try {
            // Opens UserActivity only for an id that passes nullCheck. The name argument is not
            // passed on.
            if (TextValidation.nullCheck(id)) {
                Intent intent = new Intent(this, UserActivity.class);
                intent.putExtra("userId", id);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendLikeRequest(final ImageView imageView, String id, final TextView like_count) {
        try {
            // Guests get an indefinite snackbar that leads to login, and no request is sent.
            if (!preferences.hasUserLoggedIn()) {
                Snackbar snackbar = Snackbar
                        .make(titleText, getResources().getString(R.string.please_register_or_login), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.please_register_or_login_btn), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    startActivity(new Intent(MovieDetailsActivity.this, LoginRegisterActivity.class));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                snackbar.show();
            } else {
                // The server answers with the new count and liked state, so the row shows the
                // result of the toggle rather than a locally computed value.
                apiService.MovieLikeComment(id).enqueue(new Callback<Like>() {
                    @Override
                    public void onResponse(Call<Like> call, Response<Like> response) {
                        if (response.isSuccessful()) {
                            // The label is blank at zero and otherwise shows the count with the
                            // suffix, as in showComments. A failure changes nothing.
                            if (response.body().getLikeCount() == 0) {
                                like_count.setText("");
                            } else {
                                like_count.setText(response.body().getLikeCount() + " لایک");
                            }
                            setLikeImage(imageView, response.body().isLiked());
                        }
                    }


                    @Override
                    public void onFailure(Call<Like> call, Throwable t) {

                    }
                });
            }
        } catch (Resources.NotFoundException e) {
            // Only Resources.NotFoundException is caught here, so any other exception from the
            // snackbar or the call reaches the caller's try block.
            e.printStackTrace();
        }

    }

    public void setLikeImage(ImageView imageView, boolean likeOrDislike) {
        try {
            // Liked shows the filled icon at full opacity; not liked shows the outline icon at
            // half opacity. Either way the icon then fades in, undoing the fade-out started on the
            // tap.
            if (likeOrDislike) {
                imageView.setImageResource(R.drawable.like);
                imageView.setAlpha(1f);
            } else {
                imageView.setImageResource(R.drawable.like_outline_black_clear);
                imageView.setAlpha(0.5f);
            }
            YoYo.with(Techniques.FadeIn).duration(300).playOn(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addMovieToWishList() {
        try {
            // On API 26 and above, when NotificationManagerBoy's permission check for the WishList
            // channel returns false, nothing is sent and the button is simply enabled again.
            if (Build.VERSION.SDK_INT >= 26 && !new NotificationManagerBoy().permission(this, false, NotificationChannels.WishList)) {
                wishListEnabled = true;
            } else if (preferences.hasUserLoggedIn()) {
                // Logged-in users toggle the wish list on the server. The Boolean answer is the
                // new state, and true means the movie is now in the list.
                apiService.MovieWishList(movieId).enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                        try {
                            // Re-enabled before anything else, so the next tap works even if
                            // updating the views throws.
                            wishListEnabled = true;
                            if (response.isSuccessful()) {
                                if (response.body()) {
                                    wishListImage.setImageDrawable(ContextCompat.getDrawable(MovieDetailsActivity.this, R.drawable.bookmark_fill));
                                    final Snackbar snackbar = Snackbar
                                            .make(titleText, "فیلم " + (TextValidation.nullCheck(movie.getFaTitle()) ? movie.getFaTitle() : movie.getTitle()) + " به لیست انتظار شما اضافه شد، از صفحه اصلی و منوی برنامه میتونید به بخش لیست انتظار دسترسی داشته باشید", Snackbar.LENGTH_LONG);
                                    snackbar.setAction("باشه", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            snackbar.dismiss();
                                        }
                                    });
                                    View sbView = snackbar.getView();
                                    TextView textViewSnackAction = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                                    TextView textViewSnack = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                                    textViewSnackAction.setTypeface(boldFont);
                                    textViewSnack.setTypeface(boldFont);
                                    snackbar.show();
                                    wishListText.setText("در انتظار");
                                } else {
                                    wishListImage.setImageDrawable(ContextCompat.getDrawable(MovieDetailsActivity.this, R.drawable.bookmark));
                                    wishListText.setText("خبرم کن");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t) {
                        try {
                            wishListEnabled = true;
                            final Snackbar snackbar = Snackbar
                                    .make(titleText, "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("تلاش مجدد", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    addMovieToWishList();
                                }
                            });

                            View sbView = snackbar.getView();
                            TextView textViewSnackAction = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                            TextView textViewSnack = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                            textViewSnackAction.setTypeface(boldFont);
                            textViewSnack.setTypeface(boldFont);
                            snackbar.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Guests get the button enabled again at once and are pointed to login.
                wishListEnabled = true;
                try {
                    Snackbar snackbar = Snackbar
                            .make(titleText, getResources().getString(R.string.please_create_account_or_login), Snackbar.LENGTH_INDEFINITE)
                            .setAction("باشه", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(MovieDetailsActivity.this, LoginRegisterActivity.class);
                                    startActivity(intent);
                                }
                            });

                    View sv = snackbar.getView();
                    TextView tvMessage = (TextView) sv.findViewById(com.google.android.material.R.id.snackbar_text);
                    TextView tvButton = (TextView) sv.findViewById(com.google.android.material.R.id.snackbar_action);
                    tvMessage.setTypeface(boldFont);
                    tvButton.setTypeface(boldFont);
                    snackbar.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens PostCommentActivity for logged-in users and an indefinite login snackbar for guests.
     * pr is a comment to reply to, cmt is existing text to edit, and parentId, when given,
     * replaces movieId as the "id" extra. Empty values are left out of the intent.
     */
    public void writeCommentModel(boolean endmode, String pr, String cmt, String parentId) {
        try {
            if (preferences.hasUserLoggedIn()) {
                Intent intent = new Intent(MovieDetailsActivity.this, PostCommentActivity.class);
                if (TextValidation.nullCheck(parentId)) {
                    intent.putExtra("id", parentId);
                } else {
                    intent.putExtra("id", movieId);
                }
                intent.putExtra("type", TypeOfMedia.Movie);
                intent.putExtra("name", TextValidation.nullCheck(movie.getFaTitle()) ? movie.getFaTitle() : movie.getTitle());
                // endm passes endmode on; every caller in this class passes false.
                intent.putExtra("endm", endmode);
                if (TextValidation.nullCheck(pr)) {
                    intent.putExtra("pr", pr);
                }
                if (TextValidation.nullCheck(cmt)) {
                    intent.putExtra("cmt", cmt);
                }
                startActivity(intent);
            } else {
                Snackbar snackbar = Snackbar
                        .make(seenButton, getResources().getString(R.string.please_create_account_or_login), Snackbar.LENGTH_INDEFINITE)
                        .setAction("باشه", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(MovieDetailsActivity.this, LoginRegisterActivity.class);
                                startActivity(intent);
                            }
                        });


                View sNbView = snackbar.getView();
                TextView textViewSnackAction = (TextView) sNbView.findViewById(com.google.android.material.R.id.snackbar_text);
                TextView textViewSnack = (TextView) sNbView.findViewById(com.google.android.material.R.id.snackbar_action);
                textViewSnackAction.setTypeface(boldFont);
                textViewSnack.setTypeface(boldFont);
                snackbar.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the play dialog with links suited to streaming, unless the user prefers high quality.
     */
    public void playOnline() {
        try {
            Bundle bundle = new Bundle();
            List<MovieDownloadLinks> filteredLinks = new ArrayList<>();
            // keep only the lighter qualities for streaming
            for (MovieDownloadLinks m : downloadLinks) {
                // The kept links are SD480, SD360 and SD240, plus HD720 links that are X265 or
                // dubbed. From 1080p, 720p X264 and 480p links, only the 480p one is kept; a 720p
                // X265 link would be kept too.
                if (m.getVideoResolution().equals(VideoResolution.SD480) ||
                        m.getVideoResolution().equals(VideoResolution.SD360) ||
                        m.getVideoResolution().equals(VideoResolution.SD240) ||
                        (m.getVideoResolution().equals(VideoResolution.HD720) && m.getVideoCodecs().equals(VideoCodecs.X265)) ||
                        (m.getVideoResolution().equals(VideoResolution.HD720) && m.isDubbed())
                ) {
                    filteredLinks.add(m);
                }
            }
            DownloadDialogModel dl = new DownloadDialogModel();
            dl.setId(movie.getId());
            dl.setTitle(TextValidation.nullCheck(movie.getFaTitle()) ? movie.getFaTitle() : movie.getTitle() + " " + movie.getYear());
            dl.setDownloadName(movie.getTitle() + "_" + movie.getYear() + "_FilmNama.example");
            dl.setType(DownloadType.movie);
            // forDownload false marks this as the play path for PlayComplexDialogFragment. The
            // download button fills the same fields but sets it to true.
            dl.setForDownload(false);

            // All links are used when the high-quality preference is on, the filtered list when it
            // holds anything, and all links again when the filter leaves none, so a movie with
            // only 1080p links still plays.
            if (preferences.isPlayHighQualityMovieOrSeries()) {
                dl.setLinks(downloadLinks);
            } else if (filteredLinks.size() > 0) {
                dl.setLinks(filteredLinks);
            } else {
                dl.setLinks(downloadLinks);
            }
            // The random gallery image follows the same rule as the download button: it is set
            // only when there is more than one image.
            if (movie.getImages().size() > 1) {
                dl.setImage(imageUrl + movie.getImages().get(new Random().nextInt(movie.getImages().size())));
            }
            if (movie.isFree()) {
                dl.setFree(true);
            }
            dl.setDesc("");
            dl.setResumable(true);
            bundle.putSerializable("dl", dl);
            FragmentManager fm = getSupportFragmentManager();
            PlayComplexDialogFragment alertDialog = new PlayComplexDialogFragment();
            alertDialog.setArguments(bundle);
            alertDialog.show(fm, "dialog");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the details load. onPreExecute runs on the main thread, hiding the content and
     * reporting the start to RestProgress, and the background step then enqueues the details
     * request, whose callbacks do the rest. The retry actions create a new instance because an
     * AsyncTask can be executed only once.
     */
    private class getDetails extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            setContentVisibility(false);
            RestProgress.handle(RestProgress.Step.start, MovieDetailsActivity.this);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {


                try {
                    // A non-numeric movieId throws before the enqueue and is caught below, which
                    // leaves the content hidden with no snackbar.
                    apiService.getMovieDetails(Integer.parseInt(movieId
                    )).enqueue(new Callback<MovieDetails>() {
                        @Override
                        public void onResponse(Call<MovieDetails> call, Response<MovieDetails> response) {
                            try {
                                if (response.isSuccessful()) {
                                    try {

                                        // movie has to be set before bindMovieInfo and everything
                                        // after it, since all of them read this field.
                                        movie = response.body();

                                        bindMovieInfo();

                                        try {
                                            // The info request follows the bind and is keyed by
                                            // the id in the answer. On success it refreshes the
                                            // seen, wish-list and like state, builds the like menu
                                            // and reveals the bottom action card. A failure is
                                            // only logged, and the card is not revealed.
                                            apiService.getMovieDetailsInfoV2(
                                                    Integer.parseInt(
                                                            response.body().getId())).enqueue(new Callback<MovieDetails>() {
                                                @Override
                                                public void onResponse(Call<MovieDetails> call, Response<MovieDetails> response) {
                                                    try {
                                                        if (response.isSuccessful()) {
                                                            movieInfo = response.body();

                                                            refreshSeenUi();
                                                            updateWishListUi();
                                                            updateLikeUi();
                                                            setupFloatingActionMenu();
                                                            actionButtonBottom.setVisibility(View.VISIBLE);
                                                            YoYo.with(Techniques.FadeIn).duration(200).playOn(actionButtonBottom);
                                                        }

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }


                                                }

                                                @Override
                                                public void onFailure(Call<MovieDetails> call, Throwable t) {
                                                    Log.d("emi", " 222 " + t.getMessage());
                                                }
                                            });
                                            // The ad is shown while the info request is still
                                            // running, not after it returns.
                                            showTextAd();

                                            // Links are loaded for a free movie with a logged-in
                                            // user, or for any movie with an active subscription.
                                            // A guest on a free movie, or a logged-in user without
                                            // a subscription on a paid one, gets the login or buy
                                            // text instead.
                                            if ((movie.isFree() && preferences.hasUserLoggedIn()) || preferences.hasUserActiveSubscription()) {
                                                loadDownloadLinks();
                                            } else {
                                                loadingHead.setVisibility(View.GONE);
                                                setupLoginBuyText();
                                            }
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }

                                        // When the screen was opened with a trailer index, the
                                        // trailer dialog opens as soon as the details arrive. An
                                        // index beyond getVideos() throws, and the catch means no
                                        // dialog opens.
                                        if (trailerIndex >= 0) {
                                            Bundle bundle2 = new Bundle();
                                            TrailerNotification trailerNotification = new TrailerNotification();
                                            trailerNotification.setTrailer((MovieTrailer) movie.getVideos().get(trailerIndex));
                                            trailerNotification.setId(movie.getId());
                                            trailerNotification.setMessage("MSG");
                                            trailerNotification.setName(movie.getTitle());
                                            trailerNotification.setGenre(movie.getGenres());
                                            trailerNotification.setYear(movie.getYear());
                                            trailerNotification.setWishList(movie.isInTheWishList());
                                            trailerNotification.setType(TypeOfMedia.Movie);
                                            trailerNotification.setPoster(preferences.getImageUrl() + movie.getPoster() + Config.getPosterImageSize(MovieDetailsActivity.this));
                                            bundle2.putSerializable("tr", trailerNotification);
                                            // PlayTrailerDialogFragment is shown through the
                                            // platform FragmentManager, not the support one that
                                            // the play dialog uses.
                                            android.app.FragmentManager manager = getFragmentManager();
                                            PlayTrailerDialogFragment alertDialog = new PlayTrailerDialogFragment();
                                            alertDialog.setArguments(bundle2);
                                            alertDialog.show(manager, "dialog");
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        // An unsuccessful HTTP answer keeps the content hidden,
                                        // reports the failure to RestProgress and offers a retry
                                        // through a new getDetails.
                                        setContentVisibility(false);
                                        RestProgress.handle(RestProgress.Step.failure, MovieDetailsActivity.this);
                                        final Snackbar snackbar = Snackbar
                                                .make(titleText, getResources().getString(R.string.error_fail_rest), Snackbar.LENGTH_INDEFINITE);
                                        snackbar.setAction("تلاش مجدد", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                new getDetails().execute((Void) null);
                                            }
                                        });

                                        View sbView = snackbar.getView();
                                        TextView textViewSnackAction = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                                        TextView textViewSnack = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                                        textViewSnackAction.setTypeface(boldFont);
                                        textViewSnack.setTypeface(boldFont);
                                        snackbar.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<MovieDetails> call, Throwable t) {
                            try {
                                // A network failure takes the same path, but the snackbar is
                                // anchored on seenButton instead of titleText.
                                setContentVisibility(false);
                                RestProgress.handle(RestProgress.Step.failure, MovieDetailsActivity.this);
                                final Snackbar snackbar = Snackbar
                                        .make(seenButton, "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE);
                                snackbar.setAction("تلاش مجدد", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        new getDetails().execute((Void) null);
                                    }
                                });

                                View sbView = snackbar.getView();
                                TextView textViewSnackAction = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                                TextView textViewSnack = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                                textViewSnackAction.setTypeface(boldFont);
                                textViewSnack.setTypeface(boldFont);
                                snackbar.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {

        }
    }

    private void showTextAd() {
        try {
            // Creates the text ad component with the shared preferences and API service and shows
            // it in the textAd container. onDestroy clears it.
            textAdComponent = new TextAdComponent(
                    MovieDetailsActivity.this,
                    preferences,
                    apiService);
            textAdComponent.show((LinearLayout) findViewById(R.id.textAd));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestNotificationPermission() {
        try {

            // POST_NOTIFICATIONS became a runtime permission in API 33, so older versions skip
            // this step. The explaining dialog appears before the system prompt.
            if (Build.VERSION.SDK_INT >= 33) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    showNotificationPermissionDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void markAsSeen(final View view) {
        try {
            if (preferences.hasUserLoggedIn()) {
                // The answer is the new state: the seen mark on or off (MovieDetailsActivity$29).
                apiService.seenMovie(movieId).enqueue(new MovieDetailsActivity$29(this, view));
            } else {
                // Guests get an indefinite snackbar whose action opens login, and no request is
                // sent.
                final Snackbar snackbar = Snackbar
                        .make(seenButton, getResources().getString(R.string.please_create_account_or_login), Snackbar.LENGTH_INDEFINITE)
                        .setAction("باشه", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(MovieDetailsActivity.this, LoginRegisterActivity.class);
                                startActivity(intent);
                            }
                        });
                View sbView = snackbar.getView();
                TextView textViewSnackAction = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                TextView textViewSnack = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                textViewSnackAction.setTypeface(boldFont);
                textViewSnack.setTypeface(boldFont);
                snackbar.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the seen state from movieInfo and wires the seen button. It runs when the info answer
     * arrives.
     */
    private void refreshSeenUi() {
        try {
            if (movieInfo.isWatched()) {

                seenButton.setImageDrawable(ContextCompat.getDrawable(MovieDetailsActivity.this, R.drawable.check));
                seenText.setText(getResources().getString(R.string.seen));
            } else {
                seenButton.setImageDrawable(ContextCompat.getDrawable(MovieDetailsActivity.this, R.drawable.minus));
                seenText.setText(getResources().getString(R.string.not_seen));
            }
            seenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // A tap sends a request only while canMarkSeen is true and the count is 0 to
                    // 5. Guest taps are not counted, so guests can keep tapping and get the login
                    // prompt each time.
                    if (canMarkSeen && seenClickCount <= 5) {
                        markAsSeen(view);
                        if (preferences.hasUserLoggedIn()) {
                            canMarkSeen = false;
                            seenClickCount += 1;
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the like and dislike totals: movieInfo's once it has arrived (the like handlers keep
     * them up to date), movie's before.
     */
    private void updateLikeCounts() {
        try {
            MovieDetails counts = movieInfo != null ? movieInfo : movie;
            totalLikeHead.setText(String.valueOf(counts.getTotalLike()));
            // Zero totals show as empty text, while totalLikeHead shows the number even when it is
            // 0.
            if (counts.getTotalLike() > 0) {
                totalLikeText.setText(String.valueOf(counts.getTotalLike()));
            } else {
                totalLikeText.setText("");
            }
            if (counts.getTotalDislike() > 0) {
                totalDislikeText.setText(String.valueOf(counts.getTotalDislike()));
            } else {
                totalDislikeText.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateLikeUi() {
        try {
            // Liked values -1, 0 and 1 stand for disliked, no vote and liked; any other value is
            // shown like 0. Only the liked state draws the icon in red.
            switch (movieInfo.getLikedValue()) {
                case -1:
                    likePic.setImageDrawable(ContextCompat.getDrawable(MovieDetailsActivity.this, R.drawable.like_false_no_bg));
                    likeText.setText("حال نکردم");
                    likePic.setColorFilter(Color.parseColor("#212121"), PorterDuff.Mode.SRC_IN);
                    break;
                case 0:
                    likePic.setImageDrawable(ContextCompat.getDrawable(MovieDetailsActivity.this, R.drawable.heart_e));

                    likeText.setText("لایک؟");
                    likePic.setColorFilter(Color.parseColor("#212121"), PorterDuff.Mode.SRC_IN);
                    break;
                case 1:
                    likePic.setImageDrawable(ContextCompat.getDrawable(MovieDetailsActivity.this, R.drawable.heart));
                    likeText.setText("خوب بود");
                    likePic.setColorFilter(Color.parseColor("#e51c23"), PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    likePic.setImageDrawable(ContextCompat.getDrawable(MovieDetailsActivity.this, R.drawable.heart_e));
                    likeText.setText("لایک؟");
                    likePic.setColorFilter(Color.parseColor("#212121"), PorterDuff.Mode.SRC_IN);
                    break;

            }
            // Runs when movieInfo arrives and after each vote, so the totals follow the vote.
            updateLikeCounts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeLikeOrDislike() {
        try {
            apiService.MovieRemoveLikeOrDislike(movieId).enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    try {
                        // Local state changes only on a true answer. The total for the removed
                        // vote drops by one, then the liked value becomes 0 and the views refresh;
                        // 10 likes with the user liking becomes 9.
                        if (response.isSuccessful() && response.body()) {
                            switch (movieInfo.getLikedValue()) {
                                case -1:
                                    Toast.makeText(MovieDetailsActivity.this, "دیسلایک شما حذف شد", Toast.LENGTH_LONG).show();
                                    movieInfo.setTotalDislike(movieInfo.getTotalDislike() - 1);
                                    break;
                                case 1:
                                    Toast.makeText(MovieDetailsActivity.this, "این فیلم از لیست علاقه مندی های شما حذف شد", Toast.LENGTH_LONG).show();
                                    movieInfo.setTotalLike(movieInfo.getTotalLike() - 1);
                                    break;
                            }
                            movieInfo.setLikedValue((byte) 0);
                            updateLikeUi();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dislikeMovie() {
        try {
            apiService.MovieDislike(movieId).enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    try {
                        if (response.isSuccessful() && response.body()) {
                            Toast.makeText(MovieDetailsActivity.this, "شما این فیلم را نپسندیدید", Toast.LENGTH_LONG).show();
                            // Moving from no vote adds a dislike. Moving from liked shifts one
                            // count, so totals of 10 likes and 3 dislikes become 9 and 4. From -1
                            // the totals stay as they are.
                            switch (movieInfo.getLikedValue()) {
                                case 0:
                                    movieInfo.setTotalDislike(movieInfo.getTotalDislike() + 1);
                                    break;
                                case 1:
                                    movieInfo.setTotalLike(movieInfo.getTotalLike() - 1);
                                    movieInfo.setTotalDislike(movieInfo.getTotalDislike() + 1);
                                    break;
                            }
                            movieInfo.setLikedValue((byte) -1);
                            updateLikeUi();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void likeMovie() {
        try {
            apiService.MovieLike(movieId).enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    try {
                        if (response.isSuccessful() && response.body()) {
                            Toast.makeText(MovieDetailsActivity.this, "شما این فیلم را پسندیدید و این فیلم به لیست علاقه مندی های شما اضافه شد", Toast.LENGTH_LONG).show();
                            // From disliked, a like shifts one count, so 10 likes and 3 dislikes
                            // become 11 and 2. From no vote only the likes rise, so 10 and 3
                            // become 11 and 3. From 1 the totals stay as they are.
                            switch (movieInfo.getLikedValue()) {
                                case -1:
                                    movieInfo.setTotalLike(movieInfo.getTotalLike() + 1);
                                    movieInfo.setTotalDislike(movieInfo.getTotalDislike() - 1);
                                    break;
                                case 0:
                                    movieInfo.setTotalLike(movieInfo.getTotalLike() + 1);
                                    break;
                            }
                            movieInfo.setLikedValue((byte) 1);
                            updateLikeUi();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Uri saveBitmapToUri(Bitmap bitmap) {
        try {
            // The image is written to images/shared_image.jpg in the cache directory. The name is
            // fixed, so each share overwrites the previous file, and the cache clearing in
            // onDestroy removes it later.
            File imagesFolder = new File(getCacheDir(), "images");
            Uri uri = null;
            try {
                imagesFolder.mkdirs();
                File file = new File(imagesFolder, "shared_image.jpg");

                FileOutputStream stream = new FileOutputStream(file);
                // Written as JPEG at quality 90. The stream is flushed and closed before the URI
                // is built, so the receiving app reads a complete file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                stream.flush();
                stream.close();
                // The authority has to match the FileProvider declared for the app, and the images
                // folder has to be one of its shared paths. Otherwise getUriForFile throws
                // IllegalArgumentException, and the outer catch turns that into a null return.
                uri = FileProvider.getUriForFile(this, "net.zalnera.pro.fileprovider", file);

            } catch (IOException e) {
                e.printStackTrace();
            }
            // On any failure this returns null, and shareImage then still sends the text with a
            // null stream.
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void showReportDialog() {
        try {
            LayoutInflater inflater = LayoutInflater.from(MovieDetailsActivity.this);
            View exitLayout = inflater.inflate(R.layout.dialog_report_movie, null);
            AlertDialog exitDialog = new AlertDialog.Builder(this)
                    .create();

            exitDialog.setView(exitLayout);
            final RadioGroup radioGroup = (RadioGroup) exitLayout.findViewById(R.id.mRadioGroup);
            final EditText description = (EditText) exitLayout.findViewById(R.id.reportDescription);
            Button cancelButton = (Button) exitLayout.findViewById(R.id.close_btn);
            final Button sendReportButton = (Button) exitLayout.findViewById(R.id.send);
            // The report dialog closes only through its cancel button or a successful send.
            exitDialog.setCancelable(false);
            exitDialog.setCanceledOnTouchOutside(false);
            Typeface mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            description.setTypeface(mTypeFace);
            cancelButton.setTypeface(mTypeFace);
            sendReportButton.setTypeface(mTypeFace);
            final AlertDialog dialog = exitDialog;
            // Every RadioButton child of the group gets the same font; other child views are
            // skipped.
            int cc = radioGroup.getChildCount();
            if (cc > 0) {
                for (int i = cc - 1; i >= 0; i--) {
                    View o = radioGroup.getChildAt(i);
                    if (o instanceof RadioButton) {
                        ((RadioButton) o).setTypeface(mTypeFace);
                    }
                }
            }

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int selectId) {
                    try {
                        RadioButton radioButton = (RadioButton) group.getChildAt(group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId())));
                        // The checked option's label becomes the report title, and the hint asks
                        // for what that category needs: a minute, a link number or a general
                        // explanation.
                        reportTitle = (String) radioButton.getText();
                        int checkedId = group.getCheckedRadioButtonId();
                        if (checkedId == R.id.inappropriateContent) {
                            description.setHint("لطفا دقیقه محتوای نا مناسب را مشخص نمایید");
                        } else if (checkedId == R.id.onlinePlay
                                || checkedId == R.id.download
                                || checkedId == R.id.subtitleSynchronization
                                || checkedId == R.id.audioSynchronization) {
                            description.setHint("لطفا شماره لینک را مشخص نمایید");
                        } else if (checkedId == R.id.information || checkedId == R.id.otherCases) {
                            description.setHint("لطفا توضیح دهید");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            sendReportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The send button is disabled at once to stop double sends. It is enabled
                        // again on each path that does not finish the report: no option chosen,
                        // text too short, a false or unsuccessful answer, or a network error.
                        sendReportButton.setEnabled(false);
                        int selectId = radioGroup.getCheckedRadioButtonId();

                        if (selectId == -1) {
                            Toast.makeText(MovieDetailsActivity.this, "لطفا یکی از گزینه های بالا را انتخاب نمایید", Toast.LENGTH_SHORT).show();
                            sendReportButton.setEnabled(true);
                            return;
                        }
                        // The description must pass nullCheck and be longer than three characters.
                        if (!TextValidation.nullCheck(description.getText().toString()) || description.getText().toString().length() <= 3) {
                            Toast.makeText(MovieDetailsActivity.this, "لطفا توضیح مربوطه را شرح نمایید", Toast.LENGTH_SHORT).show();
                            sendReportButton.setEnabled(true);
                            return;
                        }
                        // The report carries the movie id from the details answer, the Movie type,
                        // the chosen title and the typed text. The dialog closes only on a true
                        // answer.
                        Report report = new Report();
                        report.setEntityId(movie.getId());
                        report.setReportType(ReportType.Movie);
                        report.setTitle(reportTitle);
                        report.setMessage(description.getText().toString());
                        apiService.SendReport(report).enqueue(new Callback<Boolean>() {
                            @Override
                            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                try {
                                    if (response.isSuccessful() && response.body()) {
                                        dialog.dismiss();
                                        Toast.makeText(MovieDetailsActivity.this, "گزارش شما با موفقیت به دست ما رسید", Toast.LENGTH_SHORT).show();
                                    } else {
                                        sendReportButton.setEnabled(true);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<Boolean> call, Throwable t) {
                                try {

                                    sendReportButton.setEnabled(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            exitDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isAppAvailable(Context context, String appName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // A package that is not installed, or not visible to this app, makes this throw
            // NameNotFoundException, which becomes false.
            packageManager.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void shareImage(Uri pngUri) {
        try {
            // The share text is the movie's name and year, a fixed resource message, two line
            // breaks, the short link, and a server-set ending whose "---" marks become line
            // breaks, so "a---b" turns into "a", a newline, then "b".
            String message = "فیلم " + (TextValidation.nullCheck(movie.getFaTitle()) ? movie.getFaTitle() : movie.getTitle()) + " " + movie.getYear() + getResources().getString(R.string.share_message_download_and_play_with_app) + System.getProperty("line.separator") + System.getProperty("line.separator") + movie.getShortenLink() + (preferences.getEndShareText().replaceAll("---", System.getProperty("line.separator")));
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, pngUri);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
            // The read-URI grant lets the chosen app open the FileProvider file without needing
            // its own storage access.
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setType("image/png");
            startActivity(Intent.createChooser(sharingIntent, "@FilmNama"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadPoster(String url) {
        try {
            LayoutInflater inflater = LayoutInflater.from(MovieDetailsActivity.this);
            View exitLayout = inflater.inflate(R.layout.emi_alert_dialog, null);
            final AlertDialog exitDialog = new AlertDialog.Builder(this)
                    .create();
            exitDialog.setView(exitLayout);
            ProgressBar loading = (ProgressBar) exitLayout.findViewById(R.id.loading);
            // A non-cancellable spinner dialog covers the wait for the bitmap. Both callbacks
            // dismiss it, so a load that never calls back leaves it on screen.
            exitDialog.setCancelable(false);
            exitDialog.setCanceledOnTouchOutside(false);
            loading.setVisibility(View.VISIBLE);
            loading.setIndeterminate(true);
            exitDialog.show();
            // GlideMi fetches the full image as a Bitmap. On success it is saved to the cache and
            // shared; on failure a toast appears.
            GlideMi.getInstance().loadBitmap(
                    this,
                    url,
                    R.drawable.placeholder_poster_error,
                    new GlideMi.BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap resource) {
                            try {
                                Uri pngUri = saveBitmapToUri(resource);
                                shareImage(pngUri);
                                exitDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onBitmapFailed(Bitmap bitmap) {
                            Toast.makeText(MovieDetailsActivity.this, "خطا در اشتراک گذاری", Toast.LENGTH_LONG).show();
                            exitDialog.dismiss();
                        }
                    }
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void approveComment(final String id, final TextView approveView, final RelativeLayout holder) {
        try {
            apiService.MovieApproveComment(id).enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    try {
                        if (response.isSuccessful()) {
                            // The answer is the new approval state. True paints the row white and
                            // offers to unapprove; false paints it in the not-approved colour and
                            // offers to approve.
                            if (response.body()) {
                                approveView.setText("عدم تایید");
                                holder.setBackgroundColor(getResources().getColor(R.color.white));
                            } else {
                                approveView.setText("تایید");
                                holder.setBackgroundColor(getResources().getColor(R.color.comment_not_approved));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleLikeChoice(boolean choice) {
        try {
            // Closes the menu first. floatingMenu is non-null while the menu is open, which is
            // when its icons can be tapped.
            floatingMenu.close(true);

            // Choosing the current vote again removes it, and choosing the other vote switches to
            // it. Liked plus like removes, liked plus dislike dislikes, disliked plus dislike
            // removes, and with no vote the choice is sent as is. Values other than -1, 0 and 1 do
            // nothing.
            switch (movieInfo.getLikedValue()) {
                case -1:
                    if (choice) {
                        likeMovie();
                    } else {
                        removeLikeOrDislike();
                    }
                    break;
                case 0:
                    if (choice) {
                        likeMovie();
                    } else {
                        dislikeMovie();
                    }
                    break;
                case 1:
                    if (choice) {
                        removeLikeOrDislike();
                    } else {
                        dislikeMovie();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showPosterOptions() {
        try {
            // With more than two gallery images, the user chooses between the poster and a random
            // gallery image. With two or fewer, the poster is shared straight away.
            if (movie.getImages().size() > 2) {
                LayoutInflater inflater = LayoutInflater.from(MovieDetailsActivity.this);
                View exitLayout = inflater.inflate(R.layout.emi_alert_dialog, null);
                AlertDialog exitDialog = new AlertDialog.Builder(this)
                        .create();
                exitDialog.setView(exitLayout);
                TextView titleView = (TextView) exitLayout.findViewById(R.id.title);
                TextView contentView = (TextView) exitLayout.findViewById(R.id.desc);
                TextView posterButton = (TextView) exitLayout.findViewById(R.id.button1);
                TextView galleryButton = (TextView) exitLayout.findViewById(R.id.button2);
                titleView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.VISIBLE);
                posterButton.setVisibility(View.VISIBLE);
                galleryButton.setVisibility(View.VISIBLE);
                titleView.setText("معرفی و به اشتراک گذاری");
                contentView.setText("دو حالت برای اشتراک گذاری وجود دارد، حالت اول پوستر فیلم فرستاده می شود، حالت دوم یک عکس به صورت تصادفی از گالری تصاویر فیلم انتخاب می شود.");
                posterButton.setText("پوستر");
                galleryButton.setText("عکس از گالری");
                posterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            downloadPoster(preferences.getImageUrl() + movie.getPoster() + Config.getPosterImageBigSize(MovieDetailsActivity.this));
                            exitDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                galleryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            // The random gallery image uses the big slider size suffix, while the
                            // poster uses the big poster size.
                            downloadPoster(preferences.getImageUrl() + movie.getImages().get(new Random().nextInt(movie.getImages().size()))
                                    + Config.getSliderImageBigSize(MovieDetailsActivity.this));
                            exitDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                exitDialog.show();
            } else {
                downloadPoster(preferences.getImageUrl() + movie.getPoster() + Config.getPosterImageBigSize(MovieDetailsActivity.this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the wish-list state from movieInfo and wires the bookmark icon. It runs when the info
     * answer arrives.
     */
    private void updateWishListUi() {
        try {
            if (movieInfo.isInTheWishList()) {
                wishListImage.setImageDrawable(ContextCompat.getDrawable(MovieDetailsActivity.this, R.drawable.bookmark_fill));
                wishListText.setText("در انتظار");
            } else {
                wishListImage.setImageDrawable(ContextCompat.getDrawable(MovieDetailsActivity.this, R.drawable.bookmark));
                wishListText.setText("خبرم کن");
            }
            wishListImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // At most three taps send a request (counts 0, 1 and 2), and only one
                        // request runs at a time. wishListEnabled stays false until a callback,
                        // or the guest's login prompt, resets it.
                        if (wishListEnabled && wishListClicks <= 2) {
                            wishListEnabled = false;
                            addMovieToWishList();
                            wishListClicks += 1;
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
}
