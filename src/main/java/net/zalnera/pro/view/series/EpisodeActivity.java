/*
 * Shows the episodes of one season and opens a play or download dialog for a tapped episode.
 * onCreate sets up the toolbar, reads the intent extras, builds preferences, views and the
 * Retrofit service, then calls startEpisodeLoad, which fetches the episodes by season id (or by
 * media id when trSource is set), fills the header and builds the adapter. When an episode's links
 * report RETRY, loadEpisodes and scheduleRetry refetch after 5 and then 10 seconds. These share
 * retryCount and retryState with the adapter and fall back to a no-links view once the limit is
 * spent. Seen marking, login and subscription prompts and comment posting are driven from the list
 * and from Snackbars.
 */
package net.zalnera.pro.view.series;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.tvseries.EpisodeAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.download.DownloadDialogModel;
import net.zalnera.pro.download.DownloadType;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.movie.LinkConfig;
import net.zalnera.pro.model.movie.LinkRetry;
import net.zalnera.pro.model.movie.MovieDownloadLinks;
import net.zalnera.pro.model.movie.VideoCodecs;
import net.zalnera.pro.model.movie.VideoResolution;
import net.zalnera.pro.model.tvseries.SeriesEpisode;
import net.zalnera.pro.model.tvseries.SeriesSeason;
import net.zalnera.pro.model.tvseries.Watched;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.FreeSubscriptionDialog;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.HandleRetryLink;
import net.zalnera.pro.util.PersianText;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.comment.PostCommentActivity;
import net.zalnera.pro.view.component.TextAdComponent;
import net.zalnera.pro.view.player3.PlayComplexDialogFragment;
import net.zalnera.pro.view.search.SearchBoyActivity;
import net.zalnera.pro.view.start.StartBoyActivity;
import net.zalnera.pro.view.subscribe.BuyActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Displays the list of episodes for a selected season and handles playback
 * and download options for its episodes.
 */
public class EpisodeActivity extends AppCompatActivity {

    /**
     * Used only to pick a random header background from the colors array in setupToolbar.
     */
    private static final Random random = new Random();

    // Firebase analytics instance for tracking events
    private FirebaseAnalytics analytics;

    // Season information passed via intent
    private SeriesSeason season;

    // Series metadata
    private String seriesName;
    /**
     * Shown in the header, used as the play/download dialog title and passed as the comment target
     * name.
     */
    private String seriesFaName;
    /**
     * Key for the TR episode fetch and for TR seen marking. Also the id sent with the download
     * dialog and with new comments.
     */
    private String mediaId;
    private String shareLink;

    // Indicates whether the season comes from the TR source
    private boolean trSource;
    /**
     * Appended to imageBaseUrl in place of the season poster path for the small header poster when
     * trSource is set.
     */
    private String posterSuffix;

    // UI components
    private ImageView posterView;
    private TextView seriesNameView;
    private TextView seriesFaNameView;
    private TextView seasonNumberView;
    private TextView airDateView;
    private TextView loginBuyView;
    private TextView noDownloadLinkView;
    private RelativeLayout loadingLayout;
    private LinearLayout error500Layout;
    /**
     * Assigned only inside setupEpisodeList. The Snackbars in markEpisodeSeen and
     * writeCommentModel anchor on this view.
     */
    private RecyclerView episodeList;

    // Adapter and layout manager for the episode recycler view
    private EpisodeAdapter episodeAdapter;
    /**
     * Replaced by a new instance every time setupEpisodeList runs.
     */
    private LinearLayoutManager layoutManager;

    // Utilities and preferences
    private Preferences preferences;
    /**
     * Created with the activity, so it posts to the thread that built the activity. It carries the
     * delayed retry runnables and is cleared in onDestroy.
     */
    private Handler handler = new Handler();
    private RestApiController apiController;
    /**
     * Built in initApiService. Every fetch and seen request goes through it, so it must exist
     * before startEpisodeLoad runs.
     */
    private IApiService apiService;

    /**
     * Prefix for both poster sizes and for each episode still image handed to the dialogs.
     */
    private String imageBaseUrl;
    /**
     * Applied to the text and action views of every Snackbar this activity shows.
     */
    private Typeface persianTypeface;
    /**
     * Holds the last link state computed from an episode. It is handed to each newly built
     * adapter, starts as IDLE in initViews and is set to COMPLETED once retries run out.
     */
    private LinkRetry retryState;
    /**
     * Read from preferences in initViews and passed unchanged to every adapter instance.
     */
    private LinkConfig playDownloadConfig;

    // Options menu, poster dialog and header colors
    private Menu optionsMenu;
    /**
     * Built in populateHeader and shown when the small poster is pressed. onDestroy dismisses it
     * and sets it to null.
     */
    Dialog posterDialog;
    private int[] colors;

    // Text advertisement component
    private TextAdComponent textAdComponent;

    // Internal flags and counters
    private boolean seenEnabled = true;
    /**
     * seenEnabled blocks new seen taps while a request is pending, and seenCount caps them. Both
     * change only for logged-in users and both live only as long as this activity instance.
     */
    private int seenCount = 0;
    /**
     * Number of delayed reloads already scheduled. It moves from 0 up to retryLimit and is reset
     * to 0 when loadEpisodes settles on NO_LINK or OK.
     */
    private int retryCount = 0;
    /**
     * With a limit of 2, each retry cycle schedules at most two delayed reloads before showing the
     * no-links view.
     */
    private final int retryLimit = 2;

    /**
     * Initializes Firebase analytics for tracking user interactions.
     */
    private void initAnalytics() {
        // If getInstance throws, analytics stays null and onCreate goes on with the remaining
        // setup.
        try {

            // Create an analytics instance for the current context
            analytics = FirebaseAnalytics.getInstance(this);

        } catch (Exception e) {

            // Print the analytics initialization error to the log
            e.printStackTrace();
        }
    }

    /**
     * Lets the layout draw behind a transparent status bar.
     */
    private void setupWindow() {
        // Drawing under the status bar and clearing the translucent flag go together:
        // setStatusBarColor has no effect while FLAG_TRANSLUCENT_STATUS is set. Clearing the flag
        // lets the transparent color show the header behind the bar.
        try {

            // Lay the content out behind the status bar
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Disable translucent status bar
            setTranslucentStatus(false);
            // Make the status bar transparent
            getWindow().setStatusBarColor(Color.TRANSPARENT);


        } catch (Exception e) {

            // Log the window setup error
            e.printStackTrace();
        }
    }

    /**
     * Reads season information and other extras passed to this activity via the intent.
     */
    private void readIntentExtras() {
        // If the "season" extra is absent, season stays null. The later fetch then throws inside
        // startEpisodeLoad: in the regular branch the loading layout stays visible, and in the TR
        // branch the error layout is shown.
        try {

            // Retrieve the intent that launched this activity
            Intent intent = getIntent();

            // Extract season and series metadata from the intent
            season = (SeriesSeason) intent.getSerializableExtra("season");
            // Used to build the download file names and shown in the header.
            seriesName = intent.getStringExtra("series");
            seriesFaName = intent.getStringExtra("seriesFaName");
            mediaId = intent.getStringExtra("id");
            shareLink = intent.getStringExtra("shlink");
            // Defaults to false, so any launch without the "tr" extra takes the regular branch
            // that fetches by season id.
            trSource = intent.getBooleanExtra("tr", false);

            // Poster path used for TR seasons
            posterSuffix = intent.getStringExtra("ps");

        } catch (Exception e) {

            // Log any exception encountered during extras reading
            e.printStackTrace();
        }
    }

    /**
     * Reloads the episodes of the current season, checks download link availability
     * and retries when the links are not ready yet.
     */
    private void loadEpisodes() {
        // Re-fetch used for retries. Unlike startEpisodeLoad, it does not touch the loading or
        // error layouts or the header; it only rebuilds the list or schedules another attempt
        // through scheduleRetry.
        try {

            // Fetch episodes according to source type (TR or regular)
            if (trSource) {
                // TR seasons are fetched by the series media id rather than by season id.
                apiService.getTREpisodes(mediaId).enqueue(new Callback<List<SeriesEpisode>>() {

                    @Override
                    public void onFailure(Call<List<SeriesEpisode>> call, Throwable t) {
                        try {
                            Log.e("DOWNLOAD_LINKS", "Network failure: " + t.getMessage());
                            // A network failure counts as one retry attempt, the same as a
                            // not-ready response.
                            scheduleRetry();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(Call<List<SeriesEpisode>> call, Response<List<SeriesEpisode>> response) {
                        try {

                            if (response.isSuccessful()) {

                                // Replaces the season's episode list, so the adapter built next
                                // reads the fresh links.
                                season.setEpisodes(response.body());

                                // Only the first episode that yields NO_LINK, RETRY or OK decides
                                // the outcome; episodes with any other state are skipped. With an
                                // empty list the loop does nothing, nothing is rebuilt and
                                // retryCount keeps its value.
                                for (SeriesEpisode episode : season.getEpisodes()) {

                                    // Stored in the shared field because setupEpisodeList passes
                                    // it to the new adapter.
                                    retryState = HandleRetryLink.getRetryMessage(episode.getDownloadLinks(), false);

                                    // No links at all: the list is built in that state and the
                                    // login or subscription prompt is shown. Resetting the counter
                                    // gives a later cycle its full two retries.
                                    if (retryState == LinkRetry.NO_LINK) {

                                        setupEpisodeList();
                                        setupLoginBuyText();
                                        retryCount = 0;
                                        return;

                                    } else if (retryState == LinkRetry.RETRY) {

                                        // Returns without rebuilding the list. scheduleRetry
                                        // raises retryCount and either posts another reload or
                                        // shows the no-links view.
                                        scheduleRetry();
                                        return;

                                    } else if (retryState == LinkRetry.OK) {

                                        // Links are ready: the list is rebuilt with OK and the
                                        // loop stops, so later episodes are not checked.
                                        setupEpisodeList();
                                        retryCount = 0;
                                        break;
                                    }
                                }

                            } else {
                                // Non-2xx responses use up a retry just like network failures.
                                Log.e("DOWNLOAD_LINKS", "Response not successful: " + response.code());
                                scheduleRetry();
                            }

                        } catch (Exception e) {
                            // Any exception while reading the body also counts as a retry. This
                            // covers a failure while building the list.
                            Log.e("DOWNLOAD_LINKS", "Error processing response", e);
                            e.printStackTrace();
                            scheduleRetry();
                        }
                    }
                });

            } else {
                // Same decision logic as the TR branch, but keyed by the season id from the
                // intent.
                apiService.getSeriesEpisodes(season.getSeasonId()).enqueue(new Callback<List<SeriesEpisode>>() {

                    @Override
                    public void onFailure(Call<List<SeriesEpisode>> call, Throwable t) {

                        try {
                            Log.e("DOWNLOAD_LINKS", "Network failure: " + t.getMessage());
                            scheduleRetry();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(Call<List<SeriesEpisode>> call, Response<List<SeriesEpisode>> response) {
                        try {
                            if (response.isSuccessful()) {

                                season.setEpisodes(response.body());

                                for (SeriesEpisode episode : season.getEpisodes()) {

                                    // Same rule as the TR branch: NO_LINK and RETRY return, OK
                                    // breaks, and other states move on to the next episode.
                                    retryState = HandleRetryLink.getRetryMessage(episode.getDownloadLinks(), false);

                                    if (retryState == LinkRetry.NO_LINK) {

                                        setupEpisodeList();
                                        setupLoginBuyText();
                                        retryCount = 0;
                                        return;

                                    } else if (retryState == LinkRetry.RETRY) {

                                        scheduleRetry();
                                        return;

                                    } else if (retryState == LinkRetry.OK) {

                                        setupEpisodeList();
                                        retryCount = 0;
                                        break;
                                    }
                                }

                            } else {

                                Log.e("DOWNLOAD_LINKS", "Response not successful: " + response.code());
                                // Like the TR branch, an unsuccessful response consumes one retry.
                                scheduleRetry();
                            }

                        } catch (Exception e) {

                            Log.e("DOWNLOAD_LINKS", "Error processing response", e);
                            e.printStackTrace();
                            scheduleRetry();
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the process of loading episodes. Shows a loading indicator while waiting.
     */
    private void startEpisodeLoad() {
        // First load when the activity opens. On success it fills the header and builds the list
        // once. Only a RETRY state hands off to loadEpisodes for follow-up fetches.
        try {

            // Hide the error layout and show the loading layout
            error500Layout.setVisibility(View.GONE);
            // The loading layout stays visible until one of the callbacks hides it.
            loadingLayout.setVisibility(View.VISIBLE);

            if (trSource) {
                apiService.getTREpisodes(mediaId).enqueue(new Callback<List<SeriesEpisode>>() {

                    @Override
                    public void onFailure(Call<List<SeriesEpisode>> call, Throwable t) {
                        try {
                            // A failed first load shows the error layout, and no retry is
                            // scheduled on this path.
                            error500Layout.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(Call<List<SeriesEpisode>> call, Response<List<SeriesEpisode>> response) {

                        try {
                            if (response.isSuccessful()) {


                                // Stores the fetched episodes on the season object that the header
                                // and adapter read from.
                                season.setEpisodes(response.body());

                                // Stops at the first episode that yields NO_LINK or RETRY; OK and
                                // other states do not stop it. If no episode stops it, retryState
                                // ends as the last episode's state, and with an empty list it
                                // keeps its value.
                                for (SeriesEpisode episode : season.getEpisodes()) {

                                    retryState = HandleRetryLink.getRetryMessage(episode.getDownloadLinks(), false);
                                    if (retryState == LinkRetry.NO_LINK) {

                                        setupLoginBuyText();
                                        break;

                                    } else if (retryState == LinkRetry.RETRY) {

                                        // Starts a background re-fetch and returns at once. The
                                        // code below still builds the header and a list that
                                        // carries the RETRY state, and loadEpisodes rebuilds that
                                        // list when its own response arrives.
                                        loadEpisodes();
                                        break;
                                    }
                                }

                                // Runs for every successful response, whatever the loop decided.
                                // The header comes first so both layouts can be hidden after the
                                // list exists.
                                populateHeader();
                                setupEpisodeList();
                                error500Layout.setVisibility(View.GONE);
                                loadingLayout.setVisibility(View.GONE);

                            } else {

                                // Non-2xx answers show the error layout instead of retrying.
                                error500Layout.setVisibility(View.VISIBLE);
                                loadingLayout.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                            // Any exception while handling the body, for example from header or
                            // list setup, also ends in the error layout.
                            error500Layout.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                        }
                    }
                });

            } else {
                // Regular seasons are fetched by season id. The handling below mirrors the TR
                // branch step for step.
                apiService.getSeriesEpisodes(season.getSeasonId()).enqueue(new Callback<List<SeriesEpisode>>() {
                    @Override
                    public void onFailure(Call<List<SeriesEpisode>> call, Throwable t) {
                        try {
                            error500Layout.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(Call<List<SeriesEpisode>> call, Response<List<SeriesEpisode>> response) {
                        try {
                            if (response.isSuccessful()) {

                                season.setEpisodes(response.body());

                                for (SeriesEpisode episode : season.getEpisodes()) {
                                    retryState = HandleRetryLink.getRetryMessage(episode.getDownloadLinks(), false);
                                    if (retryState == LinkRetry.NO_LINK) {

                                        setupLoginBuyText();
                                        break;

                                    } else if (retryState == LinkRetry.RETRY) {

                                        // As in the TR branch, a RETRY state hands off to the
                                        // retry loop while the current list is built anyway.
                                        loadEpisodes();
                                        break;
                                    }
                                }

                                populateHeader();
                                setupEpisodeList();
                                error500Layout.setVisibility(View.GONE);
                                loadingLayout.setVisibility(View.GONE);

                            } else {
                                // As in the TR branch, a non-2xx response shows the error layout
                                // and schedules no retry.
                                error500Layout.setVisibility(View.VISIBLE);
                                loadingLayout.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            error500Layout.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relies on the preferences and apiService set up earlier, which is why onCreate calls this
     * last.
     */
    private void showTextAd() {
        try {
            // Create an instance of the text advertisement component
            textAdComponent = new TextAdComponent(this, preferences, apiService);

            // Load the text ad into the specified container
            textAdComponent.show((LinearLayout) findViewById(R.id.textAd));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the episodes after a growing delay until the retry limit is reached.
     */
    private void scheduleRetry() {

        // Trace: retryCount 0 becomes 1 with a 5000 ms delay, 1 becomes 2 with a 10000 ms delay,
        // and at 2 the else branch shows the no-links view. At most two reloads are posted per
        // cycle.
        if (retryCount < retryLimit) {
            retryCount++;

            long delay = (retryCount == 1) ? 5000 : 10000;

            if (retryCount == 1) {
                Log.d("DOWNLOAD_LINKS", "Scheduling first retry in 5 seconds...");
            } else {
                Log.d("DOWNLOAD_LINKS", "Scheduling second retry in 10 seconds...");
            }

            // Posted on the shared handler so onDestroy can drop it. The runnable reads retryCount
            // when it runs, so the log shows the count at that moment.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Log.d("DOWNLOAD_LINKS", "Executing retry #" + retryCount);
                    loadEpisodes();
                }
            }, delay);

        } else {

            // retryCount stays at the limit here. Only loadEpisodes resets it, and only on a
            // NO_LINK or OK result.
            Log.d("DOWNLOAD_LINKS", "All retries exhausted. No download links available.");
            showNoDownloadLinks();
        }
    }

    /**
     * Called when no download links are available after all retries.
     */
    private void showNoDownloadLinks() {
        // Final state once retries are spent. The episodes are still listed, but they carry a
        // completed link state.
        try {
            // Hide loading and error layouts
            loadingLayout.setVisibility(View.GONE);
            error500Layout.setVisibility(View.GONE);

            // Show no download links UI
            noDownloadLinkView.setVisibility(View.VISIBLE);

            // Update retry state
            retryState = LinkRetry.COMPLETED;

            // Set up episode list anyway (so user can see episodes)
            setupEpisodeList();

            Log.d("DOWNLOAD_LINKS", "Showing no download links UI");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes the API service for retrieving series data.
     */
    private void initApiService() {
        // If building the client throws, apiService stays null. The first fetch in
        // startEpisodeLoad then throws in its outer try and the loading layout stays up.
        try {

            apiController = new RestApiController(this);
            // Turns the Retrofit instance from RestApiController into an implementation of
            // IApiService.
            apiService = apiController.makeRequest().create(IApiService.class);

        } catch (Exception e) {

            // Log the API service initialization error
            e.printStackTrace();
        }
    }

    /**
     * Marks an episode as seen for the current user and updates its UI state.
     *
     * @param v              The view of the episode being marked as seen.
     * @param id             The ID of the episode.
     * @param episodeNumber  The episode number to display feedback.
     */
    private void markEpisodeSeen(View v, String id, String episodeNumber) {
        // The view's tag must hold the adapter's EpisodeViewHolder, whose progress, layout, seenImg
        // and seenTxt are updated from the callbacks.
        try {

            // Retrieve the view holder associated with the episode
            final EpisodeAdapter.EpisodeViewHolder holder = (EpisodeAdapter.EpisodeViewHolder) v.getTag();

            // Check if the user is logged in
            if (preferences.hasUserLoggedIn()) {

                // The progress indicator is shown before the request goes out. Only a successful
                // response hides it.
                holder.progress.show();
                // Send marking request to the TR or regular series API
                if (trSource) {

                    // TR marking sends the media id and episode number as a Watched body. The
                    // regular branch sends only the episode id.
                    apiService.seenTrEpisode(new Watched(mediaId, episodeNumber)).enqueue(new Callback<Boolean>() {

                        @Override
                        public void onFailure(Call<Boolean> call, Throwable t) {
                            try {

                                // Failure re-enables seen taps so the user can try again through
                                // the list.
                                seenEnabled = true;
                                final Snackbar snackbar = Snackbar.make(
                                        episodeList,
                                        "\u062e\u0637\u0627 \u062f\u0631 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631",
                                        Snackbar.LENGTH_INDEFINITE)
                                        .setAction("\u062a\u0644\u0627\u0634 \u0645\u062c\u062f\u062f", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Repeats the same request with the same view and
                                                // ids. This path goes straight to markEpisodeSeen
                                                // and so does not change seenEnabled or seenCount.
                                                markEpisodeSeen(v, id, episodeNumber);
                                            }
                                        });
                                View group = snackbar.getView();
                                // The Snackbar's internal text and action views are looked up by
                                // their Material ids so the shared typeface can be applied.
                                TextView tv = (TextView) group.findViewById(com.google.android.material.R.id.snackbar_text);
                                TextView actionBtn = (TextView) group.findViewById(com.google.android.material.R.id.snackbar_action);
                                tv.setTypeface(persianTypeface);
                                actionBtn.setTypeface(persianTypeface);
                                snackbar.show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(Call<Boolean> call, Response<Boolean> response) {

                            // Cleared before the success check, so any HTTP status lets the next
                            // seen tap through.
                            seenEnabled = true;

                            if (response.isSuccessful()) {

                                holder.progress.hide(600);

                                // The returned Boolean is taken as the episode's new state: true
                                // shows the seen background, check icon and zoom animation, and
                                // false restores the not-seen look.
                                if (response.body()) {

                                    holder.layout.setBackgroundColor(Color.parseColor(EpisodeAdapter.SEEN_LAYOUT_COLOR));
                                    holder.seenImg.setImageDrawable(ContextCompat.getDrawable(EpisodeActivity.this, R.drawable.check));
                                    holder.seenTxt.setText(getResources().getString(R.string.seen));
                                    YoYo.with(Techniques.ZoomIn)
                                            .duration(500)
                                            .playOn(holder.seenTxt);
                                    // Short confirmation that includes the episode number between
                                    // two fixed text parts.
                                    final Snackbar snackbar = Snackbar.make(episodeList, "\u0645\u0646 \u0642\u0633\u0645\u062a " + episodeNumber + " \u0631\u0648 \u062f\u06cc\u062f\u0645", Snackbar.LENGTH_SHORT);
                                    View group = snackbar.getView();
                                    TextView tv = (TextView) group.findViewById(com.google.android.material.R.id.snackbar_text);
                                    TextView actionBtn = (TextView) group.findViewById(com.google.android.material.R.id.snackbar_action);
                                    tv.setTypeface(persianTypeface);
                                    actionBtn.setTypeface(persianTypeface);
                                    snackbar.show();

                                } else {

                                    holder.layout.setBackgroundColor(Color.parseColor(EpisodeAdapter.NOT_SEEN_LAYOUT_COLOR));
                                    holder.seenImg.setImageDrawable(ContextCompat.getDrawable(EpisodeActivity.this, R.drawable.minus));
                                    holder.seenTxt.setText(getResources().getString(R.string.not_seen));
                                    YoYo.with(Techniques.FadeIn)
                                            .duration(500)
                                            .playOn(holder.seenTxt);
                                }
                            }
                        }
                    });

                } else {
                    // Regular series mark an episode by its own id. The callbacks repeat the TR
                    // handling.
                    apiService.seenEpisode(id).enqueue(new Callback<Boolean>() {

                        @Override
                        public void onFailure(Call<Boolean> call, Throwable t) {
                            try {

                                // Same failure handling as the TR branch: seen taps are re-enabled
                                // and an indefinite Snackbar offers a retry.
                                seenEnabled = true;
                                final Snackbar snackbar = Snackbar.make(
                                        episodeList,
                                        "\u062e\u0637\u0627 \u062f\u0631 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631",
                                        Snackbar.LENGTH_INDEFINITE)
                                        .setAction("\u062a\u0644\u0627\u0634 \u0645\u062c\u062f\u062f", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                markEpisodeSeen(v, id, episodeNumber);
                                            }
                                        });
                                View group = snackbar.getView();
                                TextView tv = (TextView) group.findViewById(com.google.android.material.R.id.snackbar_text);
                                TextView actionBtn = (TextView) group.findViewById(com.google.android.material.R.id.snackbar_action);
                                tv.setTypeface(persianTypeface);
                                actionBtn.setTypeface(persianTypeface);
                                snackbar.show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(Call<Boolean> call, Response<Boolean> response) {

                            // Re-enables seen taps whether or not the response was successful.
                            seenEnabled = true;

                            if (response.isSuccessful()) {

                                holder.progress.hide(600);

                                // Same true/false handling as the TR branch.
                                if (response.body()) {

                                    holder.layout.setBackgroundColor(Color.parseColor(EpisodeAdapter.SEEN_LAYOUT_COLOR));
                                    holder.seenImg.setImageDrawable(ContextCompat.getDrawable(EpisodeActivity.this, R.drawable.check));
                                    holder.seenTxt.setText(getResources().getString(R.string.seen));

                                    YoYo.with(Techniques.ZoomIn)
                                            .duration(500)
                                            .playOn(holder.seenTxt);

                                    final Snackbar snackbar = Snackbar.make(
                                            episodeList,
                                            "\u0645\u0646 \u0642\u0633\u0645\u062a " + episodeNumber + " \u0631\u0648 \u062f\u06cc\u062f\u0645",
                                            Snackbar.LENGTH_SHORT);

                                    View group = snackbar.getView();
                                    TextView tv = (TextView) group.findViewById(com.google.android.material.R.id.snackbar_text);
                                    TextView actionBtn = (TextView) group.findViewById(com.google.android.material.R.id.snackbar_action);
                                    tv.setTypeface(persianTypeface);
                                    actionBtn.setTypeface(persianTypeface);
                                    snackbar.show();

                                } else {

                                    holder.layout.setBackgroundColor(Color.parseColor(EpisodeAdapter.NOT_SEEN_LAYOUT_COLOR));
                                    holder.seenImg.setImageDrawable(ContextCompat.getDrawable(EpisodeActivity.this, R.drawable.minus));
                                    holder.seenTxt.setText(getResources().getString(R.string.not_seen));
                                    YoYo.with(Techniques.FadeIn)
                                            .duration(500)
                                            .playOn(holder.seenTxt);
                                }
                            }

                        }
                    });
                }

            } else {

                // Logged-out users get no request, only an indefinite Snackbar whose action opens
                // the login screen. In this case the click listener leaves seenEnabled and
                // seenCount untouched.
                final Snackbar snackbar = Snackbar.make(episodeList, getResources().getString(R.string.please_create_account_or_login), Snackbar.LENGTH_INDEFINITE)
                        .setAction("\u0628\u0627\u0634\u0647", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(EpisodeActivity.this, LoginRegisterActivity.class);
                                startActivity(intent);
                            }
                        });

                View group = snackbar.getView();
                TextView tv = group.findViewById(com.google.android.material.R.id.snackbar_text);
                TextView actionBtn = group.findViewById(com.google.android.material.R.id.snackbar_action);
                tv.setTypeface(persianTypeface);
                actionBtn.setTypeface(persianTypeface);
                snackbar.show();
            }

        } catch (Exception e) {

            // Log the error for debugging
            e.printStackTrace();
        }
    }

    /**
     * Configures the toolbar and applies colors and back button functionality.
     */
    private void setupToolbar() {
        try {

            // Forces right-to-left layout for the whole window, so the toolbar and list mirror no
            // matter what the device locale is.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            RelativeLayout layoutTop = findViewById(R.id.layoutTop);
            colors = getResources().getIntArray(R.array.colors);
            // nextInt(length) gives an index from 0 to length-1, so any entry can be picked. An
            // empty array makes nextInt throw, and the rest of the toolbar setup is then skipped.
            layoutTop.setBackgroundColor(colors[random.nextInt(colors.length)]);
            // In the #AARRGGBB form the alpha byte is 00, so the action bar is fully transparent
            // and the random header color shows through.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000ff")));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);

            // Runs after the action bar exists, so the transparent status bar sits over the
            // toolbar area.
            setupWindow();

            // Together with the custom arrow set above, this shows the back control that
            // onOptionsItemSelected handles as android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        } catch (Exception e) {

            // Log any exception for debugging
            e.printStackTrace();
        }
    }

    /**
     * Enables or disables a translucent status bar.
     *
     * @param on True to enable translucent status bar, false to disable.
     */
    private void setTranslucentStatus(boolean on) {
        // Edits a copy of the window attributes, which only takes effect when passed back through
        // setAttributes.
        try {

            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

            if (on) {
                winParams.flags |= bits;
            } else {
                // AND NOT clears only the translucent bit and keeps the other window flags as they
                // were.
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);

        } catch (Exception e) {

            // Log the error for debugging
            e.printStackTrace();
        }
    }

    /**
     * Configures the RecyclerView that lists episodes and binds click listeners.
     */
    private void setupEpisodeList() {
        // Creates a fresh adapter on every call, reading the current episodes, retryState and
        // subscription status. A caller must therefore update those values before calling.
        try {

            episodeList = findViewById(R.id.episode);
            episodeAdapter = new EpisodeAdapter(this
                    , imageBaseUrl
                    , season.getEpisodes()
                    , preferences.isShowEpisodeDate()
                    , playDownloadConfig
                    , retryState
                    , preferences.hasUserActiveSubscription()
                    , trSource);
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

            episodeList.setLayoutManager(layoutManager);
            episodeList.setItemAnimator(new DefaultItemAnimator());
            // The list's size is taken as independent of its content, so RecyclerView can skip
            // some layout passes when items change.
            episodeList.setHasFixedSize(true);
            episodeList.setAdapter(episodeAdapter);

            // One listener serves every row. The id of the tapped child view picks play, download
            // or seen handling.
            episodeAdapter.setOnItemClickListener(new EpisodeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    try {

                        // Retrieve the list of episodes from the current season
                        List<SeriesEpisode> episodes = season.getEpisodes();

                        // Check if the item was clicked to play an episode
                        if (view.getId() == R.id.playBtn) {

                            // Play only reacts when the episode has links; otherwise the tap does
                            // nothing.
                            if (!episodes.get(position).getDownloadLinks().isEmpty()) {

                                try {

                                    Bundle bundle = new Bundle();

                                    // Filter download links based on resolution and codec
                                    List<MovieDownloadLinks> playLinks = new ArrayList<MovieDownloadLinks>();

                                    for (MovieDownloadLinks link : episodes.get(position).getDownloadLinks()) {
                                        // Keeps every 480, 360 and 240 link, and 720 links only
                                        // when they are X265 or dubbed. Example: a 1080 link is
                                        // dropped, a 720 X264 undubbed link is dropped and a 720
                                        // X264 dubbed link is kept.
                                        if (link.getVideoResolution().equals(VideoResolution.SD480)
                                                || link.getVideoResolution().equals(VideoResolution.SD360)
                                                || link.getVideoResolution().equals(VideoResolution.SD240)
                                                || (link.getVideoResolution().equals(VideoResolution.HD720) && link.getVideoCodecs().equals(VideoCodecs.X265))
                                                || (link.getVideoResolution().equals(VideoResolution.HD720) && link.isDubbed()))
                                        {
                                            playLinks.add(link);
                                        }
                                    }


                                    // Prepare download dialog model with episode data
                                    DownloadDialogModel downloadModel = new DownloadDialogModel();
                                    downloadModel.setId(episodes.get(position).getEpisodeId());
                                    downloadModel.setTitle(seriesFaName);
                                    // Example: series "Show", season "2", episode "5" gives
                                    // "Show_S2E5_streamhub.example". The play model uses the
                                    // episode id, while the download branch uses mediaId.
                                    downloadModel.setDownloadName(seriesName + "_S" + season.getSeasonNumber() + "E" + episodes.get(position).getEpisodeNumber() + "_streamhub.example");
                                    downloadModel.setType(DownloadType.series);
                                    // Marks the dialog for playback; the download branch sets this
                                    // to true.
                                    downloadModel.setForDownload(false);
                                    downloadModel.setLinks(playLinks);

                                    // Set episode image if available
                                    if (TextValidation.nullCheck(episodes.get(position).getStillPath())) {
                                        downloadModel.setImage(imageBaseUrl + episodes.get(position).getStillPath());
                                    }

                                    // Built from a fixed word, the season number, a second fixed
                                    // word and the episode number.
                                    downloadModel.setDesc("\u0641\u0635\u0644 " + season.getSeasonNumber() + " \u0642\u0633\u0645\u062a " + episodes.get(position).getEpisodeNumber());
                                    // TR episodes are passed as not resumable and regular ones as
                                    // resumable.
                                    downloadModel.setResumable(!trSource);

                                    bundle.putSerializable("dl", downloadModel);
                                    FragmentManager ft = getSupportFragmentManager();
                                    PlayComplexDialogFragment df = new PlayComplexDialogFragment();
                                    df.setArguments(bundle);
                                    // Play and download dialogs share the "dialog" tag.
                                    df.show(ft, "dialog");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } else if (view.getId() == R.id.downloadBtn) { // Check if the item was clicked to download an episode

                            // Download also needs at least one link, but unlike play it passes all
                            // links unfiltered.
                            if (!episodes.get(position).getDownloadLinks().isEmpty()) {

                                Bundle bundle = new Bundle();
                                DownloadDialogModel downloadModel = new DownloadDialogModel();
                                downloadModel.setId(mediaId);
                                downloadModel.setTitle(seriesFaName);
                                // Unlike the play name, this one has a space before "E": season
                                // "2", episode "5" gives "Show_S2 E5_streamhub.example".
                                downloadModel.setDownloadName(seriesName + "_S" + season.getSeasonNumber() + " E" + episodes.get(position).getEpisodeNumber() + "_streamhub.example");
                                downloadModel.setType(DownloadType.series);
                                downloadModel.setLinks(episodes.get(position).getDownloadLinks());
                                downloadModel.setForDownload(true);

                                if (TextValidation.nullCheck(episodes.get(position).getStillPath())) {
                                    downloadModel.setImage(imageBaseUrl + episodes.get(position).getStillPath());
                                }

                                // Short form such as "2x5" for season 2, episode 5.
                                downloadModel.setDesc(season.getSeasonNumber() + "x" + episodes.get(position).getEpisodeNumber());
                                downloadModel.setResumable(!trSource);

                                bundle.putSerializable("dl", downloadModel);
                                FragmentManager ft = getSupportFragmentManager();
                                PlayComplexDialogFragment df = new PlayComplexDialogFragment();
                                df.setArguments(bundle);
                                df.show(ft, "dialog");
                            }

                        } else if (view.getId() == R.id.seenLayout && seenEnabled && seenCount <= 30) {

                            // Only reached while no seen request is pending and seenCount is at
                            // most 30. For logged-in users the flag is cleared and the counter
                            // raised after the call returns.
                            markEpisodeSeen(view,
                                    episodes.get(position).getEpisodeId(),
                                    episodes.get(position).getEpisodeNumber());
                            // Example: the 31st counted tap raises seenCount from 30 to 31, after
                            // which the seenCount <= 30 test fails for the rest of this activity
                            // instance.
                            if (preferences.hasUserLoggedIn()) {
                                seenEnabled = false;
                                seenCount++;
                            }
                        }

                    } catch (Exception e) {

                        // Print the exception stack trace for debugging
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {

            // Print the exception stack trace for debugging
            e.printStackTrace();
        }
    }

    /**
     * Sets up login or subscription text in the TextView.
     */
    private void setupLoginBuyText() {
        // Shows a prompt with clickable words. Logged-in users get two links (buy and free
        // subscription), and logged-out users get one link to the login screen.
        try {

            // The font is loaded from assets on every call. If the file is missing, the exception
            // skips the whole prompt and the view stays hidden.
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Vazirmatn-ExtraLight.ttf");

            if (preferences.hasUserLoggedIn()) {

                String subscribePhrase = "\u0628\u0631\u0627\u06cc \u062f\u06cc\u062f\u0646 \u0644\u06cc\u0646\u06a9\u200c\u0647\u0627\u060c \u0645\u06cc\u200c\u062a\u0648\u0646\u06cc \u0627\u0634\u062a\u0631\u0627\u06a9 \u0628\u062e\u0631\u06cc \u06cc\u0627 \u0627\u0634\u062a\u0631\u0627\u06a9 \u0631\u0627\u06cc\u06af\u0627\u0646 \u0631\u0648 \u0641\u0639\u0627\u0644 \u06a9\u0646\u06cc \u2728 \u0627\u0646\u062a\u062e\u0627\u0628 \u0628\u0627 \u062a\u0648\u0626\u0647!";
                SpannableString buyLoginText = new SpannableString(subscribePhrase);
                // Both span ranges come from indexOf. If a fragment were absent, the start would
                // be -1 and setSpan would throw, which leaves the prompt hidden.
                int buySubscriptionIndex = buyLoginText.toString().indexOf("\u0627\u0634\u062a\u0631\u0627\u06a9 \u0628\u062e\u0631\u06cc");
                int freeSubscriptionIndex = buyLoginText.toString().indexOf("\u0627\u0634\u062a\u0631\u0627\u06a9 \u0631\u0627\u06cc\u06af\u0627\u0646");

                ClickableSpan buySubscriptionClickLink = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // The buy link opens BuyActivity.
                        Intent intent = new Intent(EpisodeActivity.this, BuyActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        // Each link is drawn in color_8 and underlined so it reads as tappable.
                        ds.setColor(ContextCompat.getColor(EpisodeActivity.this, R.color.color_8));
                        ds.setUnderlineText(true);
                    }
                };

                ClickableSpan freeSubscriptionClickLink = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // The dialog gets the current login state. Its primary action shares the
                        // app when the user is logged in and opens the login screen otherwise; the
                        // secondary action does nothing.
                        FreeSubscriptionDialog dialog = new FreeSubscriptionDialog(
                                EpisodeActivity.this,
                                preferences.hasUserLoggedIn(),
                                0,
                                new FreeSubscriptionDialog.Listener() {
                            @Override
                            public void onPrimaryAction() {
                                if (preferences.hasUserLoggedIn()){
                                    StartBoyActivity.ShareApp(EpisodeActivity.this);
                                }else{
                                    Intent intent = new Intent(EpisodeActivity.this, LoginRegisterActivity.class);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onSecondaryAction() {

                            }
                        });
                        dialog.show();
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(EpisodeActivity.this, R.color.color_8));
                        ds.setUnderlineText(true);
                    }
                };

                // The span covers exactly the fragment's length starting at its index.
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is inserted at its
                // edges.
                buyLoginText.setSpan(
                        buySubscriptionClickLink,
                        buySubscriptionIndex, buySubscriptionIndex + "\u0627\u0634\u062a\u0631\u0627\u06a9 \u0628\u062e\u0631\u06cc".length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                buyLoginText.setSpan(
                        freeSubscriptionClickLink,
                        freeSubscriptionIndex, freeSubscriptionIndex + "\u0627\u0634\u062a\u0631\u0627\u06a9 \u0631\u0627\u06cc\u06af\u0627\u0646".length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                loginBuyView.setText(buyLoginText);
                // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans, so
                // the links would not respond.
                loginBuyView.setMovementMethod(LinkMovementMethod.getInstance());

            } else {

                String phrase = "\u0628\u0631\u0627\u06cc \u062f\u06cc\u062f\u0646 \u0644\u06cc\u0646\u06a9\u200c\u0647\u0627 \u0627\u0648\u0644 \u0644\u0627\u06af\u06cc\u0646 \u06a9\u0646";
                SpannableString spannableString = new SpannableString(phrase);
                // Only the single fragment found here becomes clickable and opens the login
                // screen.
                int clickIndex = spannableString.toString().indexOf("\u0644\u0627\u06af\u06cc\u0646");

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(EpisodeActivity.this, LoginRegisterActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(EpisodeActivity.this, R.color.color_8));
                        ds.setUnderlineText(true);
                    }
                };

                spannableString.setSpan(
                        clickableSpan,
                        clickIndex, clickIndex + "\u0644\u0627\u06af\u06cc\u0646".length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                loginBuyView.setText(spannableString);
                loginBuyView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // Both branches share the font and the final reveal, since the view is hidden until
            // this method finishes.
            loginBuyView.setTypeface(tf);
            loginBuyView.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Populates the header with season details and poster image.
     */
    private void populateHeader() {
        // Called once after the first successful fetch. It fills the text fields, loads the small
        // poster and prepares a full-screen dialog with the big poster that opens when the small
        // one is pressed.
        try {

            // Load season images and metadata into UI components
            error500Layout.setVisibility(View.GONE);
            seriesNameView.setText(seriesName);
            seriesFaNameView.setText(seriesFaName);

            // parseInt requires a numeric season number. A non-numeric value throws, and the air
            // date, poster and dialog setup below are then skipped.
            seasonNumberView.setText("\u0641\u0635\u0644 " + PersianText.getPersianNumbersText(Integer.parseInt(season.getSeasonNumber())));
            airDateView.setText(season.getAirDate());

            // TR seasons hide the number and date views; they were still filled above.
            if (trSource) {
                seasonNumberView.setVisibility(View.GONE);
                airDateView.setVisibility(View.GONE);
            }

            // Load poster image using Glide
            GlideMi.getInstance().load(this,
                    imageBaseUrl
                            + (trSource ? posterSuffix : season.getPosterPath())
                            + Config.getPosterImageSize(EpisodeActivity.this),
                    posterView,
                    R.drawable.placeholder_poster,
                    R.drawable.placeholder_poster_error,
                    null,
                    true
            );

            // Prepare the dialog to show the poster in full screen
            posterDialog = new Dialog(this);
            // The title bar must be removed before content is added. requestWindowFeature only
            // works before the dialog's content is set.
            posterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A ColorDrawable of 0 is fully transparent, so only the image and progress bar are
            // visible.
            posterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            ImageView image = new ImageView(this);
            float density = getResources().getDisplayMetrics().density;
            ProgressBar pgBar = new ProgressBar(this);
            pgBar.setIndeterminate(true);

            // The big poster always uses the season's own poster path together with the big size
            // from Config.
            GlideMi.getInstance().load(this,
                    imageBaseUrl
                            + season.getPosterPath()
                            + Config.getPosterImageBigSize(EpisodeActivity.this),
                    image,
                    R.drawable.placeholder_poster,
                    R.drawable.placeholder_poster_error,
                    null, true
            );

            // Close dialog on image tap
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        posterDialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The progress bar is 50 dp square, converted to pixels with the screen density. At
            // density 2.0 it is 100 px. The image is added after it and fills the dialog.
            posterDialog.addContentView(pgBar, new RelativeLayout.LayoutParams((int) (50 * getResources().getDisplayMetrics().density),
                    (int) (50 * getResources().getDisplayMetrics().density)));
            posterDialog.addContentView(image, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));

            // Open dialog on poster tap
            posterView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        // Opens on ACTION_DOWN only. Returning true consumes every touch event on
                        // the poster, so no other click handling on it runs.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            posterDialog.show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes UI components and preferences.
     */
    private void initViews() {
        // Must run before anything that reads preferences, imageBaseUrl or the views it looks up.
        // onCreate calls it before the API setup and the first load.
        try {

            // Initialize preferences to fetch user settings
            preferences = new Preferences(this);

            // Fetch base URL for images from preferences
            imageBaseUrl = preferences.getImageUrl();

            // Load Persian font
            persianTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");

            // Initialize UI components
            error500Layout = findViewById(R.id.error500);
            loadingLayout = findViewById(R.id.loading);
            noDownloadLinkView = findViewById(R.id.noDownloadLink);

            // Fetch play/download configuration
            playDownloadConfig = preferences.getPlayDownloadSwitch();

            // Initialize views for series and season information
            posterView = findViewById(R.id.seriesSeasonPoster);
            seriesNameView = findViewById(R.id.seriesName);
            seriesFaNameView = findViewById(R.id.seriesFaName);
            seasonNumberView = findViewById(R.id.seriesSeasonNumber);
            airDateView = findViewById(R.id.seriesSeasonDate);
            loginBuyView = findViewById(R.id.userLoginBuy);

            // Initial retry state
            retryState = LinkRetry.IDLE;

        } catch (Exception e) {

            // Log any exception for debugging
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before the setup methods below look up views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_episode);

        try {

            // Order matters: initViews supplies preferences and views, initApiService supplies
            // apiService, startEpisodeLoad needs both, and showTextAd uses them last. Each step
            // catches its own errors, so a failing step leaves its fields null for later ones.
            setupToolbar();
            readIntentExtras();
            initAnalytics();
            initViews();

            initApiService();
            startEpisodeLoad();
            showTextAd();

        } catch (Exception e) {

            // Log any exception for debugging
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu is kept in a field. It is not read anywhere else in this class.
        optionsMenu = menu;

        try {

            // The item is added with id 21, which onOptionsItemSelected matches to start the
            // search screen.
            MenuItem item = menu.add(
                    Menu.NONE,
                    21,
                    Menu.NONE,
                    "\u062c\u0633\u062a\u062c\u0648 \u062f\u0631 \u0633\u0631\u06cc\u0627\u0644 \u0647\u0627"
            ).setIcon(R.drawable.ic_action_search_view_search);

            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        } catch (Exception e) {

            // Log any exception for debugging
            e.printStackTrace();
        }

        return true;
    }

    @Override
    protected void onDestroy() {

        try {

            // Remove pending callbacks from handler and dismiss poster dialog
            if (handler != null) handler.removeCallbacksAndMessages(null);
            if (posterDialog != null) {
                // A poster dialog still showing is closed before the activity's window goes away.
                posterDialog.dismiss();
                posterDialog = null;
            }

        } catch (Exception e) {
            // Log the error if cleanup fails
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {

            // Handle action based on the selected menu item
            switch (item.getItemId()) {
                // Opens search limited to series. The break falls through to the superclass call
                // below, whose result is returned.
                case 21:
                    // Start search activity with specific media type
                    Intent intentSearch = new Intent(EpisodeActivity.this, SearchBoyActivity.class);
                    intentSearch.putExtra("type", TypeOfMedia.Series);
                    startActivity(intentSearch);
                    break;

                case android.R.id.home:
                    // Handle the home/back button to finish the activity
                    finish();
                    // The back arrow closes this screen and consumes the event.
                    return true;

                default:
                    // Let the superclass handle other menu items
                    break;
            }

        } catch (Exception e) {
            // Log the error if any occurs
            e.printStackTrace();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The static flag is shared, so whichever activity resumes first with it set clears it.
        try {

            // Check if the subscription update flag is set
            if (Config.UPDATE_SUBSCRIBE_FLAG) {
                // Restart the activity to refresh content. Cleared first, so the new instance
                // does not restart again.
                Config.UPDATE_SUBSCRIBE_FLAG = false;
                Intent intent = getIntent();
                // Relaunches with the original intent, so the same season extras are read again.
                finish();
                // A restart rebuilds the adapter with the subscription status currently in
                // preferences, because setupEpisodeList reads that value only when the list is
                // built.
                startActivity(intent);
            }

        } catch (Exception e) {
            // Log the error if any occurs
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    /**
     * Opens the comment screen for this series when the user is logged in. Otherwise it shows the
     * login Snackbar anchored on the episode list.
     */
    public void writeCommentModel(final boolean endMode, String prText) {

        try {

            // If the user is logged in, open the post comment activity
            if (preferences.hasUserLoggedIn()) {

                Intent comment = new Intent(EpisodeActivity.this, PostCommentActivity.class);
                comment.putExtra("id", mediaId);
                comment.putExtra("type", TypeOfMedia.Series);
                comment.putExtra("name", seriesFaName);
                // endMode is passed unchanged under "endm". prText is added under "pr" only when
                // nullCheck accepts it.
                comment.putExtra("endm", endMode);

                // Pass the PR text if available
                if (TextValidation.nullCheck(prText)) {
                    comment.putExtra("pr", prText);

                }

                startActivity(comment);

            } else {

                // If the user is not logged in, show a snackbar prompting to log in
                final Snackbar snackbar = Snackbar.make(
                        episodeList,
                        getResources().getString(R.string.please_create_account_or_login),
                        Snackbar.LENGTH_INDEFINITE
                ).setAction("\u0628\u0627\u0634\u0647", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Navigate to the login/register activity
                        Intent intent = new Intent(EpisodeActivity.this, LoginRegisterActivity.class);
                        // The action only opens the login screen; the comment is not reopened
                        // after login.
                        startActivity(intent);
                    }
                });

                // Apply custom typeface to Snackbar text and action
                View group = snackbar.getView();
                TextView tv = group.findViewById(com.google.android.material.R.id.snackbar_text);
                TextView actionBtn = group.findViewById(com.google.android.material.R.id.snackbar_action);
                tv.setTypeface(persianTypeface);
                actionBtn.setTypeface(persianTypeface);

                // Show the Snackbar
                snackbar.show();
            }

        } catch (Exception e) {
            // Log the error if any occurs
            e.printStackTrace();
        }
    }
}
