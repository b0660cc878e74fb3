/*
 * Runs the full-screen music player: it takes a song list and start index from the launching
 * intent, writes them into the shared static PlayerState, starts or signals SongService, and then
 * redraws from messages posted to the Handlers it installs in PlayerState (progress, tint color,
 * finish, subscribe prompt). Views live in static fields so static helpers such as resumePlayback,
 * updatePlayerUi and refreshLikeState can repaint without an instance. The order that matters is
 * onCreate, then initViews, then startPlaybackService, which attaches the transport listeners;
 * onResume repaints and swaps in a second progress handler. Menu items open report, admin-only
 * forward and feature dialogs, search, help and share flows.
 */
package net.zalnera.pro.view.music;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sothree.slidinguppanel.ScrollableViewHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.music.SongListAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.assistant.AppAssistant;
import net.zalnera.pro.assistant.VidioCloobAssistantPreferences;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.config.ConfigApplication;
import net.zalnera.pro.download.DownloadDialogModel;
import net.zalnera.pro.download.DownloadType;
import net.zalnera.pro.model.help.HelpModel;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.music.Music;
import net.zalnera.pro.model.music.MusicDetails;
import net.zalnera.pro.model.music.MusicForward;
import net.zalnera.pro.model.music.RjSearchFilter;
import net.zalnera.pro.model.music.charts.MusicType;
import net.zalnera.pro.model.report.Report;
import net.zalnera.pro.model.report.ReportType;
import net.zalnera.pro.model.userlist.ListFilter;
import net.zalnera.pro.model.userlist.UserListType;
import net.zalnera.pro.notification.NotificationChannels;
import net.zalnera.pro.notification.NotificationManagerBoy;
import net.zalnera.pro.util.Angry;
import net.zalnera.pro.util.ClearCache;
import net.zalnera.pro.util.DeviceDensity;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.PlayerUtils;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.main.HelpActivity;
import net.zalnera.pro.view.player3.PlayComplexDialogFragment;
import net.zalnera.pro.view.search.SearchBoyActivity;
import net.zalnera.pro.view.subscribe.BuyActivity;
import net.zalnera.pro.view.userlist.UserListV2Activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusicPlayer2Activity extends AppCompatActivity implements View.OnTouchListener {

    //interface items
    static SeekBar seekBar;
    /**
     * These views are static so the static repaint helpers, and other classes in this package such
     * as ForwardClickListener reading seekBar, can reach them; every run of initViews overwrites
     * them with the newest screen's views.
     */
    static ImageView playButton;
    static ImageView pauseButton;
    static TextView songText;
    static TextView artistText;
    static TextView albumText;
    static ProgressBar progressBar;
    static ImageView shuffleButton;
    static ImageView replayButton;
    static ImageView descriptionButton;
    static ImageView likeButton;
    static ImageView addToListButton;
    static Context appContext;
    /**
     * Set in onCreate; the static updatePlayerUi uses it as the Context for the tutorial
     * preferences and the delayed lyric assistant.
     */
    static MusicPlayer2Activity instance;
    /**
     * Package-visible so SendClickListener can enqueue the forward upload; built in initViews from
     * the same RestApiController as musicApi.
     */
    static IApiService forwardApi;
    private static RestApiController apiClient;
    private static IApiService musicApi;
    private static ImageView backgroundImage;
    private static ImageView pictureImage;
    private static RelativeLayout descriptionLayout;
    private static RelativeLayout topLayout;
    private static TextView descriptionText;
    /**
     * Guards LikeStateTask so only one music-details request is in flight: set before enqueueing
     * and cleared in both the success and the failure callback.
     */
    private static boolean likeLoading;
    private static RecyclerView playlistView;
    private static SongListAdapter playlistAdapter;
    private static RecyclerView.LayoutManager layoutManager;
    private static RelativeLayout closeDescriptionLayout;
    ImageView logoImage;
    /**
     * Read by startPlaybackService: while it stays true a running SongService is not sent a
     * restart message for the new list.
     */
    boolean isFreshQueue = true;  //when app start fresh queue is true
    Preferences userPrefs;
    /**
     * Start position taken from the "id" extra and copied into PlayerState.currentIndex.
     */
    int songIndex;
    TextView elapsedText;
    TextView totalText;
    RelativeLayout timerLayout;
    ImageView backwardButton;
    ImageView forwardButton;
    ImageView downloadButton;
    ImageView shareButton;
    ImageView tracksButton;
    private SlidingUpPanelLayout slidingLayout;
    private LinearLayout contentLayout;
    /**
     * True only when the launching extras carry update=true; startPlaybackService then asks a
     * running service to play through playSongHandler instead of restartHandler.
     */
    private boolean isUpdateRequest = false;
    private LinearLayout topLayoutOfPlayer;
    private List<Music> musicList;
    private Angry downloadStore;
    private Music currentMusic;
    /**
     * Filled by the report dialog's check listener with the checked button's text and sent as the
     * Report title.
     */
    private String selectedReportTitle;
    /**
     * Closes the screen on an "stp" broadcast only when the intent names this app's package;
     * Intent.getPackage returns null for intents without a package, so those fail the equals
     * check. Registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent arg1) {
            if (arg1.getAction().equals("stp") && getApplicationContext().getPackageName().equals(arg1.getPackage())) {
                finish();
            }
        }
    };
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Attached to the playlist adapter in initViews; tapping row N passes N to
     * PlayerControls.playAt, so row positions must match PlayerState.playlist, which the adapter
     * is built from.
     */
    SongListAdapter.SongClickListener playlistClickListener = new SongListAdapter.SongClickListener() {
        @Override
        public void onSongClick(View view, int position) {
            try {
                PlayerControls.playAt(position, MusicPlayer2Activity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Per-instance copy of progress[2], stored by the progress handler installed in onResume; the
     * backward button compares it with 10 to choose between restarting the track and going to the
     * previous one.
     */
    private int seekPosition = 0;


    /**
     * Repaints from the existing PlayerState without touching the queue. An empty playlist posts
     * to finishHandler, whose callback stops SongService if it runs and closes the screen;
     * otherwise track info and the play/pause state are redrawn.
     */
    static public void resumePlayback() {
        try {
            if (PlayerState.playlist.size() == 0) {
                PlayerState.finishHandler.sendMessage(PlayerState.finishHandler.obtainMessage());
            } else {
                updatePlayerUi();
                updatePlayPauseButton();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lets the layout draw under the status bar: LAYOUT_STABLE and LAYOUT_FULLSCREEN on every
     * version; below Lollipop the translucent-status window flag gives the see-through bar, while
     * from Lollipop on that flag is cleared and the bar color set to transparent instead.
     */
    private void setupSystemUi() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                setTranslucentStatusBar(true);
            }
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setTranslucentStatusBar(false);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setup runs in a fixed order: the intent extras are written to PlayerState before initViews,
     * because initViews builds the playlist panel from PlayerState.playlist, and initViews runs
     * before startPlaybackService, whose setupControlListeners uses the buttons it finds. Only
     * Resources.NotFoundException is caught around the whole body.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            setContentView(R.layout.activity_music_player);
            // The static helpers load drawables and preferences through this application Context
            // because they hold no activity reference.
            appContext = ConfigApplication.CONTEXT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Forces right-to-left layout on API 17 and later, where View.setLayoutDirection
                // exists.
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }

            setupToolbar();


            // Needs setupToolbar to have installed the toolbar as the support action bar first.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);

            instance = this;
            Bundle c = getIntent().getExtras();
            userPrefs = new Preferences(this);

            //incoming song to play
            if (c != null) {
                // resume=true reopens the player on the current queue; PlayerState.playlist and
                // currentIndex are left as they are.
                if (c.getBoolean("resume")) {
                    resumePlayback();
                } else {
                    // Otherwise the extras carry the list under "mu" as a serialized List<Music>
                    // and the start position under "id"; the list must be non-empty, since its
                    // first entry is logged here and compared below.
                    songIndex = c.getInt("id");
                    musicList = (List<Music>) c.getSerializable("mu");
                    Log.d("emi", "music: " + musicList.get(0).getPhoto_240() + " " + musicList.get(0).getPhoto_player() + " " + musicList.get(0).getPhoto() + " " + musicList.get(0).getLink());
                    // Playback from a new or updated list always starts unpaused.
                    PlayerState.paused = false;

                    // update=true replaces the queue and flags the request so startPlaybackService
                    // asks a running service to play the new current item.
                    if (c.getBoolean("update")) {
                        isFreshQueue = false;
                        PlayerState.currentIndex = songIndex;
                        PlayerState.playlist = musicList;
                        currentMusic = PlayerState.playlist.get(PlayerState.currentIndex);
                        isUpdateRequest = true;
                    } else {
                        //incoming list is a new song to play
                        if (TextValidation.nullCheck(String.valueOf(PlayerState.currentIndex)) && songIndex != PlayerState.currentIndex) {
                            if (PlayerState.playlist.size() > 0) {
                                if (musicList.get(0).getId() != PlayerState.playlist.get(0).getId()) {
                                    isFreshQueue = false;
                                }
                            }
                        }
                        // Whichever branch ran, PlayerState now holds the incoming list and index;
                        // the index must be a valid position in that list or the get below throws.
                        PlayerState.currentIndex = songIndex;
                        PlayerState.playlist = musicList;
                        currentMusic = PlayerState.playlist.get(PlayerState.currentIndex);

                    }

                    // Flurry gets a page view and a timed "Music" event tagged with song and
                    // artist; onStop ends that timed event.
                    FlurryAgent.onPageView();
                    firebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer2Activity.this);

                    final Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("song", currentMusic.getSong());
                    articleParams.put("artist", currentMusic.getArtist());
                    FlurryAgent.logEvent("Music", articleParams, true);


                }
            } else {
                // Without extras there is no list to play, so the activity is closed.
                finish();
            }

            // One subscribe prompt is built up front and reused for every message to
            // subscribeHandler; the isShowing check keeps repeated messages, e.g. several download
            // taps, from reopening it while it is visible.
            final View dialogView = LayoutInflater.from(this).inflate(R.layout.emi_alert_dialog, null);
            final androidx.appcompat.app.AlertDialog subscribeDialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
            subscribeDialog.setView(dialogView);
            // Created on the main thread, so messages sent to it are handled there; returning
            // false lets Handler.handleMessage run as well, which does nothing by default.
            PlayerState.subscribeHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    try {
                        if (!subscribeDialog.isShowing()) {
                            TextView title = dialogView.findViewById(R.id.title);
                            TextView desc = dialogView.findViewById(R.id.desc);
                            TextView button1 = dialogView.findViewById(R.id.button1);
                            TextView button2 = dialogView.findViewById(R.id.button2);
                            title.setText(getResources().getString(R.string.subscribe_dialog_title));
                            desc.setText(getResources().getString(R.string.subscribe_dialog_desc));
                            button1.setText(getResources().getString(R.string.subscribe_dialog_action));
                            button2.setText(getResources().getString(R.string.action_later));
                            title.setVisibility(View.VISIBLE);
                            desc.setVisibility(View.VISIBLE);
                            button1.setVisibility(View.VISIBLE);
                            button2.setVisibility(View.VISIBLE);
                            button1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            button1.setTextColor(getResources().getColor(R.color.color_5));
                            button1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        subscribeDialog.dismiss();
                                        // The subscribe action closes the prompt and opens
                                        // BuyActivity; the later button only closes it.
                                        Intent intent = new Intent(MusicPlayer2Activity.this, BuyActivity.class);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            button2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        subscribeDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            subscribeDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });


            // Registered as not exported, so only this app can deliver the broadcast; must stay
            // paired with unregisterReceiver in onDestroy.
            ContextCompat.registerReceiver(this, stopReceiver, new IntentFilter("stp"), ContextCompat.RECEIVER_NOT_EXPORTED);

            // Posting to finishHandler stops SongService when PlayerUtils reports it running and
            // then closes the screen; resumePlayback posts here when the queue is empty.
            PlayerState.finishHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    try {
                        if (PlayerUtils.isServiceRunning(SongService.class.getName(), MusicPlayer2Activity.this)) {
                            Intent serviceIntent = new Intent(MusicPlayer2Activity.this, SongService.class);
                            stopService(serviceIntent);
                        }

                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });


            // Must run before the listeners below, which use downloadButton, progressBar and
            // seekBar found there.
            initViews();

            // Before Android O the service is started directly; from O on it starts only when
            // NotificationManagerBoy.permission returns true for the MusicPlayer channel.
            // setupControlListeners is reached only through startPlaybackService, so when this
            // call is skipped the play, pause, skip, shuffle and repeat buttons get no click
            // listeners.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                startPlaybackService();
            } else {
                NotificationManagerBoy permissionChecker = new NotificationManagerBoy();
                Boolean result = permissionChecker.permission(this, true, NotificationChannels.MusicPlayer);
                if (result) {
                    startPlaybackService();
                }
            }


            // Monody tracks get a fixed toast. For the rest, the stored access token, if present,
            // is passed with the username to downloadStore.decrypt and the download dialog opens
            // only when the result contains the track type's name, compared in lower case. A
            // missing token, a non-matching result or any exception posts to subscribeHandler
            // instead.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (PlayerState.playlist.get(PlayerState.currentIndex).getType() != MusicType.Monody) {
                            // Created on first use and kept for later taps.
                            if (downloadStore == null) {
                                downloadStore = new Angry();
                            }
                            // Rebuilt from the application Context if the field is empty.
                            if (userPrefs == null) {
                                userPrefs = new Preferences(appContext);
                            }
                            try {

                                String username = userPrefs.getUsername();
                                String token = userPrefs.getAccess_token();

                                if (TextValidation.nullCheck(token)) {
                                    String crypToken = downloadStore.decrypt(username, token);
                                    // For example, an RMusic track needs the lower-cased result to
                                    // contain "rmusic".
                                    if (crypToken.toLowerCase().contains(PlayerState.playlist.get(PlayerState.currentIndex).getType().name().toLowerCase())) {

                                        Bundle bundle = new Bundle();
                                        // A song "A" by "B" becomes "A - B" plus
                                        // Config.APP_NAME_IN_END_OF_FILE plus ".mp3", placed under
                                        // Config.getDownloadPath(DownloadType.music).
                                        String songFileName = PlayerState.playlist.get(PlayerState.currentIndex).getSong() + " - " + PlayerState.playlist.get(PlayerState.currentIndex).getArtist() + Config.APP_NAME_IN_END_OF_FILE + ".mp3";
                                        String path = Config.getDownloadPath(DownloadType.music) + songFileName;


                                        Uri songSourceUrl = Uri.parse(PlayerState.playlist.get(PlayerState.currentIndex).getLink());
                                        DownloadDialogModel downloadRequest = new DownloadDialogModel();
                                        downloadRequest.setId(PlayerState.playlist.get(PlayerState.currentIndex).getId());
                                        // The dialog title joins song and artist with "---" rather
                                        // than the " - " used in the file name.
                                        downloadRequest.setTitle(PlayerState.playlist.get(PlayerState.currentIndex).getSong() + "---" + PlayerState.playlist.get(PlayerState.currentIndex).getArtist());
                                        downloadRequest.setType(DownloadType.music);
                                        downloadRequest.setImage(PlayerState.playlist.get(PlayerState.currentIndex).getPhoto());
                                        if (PlayerState.playlist.get(PlayerState.currentIndex).getType() == MusicType.Monody || PlayerState.playlist.get(PlayerState.currentIndex).isFromNotification()) {
                                            downloadRequest.setForDownload(true);
                                        }
                                        downloadRequest.setLink(PlayerState.playlist.get(PlayerState.currentIndex).getLink());
                                        downloadRequest.setDownloadName(path);
                                        // The request is passed to PlayComplexDialogFragment as
                                        // its arguments under key "dl".
                                        bundle.putSerializable("dl", downloadRequest);
                                        FragmentManager fm = getSupportFragmentManager();
                                        PlayComplexDialogFragment downloadDialogFragment = new PlayComplexDialogFragment();
                                        downloadDialogFragment.setArguments(bundle);
                                        downloadDialogFragment.show(fm, "dialog");
                                    } else {
                                        if (PlayerState.subscribeHandler != null) {
                                            PlayerState.subscribeHandler.sendMessage(PlayerState.subscribeHandler.obtainMessage());
                                        }
                                        return;
                                    }
                                } else {
                                    if (PlayerState.subscribeHandler != null) {
                                        PlayerState.subscribeHandler.sendMessage(PlayerState.subscribeHandler.obtainMessage());
                                    }
                                    return;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                if (PlayerState.subscribeHandler != null) {
                                    PlayerState.subscribeHandler.sendMessage(PlayerState.subscribeHandler.obtainMessage());
                                }
                            }
                        } else {
                            Toast.makeText(MusicPlayer2Activity.this, "در این نسخه دانلود مداحی غیر فعال است.", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Tall screens get extra top padding on the bottom controls; e.g. 2340 by 1080 pixels
            // gives a ratio of about 2.17, above 1.8, and at density 2.75 the padding is (int)(20
            // × 2.75 + 0.5) = 55 px, i.e. 20 dp rounded.
            DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();

            // display size in pixels
            int heightPixels = metrics.heightPixels;
            int widthPixels = metrics.widthPixels;
            float ratio = (float) heightPixels / (float) widthPixels;

            float density = getResources().getDisplayMetrics().density;
            if (ratio > 1.8) {
                RelativeLayout bottomLayout = findViewById(R.id.bottom_layout);
                int padding = (int) ((20 * density) + 0.5f);
                bottomLayout.setPadding(0, padding, 0, 0);
            }

            // Starts the thin progress bar white; colorHandler replaces the tint once a color
            // message arrives.
            progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

            // Expects m.obj to be an Integer color and tints the progress bar, the seek bar track
            // and thumb, and both play and pause icons with it; onResume sends
            // PlayerState.primaryColor here. A message without an Integer obj throws inside the
            // try and is only printed.
            PlayerState.colorHandler = new Handler() {
                @Override
                public void handleMessage(Message m) {
                    try {
                        int color = (Integer) m.obj;
                        progressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                        seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                        DrawableCompat.setTint(pauseButton.getDrawable(), color);
                        DrawableCompat.setTint(playButton.getDrawable(), color);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // Expects m.obj as an Integer[] of at least three: [0] elapsed and [1] total go to
            // formatDuration and become the seek bar's progress and maximum, and [2] becomes the
            // thin progress bar's value. onResume replaces this handler with one that stores [2]
            // in seekPosition and drives the progress bar from [0] and [1].
            PlayerState.progressHandler = new Handler() {
                @Override
                public void handleMessage(Message m) {
                    try {
                        Integer[] progress = (Integer[]) m.obj;
                        elapsedText.setText(PlayerUtils.formatDuration(progress[0]));
                        totalText.setText(PlayerUtils.formatDuration(progress[1]));
                        progressBar.setProgress(progress[2]);
                        seekBar.setMax(progress[1]);
                        seekBar.setEnabled(true);
                        seekBar.setProgress(progress[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // Installed in PlayerState as a handler that ignores every message.
            PlayerState.noopHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    return false;
                }
            });

            // Only user drags seek: PlayerState.seekPosition is set and PlayerControls.seekTo is
            // called. Progress set by the progress handler arrives with fromUser false, so those
            // updates never loop back into a seek.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        try {
                            PlayerState.seekPosition = progress;
                            MusicPlayer2Activity.seekBar.setProgress(progress);

                            PlayerControls.seekTo(MusicPlayer2Activity.this);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });


            // Each tap sends MusicLike with the current track's id and type name; the Boolean body
            // is the new state, true meaning liked (likeState 1) and false not liked (0).
            // Unsuccessful responses and failures leave the icon and likeState unchanged.
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        musicApi.MusicLike(PlayerState.playlist.get(PlayerState.currentIndex).getId(), PlayerState.playlist.get(PlayerState.currentIndex).getType().name()).enqueue(new retrofit2.Callback<Boolean>() {
                            @Override
                            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                try {

                                    if (response.isSuccessful()) {
                                        if (response.body()) {
                                            likeButton.setImageDrawable(appContext.getResources().getDrawable(R.drawable.like_selected));
                                            PlayerState.likeState = 1;
                                        } else {
                                            likeButton.setImageDrawable(appContext.getResources().getDrawable(R.drawable.like_unselected));
                                            PlayerState.likeState = 0;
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
            });

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows exactly one of the two buttons from PlayerState.paused: paused shows play, playing
     * shows pause, and the shown one fades in over 200 ms.
     */
    public static void updatePlayPauseButton() {
        try {
            if (PlayerState.paused) {
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);

                YoYo.with(Techniques.FadeIn)
                        .duration(200)
                        .playOn(playButton);


            } else {
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                YoYo.with(Techniques.FadeIn)
                        .duration(200)
                        .playOn(pauseButton);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * likeState is read as three values: 1 liked, -1 unknown, anything else not liked. The button
     * is hidden first; known states redraw and show it through setLikeIcon, while unknown marks
     * likeRequestPending and starts LikeStateTask, whose callback shows it once the details
     * arrive.
     */
    public static void refreshLikeState() {
        try {
            likeButton.setVisibility(View.GONE);
            switch (PlayerState.likeState) {
                case 1:
                    setLikeIcon(true);
                    break;
                case -1:
                    PlayerState.likeRequestPending = true;

                    new LikeStateTask().execute((Void[]) null);
                    break;
                default:
                    setLikeIcon(false);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps PlayerState.likeState in step with the drawn icon, clears likeRequestPending and makes
     * the button visible; it is the only place in this class that shows the like button.
     */
    private static void setLikeIcon(boolean isLiked) {
        try {
            if (isLiked) {
                PlayerState.likeState = 1;
                likeButton.setImageDrawable(appContext.getResources().getDrawable(R.drawable.like_selected));
            } else {
                PlayerState.likeState = 0;
                likeButton.setImageDrawable(appContext.getResources().getDrawable(R.drawable.like_unselected));
            }
            PlayerState.likeRequestPending = false;
            likeButton.setVisibility(View.VISIBLE);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the main Looper because its caller, LikeStateTask.doInBackground, runs on a
     * background thread where views must not be touched.
     */
    private static void hideLikeButton() {
        try {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                              @Override
                              public void run() {
                                  try {
                                      likeButton.setVisibility(View.GONE);
                                  } catch (Exception e) {
                                      e.printStackTrace();
                                  }
                              }
                          }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds every view, stores most in the static fields, builds the two API services and wires
     * the non-playback listeners; the transport buttons are wired later in setupControlListeners.
     */
    private void initViews() {

        try {
            Typeface tfNa = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            try {
                // In portrait the top area takes DeviceDensity's dynamic height; below density 1.8
                // it is cut by 20 percent, e.g. 1000 px becomes 1000 − 200 = 800 px. A failure
                // here is caught on its own so the view lookups below still run.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    topLayoutOfPlayer = findViewById(R.id.topLayoutOfMusicPlayer);
                    DeviceDensity layoutSizer = new DeviceDensity(this);
                    float density = getResources().getDisplayMetrics().density;
                    boolean small = density < 1.8;
                    if (!small) {
                        topLayoutOfPlayer.getLayoutParams().height = layoutSizer.getDynamicScale(true).height;
                    } else {
                        topLayoutOfPlayer.getLayoutParams().height = (int) (layoutSizer.getDynamicScale(true).height - (layoutSizer.getDynamicScale(true).height * 0.2));
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            backgroundImage = findViewById(R.id.player_bg);
            pictureImage = findViewById(R.id.player_picture);
            songText = findViewById(R.id.player_song);
            artistText = findViewById(R.id.player_artist);
            albumText = findViewById(R.id.player_album);
            playButton = findViewById(R.id.player_action_play);
            pauseButton = findViewById(R.id.player_action_pause);
            seekBar = findViewById(R.id.player_seekBar);
            elapsedText = findViewById(R.id.player_sofar);
            totalText = findViewById(R.id.player_total);

            shuffleButton = findViewById(R.id.player_action_shuffle);
            backwardButton = findViewById(R.id.player_action_backward);
            forwardButton = findViewById(R.id.player_action_forward);
            replayButton = findViewById(R.id.player_action_reply);

            shareButton = findViewById(R.id.action_share);
            downloadButton = findViewById(R.id.action_download);
            likeButton = findViewById(R.id.action_like);
            addToListButton = findViewById(R.id.action_add_to_list);

            progressBar = findViewById(R.id.progressBar);
            logoImage = findViewById(R.id.zalneraLogo);

            timerLayout = findViewById(R.id.timerLayout);

            // A marquee-ellipsized TextView scrolls only while it is selected.
            songText.setSelected(true);
            topLayout = findViewById(R.id.topLayout);
            descriptionLayout = findViewById(R.id.descriptionLayout);
            descriptionText = findViewById(R.id.description);
            descriptionButton = findViewById(R.id.action_description);
            // Lets long lyrics scroll inside the description view.
            descriptionText.setMovementMethod(new ScrollingMovementMethod());
            // musicApi and forwardApi are two services built from the same RestApiController.
            apiClient = new RestApiController(this);
            musicApi = apiClient.makeRequest().create(IApiService.class);
            forwardApi = apiClient.makeRequest().create(IApiService.class);

            slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout_tracks);
            closeDescriptionLayout = findViewById(R.id.close_description);
            tracksButton = findViewById(R.id.action_tracks);

            // Hides the action bar while the playlist panel is expanded or being dragged and shows
            // it again once collapsed; other panel states leave it as it is.
            slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {

                }

                @Override
                public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                    if (newState == SlidingUpPanelLayout.PanelState.EXPANDED || newState == SlidingUpPanelLayout.PanelState.DRAGGING) {
                        getSupportActionBar().hide();
                    } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        getSupportActionBar().show();
                    }
                }
            });

            // Gives the sliding panel a scroll helper so it can tell whether the nested list can
            // still scroll before taking the drag.
            slidingLayout.setScrollableViewHelper(new ScrollableViewHelper());

            contentLayout = findViewById(R.id.lLayout);
            // Artwork gestures: a right swipe plays the previous track, a left swipe the next, an
            // upward swipe expands the playlist panel, and onShowDescription opens the lyrics
            // layout.
            pictureImage.setOnTouchListener(new PlayerGestureListener(this) {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return super.onTouch(v, event);
                }

                @Override
                public void onShowDescription() {
                    descriptionLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSwipeRight() {
                    PlayerControls.playPrevious(MusicPlayer2Activity.this);
                }

                @Override
                public void onSwipeLeft() {
                    PlayerControls.playNext(MusicPlayer2Activity.this);
                }

                @Override
                public void onSwipeUp() {
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }

            });

            // The playlist panel is built only for queues of two or more tracks; with one track
            // the tracks button is dimmed to alpha 0.2, made unclickable and the panel disabled,
            // and playlistView is not set here.
            if (PlayerState.playlist.size() > 1) {

                playlistView = (RecyclerView) findViewById(R.id.list);
                playlistAdapter = new SongListAdapter(this, PlayerState.playlist);
                layoutManager = new LinearLayoutManager(MusicPlayer2Activity.this, LinearLayoutManager.VERTICAL, false);
                playlistView.setLayoutManager(layoutManager);
                playlistView.setItemAnimator(new DefaultItemAnimator());
                playlistView.setHasFixedSize(true);
                // The view cache is sized to the whole playlist, so every row built once keeps its
                // view.
                playlistView.setItemViewCacheSize(PlayerState.playlist.size());
                playlistView.setDrawingCacheEnabled(true);
                playlistView.setAdapter(playlistAdapter);
                playlistView.setNestedScrollingEnabled(true);
                playlistView.setFocusable(true);
                playlistAdapter.setClickListener(playlistClickListener);

                tracksButton.setClickable(true);
                tracksButton.setAlpha(1.0f);
                tracksButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (slidingLayout != null) {
                                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                slidingLayout.setEnabled(true);
            } else {
                tracksButton.setClickable(false);
                tracksButton.setAlpha(0.2f);
                slidingLayout.setEnabled(false);
            }


            closeDescriptionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareSongWithImage();
                }
            });

            // Artist, album and song taps open SearchBoyActivity only for RMusic and RDJMusic
            // tracks, passing type RMusic, an RjSearchFilter (Artist, Album or Song) and the
            // tapped text as "name"; other track types ignore the tap.
            artistText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (PlayerState.playlist.get(PlayerState.currentIndex).getType() == MusicType.RMusic || PlayerState.playlist.get(PlayerState.currentIndex).getType() == MusicType.RDJMusic) {
                            Intent intent = new Intent(MusicPlayer2Activity.this, SearchBoyActivity.class);
                            switch (PlayerState.playlist.get(PlayerState.currentIndex).getType()) {
                                case RMusic:
                                case RDJMusic:
                                    intent.putExtra("type", TypeOfMedia.RMusic);
                                    intent.putExtra("filter", RjSearchFilter.Artist);
                                    intent.putExtra("name", PlayerState.playlist.get(PlayerState.currentIndex).getArtist());
                                    break;
                            }
                            startActivity(intent);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                }
            });

            albumText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (PlayerState.playlist.get(PlayerState.currentIndex).getType() == MusicType.RMusic || PlayerState.playlist.get(PlayerState.currentIndex).getType() == MusicType.RDJMusic) {
                            Intent intent = new Intent(MusicPlayer2Activity.this, SearchBoyActivity.class);
                            switch (PlayerState.playlist.get(PlayerState.currentIndex).getType()) {
                                case RMusic:
                                case RDJMusic:
                                    intent.putExtra("type", TypeOfMedia.RMusic);
                                    intent.putExtra("filter", RjSearchFilter.Album);
                                    intent.putExtra("name", PlayerState.playlist.get(PlayerState.currentIndex).getAlbumName());
                                    break;
                            }
                            startActivity(intent);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                }
            });
            songText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (PlayerState.playlist.get(PlayerState.currentIndex).getType() == MusicType.RMusic || PlayerState.playlist.get(PlayerState.currentIndex).getType() == MusicType.RDJMusic) {
                            Intent intent = new Intent(MusicPlayer2Activity.this, SearchBoyActivity.class);
                            switch (PlayerState.playlist.get(PlayerState.currentIndex).getType()) {

                                case RMusic:
                                case RDJMusic:
                                    intent.putExtra("type", TypeOfMedia.RMusic);
                                    intent.putExtra("filter", RjSearchFilter.Song);
                                    intent.putExtra("name", PlayerState.playlist.get(PlayerState.currentIndex).getSong());
                                    break;
                            }
                            startActivity(intent);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // Non-Monody tracks open UserListV2Activity with a ListFilter under "lif" holding user
            // id, track id and a list type; FMusic and RMusic map to their UserListType and other
            // types such as RDJMusic leave it unset. Monody gets a fixed toast.
            addToListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (PlayerState.playlist.get(PlayerState.currentIndex).getType() != MusicType.Monody) {

                            ListFilter listFilter = new ListFilter();
                            listFilter.setUserId(userPrefs.getUserId());

                            if (PlayerState.playlist.get(PlayerState.currentIndex).getType() == MusicType.FMusic) {
                                listFilter.setUserListType(UserListType.FMusic);
                            } else if (PlayerState.playlist.get(PlayerState.currentIndex).getType() == MusicType.RMusic) {
                                listFilter.setUserListType(UserListType.RMusic);
                            }

                            listFilter.setEntityId(PlayerState.playlist.get(PlayerState.currentIndex).getId());
                            Intent intent = new Intent(MusicPlayer2Activity.this, UserListV2Activity.class);
                            intent.putExtra("lif", listFilter);
                            startActivity(intent);
                        } else {
                            Toast.makeText(MusicPlayer2Activity.this, "امکان اضافه کردن مداحی به لیست در حال حاضر وجود ندارد.", Toast.LENGTH_LONG).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }

    /**
     * If the downloaded-files preference, a comma-separated list, has no "notSet" entry, one
     * random entry is read as a file under getFilesDir() and shown at once as placeholder artwork
     * while GlideMi loads the track photo; e.g. "a.jpg,b.jpg" shows one of the two. The background
     * always gets the photo URL with Config.getBlurSize() appended.
     */
    private static void loadPlayerImage() {
        try {
            List<String> downloads = Arrays.asList(new Preferences(appContext).getDownloadedFiles().split(","));
            if (!downloads.contains("notSet")) {
                // Shuffling works on an Arrays.asList list because it only swaps elements and
                // never changes the size.
                Collections.shuffle(downloads);
                String imgUrl = downloads.get(0);

                String fileLocation = new StringBuilder().append(appContext.getFilesDir()).append(File.separator).append(imgUrl).toString();
                File imgFile = new File(fileLocation);
                Drawable place = Drawable.createFromPath(imgFile.toString());
                pictureImage.setImageDrawable(place);
                GlideMi.getInstance().load(appContext.getApplicationContext(), PlayerState.playlist.get(PlayerState.currentIndex).getPhoto(), pictureImage, 0, 0, null, true);
                GlideMi.getInstance().load(appContext.getApplicationContext(), PlayerState.playlist.get(PlayerState.currentIndex).getPhoto() + Config.getBlurSize(), backgroundImage, 0, R.drawable.drawerbg2, null, true);
            } else {
                GlideMi.getInstance().load(appContext.getApplicationContext(), PlayerState.playlist.get(PlayerState.currentIndex).getPhoto(), pictureImage, 0, 0, null, false);
                GlideMi.getInstance().load(appContext.getApplicationContext(), PlayerState.playlist.get(PlayerState.currentIndex).getPhoto() + Config.getBlurSize(), backgroundImage, 0, 0, null, true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Redraws everything tied to the current track and the PlayerState flags: like icon, artwork,
     * titles, album, lyrics, repeat and shuffle icons, progress and the playlist rows. Being
     * static, it uses only the static view fields, so it draws into whichever instance last ran
     * initViews.
     */
    private static void updatePlayerUi() {
        try {
            //update like button
            switch (PlayerState.likeState) {
                case 1:
                    setLikeIcon(true);
                    break;
                case 0:
                    setLikeIcon(false);
                    break;
                // An unknown state hides the button here without fetching; refreshLikeState is the
                // method that requests it.
                default:
                    likeButton.setVisibility(View.GONE);
                    break;
            }

            loadPlayerImage();

            // artistName holds the song title and songName the artist; they go to songText and
            // artistText below.
            String artistName = PlayerState.playlist.get(PlayerState.currentIndex).getSong();
            String songName = PlayerState.playlist.get(PlayerState.currentIndex).getArtist();

            // The album line shows only for names that pass nullCheck and are longer than 3
            // characters, e.g. "Best" (4) is shown and "EP" is hidden.
            if (TextValidation.nullCheck(PlayerState.playlist.get(PlayerState.currentIndex).getAlbumName()) && PlayerState.playlist.get(PlayerState.currentIndex).getAlbumName().length() > 3) {
                albumText.setText(PlayerState.playlist.get(PlayerState.currentIndex).getAlbumName());
                albumText.setVisibility(View.VISIBLE);
            } else {
                albumText.setVisibility(View.GONE);
            }
            // Lyrics need more than 10 characters; the two-character sequence backslash-n in the
            // stored text is turned into real line breaks, so "a\nb" is shown on two lines.
            if (TextValidation.nullCheck(PlayerState.playlist.get(PlayerState.currentIndex).getLyric()) && PlayerState.playlist.get(PlayerState.currentIndex).getLyric().length() > 10) {
                descriptionText.setText(PlayerState.playlist.get(PlayerState.currentIndex).getLyric().replace("\\n", "\n"));
                descriptionButton.setAlpha(1f);
                descriptionButton.setClickable(true);
                descriptionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (descriptionLayout.getVisibility() == View.VISIBLE) {
                            descriptionLayout.setVisibility(View.GONE);
                        } else {
                            descriptionLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // The lyric-icon tutorial is scheduled 5 seconds later only while the assistant
                // preferences say it has not been displayed; new Handler() binds to the calling
                // thread's Looper.
                VidioCloobAssistantPreferences tutorialPrefs = new VidioCloobAssistantPreferences(instance);
                if (!tutorialPrefs.isDisplayed(AppAssistant.LYRIC_ICON_ASSISTANT)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AppAssistant.LYRIC_ICON_ASSISTANT(instance, descriptionButton, addToListButton);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 5000);
                }

            } else {
                // Without lyrics the button is dimmed and unclickable, and any open lyrics panel
                // is cleared and hidden so a previous track's text does not remain.
                descriptionButton.setAlpha(0.2f);
                descriptionText.setText("");
                descriptionButton.setClickable(false);
                descriptionLayout.setVisibility(View.GONE);
            }

            // Tapping the top area or the artwork toggles the lyrics panel, and tapping the lyrics
            // text closes it.
            topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (descriptionLayout.getVisibility() == View.VISIBLE) {
                            descriptionLayout.setVisibility(View.GONE);
                        } else {
                            descriptionLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            descriptionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        descriptionLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            pictureImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (descriptionLayout.getVisibility() == View.VISIBLE) {
                            descriptionLayout.setVisibility(View.GONE);
                        } else {
                            descriptionLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            songText.setText(artistName);
            artistText.setText(songName);
            songText.setSelected(true);

            // Repeat and shuffle icons mirror the shared flags, which the buttons in
            // setupControlListeners toggle.
            if (PlayerState.repeatOne) {
                replayButton.setImageDrawable(appContext.getResources().getDrawable(R.drawable.replay_selected));
            } else {
                replayButton.setImageDrawable(appContext.getResources().getDrawable(R.drawable.replay_unselected));
            }

            if (PlayerState.shuffleEnabled) {
                shuffleButton.setImageDrawable(appContext.getResources().getDrawable(R.drawable.shuffle_selected));
            } else {
                shuffleButton.setImageDrawable(appContext.getResources().getDrawable(R.drawable.shuffle_unselected));
            }

            // Until the next progress message arrives, both bars are set from
            // PlayerState.seekPosition.
            progressBar.setProgress(PlayerState.seekPosition);
            seekBar.setMax(PlayerState.seekPosition);

            // playlistView is set only when initViews built the panel, so single-track queues skip
            // the adapter refresh.
            if (playlistView != null) {
                playlistAdapter.refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the transport buttons; called only from startPlaybackService, after initViews has
     * found them.
     */
    private void setupControlListeners() {
        try {

            backwardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // If the seekPosition stored by onResume's progress handler is above 10
                        // the track restarts by seeking to 0; otherwise the previous track plays.
                        // E.g. 42 restarts, 5 goes back.
                        if (seekPosition > 10) {
                            PlayerState.seekPosition = 0;
                            PlayerControls.seekTo(MusicPlayer2Activity.this);
                        } else {
                            PlayerControls.playPrevious(MusicPlayer2Activity.this);
                        }


                        YoYo.with(Techniques.FadeIn)
                                .duration(200)
                                .playOn(backwardButton);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });


            // Play and pause only call PlayerControls; neither listener changes the button icons
            // itself.
            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        PlayerControls.pause(MusicPlayer2Activity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        PlayerControls.play(MusicPlayer2Activity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            forwardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        PlayerControls.playNext(MusicPlayer2Activity.this);

                        YoYo.with(Techniques.FadeIn)
                                .duration(200)
                                .playOn(forwardButton);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Toggles the shared shuffle flag and redraws its icon to match; updatePlayerUi draws
            // the same icon from the flag on the next repaint.
            shuffleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        PlayerState.shuffleEnabled = !PlayerState.shuffleEnabled;
                        if (PlayerState.shuffleEnabled) {
                            shuffleButton.setImageDrawable(getResources().getDrawable(R.drawable.shuffle_selected));
                        } else {
                            shuffleButton.setImageDrawable(getResources().getDrawable(R.drawable.shuffle_unselected));
                        }

                        YoYo.with(Techniques.FadeIn)
                                .duration(200)
                                .playOn(shuffleButton);
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }

                }
            });

            // Same pattern as shuffle, for PlayerState.repeatOne.
            replayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        PlayerState.repeatOne = !PlayerState.repeatOne;
                        if (PlayerState.repeatOne) {
                            replayButton.setImageDrawable(getResources().getDrawable(R.drawable.replay_selected));
                        } else {
                            replayButton.setImageDrawable(getResources().getDrawable(R.drawable.replay_unselected));
                        }


                        YoYo.with(Techniques.FadeIn)
                                .duration(200)
                                .playOn(replayButton);
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Four cases: an update request with the service running posts to playSongHandler; an update
     * with no service starts it; a new list with the service running posts to restartHandler
     * unless isFreshQueue; a new list with no service starts it. From Android O on the start uses
     * startForegroundService. setupControlListeners runs afterwards unless an earlier step throws.
     */
    public void startPlaybackService() {

        try {
            boolean isServiceRunning = PlayerUtils.isServiceRunning(SongService.class.getName(), this);
            if (isUpdateRequest) {
                //is the service running?
                if (isServiceRunning) {

                    //yes? - send the message
                    PlayerState.playSongHandler.sendMessage(PlayerState.playSongHandler.obtainMessage());
                } else {
                    //start service
                    Intent playIntent = new Intent(this, SongService.class);
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                        startService(playIntent);
                    } else {
                        startForegroundService(playIntent);
                    }
                }
            } else {
                //not an update request
                if (isServiceRunning) {
                    //we need to play a new song
                    if (!isFreshQueue) {
                        PlayerState.restartHandler.sendMessage(PlayerState.restartHandler.obtainMessage());
                    }
                } else {
                    //start playing the new queue
                    Intent playIntent = new Intent(this, SongService.class);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        startService(playIntent);
                    } else {
                        startForegroundService(playIntent);
                    }
                }
            }


            setupControlListeners();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 90 to cache/images/shared_image.jpg, overwriting the
     * previous share, and returns a FileProvider content Uri for it, or null if writing or the
     * provider lookup fails. The authority string must match a FileProvider declared for the app.
     */
    private Uri saveBitmapToUri(Bitmap bitmap) {
        try {
            File imagePath = new File(getCacheDir(), "images");
            Uri uri = null;
            try {
                imagePath.mkdirs();
                File file = new File(imagePath, "shared_image.jpg");
                FileOutputStream stream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                stream.flush();
                stream.close();
                uri = FileProvider.getUriForFile(this, "net.zalnera.pro.fileprovider", file);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return uri;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Logs a Flurry "Share" event, then sends the image with text built from fixed words, the song
     * and the artist on separate lines and the preference footer, in which every "---" becomes a
     * line separator. FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open the content Uri.
     */
    private void shareImageIntent(Uri imageUri) {

        try {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("type", TypeOfMedia.RMusic.toString());
            articleParams.put("name", "Share");
            FlurryAgent.logEvent("Share", articleParams);
            String nl = System.getProperty("line.separator");
            String songName = PlayerState.playlist.get(PlayerState.currentIndex).getSong();
            String nlAfterSong = System.getProperty("line.separator");
            String nlAfterFrom = System.getProperty("line.separator");
            String artistName = PlayerState.playlist.get(PlayerState.currentIndex).getArtist();
            String shareFooter = userPrefs.getEndShareText().replaceAll("---", System.getProperty("line.separator"));

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "آهنگ " + nl + songName + nlAfterSong + " از " + nlAfterFrom + artistName + shareFooter);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/png");
            startActivity(Intent.createChooser(shareIntent, "@ExampleChannel"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a non-cancelable report dialog: the user picks a reason and send posts a Report for
     * the current track. The description box is prefilled with "song - artist" and disabled for
     * the fixed reasons, and is cleared and enabled only for otherCases.
     */
    private void showReportDialog() {
        try {

            final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_report_music, null);
            final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
            dialog.setView(dialogView);
            RadioGroup rg = (RadioGroup) dialogView.findViewById(R.id.mRadioGroup);
            EditText reportDescription = dialogView.findViewById(R.id.reportDescription);
            Button close = dialogView.findViewById(R.id.close_btn);
            Button send = dialogView.findViewById(R.id.send);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            Typeface tfNa = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            reportDescription.setTypeface(tfNa);
            close.setTypeface(tfNa);
            send.setTypeface(tfNa);

            reportDescription.setEnabled(false);
            // Applies the font to every radio button child; the loop order does not matter.
            if (rg.getChildCount() > 0) {
                for (int s = rg.getChildCount() - 1; s >= 0; s--) {
                    View view = rg.getChildAt(s);
                    if (view instanceof RadioButton) {
                        ((RadioButton) view).setTypeface(tfNa);
                    }
                }
            }

            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    try {

                        // Finds the checked button's position to read its label as the report
                        // title.
                        int value = group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
                        RadioButton rb = (RadioButton) group.getChildAt(value);
                        selectedReportTitle = (String) rb.getText();
                        switch (group.getCheckedRadioButtonId()) {
                            case R.id.download:
                                reportDescription.setText(PlayerState.playlist.get(PlayerState.currentIndex).getSong() + " - " + PlayerState.playlist.get(PlayerState.currentIndex).getArtist());
                                reportDescription.setEnabled(false);
                                break;
                            case R.id.onlinePlay:
                                reportDescription.setText(PlayerState.playlist.get(PlayerState.currentIndex).getSong() + " - " + PlayerState.playlist.get(PlayerState.currentIndex).getArtist());
                                reportDescription.setEnabled(false);
                                break;
                            case R.id.music:
                                reportDescription.setText(PlayerState.playlist.get(PlayerState.currentIndex).getSong() + " - " + PlayerState.playlist.get(PlayerState.currentIndex).getArtist());
                                reportDescription.setEnabled(false);
                                break;
                            case R.id.image:
                                reportDescription.setText(PlayerState.playlist.get(PlayerState.currentIndex).getSong() + " - " + PlayerState.playlist.get(PlayerState.currentIndex).getArtist());
                                reportDescription.setEnabled(false);
                                break;
                            case R.id.otherCases:
                                reportDescription.setHint("لطفا توضیح دهید");
                                reportDescription.setText("");
                                reportDescription.setEnabled(true);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // send is disabled at once so a second tap cannot post twice, and
                        // re-enabled on every path that keeps the dialog open: no choice, rejected
                        // text, an unsuccessful response or a failure.
                        send.setEnabled(false);
                        if (rg.getCheckedRadioButtonId() == -1) {
                            Toast.makeText(MusicPlayer2Activity.this, "لطفا یکی از گزینه های بالا را انتخاب نمایید", Toast.LENGTH_SHORT).show();
                            send.setEnabled(true);
                        } else {
                            // The report is sent when the text passes TextValidation.nullCheck or
                            // is longer than 3 characters.
                            if (TextValidation.nullCheck(reportDescription.getText().toString()) || reportDescription.getText().toString().length() > 3) {
                                Report report = new Report();
                                report.setEntityId(PlayerState.playlist.get(PlayerState.currentIndex).getId());

                                // Maps the track type onto the matching ReportType; other types
                                // leave it unset.
                                switch (PlayerState.playlist.get(PlayerState.currentIndex).getType()) {
                                    case FMusic:
                                        report.setReportType(ReportType.FMusic);
                                        break;
                                    case RMusic:
                                        report.setReportType(ReportType.RMusic);
                                        break;
                                    case RDJMusic:
                                        report.setReportType(ReportType.RDJMusic);
                                        break;
                                    case Monody:
                                        report.setReportType(ReportType.Monody);
                                        break;
                                }

                                report.setTitle(selectedReportTitle);
                                report.setMessage(reportDescription.getText().toString());
                                musicApi.SendReport(report).enqueue(new Callback<Boolean>() {
                                    @Override
                                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                        try {

                                            // The dialog closes only when the call succeeds and
                                            // the body is true.
                                            if (response.isSuccessful() && response.body()) {
                                                dialog.dismiss();
                                                Toast.makeText(MusicPlayer2Activity.this, "گزارش شما با موفقیت به دست ما رسید", Toast.LENGTH_SHORT).show();
                                            } else {
                                                send.setEnabled(true);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onFailure(Call<Boolean> call, Throwable t) {
                                        try {
                                            send.setEnabled(true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                Toast.makeText(MusicPlayer2Activity.this, "لطفا توضیح مربوطه را شرح نمایید", Toast.LENGTH_SHORT).show();
                                send.setEnabled(true);
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            close.setOnClickListener(new View.OnClickListener() {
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

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only tracks whose photo passes nullCheck can be shared. A non-cancelable spinner dialog
     * covers the screen while GlideMi loads the photo; the loaded bitmap is saved and shared and
     * the dialog dismissed, while a failed load shows a toast and dismisses it.
     */
    private void shareSongWithImage() {
        try {
            if (TextValidation.nullCheck(PlayerState.playlist.get(PlayerState.currentIndex).getPhoto())) {
                final View dialogView = LayoutInflater.from(this).inflate(R.layout.emi_alert_dialog, null);
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setView(dialogView);


                ProgressBar loading = dialogView.findViewById(R.id.loading);

                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                loading.setVisibility(View.VISIBLE);
                loading.setIndeterminate(true);

                dialog.show();


                GlideMi.getInstance().loadBitmap(getApplicationContext(), PlayerState.playlist.get(PlayerState.currentIndex).getPhoto(), 0, new GlideMi.BitmapCallback() {
                    @Override
                    public void onBitmapFailed(Bitmap errorBitmap) {
                        Toast.makeText(MusicPlayer2Activity.this, "خطا در اشتراک گذاری", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap resource) {
                        try {
                            Uri imagePath = saveBitmapToUri(resource);
                            shareImageIntent(imagePath);
                            dialog.dismiss();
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
     * Sets or clears FLAG_TRANSLUCENT_STATUS on the window's attributes with bit operations;
     * setAttributes writes them back so the change takes effect.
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Makes the layout's toolbar the support action bar with no title and a back arrow, then
     * applies the system bar setup; onCreate relies on this running first.
     */
    private void setupToolbar() {
        try {

            androidx.appcompat.widget.Toolbar mToolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000ff")));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            setupSystemUi();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Report is always shown as an action; forward and featured appear only when Config.IS_ADMIN
     * is set.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.start_boy, menu);
            menu.findItem(R.id.report).setVisible(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (Config.IS_ADMIN) {
                menu.findItem(R.id.forward).setVisible(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menu.findItem(R.id.featured).setVisible(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(stopReceiver);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * A forward-style dialog layout is inflated on every call and used by the forward and featured
     * items; other items ignore it. The super result is returned after handling, so
     * android.R.id.home is also passed on after finish().
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            final View dialogView = LayoutInflater.from(this).inflate(R.layout.emi_alert_dialog_forward, null);
            final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
            dialog.setView(dialogView);

            TextView title = dialogView.findViewById(R.id.title);
            final TextView start = dialogView.findViewById(R.id.start);
            final TextView end = dialogView.findViewById(R.id.end);
            TextView desc = dialogView.findViewById(R.id.desc);
            final TextView button1 = dialogView.findViewById(R.id.button1);
            final TextView button2 = dialogView.findViewById(R.id.button2);
            final EditText captionEdit = dialogView.findViewById(R.id.editText);
            final RangeSeekBar rangeBar = dialogView.findViewById(R.id.range);
            StringBuilder featuredStringBuilder = new StringBuilder();
            switch (item.getItemId()) {
                case R.id.report:

                    showReportDialog();
                    break;
                case R.id.forward:
                    final MusicForward forward = new MusicForward();
                    // Ids that parse to a positive integer mark the forward as Persian, zero or
                    // negative mark it not; a non-numeric id throws NumberFormatException, caught
                    // below, and no dialog is shown.
                    if (Integer.parseInt(PlayerState.playlist.get(PlayerState.currentIndex).getId()) > 0) {
                        forward.setPersian(true);
                    } else {
                        forward.setPersian(false);
                    }

                    forward.setImageUrl(PlayerState.playlist.get(PlayerState.currentIndex).getPhoto());
                    forward.setArtist(PlayerState.playlist.get(PlayerState.currentIndex).getArtist());
                    forward.setSong(PlayerState.playlist.get(PlayerState.currentIndex).getSong());
                    forward.setLink(PlayerState.playlist.get(PlayerState.currentIndex).getLink());

                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);

                    title.setText(getResources().getString(R.string.forward));
                    desc.setText(getResources().getString(R.string.forward_sure1));
                    button1.setText(getResources().getString(R.string.forward_continue1));
                    button2.setText(getResources().getString(R.string.forward_dismiss));
                    captionEdit.setHint("");


                    featuredStringBuilder.append(PlayerState.playlist.get(PlayerState.currentIndex).getArtist()).append(" - ").append(PlayerState.playlist.get(PlayerState.currentIndex).getSong()).append(System.getProperty("line.separator")).append(System.getProperty("line.separator")).append(userPrefs.getForwardNote());
                    title.setVisibility(View.VISIBLE);
                    desc.setVisibility(View.VISIBLE);
                    button1.setVisibility(View.VISIBLE);
                    button2.setVisibility(View.VISIBLE);
                    // button1 starts the ForwardClickListener chain: the first tap shows caption
                    // and clip range, the second asks for confirmation, the third sends; button2
                    // is rebound to cancel at each step.
                    button1.setOnClickListener(new ForwardClickListener(this, desc, captionEdit, rangeBar, start, end, button1, forward, dialog, button2));

                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });


                    dialog.show();
                    break;
                case R.id.featured:

                    // Only FMusic tracks can be featured. YES reveals a pass-code box and turns
                    // the button into PROCEED; other types get a toast.
                    if (PlayerState.playlist.get(PlayerState.currentIndex).getType() == MusicType.FMusic) {
                        title.setVisibility(View.VISIBLE);
                        desc.setVisibility(View.VISIBLE);
                        button1.setVisibility(View.VISIBLE);
                        button2.setVisibility(View.VISIBLE);
                        title.setText("being featured?");
                        title.setTextDirection(View.TEXT_DIRECTION_LTR);
                        desc.setTextDirection(View.TEXT_DIRECTION_LTR);
                        desc.setText(featuredStringBuilder.append(PlayerState.playlist.get(PlayerState.currentIndex).getSong()).append(" from").append(PlayerState.playlist.get(PlayerState.currentIndex).getArtist()).append(" ready to featured.").append(System.getProperty("line.separator")).append(System.getProperty("line.separator")).append("Are you sure?").toString());
                        button1.setText("YES");
                        button2.setText("NO");
                        button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    captionEdit.setVisibility(View.VISIBLE);
                                    captionEdit.setHint("Enter the Security Confirmation pass code");
                                    button1.setText("PROCEED");
                                    button1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {

                                                // PROCEED calls featureMusic only for exactly 4
                                                // characters equal to the last four characters of
                                                // the stored access token; e.g. a token ending in
                                                // "wxyz" needs "wxyz". Any other input shows "not
                                                // authorized".
                                                if (TextValidation.nullCheck(captionEdit.getText().toString()) && captionEdit.getText().length() == 4) {
                                                    if (captionEdit.getText().toString().equals(userPrefs.getAccess_token().substring(userPrefs.getAccess_token().length() - 4))) {
                                                        musicApi.featureMusic(PlayerState.playlist.get(PlayerState.currentIndex).getId()).enqueue(new Callback<Boolean>() {
                                                            @Override
                                                            public void onResponse(Call<Boolean> call, Response<Boolean> response) {

                                                                try {
                                                                    if (response.isSuccessful() && response.body()) {
                                                                        Toast.makeText(MusicPlayer2Activity.this, "being featured", Toast.LENGTH_LONG).show();
                                                                        dialog.dismiss();
                                                                    } else {
                                                                        Toast.makeText(MusicPlayer2Activity.this, "err " + response.code(), Toast.LENGTH_LONG).show();
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }

                                                            @Override
                                                            public void onFailure(Call<Boolean> call, Throwable t) {
                                                                try {
                                                                    Toast.makeText(MusicPlayer2Activity.this, "fail " + t.getMessage(), Toast.LENGTH_LONG).show();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        Toast.makeText(MusicPlayer2Activity.this, "not authorized", Toast.LENGTH_LONG).show();
                                                    }

                                                } else {
                                                    Toast.makeText(MusicPlayer2Activity.this, "not authorized", Toast.LENGTH_LONG).show();
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    button2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        button2.setOnClickListener(new View.OnClickListener() {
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
                    } else {
                        Toast.makeText(this, "type isn't f!", Toast.LENGTH_LONG).show();
                    }
                    break;
                // Search opens SearchBoyActivity typed FMusic for FMusic tracks and RMusic for
                // RMusic and RDJMusic; other types open it without a type.
                case R.id.search:
                    Intent intent = new Intent(this, SearchBoyActivity.class);
                    TypeOfMedia type;
                    switch (PlayerState.playlist.get(PlayerState.currentIndex).getType()) {
                        case FMusic:
                            type = TypeOfMedia.FMusic;
                            intent.putExtra("type", type);
                            startActivity(intent);
                            break;
                        case RDJMusic:
                            type = TypeOfMedia.RMusic;
                            intent.putExtra("type", type);
                            startActivity(intent);
                            break;
                        case RMusic:
                            type = TypeOfMedia.RMusic;
                            intent.putExtra("type", type);
                            startActivity(intent);
                            break;
                        default:
                            startActivity(intent);
                            break;
                    }

                    break;
                case R.id.help:
                    Intent intentHelp = new Intent(this, HelpActivity.class);
                    intentHelp.putExtra("type", HelpModel.Music);
                    startActivity(intentHelp);
                    break;
                case R.id.share:
                    shareSongWithImage();
                    break;

                case android.R.id.home:
                    finish();
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Repaints when SongService runs, re-applies PlayerState.primaryColor through colorHandler,
     * redraws play/pause, and replaces the progress handler from onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            boolean isServiceRunning = PlayerUtils.isServiceRunning(SongService.class.getName(), this);
            if (isServiceRunning) {
                updatePlayerUi();
            }
            try {
                PlayerState.colorHandler.sendMessage(PlayerState.colorHandler.obtainMessage(0, PlayerState.primaryColor));

            } catch (Exception e) {
                e.printStackTrace();
            }
            updatePlayPauseButton();


            PlayerState.progressHandler = new Handler() {
                @Override
                public void handleMessage(Message m) {
                    try {

                        Integer[] progress = (Integer[]) m.obj;
                        elapsedText.setText(PlayerUtils.formatDuration(progress[0]));
                        totalText.setText(PlayerUtils.formatDuration(progress[1]));
                        // Stores progress[2] for the backward button, while the progress bar is
                        // driven from elapsed over total, unlike the handler installed in
                        // onCreate.
                        seekPosition = progress[2];
                        progressBar.setMax(progress[1]);
                        progressBar.setProgress(progress[0]);
                        seekBar.setMax(progress[1]);
                        seekBar.setEnabled(true);
                        seekBar.setProgress(progress[0]);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Leaving the screen clears the cache directory through ClearCache, ends the timed Flurry
     * "Music" event and finishes the activity, so coming back needs a new launch with resume or
     * list extras.
     */
    @Override
    protected void onStop() {
        try {
            ClearCache.clear(getCacheDir(), this.getApplicationInfo().dataDir);
            FlurryAgent.endTimedEvent("Music");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStop();
    }

    /**
     * Runs on AsyncTask's background thread but only enqueues an asynchronous Retrofit call, whose
     * callback updates the icon through setLikeIcon. Monody tracks have no like state and get the
     * button hidden.
     */
    private static class LikeStateTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            try {
                if (PlayerState.playlist.get(PlayerState.currentIndex).getType() != MusicType.Monody) {
                    if (!likeLoading) {
                        likeLoading = true;
                        musicApi.getMusicDetails(PlayerState.playlist.get(PlayerState.currentIndex).getId(), PlayerState.playlist.get(PlayerState.currentIndex).getType().name()).enqueue(new Callback<MusicDetails>() {
                            @Override
                            public void onResponse(Call<MusicDetails> call, Response<MusicDetails> response) {
                                try {
                                    // An unsuccessful response leaves the icon and
                                    // likeRequestPending untouched but still releases likeLoading.
                                    if (response.isSuccessful()) {
                                        if (response.body().isLikedByCurrentUser()) {
                                            setLikeIcon(true);
                                        } else {
                                            setLikeIcon(false);

                                        }
                                    }

                                    likeLoading = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<MusicDetails> call, Throwable t) {
                                try {
                                    likeLoading = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                } else {
                    hideLikeButton();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
