/*
 * Plays one video, handed over in the launching intent, with ExoPlayer and a custom control layer.
 * onCreate binds the ad views, then initPlayerFromIntent reads the video and its resume position
 * and calls initPlayer, which builds the track selector, HTTP source, IMA ads loader, subtitle
 * views and media item. Ad events flow through createAdEventListener into applyAdData, onAdStarted
 * and onAdCompleted, which toggle the ad overlay, the loading cover and the controller. Subtitles
 * are drawn in two views of their own: ExoPlayer cues go to the main view, and a separately
 * downloaded English VTT is polled into the second. Static handlers carry settings, brightness and
 * seek messages, and onDestroy saves the resume position and releases the player.
 */
package net.zalnera.pro.view.player;

import android.Manifest;
import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaItem.SubtitleConfiguration;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector.SelectionOverride;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.CaptionStyleCompat;
import androidx.media3.ui.PlayerView;
import androidx.media3.ui.SubtitleView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.db.ResumeDBController;
import net.zalnera.pro.ima.ImaAdsLoader;
import net.zalnera.pro.model.ads.AdActionType;
import net.zalnera.pro.model.ads.Ads;
import net.zalnera.pro.model.device.DeviceType;
import net.zalnera.pro.model.player.PlayerGesture;
import net.zalnera.pro.model.player.PlayerSetting;
import net.zalnera.pro.model.player.SubtitleColor;
import net.zalnera.pro.model.player.SubtitleEdgeType;
import net.zalnera.pro.model.player.SubtitleFont;
import net.zalnera.pro.model.player.VideoPlayer;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.util.UserAgentHelper;
import net.zalnera.pro.view.shop.ShopActivity;
import net.zalnera.pro.view.start.StartBoyActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@UnstableApi
public class PlayerActivity extends AppCompatActivity {
    /**
     * Fractional text size used by the default subtitle style, as a share of the subtitle view
     * height. 0.0533 - 0.005 gives 0.0483, one SUBTITLE_SIZE_STEP below the 0.0533 that
     * applySubtitleSettings falls back to. Both fields are public static and not final, so code
     * outside this class can read or change them.
     */
    public static float DEFAULT_SUBTITLE_SIZE = 0.0533f - 0.005f;
    public static float SUBTITLE_SIZE_STEP = 0.005f;
    /**
     * Matches each run of characters that are neither letters nor digits in any script. Splitting
     * "Hello, world!" with it gives "Hello" and "world", and Persian letters count as letters.
     */
    private static final Pattern wordSeparatorPattern = Pattern.compile("[^\\p{L}\\p{N}]+");
    /**
     * The system brightness and brightness mode, read by initGestureControls before it switches to
     * manual mode. onPause writes them back, so leaving the player restores what the user had.
     */
    int savedBrightness, savedBrightnessMode;
    private ContentResolver contentResolver;
    /**
     * Created in loadPlayerSettings on the main thread. It is static so a settings dialog can post
     * to it: message what 1 restores the default style, and any other what must carry a
     * PlayerSetting in obj. onDestroy clears it and sets it to null.
     */
    public static Handler PLAYER_SETTING_CHANGE_HANDLER;
    /**
     * Created in initGestureControls. GestureMan sends it the running seek offset in seconds as
     * the message what, and it stores that offset and shows it as text.
     */
    public static Handler SEEK_BAR_GESTURE_HANDLER;
    /**
     * Created in initGestureControls. what 0 lowers brightness by one step of 17 and what 1 raises
     * it by one step, so it is null until gestures have been enabled.
     */
    public static Handler BRIGHTNESS_HANDLER;
    /**
     * Set on the first scroll of a touch, so that GestureMan picks Seek, Volume or Brightness only
     * once per gesture. The gesture area's ACTION_UP clears it.
     */
    public static boolean GESTURE_IN_USE;
    /**
     * Window size in pixels, filled in onCreate before gestures are set up. GestureMan derives its
     * half-width split and its minimum swipe distances from it.
     */
    public static int WIDTH_OF_DISPLAY;
    public static int HEIGHT_OF_DISPLAY;

    /**
     * Ad overlay views, bound in initAdViews. Every use checks for null, so a layout without one
     * of these ids only loses that part of the ad UI.
     */
    private RelativeLayout adProgressContainer;
    private ProgressBar adProgressBar;
    private TextView adTitleText;
    private TextView adCountdownText;
    private TextView adClickButton;
    private TextView skipAdButton;
                                        /**
                                         * Cover with a spinner and text. It is shown while the
                                         * player first loads and again between ad end and the main
                                         * video. showInitialLoading's timer, onAdStarted, showAdUi
                                         * and the ad error path hide it.
                                         */
                                        private RelativeLayout adLoadingContainer;
private TextView loadingText;
private ProgressBar loadingSpinner;
    /**
     * adProgressHandler ticks the progress bar each second, and skipCountdownHandler counts down
     * the skip button. Each runnable is kept in a field so that it can be removed from its handler
     * in hideAdUi, startAdProgress, startSkipCountdown and onDestroy.
     */
    private Handler adProgressHandler;
    private Handler skipCountdownHandler;
    private Runnable adProgressRunnable;
    private Runnable skipCountdownRunnable;
    /**
     * Wall-clock milliseconds recorded when the ad UI is shown. The progress runnable turns the
     * difference to the current time into whole seconds elapsed.
     */
    private long adStartTime;
    /**
     * True between onAdStarted and onAdCompleted. The two-second initial-loading timer checks it
     * so that it does not reveal the controller over a running ad.
     */
    private boolean adPlaying = false;
    /**
     * Mirrors whether the skip button is armed. setupSkipButton sets it and hideAdUi clears it,
     * and helper classes read it through isSkippable.
     */
    private boolean skippable = false;
    /**
     * True until either an ad starts or the two-second timer in showInitialLoading fires,
     * whichever comes first. It keeps the timer from acting after an ad has already taken over the
     * screen.
     */
    private boolean initialLoading = true;
    /**
     * One-shot guard so that forceSubtitles runs only on the first READY state. Later READY states
     * after a seek or rebuffer then keep a user's choice to turn subtitles off.
     */
    private boolean subtitlesForced = false;
    /**
     * Ad metadata parsed from JSON by applyAdData. It keeps its value across events of the same ad
     * and is set to null by onAdCompleted.
     */
    private Ads currentAd;

    /**
     * Main-looper handler and repeating task that poll the player position every 100 ms and push
     * the matching English line into subtitleView2.
     */
    private Handler subtitleHandler;
    private Runnable subtitleRunnable;

    /**
     * Loaded from assets in initPlayer and, when missing, in applySubtitleSettings. The enum
     * SubtitleFont.DEFAULT is mapped to the bold IRANSans face, not to a system font.
     */
    private Typeface iranSansTypeface;      // IRANSANS
    private Typeface consolasTypeface;      // CONSOLAS
    private Typeface robotoTypeface;        // ROBOTO
    private Typeface iranSansBoldTypeface;  // DEFAULT

    /**
     * Stores playback positions keyed by the numeric video id and by the movie or series type. It
     * is read in initPlayerFromIntent and written and closed in onDestroy.
     */
    private ResumeDBController resumeDb;
    /**
     * Position in milliseconds to start from. It is 0 when the video type is neither movie nor
     * series, or when the video is not resumable.
     */
    long resumePosition = 0;
    private ExoPlayer exoPlayer;
    private PlayerView playerView;
    private Preferences preferences;
    private VideoPlayer videoPlayer;
    private PlayerSetting playerSetting;

    /**
     * Fed by handleCues with the cues of the text track ExoPlayer has selected. The player's
     * built-in subtitle view is hidden, so this view is where those subtitles appear.
     */
    private SubtitleView subtitleView;      // فارسی
    /**
     * Fed only by the English VTT polling loop, and shown only when dual subtitles are enabled and
     * an English URL is present.
     */
    private SubtitleView subtitleView2;     // انگلیسی

    /**
     * Created fresh in each initPlayer, with the previous one released first. It is wired into the
     * media source factory only when the ads server address is longer than 10 characters.
     */
    private ImaAdsLoader adsLoader;
    /**
     * Picked once per activity by UserAgentHelper. It is used both as the user agent of the HTTP
     * data source and as an explicit User-Agent header.
     */
    String userAgent;

    /**
     * Cast session manager and listener, set in onCreate when CastContext is available. They stay
     * null otherwise, and onResume and onPause check for that. The listener is registered only
     * while the activity is resumed.
     */
    private SessionManager castSessionManager;
    private SessionManagerListener sessionListener;

    /**
     * Starts at FIXED_HEIGHT, so the first press of the resize button moves to FILL in
     * cycleResizeMode's order.
     */
    private int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT;
    private ImageButton resizeModeButton;
    private float playbackSpeed = 1.0F;

    /**
     * One parsed VTT cue, with start and end in milliseconds and the text lines joined by
     * newlines. The polling loop treats both ends as inclusive.
     */
    private static class SubtitleEntry {
        long startMs, endMs;
        String text;

        SubtitleEntry(long s, long e, String t) {
            startMs = s;
            endMs = e;
            text = t;
        }
    }

    /**
     * Views and the audio manager for swipe gestures. They are bound in initGestureControls only
     * once write-settings permission is granted, so they stay null on TV devices and when the user
     * declines.
     */
    public RelativeLayout volume_text_holder, brightness_text_holder, gesture_area;
    public TextView volume_text, brightness_text, seek_gesture_text;
    public AudioManager audioManager;
    public SeekBar volume_seek_bar;
    public SeekBar brightness_seek_bar;
    /**
     * Builds the IMA error listener. It hides the loading cover and re-enables the controller,
     * then runs onAdCompleted, so the error path ends in the same state as a finished ad.
     */
    private AdErrorEvent.AdErrorListener createAdErrorListener() {
        return event -> {
            Log.e("eMi", "Ad Error: " + event.getError().getMessage());

            runOnUiThread(() -> {
                if (adLoadingContainer != null) {
                    adLoadingContainer.setVisibility(View.GONE);
                }

                if (playerView != null) {
                    playerView.setUseController(true);
                    playerView.showController();
                }
            });

            // Called outside the UI lambda. onAdCompleted posts its own UI work, so it works from
            // any thread, and it also clears currentAd.
            onAdCompleted();
        };
    }


    /**
     * Builds the IMA event listener. Every handled event first refreshes currentAd through
     * applyAdData. STARTED then runs onAdStarted, and COMPLETED and SKIPPED run onAdCompleted.
     * applyAdData must come first because onAdCompleted sets currentAd to null. Event types not
     * listed are only logged.
     */
    private AdEvent.AdEventListener createAdEventListener() {
        return event -> {
            AdEvent.AdEventType eventType = event.getType();
            String eventLogMessage = "IMA event: " + eventType;
            Ad ad = event.getAd();

            // LOADED and the three quartile events only refresh and log the ad data. For STARTED,
            // applyAdData also builds the ad overlay, and for COMPLETED and SKIPPED it hides it,
            // so the UI change is driven by the event name string that is passed in.
            switch (eventType) {
                case LOADED:
                    eventLogMessage += " - تبلیغ بارگذاری شد";
                    if (ad != null) {
                        applyAdData(ad, "AD_LOADED");
                    }
                    break;

                case STARTED:
                    eventLogMessage += " - تبلیغ شروع شد";
                    if (ad != null) {
                        applyAdData(ad, "AD_STARTED");
                    }
                    onAdStarted();
                    break;

                case COMPLETED:
                    eventLogMessage += " - تبلیغ تمام شد";
                    if (ad != null) {
                        applyAdData(ad, "AD_COMPLETED");
                    }
                    onAdCompleted();
                    break;

                case SKIPPED:
                    eventLogMessage += " - تبلیغ skip شد";
                    if (ad != null) {
                        applyAdData(ad, "AD_SKIPPED");
                    }
                    onAdCompleted();
                    break;

                case FIRST_QUARTILE:
                    if (ad != null) {
                        applyAdData(ad, "AD_FIRST_QUARTILE");
                    }
                    break;

                case MIDPOINT:
                    if (ad != null) {
                        applyAdData(ad, "AD_MIDPOINT");
                    }
                    break;

                case THIRD_QUARTILE:
                    if (ad != null) {
                        applyAdData(ad, "AD_THIRD_QUARTILE");
                    }
                    break;
            }

            Log.i("emi", eventLogMessage);
        };
    }
    /**
     * Cycles through the resize modes in the order FIT, FIXED_WIDTH, FIXED_HEIGHT, FILL, ZOOM and
     * back to FIT. Any unknown value resets to FIT. The new mode is applied to the player view,
     * then the button icon and a toast are updated to match.
     */
    private void cycleResizeMode() {
        try {
            switch (resizeMode) {
                case AspectRatioFrameLayout.RESIZE_MODE_FIT:
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH:
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT:
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FILL:
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_ZOOM:
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
                    break;
                default:
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
                    break;
            }

            if (playerView != null) {
                playerView.setResizeMode(resizeMode);
            }

            updateResizeModeIcon();
            showResizeModeToast();
        } catch (Exception e) {
            Log.e("ResizeModeError", "Error changing resize mode", e);
            e.printStackTrace();
        }
    }
    /**
     * Returns true only when write-settings access is already granted. This is
     * Settings.System.canWrite on API 23 and up, and a manifest permission check below that.
     * Otherwise it returns false, and when showDialog is set it also offers the system settings
     * screen. A grant made there comes back through onActivityResult with request code 109.
     */
    private boolean requestWriteSettingsPermission(boolean showDialog) {
        try {
            boolean canWriteSettings;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                canWriteSettings = Settings.System.canWrite(this);
            } else {
                canWriteSettings = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS)
                        == PackageManager.PERMISSION_GRANTED;
            }

            if (canWriteSettings) {
                return true;
            }
            // The three buttons of the dialog: the first opens the system page where this app can
            // be granted write access, the second stores an opt-out so onCreate stops asking, and
            // the third only closes the dialog.
            if (showDialog) {
                try {
                    View view = LayoutInflater.from(this).inflate(R.layout.emi_alert_dialog, null);
                    final AlertDialog dialog = new AlertDialog.Builder(this).create();
                    dialog.setView(view);

                    if (!dialog.isShowing()) {
                        final TextView title = view.findViewById(R.id.title);
                        final TextView desc = view.findViewById(R.id.desc);
                        final TextView button1 = view.findViewById(R.id.button1);
                        final TextView button2 = view.findViewById(R.id.button2);
                        final TextView button3 = view.findViewById(R.id.button3);

                        title.setText(getResources().getString(R.string.title_of_request_for_adjust_brightness));
                        desc.setText(getResources().getString(R.string.description_of_request_for_adjust_brightness));
                        button1.setText(getResources().getString(R.string.subscribe_dialog_action));
                        button2.setText("نمیخوام");
                        button3.setText(getResources().getString(R.string.action_later));

                        title.setVisibility(View.VISIBLE);
                        desc.setVisibility(View.VISIBLE);
                        button1.setVisibility(View.VISIBLE);
                        button2.setVisibility(View.VISIBLE);
                        button3.setVisibility(View.VISIBLE);
                        button1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        button1.setTextColor(getResources().getColor(R.color.color_5));
                        button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // ACTION_MANAGE_WRITE_SETTINGS with a package URI opens the
                                    // per-app toggle. The request code 109 must match the check in
                                    // onActivityResult, or the gestures will not start after the
                                    // grant.
                                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, 109);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        button2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // onCreate reads this flag through
                                    // isDisableAskForGestureInPlayer and skips both the dialog and
                                    // the gesture setup once it is set.
                                    preferences.setDisableAskForGestureInPlayer(true);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        button3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached whenever access is not yet granted, whether or not the dialog was shown, and
        // also after any exception. Callers treat false as a reason not to set up gestures now.
        return false;
    }
    /**
     * The ad server puts an Ads object, encoded as JSON, into the IMA advertiser name field. This
     * method parses it into currentAd with Gson and logs it. For AD_STARTED it builds the ad
     * overlay, and for AD_COMPLETED and AD_SKIPPED it hides it. It then shows the call-to-action
     * button when the ad has a link and an action type. When the advertiser name fails
     * TextValidation.nullCheck, the currentAd from an earlier event of the same ad is used.
     */
    private void applyAdData(Ad ad, String eventType) {
        try {
            Log.d("eMi", "=== " + eventType + " ===");

            if (ad != null) {
                String adsJsonString = null;
                if (TextValidation.nullCheck(ad.getAdvertiserName()))
                    adsJsonString = ad.getAdvertiserName();

                if(TextValidation.nullCheck(adsJsonString)) {

                    Gson gson = new Gson();
                    Type adsType = new TypeToken<Ads>(){}.getType();
                    currentAd = gson.fromJson(adsJsonString, adsType);
                }
            }
            Log.d("eMi", "Ad ID: " + currentAd.getId());
            Log.d("eMi", "Title: " + currentAd.getTitle());
            Log.d("eMi", "Ad Description: " + currentAd.getDescription());
            Log.d("eMi", "Button Text: " + currentAd.getButtonText());
            Log.d("eMi", "Duration: " + currentAd.getDuration() + " seconds");
            Log.d("eMi", "Skip Time Offset: " + currentAd.getSkipAfter());
            Log.d("eMi", "Action Type: " + currentAd.getType());
            Log.d("eMi", "Link: " + currentAd.getLink());
            Log.d("eMi", "Advertiser: " + currentAd.getAdvertiser());
            Log.d("eMi", "Campaign: " + currentAd.getCampaign());
            if (eventType.equals("AD_STARTED")) {
                showAdUi(currentAd);
            } else if (eventType.equals("AD_COMPLETED") || eventType.equals("AD_SKIPPED")) {
                hideAdUi();
            }
            // The button is shown only when the link passes TextValidation.nullCheck and the
            // action type is not NONE. Its label and click target both come from currentAd, read
            // at the moment of the click.
            if (TextValidation.nullCheck(currentAd.getLink()) && currentAd.getType() != AdActionType.NONE) {

                runOnUiThread(() -> {
                    if (adClickButton != null) {
                        adClickButton.setVisibility(View.VISIBLE);
                        adClickButton.setText(currentAd.getButtonText());
                        adClickButton.setOnClickListener(v -> {

                            // LINK disables the controller, pauses the player and opens the link
                            // in a Custom Tab with a black toolbar. The three shop types open
                            // ShopActivity and finish this activity, and onDestroy then saves the
                            // resume position. Every other type is passed to ActionClickListener.
                            switch (currentAd.getType()) {
                                case LINK:
                                    PlayerActivity.this.playerView.setUseController(false);

                                    PlayerActivity.this.exoPlayer.pause();

                                    try {
                                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                        CustomTabColorSchemeParams params = new CustomTabColorSchemeParams.Builder().setToolbarColor(Color.BLACK).build();
                                        builder.setDefaultColorSchemeParams(params);
                                        CustomTabsIntent customTabsIntent = builder.build();
                                        customTabsIntent.launchUrl(PlayerActivity.this, Uri.parse(currentAd.getLink()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case SHOP_VIP:
                                    PlayerActivity.this.startActivity(new Intent(PlayerActivity.this, ShopActivity.class));

                                    finish();
                                    break;
                                case SHOP_COIN:
                                    PlayerActivity.this.startActivity(new Intent(PlayerActivity.this, ShopActivity.class));
                                    finish();
                                    break;
                                case SHOP_GIFT:
                                    PlayerActivity.this.startActivity(new Intent(PlayerActivity.this, ShopActivity.class));
                                    finish();
                                    break;
                                default:
                                    // MOVIE, SERIES, BUY, SHARE, LOGIN and TASK.
                                    new ActionClickListener(PlayerActivity.this).onClick(v);
                                    break;
                            }

                        });
                    }
                });
            } else {
                // Runs on the calling thread, not through runOnUiThread as the visible branch
                // does.
                adClickButton.setVisibility(View.GONE);
            }
            Log.d("eMi", "=== End " + eventType + " ===");

        } catch (Exception e) {
            Log.e("eMi", "Error extracting ad data: " + e.getMessage(), e);
        }
    }

    /**
     * Handles the return from the write-settings screen opened with request code 109. It checks
     * again without a dialog and starts the gesture controls only if access is now granted, with a
     * toast either way.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 109){
            try{
                if(requestWriteSettingsPermission(false)){
                    Toast.makeText(this,"PlayBox Gesture Activated...",Toast.LENGTH_LONG).show();
                    initGestureControls();
                }else {
                    Toast.makeText(this,"غیر فعال",Toast.LENGTH_LONG).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Clears the disabled flag for text tracks on the player's own DefaultTrackSelector and leaves
     * the preferred language, Persian, in charge of which track is picked. The READY listener
     * calls it once only.
     */
    private void forceSubtitles() {
        try {
            if (exoPlayer != null) {
                DefaultTrackSelector trackSelector = (DefaultTrackSelector) exoPlayer.getTrackSelector();
                DefaultTrackSelector.Parameters.Builder parametersBuilder = trackSelector.buildUponParameters();

                parametersBuilder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false);

                trackSelector.setParameters(parametersBuilder.build());
            }
        } catch (Exception e) {
            Log.e("PlayerActivity", "Error forcing subtitles", e);
            e.printStackTrace();
        }
    }
    /**
     * Matches two audio formats by bitrate, channel count, sample rate, language and codecs.
     * getSelectedAudioTrackId uses it to find the currently playing format again among the mapped
     * track groups, and the first mapped track with equal fields wins.
     */
    private boolean isSameAudioFormat(Format format1, Format format2) {
        return format1 != null && format2 != null &&
                format1.bitrate == format2.bitrate &&
                format1.channelCount == format2.channelCount &&
                format1.sampleRate == format2.sampleRate &&
                Objects.equals(format1.language, format2.language) &&
                Objects.equals(format1.codecs, format2.codecs);
    }
    /**
     * Lists every audio format of every audio renderer for the dialog. Each option carries an id
     * built as renderer*1000 + group*100 + track + 1. For example renderer 1, group 2, track 0
     * gives id 1201. An option is marked selected when its id equals getSelectedAudioTrackId.
     */
    private List<TrackOption> getAudioOptions() {
        List<TrackOption> subtitleOptions = new ArrayList<>();

        try {
            int currentTrackId = getSelectedAudioTrackId();

            Log.d("AudioOptions", "Current selected audio track ID: " + currentTrackId);

            if (exoPlayer != null) {
                DefaultTrackSelector trackSelector = (DefaultTrackSelector) exoPlayer.getTrackSelector();
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

                if (mappedTrackInfo != null) {
                    for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                        if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_AUDIO) {
                            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

                            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                                TrackGroup trackGroup = trackGroups.get(groupIndex);

                                for (int formatIndex = 0; formatIndex < trackGroup.length; formatIndex++) {
                                    Format format = trackGroup.getFormat(formatIndex);

                                    String language = getLanguageName(format);
                                    String info = describeAudioFormat(format);
                                    // Track id encodes renderer, group and track index; 0 is reserved
                                    int trackId = (rendererIndex * 1000) + (groupIndex * 100) + formatIndex + 1;

                                    boolean isCurrentlySelected = (trackId == currentTrackId);
                                    Log.d("AudioOptions", "Track ID: " + trackId + ", Name: " + language + ", Selected: " + isCurrentlySelected);

                                    subtitleOptions.add(new TrackOption(trackId, language, info, isCurrentlySelected));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("AudioOptionsError", "Error getting audio options", e);
            e.printStackTrace();
        }

        return subtitleOptions;
    }


    /**
     * Builds the secondary line of an audio option from the fields that are known. Bitrate 128000,
     * 2 channels and 48000 Hz give "128 kbps • stereo • 48 kHz". Integer division makes 44100 Hz
     * show as 44 kHz. Three or four channels show as "3 channel" or "4 channel", and five or more
     * show as surround.
     */
    private String describeAudioFormat(Format format) {
        StringBuilder info = new StringBuilder();

        try {
            if (format.bitrate != Format.NO_VALUE) {
                info.append(format.bitrate / 1000).append(" kbps");
            }

            if (format.channelCount != Format.NO_VALUE) {
                if (info.length() > 0) info.append(" • ");
                if (format.channelCount == 1) {
                    info.append("mono");
                } else if (format.channelCount == 2) {
                    info.append("stereo");
                } else if (format.channelCount >= 5) {
                    info.append("surround!");
                } else {
                    info.append(format.channelCount).append(" channel");
                }
            }

            if (format.sampleRate != Format.NO_VALUE) {
                if (info.length() > 0) info.append(" • ");
                info.append(format.sampleRate / 1000).append(" kHz");
            }

        } catch (Exception e) {
            Log.e("AudioTrackInfoError", "Error getting audio track info", e);
            e.printStackTrace();
        }

        return info.toString();
    }
    /**
     * Returns the id of the audio track in use, in the same encoding as getAudioOptions. A
     * selection override on an audio renderer wins first. Otherwise the selected track from
     * getCurrentTracks is matched back to a mapped track by isSameAudioFormat. With no player, no
     * match or an error it returns 1, the id of renderer 0, group 0, track 0.
     */
    private int getSelectedAudioTrackId() {
        if (exoPlayer == null) return 1;

        try {
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) exoPlayer.getTrackSelector();
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo != null) {
                for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                    if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_AUDIO) {

                        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
                        SelectionOverride selectionOverride = parameters.getSelectionOverride(
                                rendererIndex, mappedTrackInfo.getTrackGroups(rendererIndex)
                        );

                        if (selectionOverride != null) {
                            // Only the first track of the override is used, and selectAudioTrack
                            // always sets exactly one track.
                            return (rendererIndex * 1000) + (selectionOverride.groupIndex * 100) +
                                    selectionOverride.tracks[0] + 1;
                        }
                    }
                }
            }

            // getCurrentTracks does not say which renderer or mapped group a track came from. That
            // is why the selected format is matched back by its fields rather than by position.
            Tracks currentTracks = exoPlayer.getCurrentTracks();
            for (Tracks.Group group : currentTracks.getGroups()) {
                if (group.getType() == C.TRACK_TYPE_AUDIO && group.isSelected()) {
                    for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                        if (group.isTrackSelected(trackIndex)) {
                            Format selectedFormat = group.getTrackFormat(trackIndex);

                            if (mappedTrackInfo != null) {
                                for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                                    if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_AUDIO) {
                                        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

                                        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                                            TrackGroup trackGroup = trackGroups.get(groupIndex);

                                            for (int formatIndex = 0; formatIndex < trackGroup.length; formatIndex++) {
                                                Format trackFormat = trackGroup.getFormat(formatIndex);

                                                if (isSameAudioFormat(selectedFormat, trackFormat)) {
                                                    int computedId = (rendererIndex * 1000) + (groupIndex * 100) + formatIndex + 1;
                                                    Log.d("AudioTrackSelection", "Found actual playing track: " + computedId);
                                                    return computedId;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.e("AudioTrackSelection", "Error getting current audio track", e);
        }

        return 1;
    }

    /**
     * Ends the ad phase. On the UI thread it clears adPlaying, hides the progress bar, shows the
     * loading cover with its preparing-video text, and hides the controller. A posted task then
     * hides the cover again and brings the controller back. currentAd is set to null on the
     * calling thread, so the ad's data can no longer be read after this call.
     */
    private void onAdCompleted() {
        try {

            runOnUiThread(() -> {
                adPlaying = false;

                Log.d("AdSequence", "Ad completed - starting transition sequence");

                if (adProgressContainer != null) {
                    adProgressContainer.setVisibility(View.GONE);
                }

                if (adLoadingContainer != null) {
                    adLoadingContainer.setVisibility(View.VISIBLE);
                }

                if (loadingText != null) {
                    loadingText.setText("در حال آماده سازی ویدیو...");
                }

                if (playerView != null) {
                    playerView.setUseController(false);
                    playerView.hideController();
                }

                // The zero delay still defers the restore to a later pass of the main looper. The
                // cover is therefore set visible in one pass and hidden in a later one. The
                // no-argument Handler binds to the main looper because this code already runs
                // inside runOnUiThread.
                new android.os.Handler().postDelayed(() -> {
                    runOnUiThread(() -> {
                        if (adLoadingContainer != null) {
                            adLoadingContainer.setVisibility(View.GONE);
                        }

                        if (playerView != null) {
                            playerView.setUseController(true);
                            playerView.showController();
                        }

                        Log.d("AdSequence", "Transition completed - showing ExoPlayer UI");
                    });
                }, 0);
            });

            currentAd = null;

        } catch (Exception e) {
            Log.e("AdCompleted", "Error handling ad completed", e);
        }
    }
    /**
     * Marks the ad as playing and clears initialLoading, so the two-second timer in
     * showInitialLoading stops competing with the ad. It also hides the loading cover and the
     * controller so that only the ad and its overlay are visible.
     */
    private void onAdStarted() {
        try {
            runOnUiThread(() -> {
                adPlaying = true;
                initialLoading = false;
                Log.d("AdSequence", "Ad started - hiding loading and showing ad UI");

                if (adLoadingContainer != null) {
                    adLoadingContainer.setVisibility(View.GONE);
                }

                if (playerView != null) {
                    playerView.setUseController(false);
                    playerView.hideController();
                }
            });

        } catch (Exception e) {
            Log.e("AdStarted", "Error handling ad started", e);
        }
    }

    /**
     * Removes the pending progress and skip-countdown ticks and hides the skip button, the overlay
     * and the call-to-action button. It also resets the bar to 0. adProgressHandler is set to null
     * here, so startAdProgress and onDestroy find no old handler. The skip handler is kept and
     * only has its callbacks removed.
     */
    private void hideAdUi() {
        try {
            runOnUiThread(() -> {
                if (adProgressHandler != null) {
                    adProgressHandler.removeCallbacks(adProgressRunnable);
                    adProgressHandler = null;
                }
                if (skipCountdownHandler != null) {
                    skipCountdownHandler.removeCallbacks(skipCountdownRunnable);
                }
                if (skipAdButton != null) {
                    skipAdButton.setVisibility(View.GONE);
                    skippable = false;
                }
                if (adProgressContainer != null) {
                    adProgressContainer.setVisibility(View.GONE);
                }
                if (adClickButton != null) {
                    adClickButton.setVisibility(View.GONE);
                }
                if (adProgressBar != null) {
                    adProgressBar.setProgress(0);
                }
                Log.d("AdProgressUI", "Ad UI hidden");
            });

        } catch (Exception e) {
            Log.e("AdProgressUI", "Error hiding ad progress UI", e);
        }
    }

    /**
     * Runs 800 ms after the finger lifts from the gesture area. It hides the volume, brightness
     * and seek overlays, then applies the seek offset collected during the swipe. For example, an
     * offset of 15 seconds at position 60000 ms seeks to 75000 ms. The offset is then reset to 0.
     */
    private void scheduleSeekReset() {
        try {
            final Handler seekResetHandler = new Handler();
            seekResetHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        volume_text_holder.setVisibility(View.GONE);
                        brightness_text_holder.setVisibility(View.GONE);
                        volume_seek_bar.setVisibility(View.GONE);
                        brightness_seek_bar.setVisibility(View.GONE);
                        seek_gesture_text.setVisibility(View.GONE);
                        if (seekOffsetSeconds != 0 && exoPlayer != null) {
                            exoPlayer.seekTo(exoPlayer.getCurrentPosition() + (seekOffsetSeconds * 1000));
                            seekOffsetSeconds = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 800);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the serializable videoPlayer extra, creates Preferences, and picks a random user agent
     * before initPlayer needs them. It looks up the stored position for movies and series by
     * numeric id. It starts from that position only when it exceeds
     * Config.MINIMUM_RESUME_POSITION. It shows the loading cover afterwards, so initAdViews must
     * already have run.
     */
    private void initPlayerFromIntent() {
        try {
            preferences = new Preferences(this);
            videoPlayer = (VideoPlayer) getIntent().getExtras().getSerializable("videoPlayer");
            Log.d("emi", "beforeInitializePlayer: " + videoPlayer.getFaVtt() + " <Fa En> " + videoPlayer.getEnVtt());
            Log.d("emi", "beforeInitializePlayer: " + videoPlayer.getUrl());
            resumeDb = new ResumeDBController();
            userAgent = UserAgentHelper.getRandomUserAgent(preferences);
            switch (videoPlayer.getType()) {
                case movie:
                    // The id must parse as an int. Otherwise the exception is caught at the end of
                    // this method, and neither initPlayer nor the loading text runs.
                    resumePosition = resumeDb.getPosition(Integer.parseInt(videoPlayer.getId()), Config.RESUME_TYPE_MOVIE);
                    break;
                case series:
                    resumePosition = resumeDb.getPosition(Integer.parseInt(videoPlayer.getId()), Config.RESUME_TYPE_SERIES);
                    break;
                default:
                    resumePosition = 0;
                    break;
            }
            if (!videoPlayer.isResumable())
                resumePosition = 0;

            TextView title = findViewById(R.id.exo_title);
            if (videoPlayer.getName() != null && !videoPlayer.getName().isEmpty())
                title.setText(videoPlayer.getName());

            if (resumePosition > Config.MINIMUM_RESUME_POSITION) {
                initPlayer(resumePosition);
            } else {
                initPlayer(0);
            }

            if (adLoadingContainer != null) {
                adLoadingContainer.setVisibility(View.VISIBLE);
            }

            if (loadingText != null) {
                loadingText.setText("در حال بارگذاری...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds the ad overlay and loading views, then starts the initial loading state and its
     * two-second timer. playerView is still null when this runs from onCreate, so only the later
     * timer callback touches the controller.
     */
    private void initAdViews() {
        try {
            adProgressContainer = findViewById(R.id.ad_progress_container);
            adProgressBar = findViewById(R.id.ad_progress_bar);
            adTitleText = findViewById(R.id.ad_title_text);
            adCountdownText = findViewById(R.id.ad_countdown_text);
            adClickButton = findViewById(R.id.ad_click);
            skipAdButton = findViewById(R.id.skip_ad);
            adLoadingContainer = findViewById(R.id.ad_skip_loading_container);
            loadingText = findViewById(R.id.loading_text);
            loadingSpinner = findViewById(R.id.loading_spinner);

            showInitialLoading();

        } catch (Exception e) {
            Log.e("AdProgressViews", "Error initializing ad progress views", e);
        }
    }
    /**
     * Builds and starts the player. A track selector prefers Persian audio and subtitles. An HTTP
     * source has a fixed user agent, 8-second timeouts and cross-protocol redirects. When an ads
     * server address is configured, an IMA loader and a VAST URL are attached. The main and
     * English subtitle views are prepared, and fonts and saved subtitle settings are applied. The
     * media item gets its subtitle files, listeners are added, and the player seeks to
     * resumePosition and plays when ready.
     */
    private void initPlayer(long resumePosition) {
        try {
            playerView = findViewById(R.id.player_view);

            // Right-to-left layout mirrors the controller for the Persian interface.
            playerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            // setSelectUndeterminedTextLanguage lets a text track with no language tag still be
            // chosen when no Persian track exists. The two bitrate flags leave adaptive selection
            // at its defaults.
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
            trackSelector.setParameters(
                    trackSelector.buildUponParameters()
                            .setPreferredTextLanguage("fa")
                            .setPreferredTextRoleFlags(C.ROLE_FLAG_SUBTITLE)
                            .setSelectUndeterminedTextLanguage(true)
                            .setPreferredAudioLanguage("fa")
                            .setForceHighestSupportedBitrate(false)
                            .setForceLowestBitrate(false)
                            .build()
            );

            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", userAgent);

            DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory()
                    .setUserAgent(userAgent)
                    .setDefaultRequestProperties(headers)
                    .setConnectTimeoutMs(8000)
                    .setReadTimeoutMs(8000)
                    .setAllowCrossProtocolRedirects(true);

            DefaultDataSource.Factory defaultDataSourceFactory = new DefaultDataSource.Factory(this, dataSourceFactory);

            // The VAST request carries subscription state, the current time in milliseconds so
            // that each request has a distinct URL, the user id, the versionCode and versionName
            // literals, an app tag and the Android release. A typical result is
            // ?hasSub=false&rnd=<millis>&uId=42&versionCode=80&versionName=2.8&app=vc&os=13,
            // appended to the server address.
            boolean hasActiveSub = preferences.hasUserActiveSubscription();
            int versionCode = 80;
            String versionName = "2.8";
            String query = "?hasSub=" + (hasActiveSub ? "true" : "false") +
                    "&rnd=" + System.currentTimeMillis() +
                    "&uId=" + preferences.getUserId() +
                    "&versionCode=" + versionCode +
                    "&versionName=" + versionName +
                    "&app=vc" +
                    "&os=" + Build.VERSION.RELEASE;
            String vastUrl = preferences.getAdsServerAddress() + query;

            // Releases a loader left by an earlier call so that two IMA loaders are never alive at
            // once.
            if (adsLoader != null) {
                adsLoader.release();
            }
            adsLoader = new ImaAdsLoader.Builder(this)
                    .setAdEventListener(createAdEventListener())
                    .setAdErrorListener(createAdErrorListener())
                    .setDebugModeEnabled(false)
                    .build();

            DefaultMediaSourceFactory mediaSourceFactory ;
                    // Ads are enabled only when the stored server address is longer than 10
                    // characters. The media item's ads configuration below uses the same test, and
                    // the two must stay in step.
                    if(preferences.getAdsServerAddress().length() > 10) {

                        mediaSourceFactory = new DefaultMediaSourceFactory(defaultDataSourceFactory)
                                .setAdsLoaderProvider(adsConfiguration -> adsLoader)
                                .setAdViewProvider(playerView);
                    }else {
                         mediaSourceFactory = new DefaultMediaSourceFactory(defaultDataSourceFactory)
                                .setAdViewProvider(playerView);
                    }

            exoPlayer = new ExoPlayer.Builder(this)
                    .setTrackSelector(trackSelector)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .build();

            // The player view renders the video and is also the ad view provider. The ads loader
            // is given the same player before the media item is set.
            playerView.setPlayer(exoPlayer);
            adsLoader.setPlayer(exoPlayer);

            // The controller stays disabled until an ad starts and ends, an ad error occurs, or
            // the two-second initial timer fires. It then auto-hides after 3 seconds.
            playerView.setUseController(false);
            playerView.setControllerShowTimeoutMs(3000);

            // The built-in subtitle view is hidden because cues reach the screen through onCues
            // and handleCues into the independent views. Styling therefore has to be applied to
            // those views, not to the player view.
            playerView.getSubtitleView().setVisibility(View.GONE);

            subtitleView = findViewById(R.id.independent_subtitles);
            subtitleView2 = findViewById(R.id.independent_subtitles2);

            if (subtitleView != null) {
                // The 0.08 bottom padding is a fraction of the view height. Embedded styles are
                // kept, but embedded font sizes are ignored, so setFractionalTextSize alone sets
                // the size.
                subtitleView.setBottomPaddingFraction(0.08f);
                subtitleView.setApplyEmbeddedStyles(true);
                subtitleView.setApplyEmbeddedFontSizes(false);
            }

            if (subtitleView2 != null) {
                subtitleView2.setBottomPaddingFraction(0.08f);
                subtitleView2.setApplyEmbeddedStyles(true);
                subtitleView2.setApplyEmbeddedFontSizes(false);
            }
            // In dual mode the main subtitle view gets an 8 dp bottom margin, converted to pixels
            // with rounding. At density 2.75 this is 8*2.75+0.5 = 22.5, cast to 22 px. Existing
            // layout params are reused when they already carry margins, and copied into
            // MarginLayoutParams otherwise.
            if (preferences.showDualSubtitle()) {
                try {
                    int baseDp = 8;

                    int defaultPx = (int) (baseDp * getResources().getDisplayMetrics().density + 0.5f);

                    ViewGroup.LayoutParams lp = subtitleView.getLayoutParams();
                    if (lp instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                        mlp.bottomMargin = defaultPx;
                        subtitleView.setLayoutParams(mlp);
                    } else if (lp != null) {
                        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(lp);
                        mlp.bottomMargin = defaultPx;
                        subtitleView.setLayoutParams(mlp);
                    }
                } catch (Exception ignored) {
                }
            }

            // The typefaces must exist before loadPlayerSettings runs, because
            // applyDefaultSubtitleStyle does nothing while iranSansTypeface is null.
            iranSansTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            consolasTypeface = Typeface.createFromAsset(getAssets(), "fonts/consolas.ttf");
            robotoTypeface = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
            iranSansBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");

            loadPlayerSettings();

            MediaItem mediaItem;
            // Only movies and series get subtitle configurations. Any other type gets just the URL
            // and the same optional ads configuration.
            switch (videoPlayer.getType()) {
                case movie:
                case series:
                    MediaItem.Builder mediaItemBuilder = new MediaItem.Builder()
                            .setUri(videoPlayer.getUrl())
                            .setAdsConfiguration(preferences.getAdsServerAddress().length() > 10 ? new MediaItem.AdsConfiguration.Builder(Uri.parse(vastUrl)).build() : null);

                    List<SubtitleConfiguration> subtitles = new ArrayList<>();

                    // Persian subtitles are added only when the URL passes nullCheck and is longer
                    // than 30 characters. replaceAll treats ".srt" as a regular expression, so the
                    // dot matches any character before "srt". The track is flagged forced and
                    // declared as WebVTT whatever the original extension was.
                    if (TextValidation.nullCheck(videoPlayer.getFaVtt()) && videoPlayer.getFaVtt().length() > 30) {
                        subtitles.add(new SubtitleConfiguration.Builder(Uri.parse(videoPlayer.getFaVtt().replaceAll(".srt", ".vtt")))
                                .setMimeType(MimeTypes.TEXT_VTT)
                                .setLanguage("fa")
                                .setLabel("پارسی")
                                .setSelectionFlags(C.SELECTION_FLAG_FORCED)
                                .build());
                    }

                    // English is added to ExoPlayer as an autoselect track, under the same
                    // 30-character rule. In dual mode the same URL is also downloaded separately
                    // for subtitleView2, so English can show at the same time as the track
                    // ExoPlayer selected.
                    if (TextValidation.nullCheck(videoPlayer.getEnVtt()) && videoPlayer.getEnVtt().length() > 30) {
                        subtitles.add(new SubtitleConfiguration.Builder(Uri.parse(videoPlayer.getEnVtt()))
                                .setMimeType(MimeTypes.TEXT_VTT)
                                .setLanguage("en")
                                .setLabel("English")
                                .setSelectionFlags(C.SELECTION_FLAG_AUTOSELECT)
                                .build());

                        if (preferences.showDualSubtitle()) {
                            subtitleView2.setVisibility(View.VISIBLE);
                            loadEnglishSubtitles(videoPlayer.getEnVtt());
                        } else {
                            subtitleView2.setVisibility(View.GONE);
                        }
                    }

                    if (!subtitles.isEmpty()) {
                        mediaItemBuilder.setSubtitleConfigurations(subtitles);
                    }

                    mediaItem = mediaItemBuilder.build();
                    break;

                default:
                    mediaItem = new MediaItem.Builder()
                            .setUri(videoPlayer.getUrl())
                            .setAdsConfiguration(preferences.getAdsServerAddress().length() > 10 ? new MediaItem.AdsConfiguration.Builder(Uri.parse(vastUrl)).build() : null)
                            .build();
                    break;
            }

            exoPlayer.setMediaItem(mediaItem);
            exoPlayer.prepare();

            // Player callbacks arrive on the main thread that built the player, so they can touch
            // views directly.
            exoPlayer.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    // Runs on every transition into READY, including after seeks and rebuffering.
                    // Text tracks are re-enabled only on the first READY, so a
                    // selectSubtitleTrack(0) choice is kept; control listeners are re-bound each time.
                    if (state == Player.STATE_READY) {
                        if (!subtitlesForced) {
                            subtitlesForced = true;
                            forceSubtitles();
                        }

                        // setupControls finds the buttons inside the controller layout and sets
                        // their listeners again on each READY. Repeating it only replaces the
                        // listeners.
                        setupControls(playerView);
                    } else if (state == Player.STATE_ENDED) {
                        // The link dialog that opened the player asks for a comment on this.
                        setResult(RESULT_OK, new Intent().putExtra(Config.END_OF_MOVIE, true));
                    }
                }

                // Only logs the audio format that is actually playing. The dialog helpers read the
                // track state again each time they open.
                @Override
                public void onTracksChanged(@NonNull Tracks tracks) {
                    boolean hasText = false;
                    for (Tracks.Group group : tracks.getGroups()) {
                        if (group.getType() == C.TRACK_TYPE_TEXT && group.isSelected()) {
                            hasText = true;
                            break;
                        }
                    }

                    for (Tracks.Group group : tracks.getGroups()) {
                        if (group.getType() == C.TRACK_TYPE_AUDIO && group.isSelected()) {
                            for (int i = 0; i < group.length; i++) {
                                if (group.isTrackSelected(i)) {
                                    Format format = group.getTrackFormat(i);
                                    Log.d("AudioTrackChanged", "Actually playing audio: " +
                                            "Language=" + format.language +
                                            ", Bitrate=" + format.bitrate +
                                            ", Channels=" + format.channelCount);
                                }
                            }
                        }
                    }
                }

                // Every cue change from the selected text track is handed to handleCues. That
                // method is the only path from ExoPlayer subtitles to the screen.
                @Override
                public void onCues(@NonNull CueGroup cueGroup) {
                    handleCues(cueGroup);
                }
            });

            // The seek is issued after prepare and before play-when-ready, so playback starts at
            // the saved position rather than jumping there.
            if (resumePosition > 0) {
                exoPlayer.seekTo(resumePosition);
            }
            exoPlayer.setPlayWhenReady(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the English VTT on a new background thread with OkHttp and parses it there.
     * startEnglishSubtitles then posts to a main-looper handler, so the polling loop runs on the
     * main thread even though it is started from here. A failure only logs, and the second view
     * stays empty.
     */
    private void loadEnglishSubtitles(String vttUrl) {
        new Thread(() -> {
            try {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(vttUrl).build();
                Response response = client.newCall(request).execute();
                String vttContent = response.body().string();

                List<SubtitleEntry> subtitles = parseVtt(vttContent);

                startEnglishSubtitles(subtitles);

            } catch (Exception e) {
                Log.e("EnglishSubtitle", "Error loading English subtitle", e);
            }
        }).start();
    }

    /**
     * Installs the settings handler and then rebuilds a PlayerSetting from preferences. A
     * foreground color still at "notSet" means no style was ever saved, so the default style is
     * applied and stored instead. Other values are enum names turned back with valueOf, and an
     * unknown name throws and is caught below. A missing size progress becomes 3. The result is
     * applied through a what-0 message, on a later pass of the main looper.
     */
    private void loadPlayerSettings() {
        try {
            // The Callback-only Handler constructor binds to the looper of the current thread,
            // here the main thread, so settings messages from other code are applied on the UI
            // thread.
            PLAYER_SETTING_CHANGE_HANDLER = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    try {
                        if (msg.what == 1) {

                            applyDefaultSubtitleStyle();
                        } else {
                            PlayerSetting setting = (PlayerSetting) msg.obj;
                            applySubtitleSettings(setting);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            if (preferences == null) {
                preferences = new Preferences(this);
            }

            if (preferences.getSubtitleForegroundColor().equals("notSet")) {
                applyDefaultSubtitleStyle();
                return;
            }

            if (playerSetting == null)
                playerSetting = new PlayerSetting();

            if (!preferences.getSubtitleForegroundColor().equals("notSet")) {
                playerSetting.setSubtitleColor(SubtitleColor.valueOf(preferences.getSubtitleForegroundColor()));
            }

            if (!preferences.getSubtitleBackgroundColor().equals("notSet")) {
                playerSetting.setBackgroundColor(SubtitleColor.valueOf(preferences.getSubtitleBackgroundColor()));
            }

            if (!preferences.getSubtitleWindowColor().equals("notSet")) {
                playerSetting.setWindowColor(SubtitleColor.valueOf(preferences.getSubtitleWindowColor()));
            }

            if (!preferences.getSubtitleEdgeColor().equals("notSet")) {
                playerSetting.setEdgeColor(SubtitleColor.valueOf(preferences.getSubtitleEdgeColor()));
            }

            if (!preferences.getSubtitleEdgeType().equals("notSet")) {
                playerSetting.setEdgeType(SubtitleEdgeType.valueOf(preferences.getSubtitleEdgeType()));
            }

            if (!preferences.getSubtitleFontSize().equals("notSet")) {
                playerSetting.setSubtitleSize(Float.valueOf(preferences.getSubtitleFontSize()));
            }

            if (!preferences.getSubtitleFont().equals("notSet")) {
                playerSetting.setSubtitleFont(SubtitleFont.valueOf(preferences.getSubtitleFont()));
            }

            if (!preferences.getSubtitleSizeProgress().equals("notSet")) {
                int savedProgress = Integer.parseInt(preferences.getSubtitleSizeProgress());
                playerSetting.setSubtitleSizeProgress(savedProgress);
            } else {
                playerSetting.setSubtitleSizeProgress(3);
            }

            PLAYER_SETTING_CHANGE_HANDLER.sendMessage(PLAYER_SETTING_CHANGE_HANDLER.obtainMessage(0, playerSetting));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the file line by line for timing lines containing "-->". It parses the start and end,
     * then gathers the following non-blank lines as the cue text. A header, notes and cue
     * identifiers are skipped because they have no arrow. For example, "00:00:01.500 -->
     * 00:00:03.000" followed by "Hello" and a blank line gives an entry from 1500 to 3000 with
     * text "Hello". Any parse error stops the scan and returns the entries found so far.
     */
    private List<SubtitleEntry> parseVtt(String vttContent) {
        List<SubtitleEntry> subtitles = new ArrayList<>();

        try {
            String[] lines = vttContent.split("\n");
            int i = 0;

            while (i < lines.length) {
                // trim also removes the carriage return left by splitting a CRLF file on \n, so
                // Windows line endings parse the same way.
                String line = lines[i].trim();

                if (line.contains("-->")) {
                    String[] times = line.split("-->");
                    long startTime = parseVttTime(times[0].trim());
                    long endTime = parseVttTime(times[1].trim());

                    StringBuilder text = new StringBuilder();
                    i++;
                    while (i < lines.length && !lines[i].trim().isEmpty()) {
                        text.append(lines[i].trim()).append("\n");
                        i++;
                    }

                    subtitles.add(new SubtitleEntry(startTime, endTime, text.toString().trim()));
                }
                // Steps past the blank line that ended a cue, or past a line without an arrow.
                i++;
            }
        } catch (Exception e) {
            Log.e("VTTParser", "Error parsing VTT", e);
        }

        return subtitles;
    }

    /**
     * Turns a VTT timestamp into milliseconds. "01:02:03.456" gives 3600000 + 120000 + 3456 =
     * 3723456, and the short form "02:03.5" gives 120000 + 3500 = 123500. The fractional seconds
     * are parsed as a double and truncated. A string with any other number of colon-separated
     * parts, or one that fails to parse, gives 0.
     */
    private long parseVttTime(String timeStr) {
        long hours = 0, minutes = 0, millis = 0;

        try {

            String[] parts = timeStr.split(":");
            if (parts.length == 3) {
                hours = Long.parseLong(parts[0]);
                minutes = Long.parseLong(parts[1]);

                String secondsPart = parts[2];
                millis = (long) (Double.parseDouble(secondsPart) * 1000.0);
            } else if (parts.length == 2) {
                minutes = Long.parseLong(parts[0]);
                String secondsPart = parts[1];
                millis = (long) (Double.parseDouble(secondsPart) * 1000.0);
            }
        } catch (Exception e) {
            Log.e("VTTParser", "Error parsing time: " + timeStr, e);
            return 0;
        }

        return (hours * 3600000) + (minutes * 60000) + millis;
    }

    /**
     * Replaces any running English loop with a new one. Every 100 ms it reads the player position
     * and shows the text of the first entry whose range contains it, or clears the view. It stops
     * rescheduling once the player is gone or the activity is destroyed, and an exception inside a
     * tick stops the loop.
     */
    private void startEnglishSubtitles(List<SubtitleEntry> subtitles) {
        try {
            stopEnglishSubtitles();

            subtitleHandler = new Handler(Looper.getMainLooper());
            subtitleRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (exoPlayer == null || subtitleView2 == null || isDestroyed()) {
                            return;
                        }

                        long currentPosition = exoPlayer.getCurrentPosition();
                        String currentText = "";

                        // A linear scan over all entries on each tick. When cues overlap, the
                        // earlier one in the file wins.
                        for (SubtitleEntry subtitle : subtitles) {
                            if (currentPosition >= subtitle.startMs &&
                                    currentPosition <= subtitle.endMs) {
                                currentText = subtitle.text;
                                break;
                            }
                        }

                        if (!currentText.isEmpty()) {
                            // Legacy HTML parsing lets tags such as <i> in the VTT text render as
                            // styling instead of showing as literal markup.
                            Spanned formattedText = HtmlCompat.fromHtml(currentText, HtmlCompat.FROM_HTML_MODE_LEGACY);
                            Cue cue = new Cue.Builder().setText(formattedText).build();
                            subtitleView2.setCues(Collections.singletonList(cue));

                        } else {
                            subtitleView2.setCues(Collections.emptyList());
                        }

                        if (exoPlayer != null && !isDestroyed()) {
                            subtitleHandler.postDelayed(this, 100);
                        }

                    } catch (Exception e) {
                        Log.e("EnglishSubtitle", "Error updating subtitle", e);
                        stopEnglishSubtitles();
                    }
                }
            };

            subtitleHandler.post(subtitleRunnable);

        } catch (Exception e) {
            Log.e("EnglishSubtitle", "Error startEnglishSubtitleDisplay", e);
        }
    }

    /**
     * Seconds of pending seek from the horizontal swipe. SEEK_BAR_GESTURE_HANDLER sets it on each
     * step, and scheduleSeekReset applies and zeroes it after the finger lifts.
     */
    private int seekOffsetSeconds;

    private void handleCues(CueGroup cueGroup) {
        try {
            List<Cue> cLst = new ArrayList<>();
            for (Cue cue : cueGroup.cues) {
                cLst.add(cue);
                if (preferences.showDualSubtitle()) {
                    try {
                        // A cue with no text, such as a bitmap cue, throws here. The inner catch
                        // skips the margin update for that cue and keeps the cue itself.
                        int lines = cue.text.toString().split("\\r?\\n").length;

                        int dp = 0;
                        if (lines == 2) dp = 25;
                        if (lines >= 3) dp = 50;

                        float density = getResources().getDisplayMetrics().density;
                        int px = (int) (dp * density + 0.5f);

                        ViewGroup.LayoutParams lp = subtitleView2.getLayoutParams();
                        if (lp instanceof ViewGroup.MarginLayoutParams) {
                            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                            mlp.bottomMargin = px;
                            subtitleView2.setLayoutParams(mlp);
                        } else if (lp != null) {
                            ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(lp);
                            mlp.bottomMargin = px;
                            subtitleView2.setLayoutParams(mlp);
                        }

                        Log.d("emi", "CurrentText:::LINE:: " + lines + " " + density + " " + dp + " " + px);
                    } catch (Exception ignored) {
                    }
                }
            }

            SubtitleView customSubtitleView = findViewById(R.id.independent_subtitles);
            if (customSubtitleView != null) {
                customSubtitleView.setCues(cLst);
            }
        } catch (Exception e) {
            Log.e("PlayerActivity", "Error processing subtitles", e);
            e.printStackTrace();
        }
    }

    /**
     * Removes every audio override, then decodes the id and sets a one-track override on that
     * renderer if the group exists. For example, id 1201 gives renderer 1200/1000 = 1, group
     * (1200%1000)/100 = 2 and track 1200%100 = 0. The encoding decodes exactly only while a
     * renderer has fewer than 10 groups and each group fewer than 100 tracks.
     */
    private void selectAudioTrack(int trackId) {
        if (exoPlayer == null) return;

        try {
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) exoPlayer.getTrackSelector();
            DefaultTrackSelector.Parameters.Builder parametersBuilder = trackSelector.buildUponParameters();

            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                    if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_AUDIO) {
                        parametersBuilder.clearSelectionOverrides(rendererIndex);
                    }
                }
            }

            int rendererIndex = (trackId - 1) / 1000;
            int groupIndex = ((trackId - 1) % 1000) / 100;
            int trackIndex = (trackId - 1) % 100;

            if (mappedTrackInfo != null && rendererIndex < mappedTrackInfo.getRendererCount()) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                if (groupIndex < trackGroups.length) {
                    SelectionOverride override = new SelectionOverride(groupIndex, trackIndex);
                    parametersBuilder.setSelectionOverride(rendererIndex, trackGroups, override);

                    Log.d("AudioSelection", "Setting override: renderer=" + rendererIndex +
                            ", group=" + groupIndex + ", track=" + trackIndex);
                }
            }

            trackSelector.setParameters(parametersBuilder.build());
            Log.d("AudioSelection", "Selected audio track ID: " + trackId);

        } catch (Exception e) {
            Log.e("AudioTrackSelection", "Error selecting audio track", e);
        }
    }
    /**
     * Id 0 disables the whole text track type, which hides all ExoPlayer subtitles until another
     * track is picked. Any other id re-enables text, removes the text overrides and sets an
     * override decoded the same way as in selectAudioTrack.
     */
    private void selectSubtitleTrack(int trackId) {
        if (exoPlayer == null) return;

        try {
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) exoPlayer.getTrackSelector();
            DefaultTrackSelector.Parameters.Builder parametersBuilder = trackSelector.buildUponParameters();

            if (trackId == 0) {
                parametersBuilder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true);
            } else {
                parametersBuilder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false);

                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                        if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT) {
                            parametersBuilder.clearSelectionOverrides(rendererIndex);
                        }
                    }
                }

                int rendererIndex = (trackId - 1) / 1000;
                int groupIndex = ((trackId - 1) % 1000) / 100;
                int trackIndex = (trackId - 1) % 100;

                if (mappedTrackInfo != null && rendererIndex < mappedTrackInfo.getRendererCount()) {
                    TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                    if (groupIndex < trackGroups.length) {
                        SelectionOverride override = new SelectionOverride(groupIndex, trackIndex);
                        parametersBuilder.setSelectionOverride(rendererIndex, trackGroups, override);
                    }
                }
            }

            trackSelector.setParameters(parametersBuilder.build());
        } catch (Exception e) {
            Log.e("SubtitleTrackSelection", "Error selecting subtitle track", e);
            e.printStackTrace();
        }
    }

    /**
     * Resets to the default look: yellow text, no background or window, a black drop shadow,
     * IRANSans, DEFAULT_SUBTITLE_SIZE and size progress 3. It writes every field to preferences,
     * so the next loadPlayerSettings finds saved values instead of "notSet", and then applies the
     * style. Nothing happens while the IRANSans typeface is still unloaded.
     */
    private void applyDefaultSubtitleStyle() {
        try {

            if (subtitleView == null || subtitleView2 == null) {
                subtitleView = findViewById(R.id.independent_subtitles);
                subtitleView2 = findViewById(R.id.independent_subtitles2);
            }

            if (iranSansTypeface != null) {

                if (playerSetting == null) {
                    playerSetting = new PlayerSetting();
                }

                playerSetting.setSubtitleColor(SubtitleColor.YELLOW);
                playerSetting.setBackgroundColor(SubtitleColor.NONE);
                playerSetting.setWindowColor(SubtitleColor.NONE);
                playerSetting.setEdgeType(SubtitleEdgeType.DROP_SHADOW);
                playerSetting.setEdgeColor(SubtitleColor.BLACK);
                playerSetting.setSubtitleFont(SubtitleFont.IRANSANS);
                playerSetting.setSubtitleSize(DEFAULT_SUBTITLE_SIZE);
                playerSetting.setSubtitleSizeProgress(3);

                CaptionStyleCompat carrierStyle = new CaptionStyleCompat(
                        ContextCompat.getColor(this, R.color.sub_white_one),
                        Color.TRANSPARENT,
                        Color.TRANSPARENT,
                        CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW,
                        Color.BLACK,
                        iranSansTypeface
                );

                preferences.setSubtitleForegroundColor(playerSetting.getSubtitleColor().name());
                preferences.setSubtitleBackgroundColor(playerSetting.getBackgroundColor().name());
                preferences.setSubtitleWindowColor(playerSetting.getWindowColor().name());
                preferences.setSubtitleEdgeColor(playerSetting.getEdgeColor().name());
                preferences.setSubtitleEdgeType(playerSetting.getEdgeType().name());
                preferences.setSubtitleFontSize(String.valueOf(playerSetting.getSubtitleSize()));
                preferences.setSubtitleFont(playerSetting.getSubtitleFont().name());
                preferences.setSubtitleSizeProgress(String.valueOf(playerSetting.getSubtitleSizeProgress()));
                // The views take the default style too, as the dialog's default button expects.
                applySubtitleSettings(playerSetting);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adopts the given setting as playerSetting, maps its enums to colors, edge type, size and
     * typeface, and saves them to preferences. It then styles both views. In dual mode the main
     * view uses a fixed 0.0383 size with white text. The English view always uses 0.0533 and
     * Consolas, with the same colors and edge.
     */
    private void applySubtitleSettings(PlayerSetting setting) {
        try {

            if (subtitleView == null || subtitleView2 == null) {
                subtitleView = findViewById(R.id.independent_subtitles);
                subtitleView2 = findViewById(R.id.independent_subtitles2);
            }

            // The fonts are reloaded here when the handler delivers a setting before initPlayer
            // has loaded them.
            if (iranSansTypeface == null || iranSansBoldTypeface == null) {
                iranSansTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
                consolasTypeface = Typeface.createFromAsset(getAssets(), "fonts/consolas.ttf");
                robotoTypeface = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
                iranSansBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");
            }

            if (this.playerSetting == null) {
                this.playerSetting = new PlayerSetting();
            }

            this.playerSetting = setting;

            int foregroundColor = ContextCompat.getColor(this, R.color.sub_yellow_one);
            int windowColor = Color.TRANSPARENT;
            int backgroundColor = Color.TRANSPARENT;
            int edgeColor = ContextCompat.getColor(this, R.color.sub_black_one);
            int edgeType = CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW;
            float subtitleSize = 0.0533f;
            Typeface subtitleFont = iranSansTypeface;

            // A size of 0 or below keeps the 0.0533 fallback. A stored size like 0.0483 passes
            // through unchanged.
            if (setting.getSubtitleSize() > 0) {
                subtitleSize = setting.getSubtitleSize();
            }

            // NONE maps to the same yellow as YELLOW, so the text color never becomes transparent.
            if (setting.getSubtitleColor() != null) {
                switch (setting.getSubtitleColor()) {
                    case WHITE:
                        foregroundColor = ContextCompat.getColor(this, R.color.sub_white_one);
                        break;
                    case BLACK:
                        foregroundColor = ContextCompat.getColor(this, R.color.sub_black_one);
                        break;
                    case YELLOW:
                        foregroundColor = ContextCompat.getColor(this, R.color.sub_yellow_one);
                        break;
                    case NONE:
                        foregroundColor = ContextCompat.getColor(this, R.color.sub_yellow_one);
                        break;
                }
            }

            if (setting.getBackgroundColor() != null) {
                switch (setting.getBackgroundColor()) {
                    case WHITE:
                        backgroundColor = ContextCompat.getColor(this, R.color.sub_white_background);
                        break;
                    case BLACK:
                        backgroundColor = ContextCompat.getColor(this, R.color.sub_black_background);
                        break;
                    case NONE:
                        backgroundColor = Color.TRANSPARENT;
                        break;
                }
            }

            if (setting.getEdgeColor() != null) {
                switch (setting.getEdgeColor()) {
                    case WHITE:
                        edgeColor = ContextCompat.getColor(this, R.color.sub_white_one);
                        break;
                    case BLACK:
                        edgeColor = ContextCompat.getColor(this, R.color.sub_black_one);
                        break;
                    case NONE:
                        edgeColor = Color.TRANSPARENT;
                        break;
                }
            }

            if (setting.getSubtitleFont() != null) {
                switch (setting.getSubtitleFont()) {
                    case IRANSANS:
                        subtitleFont = iranSansTypeface;
                        break;
                    case CONSOLAS:
                        subtitleFont = consolasTypeface;
                        break;
                    case ROBOTO:
                        subtitleFont = robotoTypeface;
                        break;
                    case DEFAULT:
                        subtitleFont = iranSansBoldTypeface;
                        break;
                }
            }

            if (setting.getEdgeType() != null) {
                switch (setting.getEdgeType()) {
                    case NONE:
                        edgeType = CaptionStyleCompat.EDGE_TYPE_NONE;
                        break;
                    case OUTLINE:
                        edgeType = CaptionStyleCompat.EDGE_TYPE_OUTLINE;
                        break;
                    case DROP_SHADOW:
                        edgeType = CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW;
                        break;
                    case RAISED:
                        edgeType = CaptionStyleCompat.EDGE_TYPE_RAISED;
                        break;
                    case DEPRESSED:
                        edgeType = CaptionStyleCompat.EDGE_TYPE_DEPRESSED;
                        break;
                }
            }

            preferences.setSubtitleFontSize(String.valueOf(playerSetting.getSubtitleSize()));
            preferences.setSubtitleFont(playerSetting.getSubtitleFont().name());
            preferences.setSubtitleSizeProgress(String.valueOf(playerSetting.getSubtitleSizeProgress()));
            if (setting.getSubtitleColor() != null) {
                preferences.setSubtitleForegroundColor(setting.getSubtitleColor().name());
            }

            if (setting.getBackgroundColor() != null) {
                preferences.setSubtitleBackgroundColor(setting.getBackgroundColor().name());
            }

            if (setting.getWindowColor() != null) {
                preferences.setSubtitleWindowColor(setting.getWindowColor().name());
            }

            if (setting.getEdgeColor() != null) {
                preferences.setSubtitleEdgeColor(setting.getEdgeColor().name());
            }

            if (setting.getEdgeType() != null) {
                preferences.setSubtitleEdgeType(setting.getEdgeType().name());
            }

            if (setting.getSubtitleFont() != null) {
                preferences.setSubtitleFont(setting.getSubtitleFont().name());
            }

            preferences.setSubtitleFontSize(String.valueOf(setting.getSubtitleSize()));
            preferences.setSubtitleSizeProgress(String.valueOf(setting.getSubtitleSizeProgress()));

            // The dual-mode size replaces the chosen size on screen only. The stored preference
            // keeps the user's size.
            if (subtitleView != null) {
                if (preferences.showDualSubtitle()) {
                    subtitleSize = 0.0383F;
                }
                subtitleView.setFractionalTextSize(subtitleSize);

                // In dual mode the main subtitle is always white
                CaptionStyleCompat style = new CaptionStyleCompat(
                        preferences.showDualSubtitle() ? ContextCompat.getColor(this, R.color.sub_white_one) : foregroundColor,
                        backgroundColor,
                        windowColor,
                        edgeType,
                        edgeColor,
                        subtitleFont
                );

                subtitleView.setStyle(style);
            }

            // The English view ignores the chosen font and size, so the two lines stay distinct in
            // dual mode.
            if (subtitleView2 != null) {
                subtitleView2.setFractionalTextSize(0.0533F);

                CaptionStyleCompat style = new CaptionStyleCompat(
                        foregroundColor,
                        backgroundColor,
                        windowColor,
                        edgeType,
                        edgeColor,
                        consolasTypeface
                );
                subtitleView2.setStyle(style);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the ad overlay on the UI thread. It records the start time used by the progress
     * ticks, hides the loading cover, and shows the title or hides its view when empty. It resets
     * the bar to a 0 to 100 range, then starts the skip countdown and the progress updates for
     * this ad.
     */
    private void showAdUi(Ads adData) {
        try {
            runOnUiThread(() -> {
                adStartTime = System.currentTimeMillis();

                if (adLoadingContainer != null) {
                    adLoadingContainer.setVisibility(View.GONE);
                }

                if (adProgressContainer != null) {
                    adProgressContainer.setVisibility(View.VISIBLE);
                }

                if (adTitleText != null) {
                    String title = adData.getTitle();
                    if (TextValidation.nullCheck(title)) {
                        adTitleText.setText(title);
                    } else {
                        adTitleText.setText("");
                        adTitleText.setVisibility(View.GONE);
                    }
                }

                if (adProgressBar != null) {
                    adProgressBar.setMax(100);
                    adProgressBar.setProgress(0);
                }

                setupSkipButton(adData);

                startAdProgress(adData);

                Log.d("AdSequence", "Ad UI setup completed");
            });

        } catch (Exception e) {
            Log.e("AdProgressUI", "Error setting up ad progress UI", e);
        }
    }
    /**
     * An ad is skippable only when its skip offset is above 0. The offset is cut to whole seconds
     * for the countdown, so 5.7 counts down from 5. Otherwise the button stays hidden and
     * skippable is false.
     */
    private void setupSkipButton(Ads adData) {
        try {
            if (skipAdButton == null) {
                Log.e("SkipButton", "skipAdButton is null");
                return;
            }

            double skipTimeOffset = adData.getSkipAfter();
            boolean canSkip = skipTimeOffset > 0;

            Log.d("SkipButton", "Skip offset: " + skipTimeOffset + ", Is skippable: " + canSkip);

            if (canSkip && !(skipTimeOffset <= 0)) {
                skipAdButton.setVisibility(View.VISIBLE);
                skippable = true;

                startSkipCountdown((int) skipTimeOffset,adData.getSkipButtonText());
            } else {
                skipAdButton.setVisibility(View.GONE);
                skippable = false;
            }

        } catch (Exception e) {
            Log.e("SkipButton", "Error setting up skip button", e);
        }
    }

    /**
     * Hides the ad bar and the controller, then starts a 2000 ms timer. If no ad has started by
     * then, it removes the loading cover and enables the controller. The no-argument Handler binds
     * to the looper of the calling thread, the main thread when this runs from onCreate.
     */
    private void showInitialLoading() {
        try {
            runOnUiThread(() -> {
                if (adProgressContainer != null) {
                    adProgressContainer.setVisibility(View.GONE);
                }
                if (playerView != null) {
                    playerView.setUseController(false);
                    playerView.hideController();
                }
                Log.d("InitialLoading", "Initial loading screen shown");
            });

            new android.os.Handler().postDelayed(() -> {
                if (initialLoading && !adPlaying) {
                    Log.d("InitialLoading", "Timeout reached - showing player UI");
                    runOnUiThread(() -> {
                        if (adLoadingContainer != null) {
                            adLoadingContainer.setVisibility(View.GONE);
                        }
                        if (playerView != null) {
                            playerView.setUseController(true);
                            playerView.showController();
                        }
                    });
                    initialLoading = false;
                }
            }, 2000);
        } catch (Exception e) {
            Log.e("InitialLoading", "Error showing initial loading screen", e);
        }
    }
    /**
     * Shows the Persian name of the current resize mode in a short toast. An unknown mode gets a
     * generic default label.
     */
    private void showResizeModeToast() {
        try {
            String modeText = "";
            switch (resizeMode) {
                case AspectRatioFrameLayout.RESIZE_MODE_FIT:
                    modeText = "متناسب با صفحه";
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH:
                    modeText = "عرض ثابت";
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT:
                    modeText = "ارتفاع ثابت";
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FILL:
                    modeText = "پر کردن صفحه";
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_ZOOM:
                    modeText = "بزرگنمایی";
                    break;
                default:
                    modeText = "حالت پیش‌فرض";
                    break;
            }
            android.widget.Toast.makeText(this, "حالت نمایش: " + modeText,
                    android.widget.Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("ResizeModeToastError", "Error showing resize mode toast", e);
            e.printStackTrace();
        }
    }
    /**
     * Opens one dialog for "subtitle", "audio" or "speed", each with its own option list built
     * when the dialog opens. Picking a row applies the choice and dismisses the dialog. Any other
     * type string shows the dialog with no list adapter.
     */
    private void showTrackSelectionDialog(String type) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ModernDialogTheme);
            View dialogView = getLayoutInflater().inflate(R.layout.player_dialog_selection, null);
            AlertDialog dialog = builder.setView(dialogView).create();

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            ImageView dialogIcon = dialogView.findViewById(R.id.dialog_icon);
            TextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
            RecyclerView optionsRecycler = dialogView.findViewById(R.id.options_recycler);

            optionsRecycler.setLayoutManager(new LinearLayoutManager(this));

            if (type.equals("subtitle")) {
                dialogIcon.setImageResource(R.drawable.player_subtitle);
                dialogTitle.setText("انتخاب زیرنویس");

                List<TrackOption> options = getSubtitleOptions();
                optionsRecycler.setAdapter(new TrackAdapter(options, trackId -> {
                    selectSubtitleTrack(trackId);
                    dialog.dismiss();
                }));

            } else if (type.equals("audio")) {
                dialogIcon.setImageResource(R.drawable.player_audio2);
                dialogTitle.setText("انتخاب صدا و دوبله");

                List<TrackOption> options = getAudioOptions();
                optionsRecycler.setAdapter(new TrackAdapter(options, trackId -> {
                    selectAudioTrack(trackId);
                    dialog.dismiss();
                }));
            } else if (type.equals("speed")) {
                dialogIcon.setImageResource(R.drawable.player_speed);
                dialogTitle.setText("تنظیم سرعت پخش");

                List<TrackOption> options = getSpeedOptions();
                optionsRecycler.setAdapter(new TrackAdapter(options, trackId -> {

                    // The id of a speed option is an index into this array, so its order must
                    // match speedValues in getSpeedOptions.
                    float[] speeds = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
                    if (trackId >= 0 && trackId < speeds.length && exoPlayer != null) {
                        exoPlayer.setPlaybackSpeed(speeds[trackId]);
                    }
                    dialog.dismiss();
                }));
            }

            dialog.show();

        } catch (Exception e) {
            Log.e("TrackSelectionDialogErr", "Error showing track selection dialog", e);
            e.printStackTrace();
        }
    }
    /**
     * Starts one-second ticks that turn elapsed whole seconds into a percentage. With a 30-second
     * ad, 12 seconds elapsed gives 12*100/30 = 40. When elapsed time reaches the duration, the
     * overlay and button are hidden and the ticks stop. A duration of 0 or less starts nothing. An
     * AdProgressTracker is posted on the same handler as well.
     */
    private void startAdProgress(Ads adData) {
        try {
            double adDuration = adData.getDuration();
            if (adDuration <= 0) {
                Log.w("AdProgress", "Invalid ad duration: " + adDuration);
                return;
            }
            if (adProgressHandler != null) {
                adProgressHandler.removeCallbacks(adProgressRunnable);
            }

            adProgressHandler = new Handler();
            adProgressRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        long currentTime = System.currentTimeMillis();
                        long elapsedTime = (currentTime - adStartTime) / 1000;

                        if (elapsedTime >= adDuration) {
                            if (adProgressContainer != null) {
                                adProgressContainer.setVisibility(View.GONE);
                            }
                            if (adClickButton  != null) {
                                adClickButton.setVisibility(View.GONE);
                            }
                            return;
                        }

                        if (adProgressBar != null) {
                            int progress = (int) ((elapsedTime * 100) / adDuration);
                            adProgressBar.setProgress(Math.min(progress, 100));
                        }

                        adProgressHandler.postDelayed(this, 1000);

                    } catch (Exception e) {
                        Log.e("AdProgress", "Error updating ad progress", e);
                    }
                }
            };

            adProgressHandler.post(adProgressRunnable);
            adProgressHandler.post(new AdProgressTracker(this, adData, adDuration));

        } catch (Exception e) {
            Log.e("AdProgress", "Error starting ad progress tracking", e);
        }
    }


    /**
     * One row of the selection dialog. id is an encoded track id for audio and subtitles, with 0
     * meaning subtitles off, or a speed array index for the speed dialog. TrackAdapter flips
     * selected when a row is tapped.
     */
    private static class TrackOption {
        int id;
        String label;
        String info;
        boolean selected;

        TrackOption(int id, String label, String info, boolean selected) {
            this.id = id;
            this.label = label;
            this.info = info;
            this.selected = selected;
        }
    }

    /**
     * The first entry is always "off", with id 0. Each text format of each text renderer follows,
     * labelled with its group number plus one and its language. Group 0 with language "fa" is
     * shown as "1.  " followed by the Persian name. Ids use the same renderer, group and track
     * encoding as audio.
     */
    private List<TrackOption> getSubtitleOptions() {
        List<TrackOption> subtitleOptions = new ArrayList<>();

        try {
            int currentTrackId = getSelectedSubtitleTrackId();

            subtitleOptions.add(new TrackOption(0, "غیر فعال", "", currentTrackId == 0));

            if (exoPlayer != null) {
                DefaultTrackSelector trackSelector = (DefaultTrackSelector) exoPlayer.getTrackSelector();
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

                if (mappedTrackInfo != null) {
                    for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                        if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT) {
                            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

                            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                                TrackGroup trackGroup = trackGroups.get(groupIndex);

                                for (int formatIndex = 0; formatIndex < trackGroup.length; formatIndex++) {
                                    Format format = trackGroup.getFormat(formatIndex);
                                    String language = getLanguageName(format);
                                    int trackId = (rendererIndex * 1000) + (groupIndex * 100) + formatIndex + 1;

                                    boolean isCurrentlySelected = (trackId == currentTrackId);

                                    subtitleOptions.add(new TrackOption(trackId, groupIndex + 1 + ".  " + language, "", isCurrentlySelected));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("SubtitleOptions", "Error getting subtitle options", e);
            e.printStackTrace();
        }

        return subtitleOptions;
    }

    /**
     * Finds the subtitle track in use in the same order as the audio version: a text override
     * first, then the selected track matched by language, label and MIME type. Otherwise it
     * returns 0, which marks "off" in the dialog, both when no text track is active and on any
     * error.
     */
    private int getSelectedSubtitleTrackId() {
        if (exoPlayer == null) return 0;

        try {
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) exoPlayer.getTrackSelector();
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo != null) {
                for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                    if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT) {

                        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
                        SelectionOverride selectionOverride = parameters.getSelectionOverride(
                                rendererIndex, mappedTrackInfo.getTrackGroups(rendererIndex)
                        );

                        if (selectionOverride != null) {
                            return (rendererIndex * 1000) + (selectionOverride.groupIndex * 100) +
                                    selectionOverride.tracks[0] + 1;
                        }
                    }
                }
            }

            Tracks currentTracks = exoPlayer.getCurrentTracks();
            for (Tracks.Group group : currentTracks.getGroups()) {
                if (group.getType() == C.TRACK_TYPE_TEXT && group.isSelected()) {
                    for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                        if (group.isTrackSelected(trackIndex)) {
                            Format selectedFormat = group.getTrackFormat(trackIndex);

                            if (mappedTrackInfo != null) {
                                for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                                    if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT) {
                                        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

                                        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                                            TrackGroup trackGroup = trackGroups.get(groupIndex);

                                            for (int formatIndex = 0; formatIndex < trackGroup.length; formatIndex++) {
                                                Format trackFormat = trackGroup.getFormat(formatIndex);

                                                if (isSameSubtitleFormat(selectedFormat, trackFormat)) {
                                                    int computedId = (rendererIndex * 1000) + (groupIndex * 100) + formatIndex + 1;
                                                    Log.d("SubtitleTrackSelection", "Found actual playing subtitle: " + computedId);
                                                    return computedId;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            boolean hasActiveSubtitle = false;
            for (Tracks.Group group : currentTracks.getGroups()) {
                if (group.getType() == C.TRACK_TYPE_TEXT && group.isSelected()) {
                    hasActiveSubtitle = true;
                    break;
                }
            }

            if (!hasActiveSubtitle) {
                Log.d("SubtitleTrackSelection", "No subtitle track is active");
                return 0;
            }

        } catch (Exception e) {
            Log.e("SubtitleTrackSelection", "Error getting current subtitle track", e);
        }

        return 0;
    }

    /**
     * Matches text formats by language, label and sample MIME type. Bitrate and channels do not
     * apply to subtitles.
     */
    private boolean isSameSubtitleFormat(Format format1, Format format2) {
        return format1 != null && format2 != null &&
                Objects.equals(format1.language, format2.language) &&
                Objects.equals(format1.label, format2.label) &&
                Objects.equals(format1.sampleMimeType, format2.sampleMimeType);
    }

    /**
     * Maps common language codes to Persian names. "per" is treated the same as "fa", and "und" is
     * shown as the original language. Any other code is shown as is, and a null language gives an
     * empty string.
     */
    private String getLanguageName(Format format) {

        try {
            String language = format.language;

            if (language != null) {
                switch (language) {
                    case "fa":
                    case "per":
                        return "فارسی";
                    case "en":
                        return "انگلیسی";
                    case "ar":
                        return "عربی";
                    case "und":
                        return "اصلی";
                    default:
                        return format.language;
                }
            }

        } catch (Exception e) {
            Log.e("TrackNameError", "Error getting track name", e);
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Selection adapter for the dialog. It starts with the first option flagged selected, or row 0
     * if none is. A tap moves the selected flag, redraws the previous and new rows, and reports
     * the option id to the listener, which then applies the choice and closes the dialog.
     */
    private static class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.ViewHolder> {
        private List<TrackOption> options;
        private OnTrackSelectedListener listener;
        private int selectedIndex = -1;

        TrackAdapter(List<TrackOption> options, OnTrackSelectedListener listener) {
            this.options = options;
            this.listener = listener;

            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).selected) {
                    selectedIndex = i;
                    break;
                }
            }

            if (selectedIndex == -1) {
                selectedIndex = 0;
            }
        }

        interface OnTrackSelectedListener {
            void onTrackSelected(int trackId);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.player_subtitle_option, parent, false);
            return new ViewHolder(view);
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            ImageView radioIcon;
            TextView nameText;
            TextView infoText;

            ViewHolder(View itemView) {
                super(itemView);
                radioIcon = itemView.findViewById(R.id.radio_icon);
                nameText = itemView.findViewById(R.id.subtitle_name);
                infoText = itemView.findViewById(R.id.subtitle_info);
            }

            /**
             * The info line is hidden when empty, as it is for subtitle and speed options. The
             * selected row gets a check icon with the name and icon tinted the same green, and
             * other rows get a close icon in white.
             */
            void bind(TrackOption option, boolean isSelected) {
                try {
                    nameText.setText(option.label);
                    infoText.setText(option.info);

                    if (option.info.isEmpty()) {
                        infoText.setVisibility(View.GONE);
                    } else {
                        infoText.setVisibility(View.VISIBLE);
                    }

                    if (isSelected) {
                        radioIcon.setImageResource(R.drawable.check_green);
                        radioIcon.setColorFilter(0xFF54C159);
                        nameText.setTextColor(0xFF54C159);
                        infoText.setTextColor(0xFFB3B3B3);

                    } else {
                        radioIcon.setImageResource(R.drawable.ic_close);
                        radioIcon.setColorFilter(0xFFFFFFFF);
                        nameText.setTextColor(0xFFFFFFFF);
                        infoText.setTextColor(0xFFB3B3B3);
                    }
                } catch (Exception e) {
                    Log.e("TrackAdapter", "Error binding track option: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            try {
                final TrackOption option = options.get(position);

                holder.bind(option, position == selectedIndex);

                // The click handler uses the position captured at bind time. This holds because
                // the list never changes while the dialog is open.
                holder.itemView.setOnClickListener(v -> {
                    try {
                        int previousSelected = selectedIndex;
                        selectedIndex = position;

                        if (previousSelected >= 0 && previousSelected < options.size()) {
                            options.get(previousSelected).selected = false;
                        }
                        options.get(selectedIndex).selected = true;

                        if (previousSelected != -1) {
                            notifyItemChanged(previousSelected);
                        }
                        notifyItemChanged(selectedIndex);

                        listener.onTrackSelected(option.id);

                    } catch (Exception e) {
                        Log.e("TrackAdapter", "Error selecting track: " + e.getMessage());
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                Log.e("TrackAdapter", "Error binding track option: " + e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return options.size();
        }
    }
    /**
     * Sets the resize button icon to match resizeMode, or to the generic aspect icon for an
     * unknown mode. It does nothing before setupControls has found the button.
     */
    private void updateResizeModeIcon() {
        if (resizeModeButton == null) return;

        try {
            int iconRes = R.drawable.player_ic_aspect_ratio;

            switch (resizeMode) {
                case AspectRatioFrameLayout.RESIZE_MODE_FIT:
                    iconRes = R.drawable.player_ic_aspect_ratio_fit;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH:
                    iconRes = R.drawable.player_ic_aspect_ratio_fixed_width;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT:
                    iconRes = R.drawable.player_ic_aspect_ratio_fixed_height;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FILL:
                    iconRes = R.drawable.player_ic_aspect_ratio_fill;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_ZOOM:
                    iconRes = R.drawable.player_ic_aspect_ratio_zoom;
                    break;
            }

            resizeModeButton.setImageResource(iconRes);
        } catch (Exception e) {
            Log.e("ResizeButtonIcon", "Error updating resize button icon", e);
        }
    }
    /**
     * Binds the custom buttons inside the controller layout. Subtitle, audio and speed open the
     * selection dialog. Settings opens PlayerSettingDialogFragment with the current playerSetting
     * under the key "set". Resize cycles the mode, and back finishes the activity, which saves the
     * resume position in onDestroy. The rewind and forward buttons get replay-5 and forward-10
     * icons. A button missing from the layout is skipped.
     */
    private void setupControls(PlayerView playerView) {
        try {
            View subButton = playerView.findViewById(R.id.exo_subtitle2);
            if (subButton != null) {
                subButton.setOnClickListener(v -> showTrackSelectionDialog("subtitle"));
                subButton.setVisibility(View.VISIBLE);
            }

            View audioButton = playerView.findViewById(androidx.media3.ui.R.id.exo_audio_track);
            if (audioButton != null) {
                audioButton.setOnClickListener(v -> showTrackSelectionDialog("audio"));
                audioButton.setVisibility(View.VISIBLE);
            }

            View speedButton = playerView.findViewById(R.id.exo_speed);
            if (speedButton != null) {
                speedButton.setOnClickListener(v -> showTrackSelectionDialog("speed"));
                speedButton.setVisibility(View.VISIBLE);
            }


            View settingButton = playerView.findViewById(R.id.exo_setting);
            if (settingButton != null) {
                settingButton.setOnClickListener(v -> {
                    try {

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("set", playerSetting);

                        FragmentManager fragmentManager = getFragmentManager();
                        PlayerSettingDialogFragment playerSettingDialogFragment = new PlayerSettingDialogFragment();
                        playerSettingDialogFragment.setArguments(bundle);
                        playerSettingDialogFragment.show(fragmentManager, "dialog");


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                settingButton.setVisibility(View.VISIBLE);
            }

            resizeModeButton = playerView.findViewById(R.id.exo_resize_mode);
            if (resizeModeButton != null) {
                resizeModeButton.setVisibility(View.VISIBLE);
                updateResizeModeIcon();

                resizeModeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            cycleResizeMode();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            View backButton = playerView.findViewById(R.id.exo_back);
            if (backButton != null) {
                backButton.setOnClickListener(v -> {
                    try {


                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
            ImageButton rewindButton = playerView.findViewById(androidx.media3.ui.R.id.exo_rew);
            ImageButton forwardButton = playerView.findViewById(androidx.media3.ui.R.id.exo_ffwd);
            if (rewindButton != null) rewindButton.setImageResource(R.drawable.player_replay_5);
            if (forwardButton != null) forwardButton.setImageResource(R.drawable.player_forward_10);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Counts down once a second from the whole-second offset, showing the ad's skip text followed
     * by the number in brackets. With 3 seconds the button reads (3), (2) and (1). At 0 it hands
     * over to SkipCountdown with a count of 0 and the plain text. Any previous countdown is
     * removed first.
     */
    private void startSkipCountdown(int skipTimeSeconds,String skipButtonText) {
        try {
            Log.d("SkipCountdown", "Starting skip countdown with " + skipTimeSeconds + " seconds");

            if (skipCountdownHandler != null) {
                skipCountdownHandler.removeCallbacks(skipCountdownRunnable);
            }

            skipCountdownHandler = new Handler();
            skipCountdownRunnable = new Runnable() {
                int countdown = skipTimeSeconds;

                @Override
                public void run() {
                    try {
                        if (countdown > 0) {
                            // The post-decrement shows the current number and then lowers it, so
                            // the last number shown is 1.
                            skipAdButton.setText(skipButtonText + " ("+String.valueOf(countdown--)+")");
                            skipCountdownHandler.postDelayed(this, 1000);
                        } else {
                            // Shows the plain text and makes the button skip the ad.
                            new SkipCountdown(PlayerActivity.this, 0, skipButtonText).run();
                            Log.d("SkipCountdown", "Skip button ready");
                        }
                    } catch (Exception e) {
                        Log.e("SkipCountdown", "Error in countdown", e);
                    }
                }
            };

            skipCountdownHandler.post(skipCountdownRunnable);

        } catch (Exception e) {
            Log.e("SkipCountdown", "Error starting skip countdown", e);
        }
    }
    /**
     * Restarts local playback, for CastSessionListener through resumePlaybackFor.
     */
    private void resumePlayback() {
        try {
            if (exoPlayer != null) {
                exoPlayer.play();
            }
        } catch (Exception e) {
            Log.e("Cast", "Error stopping cast", e);
        }
    }
    private void stopEnglishSubtitles() {
        try {
            if (subtitleHandler != null && subtitleRunnable != null) {
                subtitleHandler.removeCallbacks(subtitleRunnable);
                Log.d("EnglishSubtitle", "Stopped English subtitle handler");
            }
        } catch (Exception e) {
            Log.e("EnglishSubtitle", "Error stopping subtitle handler", e);
        }
    }
    /**
     * Runs only with a connected Cast session and a remote media client. It sends the same URL to
     * the receiver as buffered MP4, with the video name as title and the app name as subtitle,
     * starting at the local position. It then pauses the local player so the two do not play
     * together.
     */
    private void startCast() {
        try {
            CastSession castSession = castSessionManager.getCurrentCastSession();
            if (castSession != null && castSession.isConnected()) {
                com.google.android.gms.cast.MediaMetadata metadata = new com.google.android.gms.cast.MediaMetadata(com.google.android.gms.cast.MediaMetadata.MEDIA_TYPE_MOVIE);
                metadata.putString(com.google.android.gms.cast.MediaMetadata.KEY_TITLE, videoPlayer.getName());
                metadata.putString(com.google.android.gms.cast.MediaMetadata.KEY_SUBTITLE, getString(R.string.app_name));

                MediaInfo mediaInfo = new MediaInfo.Builder(videoPlayer.getUrl())
                        .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                        .setContentType(MimeTypes.VIDEO_MP4)
                        .setMetadata(metadata)
                        .build();

                RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
                if (remoteMediaClient != null) {
                    long position = exoPlayer != null ? exoPlayer.getCurrentPosition() : 0;

                    remoteMediaClient.load(new MediaLoadRequestData.Builder()
                            .setMediaInfo(mediaInfo)
                            .setCurrentTime(position)
                            .build());

                    if (exoPlayer != null) {
                        exoPlayer.pause();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Cast", "Error starting cast", e);
        }
    }

    /**
     * Sets up the full-screen layout, measures the window and binds the ad views, then builds the
     * player from the intent extras. initAdViews must run before initPlayerFromIntent because the
     * latter shows the loading cover. Cast is wired when available, and gesture permission is
     * requested unless the user opted out or the device is a TV. Any exception from this setup
     * finishes the activity.
     */
    @OptIn(markerClass = UnstableApi.class)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_player);

        try {
            View rootView = getWindow().getDecorView();
            // Sticky immersive flags hide the status and navigation bars and let a swipe reveal
            // them briefly. The layout flags let content draw under the bars.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            rootView.setSystemUiVisibility(uiOptions);

            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

            // Returning CONSUMED keeps the window insets from reaching the views under main, so no
            // child adds padding for the system bars.
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> WindowInsetsCompat.CONSUMED);

            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // These sizes must be set before initGestureControls creates GestureMan, which divides
            // them when it is constructed.
            WIDTH_OF_DISPLAY = size.x;
            HEIGHT_OF_DISPLAY = size.y;

            initAdViews();
            initPlayerFromIntent();

            // A Cast session, once started, takes the video over (onResume registers the listener).
            try {
                CastSessionListener castListener = new CastSessionListener();
                castListener.activity = this;
                sessionListener = castListener;
                castSessionManager = CastContext.getSharedInstance(this).getSessionManager();
            } catch (Exception e) {
                Log.e("Cast", "Cast is not available", e);
            }

            if (!preferences.isDisableAskForGestureInPlayer() && StartBoyActivity.DEVICE_TYPE != DeviceType.TV) {
                if (requestWriteSettingsPermission(true)) {
                    initGestureControls();

                }
            }
        } catch (Exception e) {
            Log.e("PlayerActivity", "Error initializing player", e);
            finish();
        }
    }

    /**
     * Time of the first event of the current touch, or 0 between touches. ACTION_UP compares
     * against it to tell a tap under 100 ms from a swipe.
     */
    long gestureStartTime = 0;
    /**
     * Turns scrolls on the gesture area into volume, brightness or seek steps. On the first scroll
     * of a gesture it picks a mode. A mainly horizontal move beyond 1% of the width is Seek. A
     * mainly vertical move beyond 1% of the height is Volume on the left half and Brightness on
     * the right. A move below both thresholds keeps the previous mode.
     */
    class GestureMan extends GestureDetector.SimpleOnGestureListener {
        int scrollCount = 0;
        int minSwipeVal = 0;
        int moveStep = 0;
        int splitWidth = 0;
        private PlayerGesture playerGesture;
        private final AudioManager mAudioManager;
        private final SeekBar mSeekBarVolume;
        private final RelativeLayout mVolumeLayout;
        private final TextView mVolumeTV;
        private int seekPos;

        public GestureMan(AudioManager mAudioManager, SeekBar mSeekBarVolume, RelativeLayout mVolumeLayout, TextView mVolumeTV) {
            this.mAudioManager = mAudioManager;
            this.mSeekBarVolume = mSeekBarVolume;
            this.mVolumeLayout = mVolumeLayout;
            this.mVolumeTV = mVolumeTV;
            // For a 2400 by 1080 window this gives a split at 1200 px, a 24 px minimum horizontal
            // move and a 10 px minimum vertical move.
            splitWidth = WIDTH_OF_DISPLAY / 2;
            minSwipeVal = WIDTH_OF_DISPLAY / 100;
            moveStep = HEIGHT_OF_DISPLAY / 100;
            playerGesture = PlayerGesture.Volume;
            seekPos = 0;
        }

        /**
         * Resetting on finger down makes each gesture count its scroll events and its seek offset
         * from zero.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            scrollCount = 0;
            seekPos = 0;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            try {
                if (!GESTURE_IN_USE) {
                    GESTURE_IN_USE = true;
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        if (Math.abs(distanceX) > minSwipeVal) {
                            playerGesture = PlayerGesture.Seek;
                        }
                    } else {
                        if (Math.abs(distanceY) > moveStep) {
                            if (splitWidth > 0) {
                                if (e1.getX() < splitWidth) {
                                    playerGesture = PlayerGesture.Volume;
                                } else {
                                    playerGesture = PlayerGesture.Brightness;
                                }
                            }
                        }
                    }
                }

                // Acts on one scroll event in five, the 4th, 9th, 14th and so on, so a swipe
                // changes volume, brightness or seek in coarse steps rather than on every event.
                if (scrollCount % 5 == 3) {
                    switch (playerGesture) {
                        case Volume:
                            int pos = mSeekBarVolume.getProgress();
                            // The scroll distance is the previous position minus the current one,
                            // so a negative distanceY means the finger moved down and lowers the
                            // volume. Brightness follows the same rule.
                            if (distanceY < 0) {
                                mSeekBarVolume.setProgress(pos - 1);
                                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, pos - 1, 0);
                            } else {
                                mSeekBarVolume.setProgress(pos + 1);
                                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, pos + 1, 0);
                            }
                            mVolumeTV.setText("" + mSeekBarVolume.getProgress());
                            mVolumeLayout.setVisibility(View.VISIBLE);
                            mSeekBarVolume.setVisibility(View.VISIBLE);
                            break;
                        case Brightness:
                            if (distanceY < 0) {
                                Message brighntess_msg = BRIGHTNESS_HANDLER.obtainMessage(0);
                                BRIGHTNESS_HANDLER.sendMessage(brighntess_msg);
                            } else {
                                Message brighntess_msg = BRIGHTNESS_HANDLER.obtainMessage(1);
                                BRIGHTNESS_HANDLER.sendMessage(brighntess_msg);
                            }
                            break;
                        case Seek:
                            // A negative distanceX means the finger moved right, which adds 5
                            // seconds. Three steps to the right send 15, and the value is
                            // cumulative since onDown.
                            if (distanceX < 0) {
                                seekPos += 5;
                            } else {
                                seekPos -= 5;
                            }
                            Message seek_msg = SEEK_BAR_GESTURE_HANDLER.obtainMessage(seekPos);
                            SEEK_BAR_GESTURE_HANDLER.sendMessage(seek_msg);
                            break;
                    }
                }
                scrollCount++;
                return true;
            } catch (Exception e) {
                return false;
            }
        }

    }

    /**
     * Binds the gesture overlays and sizes both bars to a fraction of the screen height. It syncs
     * the volume bar with the music stream. It saves the current brightness and mode, then forces
     * manual brightness so writes take effect, and creates the brightness and seek handlers.
     * Finally it routes touches on the gesture area through GestureMan. Only
     * SettingNotFoundException is caught here, so other errors reach the caller's catch.
     */
    private void initGestureControls() {


        try {
            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();

            volume_text_holder = findViewById(R.id.volume_text_holder);
            volume_text = findViewById(R.id.volume_text);
            brightness_text_holder = findViewById(R.id.brightness_text_holder);
            brightness_text = findViewById(R.id.brightness_text);
            seek_gesture_text = findViewById(R.id.seek_gesture_text);
            gesture_area = findViewById(R.id.gesture_area);
            volume_seek_bar = findViewById(R.id.volume_seek_bar);
            brightness_seek_bar = findViewById(R.id.brightness_seek_bar);

            // A 1080 px tall screen gives 432 px bars. The volume bar sits at the right edge and
            // the brightness bar at the left.
            int seekWidth = (int) (displaymetrics.heightPixels / 2.5);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(seekWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            volume_seek_bar.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(seekWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.CENTER_VERTICAL);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            brightness_seek_bar.setLayoutParams(lp2);

            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volume_seek_bar.setMax(maxVolume);
            volume_seek_bar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

            volume_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }

            });

            contentResolver = getApplicationContext().getContentResolver();
            savedBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
            savedBrightnessMode = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            // The 0 to 255 system brightness is shown on a 0 to 15 scale in steps of 17, so 128
            // becomes 7.
            int brightnessToTenth = savedBrightness / 17;
            brightness_seek_bar.setMax(15);
            brightness_text.setText(String.valueOf(brightnessToTenth));
            brightness_seek_bar.setProgress(brightnessToTenth);

            // Each message moves brightness by one 17 unit step and clamps it to 17 through 255,
            // so the screen never goes fully dark. Starting at 30, a step down gives 13, raised to
            // 17. Any what other than 0 or 1 drops to 0 and is then raised to 17. The new value is
            // written to system settings and shown on the 0 to 15 scale.
            BRIGHTNESS_HANDLER = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        int currentBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
                        if (msg.what == 0) {
                            currentBrightness = currentBrightness - 17;
                        } else if (msg.what == 1) {
                            currentBrightness = currentBrightness + 17;
                        } else {
                            currentBrightness = 0;
                        }
                        if (currentBrightness <= 17) {
                            currentBrightness = 17;
                        } else if (currentBrightness > 255) {
                            currentBrightness = 255;
                        }
                        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, currentBrightness);
                        brightness_text.setText(String.valueOf(currentBrightness / 17));
                        brightness_seek_bar.setProgress(currentBrightness / 17);
                        brightness_text_holder.setVisibility(View.VISIBLE);
                        brightness_seek_bar.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // Stores the offset from msg.what for scheduleSeekReset to apply, and shows it
            // formatted while the finger is still down.
            SEEK_BAR_GESTURE_HANDLER = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        if (exoPlayer != null) {
                            PlayerActivity.this.seekOffsetSeconds = msg.what;
                            seek_gesture_text.setText(splitToComponentTimes(msg.what));
                            seek_gesture_text.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            mDetector = new GestureDetector(PlayerActivity.this, new GestureMan(audioManager, volume_seek_bar, volume_text_holder, volume_text));
            // On ACTION_UP it releases the gesture lock and schedules the 800 ms reset and seek.
            // It shows the controller when the touch lasted under 100 ms, and returns false. Other
            // events record the start time once and go to the detector, which must see ACTION_DOWN
            // for onDown to reset its counters.
            gesture_area.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            GESTURE_IN_USE = false;
                            scheduleSeekReset();

                            long gestureDuration = System.currentTimeMillis() - gestureStartTime;
                            if (gestureDuration < 100 && playerView != null) {
                                playerView.showController();
                            }
                            gestureStartTime = 0;
                            return false;
                        }
                        if (gestureStartTime == 0) {
                            gestureStartTime = System.currentTimeMillis();
                        }

                        return mDetector.onTouchEvent(event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }
    public GestureDetector mDetector;
    /**
     * Formats a seek offset in seconds as a bracketed, signed time: negative values get " - " and
     * others " + ". Minutes and seconds are zero-padded, and hours appear only when non-zero. 75
     * gives "[ + 01:15]", -3725 gives "[ - 1:02:05]", and 0 gives "[ + 00:00]".
     */
    public String splitToComponentTimes(int totalSeconds) {
        int hours, minutes, seconds;
        boolean isSeekForward = false;
        if (totalSeconds < 0) {
            isSeekForward = true;
            totalSeconds = java.lang.Math.abs(totalSeconds);
        }
        hours = totalSeconds / 3600;
        totalSeconds = totalSeconds - (hours * 3600);
        minutes = totalSeconds / 60;
        totalSeconds = totalSeconds - (minutes * 60);
        seconds = totalSeconds;
        String seek = "[";
        if (isSeekForward) {
            seek += " - ";
        } else {
            seek += " + ";
        }
        if (hours > 0) {
            seek += hours + ":";
        }
        String minute = String.valueOf(minutes);
        String second = String.valueOf(seconds);
        if (minute.length() == 1) {
            minute = "0" + minutes + ":";
        } else {
            minute += ":";
        }
        if (second.length() == 1) {
            second = "0" + seconds;
        }
        seek = seek + minute + second + "]";
        return seek;
    }

    /**
     * Stops the English subtitle loop and both ad tickers and releases the ads loader. It saves
     * the position for movies and series, then releases the player and clears the static settings
     * handler. A position past Config.MINIMUM_RESUME_POSITION is stored minus
     * Config.RESUME_POSITION_MINUS, and anything shorter stores -1. The position must be read
     * before release, which is why saving comes first.
     */
    @OptIn(markerClass = UnstableApi.class)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            stopEnglishSubtitles();

            if (adProgressHandler != null) {
                adProgressHandler.removeCallbacks(adProgressRunnable);
                adProgressHandler = null;
            }

            if (skipCountdownHandler != null) {
                skipCountdownHandler.removeCallbacks(skipCountdownRunnable);
                skipCountdownHandler = null;
            }

            if (adsLoader != null) {
                adsLoader.release();
                adsLoader = null;
            }

            if (exoPlayer != null) {
                if (resumeDb == null) {
                    resumeDb = new ResumeDBController();
                }
                switch (videoPlayer.getType()) {
                    case movie:
                        if (exoPlayer.getCurrentPosition() > Config.MINIMUM_RESUME_POSITION)
                            resumeDb.setPosition(Integer.parseInt(videoPlayer.getId()), exoPlayer.getCurrentPosition() - Config.RESUME_POSITION_MINUS, Config.RESUME_TYPE_MOVIE);
                        else
                            resumeDb.setPosition(Integer.parseInt(videoPlayer.getId()), -1, Config.RESUME_TYPE_MOVIE);
                        break;
                    case series:
                        if (exoPlayer.getCurrentPosition() > Config.MINIMUM_RESUME_POSITION)
                            resumeDb.setPosition(Integer.parseInt(videoPlayer.getId()), exoPlayer.getCurrentPosition() - Config.RESUME_POSITION_MINUS, Config.RESUME_TYPE_SERIES);
                        else
                            resumeDb.setPosition(Integer.parseInt(videoPlayer.getId()), -1, Config.RESUME_TYPE_SERIES);
                        break;
                    default:
                        break;
                }
                if (resumeDb != null) {
                    resumeDb.close();
                }
                exoPlayer.release();
                this.exoPlayer = null;
            }

            if (PLAYER_SETTING_CHANGE_HANDLER != null) {
                PLAYER_SETTING_CHANGE_HANDLER.removeCallbacksAndMessages(null);
                PLAYER_SETTING_CHANGE_HANDLER = null;
            }
        } catch (Exception e) {
            Log.e("emi", "-------ERROR ON DESTROY PLAYER ACTIVITY-------" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Pauses playback and writes back the brightness and mode saved by initGestureControls.
     * contentResolver is set only there, so without gestures nothing is written. The Cast listener
     * is removed so session changes are ignored while the player is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (exoPlayer != null && exoPlayer.isPlaying()) {
                exoPlayer.pause();
            }

            if (contentResolver != null) {
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, savedBrightnessMode);
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, savedBrightness);
            }

            if (castSessionManager != null) {
                castSessionManager.removeSessionManagerListener(sessionListener, CastSession.class);
            }
        } catch (Exception e) {
            Log.e("emi", "-------ERROR ON PAUSE PLAYER ACTIVITY-------" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Resumes playback and registers the Cast listener again, mirroring onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (exoPlayer != null && !exoPlayer.isPlaying()) {
                exoPlayer.play();
            }

            // onPause restores the saved mode, so manual mode is applied again for gestures.
            if (contentResolver != null) {
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }

            if (castSessionManager != null) {
                castSessionManager.addSessionManagerListener(sessionListener, CastSession.class);
            }
        } catch (Exception e) {
            Log.e("emi", "-------ERROR ON RESUME PLAYER ACTIVITY-------" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (exoPlayer != null && exoPlayer.isPlaying()) {
                exoPlayer.pause();
            }
        } catch (Exception e) {
            Log.e("emi", "-------ERROR ON STOP PLAYER ACTIVITY-------" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }
    /**
     * Collects pairs written as ---key---value, where the key is word characters and the value
     * runs to the next hyphen, trimmed. "---id---12 ---title---Hi" gives id=12 and title=Hi in
     * input order. A value cannot contain a hyphen, and a repeated key keeps its first position
     * with the last value.
     */
    public static Map<String, String> extractCustomData(String text) {
        Map<String, String> result = new LinkedHashMap<>();
        Pattern pattern = Pattern.compile("---(\\w+)---([^\\-]+)");
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            result.put(matcher.group(1), matcher.group(2).trim());
        }

        return result;
    }
    /**
     * Lists the six fixed speeds with their array index as id. The current speed is matched within
     * 0.01 so float rounding still marks the right row. Without a player, 1x is marked.
     */
    private List<TrackOption> getSpeedOptions() {
        List<TrackOption> speedOptions = new ArrayList<>();

        try {
            String[] speedLabels = {"0.5x", "0.75x", "1x", "1.25x", "1.5x", "2x"};
            float[] speedValues = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

            float currentSpeed = exoPlayer != null ? exoPlayer.getPlaybackParameters().speed : 1.0f;

            for (int i = 0; i < speedLabels.length; i++) {
                boolean isSelected = Math.abs(currentSpeed - speedValues[i]) < 0.01f;
                speedOptions.add(new TrackOption(i, speedLabels[i], "", isSelected));
            }
        } catch (Exception e) {
            Log.e("SpeedOptionsError", "Error getting speed options", e);
            e.printStackTrace();
        }

        return speedOptions;
    }

    // Accessors for the ad and Cast helpers of this package (AdProgressTracker, SkipCountdown,
    // SkipClickListener, ActionClickListener, CastSessionListener).
    static Ads getCurrentAd(PlayerActivity a) { return a.currentAd; }
    /**
     * These static accessors hand the package's ad and Cast helper classes the fields and methods
     * they act on. completeAd runs the full onAdCompleted sequence, including clearing currentAd.
     */
    static boolean isAdPlaying(PlayerActivity a) { return a.adPlaying; }
    static long getAdStartTime(PlayerActivity a) { return a.adStartTime; }
    static ProgressBar getAdProgressBar(PlayerActivity a) { return a.adProgressBar; }
    static TextView getAdCountdownText(PlayerActivity a) { return a.adCountdownText; }
    static Handler getAdProgressHandler(PlayerActivity a) { return a.adProgressHandler; }
    static ImaAdsLoader getAdsLoader(PlayerActivity a) { return a.adsLoader; }
    static void completeAd(PlayerActivity a) { a.onAdCompleted(); }
    static TextView getSkipAdButton(PlayerActivity a) { return a.skipAdButton; }
    static boolean isSkippable(PlayerActivity a) { return a.skippable; }
    static Handler getSkipCountdownHandler(PlayerActivity a) { return a.skipCountdownHandler; }
    static void startCastFor(PlayerActivity a) { a.startCast(); }
    static void resumePlaybackFor(PlayerActivity a) { a.resumePlayback(); }
}
