/*
 * Drives app startup from the launch screen: it probes connectivity, settles on a server address,
 * loads and decrypts remote settings into Preferences, refreshes the login session, then opens a
 * notification screen, a deep-link target, the intro or StartBoyActivity. Steps chain through
 * asynchronous callbacks, not return values: checkConnectivity leads to validateServerAddress and
 * fetchHashCode, then to fetchConfig or checkAuthentication, then refreshSession and
 * openNextScreen. fetchFallbackConfig tries other sources and re-enters fetchHashCode with any
 * address found. The static preferences, cipher, appContext and log views are shared with
 * appendDebugLog and the nested tasks, so initialize must run first. A debug mode swaps in a
 * timestamped trace layout.
 */
package net.zalnera.pro.view.main;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.BucketVersioningConfiguration;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.SetBucketVersioningConfigurationRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import net.zalnera.pro.R;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.assistant.VidioCloobAssistantPreferences;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.config.ConfigApplication;
import net.zalnera.pro.intro.Intro;
import net.zalnera.pro.model.AppConfig;
import net.zalnera.pro.model.config.AgustinConfigModel;
import net.zalnera.pro.model.notification.NotificationModel;
import net.zalnera.pro.model.oauth.OauthAccountModel;
import net.zalnera.pro.notification.NotificationManagerBoy;
import net.zalnera.pro.util.Angry;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.util.TransparentProgressDialog;
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.notification.NotificationActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;
import net.zalnera.pro.view.start.StartBoyActivity;
import net.zalnera.pro.view.userlist.UserListDetailsActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("CustomSplashScreen")
public class SplashSuperActivity extends AppCompatActivity {

    // ========================================================================
    // Static Fields
    // ========================================================================
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Views of the debug layout. They stay null unless debug mode was on when initialize ran, and
     * appendDebugLog skips all logging while debugLogView is null. They are static because the
     * static appendDebugLog, which the static nested tasks also call from background threads,
     * writes to them through mainHandler.
     */
    static ConstraintLayout mainLayout;
    static ScrollView logScrollView;
    static TextView debugLogView;
    /**
     * Static copies of the application context, the preferences and the cipher, assigned again by
     * initialize on every launch. The static nested tasks and appendDebugLog have no activity
     * reference, so they read these fields directly.
     */
    private static Context appContext;
    private static Preferences preferences;
    private static Angry cipher;

    // ========================================================================
    // Instance Fields
    // ========================================================================
    String topText = "";
    private TransparentProgressDialog progressDialog;
    private Handler uiHandler;
    private RestApiController apiController;
    /**
     * Failure counter handed to showNetworkErrorDialog with a post-increment. Because it starts at
     * 1, consecutive connectivity failures show codes 1, 2, 3 and 4, and the dialog's buttons
     * branch on those values.
     */
    private int retryCount = 1;
    private TextView versionView;
    private Typeface typeface;
    private IApiService apiService;
    private IApiService notifApiService;
    /**
     * Cached result of preferences.whichActivityV2() from createShortcut; in the code here only
     * the value 0 has an effect, triggering the shortcut broadcast.
     */
    private int activityType;
    private final int noErrorCode = 200;
    /**
     * Taps on the version label since this activity was created. It is never reset, so the debug
     * toggle happens only on the fifth tap of a launch.
     */
    private int clickCount = 0;

    // ========================================================================
    // Lifecycle Methods
    // ========================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The order matters. initialize creates the preferences, cipher and progress dialog
            // that every later step uses, and handleCfgDeepLink must store any server address
            // carried by an incoming link before checkConnectivity leads to validateServerAddress
            // reading it. Everything after checkConnectivity continues in callbacks, so onCreate
            // returns long before the next screen opens.
            hideActionBar();
            initialize();
            setupVersionViews();
            // In debug mode this is the second queued log post. The first one, from initialize,
            // found the log empty and wrote the header, so this text is actually shown.
            appendDebugLog(getResources().getString(R.string.debug_mode_run_debug));
            createShortcut();
            handleCfgDeepLink();
            checkConnectivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the progress dialog whenever this screen loses the foreground, for example to the
        // browser opened at the end of the fallback chain or to the next activity.
        showProgress(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    // ========================================================================
    // Initialization Methods
    // ========================================================================
    private void initialize() {
        try {
            EdgeToEdge.enable(this);
            // The application's context, not this activity, so the static log method and the
            // background tasks can still load string resources through it.
            appContext = ConfigApplication.CONTEXT;
            preferences = new Preferences(this);
            apiController = new RestApiController(this);
            cipher = new Angry();
            progressDialog = new TransparentProgressDialog(this);
            uiHandler = new Handler(Looper.getMainLooper());

            // Notification channels exist only from API 26 (Android O), so the channel check is
            // skipped on older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                new NotificationManagerBoy().checkChannels(this);
            }

            // progressDialog was created a few lines above and is not yet showing, so showProgress
            // takes its show branch and posts the show to uiHandler.
            showProgress(true);

            // The layout is chosen once, here, so switching debug mode by tapping the version
            // label or through a /cfg/debug link takes effect on the next launch. Outside debug
            // mode no content view is set at all; the screen is the window background plus the
            // labels that setupVersionViews adds with addContentView.
            if (preferences.isDebugModeOnSplash()) {
                getWindow().getDecorView().setBackgroundResource(R.drawable.splashscreen_debug);
                setContentView(R.layout.activity_splash_debug);

                // The monospace font is loaded only in debug mode, so outside it typeface stays
                // null and the labels keep their default font.
                typeface = Typeface.createFromAsset(getAssets(), "fonts/ubuntuMonoR.ttf");
                mainLayout = findViewById(R.id.mainLayout);
                logScrollView = findViewById(R.id.scrollView);
                debugLogView = findViewById(R.id.debug_logs);

                // The first log post always finds an empty log and writes the header with init
                // text and version instead of its argument, which is why an empty string is passed
                // here.
                appendDebugLog("");
            }

            FirebaseAnalytics.getInstance(this);
            doNothing();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ========================================================================
    // UI Setup Methods
    // ========================================================================
    @SuppressLint("StringFormatInvalid")
    private void setupVersionViews() {
        try {
            // topText starts empty and nothing in this class assigns it, so the faint top header
            // is added only when something gives it more than two characters.
            if (topText.length() > 2) {
                TextView header = new TextView(this);
                FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP
                );
                header.setLayoutParams(headerParams);
                header.setPadding(0, 30, 15, 5);
                header.setVisibility(View.VISIBLE);
                header.setGravity(Gravity.START);
                header.setText(topText);
                header.setAlpha(0.4f);
                header.setTextSize(18);
                addContentView(header, headerParams);
                header.bringToFront();
                header.setTextColor(getResources().getColor(R.color.colorPrimary));
                header.setTypeface(typeface);
            }

            // The version label is overlaid at the bottom with text aligned to the end, drawn at
            // alpha 0.1 in debug mode and 0.2 otherwise. It is made clickable and focusable
            // because it is also the switch for debug mode.
            versionView = new TextView(this);
            FrameLayout.LayoutParams versionParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM
            );
            versionView.setLayoutParams(versionParams);
            versionView.setPadding(35, 30, 35, 50);
            versionView.setVisibility(View.VISIBLE);
            versionView.setGravity(Gravity.END);
            versionView.setText("Version: 2.8  Build: 8074");

            if (preferences.isDebugModeOnSplash()) {
                versionView.setAlpha(0.1f);
            } else {
                versionView.setAlpha(0.2f);
            }

            versionView.setTextSize(12);
            addContentView(versionView, versionParams);
            versionView.bringToFront();
            versionView.setClickable(true);
            versionView.setFocusable(true);
            versionView.setFocusableInTouchMode(true);
            versionView.setTextColor(getResources().getColor(R.color.color_dark_PrimaryDark));
            versionView.setTypeface(typeface);
            versionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trace with debug mode off: taps 1 and 2 do nothing, taps 3 and 4 toast the
                    // current count, tap 5 turns debug mode on. The preference is read again on
                    // every tap, so tap 6 then lands in the debug branch and shows the
                    // already-enabled toast. With debug mode on from the start, tap 5 turns it
                    // off, every other tap shows the already-enabled toast, and after turning it
                    // off taps 6 and later match no branch.
                    clickCount++;
                    if (!preferences.isDebugModeOnSplash()) {
                        if (clickCount >= 3 && clickCount < 5) {
                            Toast.makeText(SplashSuperActivity.this,
                                    getResources().getString(R.string.toast_debug_mode_click_before_enabled) + clickCount,
                                    Toast.LENGTH_LONG).show();
                        } else if (clickCount == 5) {
                            Toast.makeText(SplashSuperActivity.this,
                                    getResources().getString(R.string.toast_debug_mode_enabled),
                                    Toast.LENGTH_LONG).show();
                            preferences.setDebugModeOnSplash(true);
                        }
                    } else {
                        if (clickCount == 5) {
                            Toast.makeText(SplashSuperActivity.this,
                                    getResources().getString(R.string.toast_debug_mode_disabled),
                                    Toast.LENGTH_LONG).show();
                            preferences.setDebugModeOnSplash(false);
                        } else {
                            Toast.makeText(SplashSuperActivity.this,
                                    getResources().getString(R.string.toast_debug_mode_already_enabled),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    // ========================================================================
    // Shortcut & Intent Handling
    // ========================================================================
    private void createShortcut() {
        try {
            // While whichActivityV2 returns 0 a home-screen shortcut is requested on every launch,
            // since nothing here changes that value. The broadcast uses the launcher
            // INSTALL_SHORTCUT action carrying the ACTION_MAIN intent for this activity, the app
            // name and the launcher icon.
            activityType = preferences.whichActivityV2();
            if (activityType == 0) {
                Intent shortcutIntent = new Intent(getApplicationContext(), SplashSuperActivity.class);
                shortcutIntent.setAction(Intent.ACTION_MAIN);
                Intent shortcut = new Intent();
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher));
                shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                getApplicationContext().sendBroadcast(shortcut);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when it has started NotificationActivity and finished this screen, and true
     * when startup should continue. checkAuthentication relies on this to stop the chain before
     * handleDeepLink and refreshSession.
     */
    private boolean handleNotificationIntent() {
        try {
            if (getIntent().getExtras() != null) {
                appendDebugLog(getResources().getString(R.string.debug_mode_check_notification));
                Bundle extras = getIntent().getExtras();
                NotificationModel notifModel = (NotificationModel) getIntent().getExtras().getSerializable("notification");

                // A launch counts as a notification tap if the extras carry a serialized
                // NotificationModel under notification, or if both the Title and Message strings
                // pass TextValidation.nullCheck. A Title or Message that is not a String makes the
                // cast throw, and the catch turns that into the continue result true.
                if ((notifModel != null) || (TextValidation.nullCheck((String) extras.get("Title")) && TextValidation.nullCheck((String) extras.get("Message")))) {
                    if (notifApiService == null) {
                        notifApiService = apiController.makeRequest().create(IApiService.class);
                    }
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // Clears every notification this app has posted before the notification list
                    // opens.
                    notificationManager.cancelAll();

                    Intent notificationActivityIntent = new Intent(this, NotificationActivity.class);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                    startActivity(notificationActivityIntent);
                    finish();
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Same contract as handleNotificationIntent: false means a target screen was started and this
     * activity finished, true means fall through to refreshSession. An unknown type, a missing
     * path segment or an id that does not parse throws or misses every case, and both end in the
     * final return true.
     */
    private boolean handleDeepLink() {
        try {

            appendDebugLog(getResources().getString(R.string.debug_mode_check_deep_link));

            if (getIntent().getData() != null) {
                Uri uri = getIntent().getData();
                uri.getScheme();
                uri.getEncodedSchemeSpecificPart();
                // Splitting a path that begins with a slash gives an empty first element, so
                // /m/123 yields type m and id 123. When the first segment is vdcb, type and id
                // shift one place, so /vdcb/t/45 yields type t and id 45; only in that form is the
                // id lowercased.
                String[] str = uri.getPath().trim().split("/");
                String type = str[1].toLowerCase();
                String id = str[2];
                if (str[1].trim().toLowerCase().equals("vdcb")) {
                    type = str[2].toLowerCase();
                    id = str[3].toLowerCase();
                }
                // m opens movie details and t series details with the id as a String, l opens a
                // user list with the id parsed to an int, and p opens StartBoyActivity with gbuy
                // set. Each target gets dpLik and the new-task plus clear-task flags, so it
                // becomes the only screen in the task.
                switch (type) {
                    case "m":
                        Intent i0 = new Intent(this, MovieDetailsActivity.class);
                        i0.putExtra("id", id);
                        i0.putExtra("dpLik", true);
                        i0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i0);
                        finish();
                        return false;
                    case "t":
                        Intent i1 = new Intent(this, SeriesDetailsActivity.class);
                        i1.putExtra("id", id);
                        i1.putExtra("dpLik", true);
                        i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i1);
                        finish();
                        return false;
                    case "l":
                        Intent i2 = new Intent(this, UserListDetailsActivity.class);
                        i2.putExtra("id", Integer.parseInt(id));
                        i2.putExtra("dpLik", true);
                        i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i2);
                        finish();
                        return false;
                    case "p":
                        Intent i3 = new Intent(this, StartBoyActivity.class);
                        i3.putExtra("gbuy", true);
                        i3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i3);
                        finish();
                        return false;
                    // upp only reports a result: id 0 and id 1 choose between two toasts, any
                    // other number shows nothing, and true is returned so startup carries on to
                    // refreshSession.
                    case "upp":
                        if (Integer.parseInt(id) == 0) {
                            Toast.makeText(this, getResources().getString(R.string.deeplink_user_profile_picture_error), Toast.LENGTH_LONG).show();
                        } else if (Integer.parseInt(id) == 1) {
                            Toast.makeText(this, getResources().getString(R.string.deeplink_user_profile_picture_ok), Toast.LENGTH_LONG).show();
                        }
                        return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Runs in onCreate before the connectivity check, so an address delivered by link is the one
     * validateServerAddress sees. A path containing /cfg/debug turns debug mode on, shows a toast
     * and calls finishAffinity, which finishes this task's activities.
     */
    private void handleCfgDeepLink() {
        try {
            if (getIntent().getData() != null) {
                appendDebugLog(getResources().getString(R.string.debug_mode_check_cfg));
                Uri uri = getIntent().getData();
                if (uri.getPath().contains("/cfg/debug")) {
                    preferences.setDebugModeOnSplash(true);
                    Toast.makeText(this, getResources().getString(R.string.debug_mode_enabled_on_cfg_debug), Toast.LENGTH_LONG).show();
                    finishAffinity();
                }
                if (uri.getPath().contains("/cfg/")) {
                    // The text after the first /cfg/ loses its first four characters and the rest
                    // is decrypted with the key from Angry.candy(24, 16), the same key
                    // applyRemoteConfig uses, so both sources must encrypt the address the same
                    // way. For /cfg/abcdXYZ, XYZ is decrypted. A path ending right at /cfg/ has no
                    // second split element, and the resulting exception is logged by the catch.
                    String str = uri.getPath().trim().split("/cfg/")[1];
                    String sa = cipher.decrypt(str.substring(4), Angry.candy(24, 16));
                    preferences.setServerAddress(sa);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            appendDebugLog(getResources().getString(R.string.debug_mode_cfg_exception));
        }
    }

    // ========================================================================
    // Network & Authentication Methods
    // ========================================================================
    private void checkConnectivity() {
        try {
            appendDebugLog(getResources().getString(R.string.debug_mode_check_connectivity));
            appendDebugLog(getResources().getString(R.string.debug_mode_bypass_check_internet) + preferences.isBypassCheckInternet());
            appendDebugLog(getResources().getString(R.string.debug_mode_bypass_check_internet_try_count) + retryCount);

            if (!preferences.isBypassCheckInternet()) {
                new checkInternetTask(isConnected -> {
                    try {
                        if (isConnected) {
                            appendDebugLog(getResources().getString(R.string.debug_mode_internet_ok));
                            validateServerAddress();
                        } else {
                            appendDebugLog(getResources().getString(R.string.debug_mode_internet_not_ok));
                            // retryCount++ passes the current count, then raises it, so failures
                            // one to four show codes 1, 2, 3 and 4. The dialog's retry reruns this
                            // method for codes below 4; at code 4 its bypass goes straight to
                            // validateServerAddress for this launch only, without saving the
                            // bypass preference.
                            showNetworkErrorDialog(
                                    getResources().getString(R.string.s_desc_no_internet),
                                    retryCount++,
                                    callFunction.internet
                            );
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } else {
                validateServerAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
            appendDebugLog(getResources().getString(R.string.debug_mode_check_internet_exception) + e.getMessage());
        }
    }

    private void validateServerAddress() {
        try {
            appendDebugLog(getResources().getString(R.string.debug_mode_address_validation));
            // The non-short-circuit & evaluates both checks, so URLUtil.isValidUrl runs even when
            // nullCheck fails. Only a stored address passing both goes to fetchHashCode; an unset
            // or malformed address goes to the fallback chain, which searches for one.
            if (TextValidation.nullCheck(preferences.getServerAddress()) & URLUtil.isValidUrl(preferences.getServerAddress())) {
                fetchHashCode();
            } else {
                fetchFallbackConfig();
            }
        } catch (Exception e) {
            e.printStackTrace();
            appendDebugLog(getResources().getString(R.string.debug_mode_address_validation_exception) + e.getMessage());
        }
    }

    /**
     * Asks the stored server for a short list of strings and decides how much work startup needs.
     * A newly installed or upgraded build, or a changed config hash, leads to fetchConfig; an
     * unchanged hash goes straight to checkAuthentication using settings already saved. HTTP
     * errors, transport failures and exceptions in the outer handler all go to
     * fetchFallbackConfig.
     */
    private void fetchHashCode() {
        try {
            appendDebugLog(getResources().getString(R.string.debug_mode_get_hash_code));
            apiService = apiController
                    .Config(preferences.getServerAddress())
                    .create(IApiService.class);

            apiService.getConfigHashNew().enqueue(new Callback<List<String>>() {
                @Override
                public void onResponse(@NonNull Call<List<String>> call, @NonNull Response<List<String>> response) {
                    try {
                        if (response.isSuccessful()) {
                            appendDebugLog(getResources().getString(R.string.debug_mode_check_hash_code_received));
                            try {
                                String newHash = response.body().get(0);
                                // Element 1 must begin with four digits; they are parsed and 2 is
                                // added, so an element starting 1234 sets Config.MAX_YEAR_ON_ARRAY
                                // to 1236. Element 0 is the hash compared with the stored one
                                // below. A body with fewer than two elements or without that digit
                                // prefix throws into the inner catch, which only logs and does not
                                // start the fallback.
                                Config.MAX_YEAR_ON_ARRAY = Integer.parseInt(response.body().get(1).substring(0, 4)) + 2;

                                // When the stored newVersion is notSet or below the installed
                                // versionCode, this build is running for the first time: the code
                                // records versionCode, resets the assistant preferences, sets run
                                // times to -1 and forces fetchConfig whatever the hash says. With
                                // stored 80 and installed 81 this branch runs; on the next launch
                                // both are 81, so the hash comparison decides.
                                if (preferences.getNewVersion().equals("notSet") ||
                                        Integer.parseInt(preferences.getNewVersion()) < getPackageManager().
                                                getPackageInfo(getPackageName(), 0).versionCode) {
                                    preferences.setNewVersion(String.valueOf(
                                            getPackageManager().getPackageInfo(
                                                    getPackageName(), 0).versionCode));
                                    new VidioCloobAssistantPreferences(
                                            SplashSuperActivity.this).resetAll();
                                    preferences.setVersion_run_times(-1);
                                    fetchConfig();
                                } else {
                                    if (preferences.getConfigHash().equals("notSet") ||
                                            !preferences.getConfigHash().equals(newHash)) {
                                        fetchConfig();
                                    } else {
                                        checkAuthentication();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                appendDebugLog(getResources().getString(R.string.debug_mode_check_hash_code_received_exception_1) + e.getMessage());
                            }
                        } else {
                            // Any non-success status is logged with its code and the alternative
                            // sources are tried, which may replace the stored server address.
                            appendDebugLog(appContext.getResources().getString(R.string.debug_mode_compare_hash) + response.code());
                            fetchFallbackConfig();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        appendDebugLog(getResources().getString(R.string.debug_mode_check_hash_code_received_exception_2) + e.getMessage());
                        fetchFallbackConfig();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<List<String>> call, @NonNull Throwable e) {
                    try {
                        appendDebugLog(getResources().getString(R.string.debug_mode_check_hash_code_failure) + e.getMessage());
                        fetchFallbackConfig();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            appendDebugLog(getResources().getString(R.string.debug_mode_check_hash_code_received_exception_3) + e.getMessage());
        }
    }

    /**
     * The optional flag is passed as true only by the enter-the-app button of
     * showNewVersionDialog; it skips the version comparison so the user can continue on an
     * outdated build when the update is not forced. Both paths then try the notification launch,
     * the deep link and refreshSession in that order, each running only if the previous one
     * returned true.
     */
    private void checkAuthentication(boolean... forceUpdate) {
        try {
            appendDebugLog(getResources().getString(R.string.debug_mode_check_authentication));
            doNothing();

            int versionCode = getVersionCodeCompat();

            if (forceUpdate.length >= 1 && forceUpdate[0]) {
                if (handleNotificationIntent()) {
                    if (handleDeepLink()) {
                        appendDebugLog(getResources().getString(R.string.debug_mode_turning_in));
                        appendDebugLog(getResources().getString(R.string.debug_mode_bye_bye));
                        refreshSession();
                    }
                }
                return;
            }

            // preferences.getVersion() holds the decrypted version field saved by fetchConfig and
            // is compared as an integer with the installed versionCode. A stored 80 against
            // installed 81 continues, a stored 90 against 81 shows the update dialog, and a value
            // that is not a number throws and is only logged.
            if (Integer.parseInt(preferences.getVersion()) <= versionCode) {
                if (handleNotificationIntent()) {
                    if (handleDeepLink()) {
                        appendDebugLog(getResources().getString(R.string.debug_mode_turning_in));
                        appendDebugLog(getResources().getString(R.string.debug_mode_bye_bye));
                        refreshSession();
                    }
                }
            } else {
                showNewVersionDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            appendDebugLog(getResources().getString(R.string.debug_mode_check_authentication_exception) + e.getMessage());
        }
    }

    /**
     * Reads the deprecated int versionCode, the same figure fetchHashCode stores as newVersion, so
     * both version comparisons measure the same number. Returns 0 if the package lookup fails.
     */
    @SuppressWarnings("deprecation")
    private int getVersionCodeCompat() {
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * A user who is not logged in goes straight to openNextScreen. For a logged-in user the
     * refresh-token grant is sent with the stored refresh token and two decrypted constants; the
     * first is the same ciphertext and key that fetchConfig stores through setEmail.
     */
    private void refreshSession() {
        try {
            if (preferences.hasUserLoggedIn()) {
                if (apiController == null) {
                    apiController = new RestApiController(this);
                }

                apiController.token()
                        .create(IApiService.class)
                        .refresh(
                                "refresh_token",
                                preferences.getRefresh_token(),
                                cipher.decrypt("LPulvMVKtEBaxxbb5ptNG4fO/yRTrFKoads6Fn1d9vKE13pkfL1JB79PBA8OuQlH", Angry.candy(12, 16)),
                                cipher.decrypt("B+GZzH4Blsm3W2Nwuug/bn7+e5xaPjQGIj+d+pSI7ywgM8bO5Mze9feDXOy/Ush4", Angry.candy(12, 17))
                        )
                        .enqueue(new Callback<OauthAccountModel>() {
                            @Override
                            public void onResponse(@NonNull Call<OauthAccountModel> call, @NonNull Response<OauthAccountModel> response) {
                                try {
                                    // Success stores the new refresh token, access token and
                                    // expires_in lifetime from the response body. A rejected
                                    // refresh resets both tokens to the notSet sentinel and shows
                                    // a logged-out toast but still opens the next screen, so the
                                    // user continues signed out. A transport failure in onFailure
                                    // keeps the old tokens and also moves on.
                                    if (response.isSuccessful()) {
                                        preferences.setRefresh_token(response.body().getRefresh_token());
                                        preferences.setAccess_token(response.body().getAccess_token());
                                        preferences.setExpireSecond(response.body().getExpires_in());
                                        openNextScreen();
                                    } else {
                                        preferences.setAccess_token("notSet");
                                        preferences.setRefresh_token("notSet");
                                        Toast.makeText(SplashSuperActivity.this,
                                                "بنا به دلایلی از حساب کاربری خارج شده\u200cاید. دوباره لاگین کنید",
                                                Toast.LENGTH_LONG).show();
                                        openNextScreen();
                                    }
                                } catch (Exception e) {
                                    // do nothing
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<OauthAccountModel> call, @NonNull Throwable t) {
                                openNextScreen();
                            }
                        });
            } else {
                openNextScreen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ========================================================================
    // Configuration & Fallback Methods
    // ========================================================================
    private void fetchConfig() {
        // Downloads the full AppConfig, decrypts each field with one derived key, stores it in
        // preferences, and only then continues to checkAuthentication. The setters run in
        // sequence, so an exception part way, such as a bad ciphertext or a short image array,
        // leaves earlier fields updated and later ones unchanged, and startup does not go on. An
        // HTTP error or transport failure is only logged.
        try {
            appendDebugLog(getResources().getString(R.string.debug_mode_get_config));
            apiService = apiController
                    .Config(preferences.getServerAddress())
                    .create(IApiService.class);

            apiService.getConfigInTheMoos().enqueue(new Callback<AppConfig>() {
                @Override
                public void onResponse(@NonNull Call<AppConfig> call, @NonNull Response<AppConfig> response) {
                    try {
                        if (response.isSuccessful()) {
                            appendDebugLog(getResources().getString(R.string.debug_mode_config_binding));
                            // The key is characters 9 to 16 of Angry.candy(18, 21), eight in all,
                            // with the last one uppercased: a slice abcdefgh becomes the key
                            // abcdefgH.
                            String randomString = Angry.candy(18, 21);
                            String key = randomString.substring(9, 17);
                            String firstChar = key.substring(0, 1).toUpperCase();
                            String lastChar = key.substring(key.length() - 1).toUpperCase();
                            key = (key.substring(0, key.length() - 1) + lastChar);
                            // This value is what checkAuthentication later parses and compares
                            // with the installed versionCode, so it must decrypt to an integer
                            // string.
                            preferences.setVersion(cipher.decrypt(response.body().getVersion(), key));
                            preferences.setBaseUrl(cipher.decrypt(response.body().getBaseUrl(), key));
                            preferences.setImageUrl(cipher.decrypt(response.body().getImageUrl(), key));
                            preferences.setVideoUrl(cipher.decrypt(response.body().getVideoUrl(), key));
                            preferences.setVideoCoverUrl(cipher.decrypt(response.body().getVideoCoverUrl(), key));
                            preferences.setAppDownloadLink(cipher.decrypt(response.body().getAppDownloadLink(), key));
                            // Boolean settings go through Boolean.parseBoolean, so any decrypted
                            // text other than true, ignoring case, is stored as false instead of
                            // failing.
                            preferences.setForceUpdate(Boolean.parseBoolean(cipher.decrypt(response.body().getForceUpdate(), key)));
                            preferences.setForceAuthorization(Boolean.parseBoolean(cipher.decrypt(response.body().getForceAuthorization(), key)));
                            // The email is decrypted from a ciphertext built into the code, not
                            // from the response, using the same ciphertext and key as the first
                            // client argument of refreshSession.
                            preferences.setEmail(cipher.decrypt("LPulvMVKtEBaxxbb5ptNG4fO/yRTrFKoads6Fn1d9vKE13pkfL1JB79PBA8OuQlH", Angry.candy(12, 16)));
                            preferences.setTelegramChannel(cipher.decrypt(response.body().getTelegram(), key));
                            preferences.setRefreshAgent(cipher.decrypt(response.body().getRefreshAgent(), key));
                            preferences.setWebSite(cipher.decrypt(response.body().getWebSite(), key));

                            preferences.setEndShareText(cipher.decrypt(response.body().getEndShareText(), key));
                            preferences.setShareRefText(cipher.decrypt(response.body().getShareRefText(), key));

                            preferences.setMusicBaseUrl(cipher.decrypt(response.body().getMusicBaseUrl(), key));
                            preferences.setMusicHostUrl(cipher.decrypt(response.body().getMusicHostUrl(), key));
                            preferences.setFMusicSearchUrl(cipher.decrypt(response.body().getFMusicSearchUrl(), key));
                            preferences.setChartRouteDirect(cipher.decrypt(response.body().getChartRouteDirect(), key));
                            preferences.setMusicVideo(cipher.decrypt(response.body().getMusicVideo(), key));

                            preferences.setMonodyApiAddress(cipher.decrypt(response.body().getMonodyApiAddress(), key));
                            preferences.setMonodyApiKey(cipher.decrypt(response.body().getMonodyApiKey(), key));
                            preferences.setAdsConfig(cipher.decrypt(response.body().getAConfig(), key));
                            preferences.setSupportCache(cipher.decrypt(response.body().getSupport(), key));
                            preferences.setCacheEnabled(cipher.decrypt(response.body().getIsOnline(), key));
                            preferences.setSplash(cipher.decrypt(response.body().getSplash(), key));

                            preferences.setDynamicNavText(cipher.decrypt(response.body().getNavDynamicTextV2(), key));
                            preferences.setDynamicNavLink(cipher.decrypt(response.body().getNavDynamicLink(), key));
                            preferences.setHomeMiniSlider(cipher.decrypt(response.body().getMiniSliderHome(), key));

                            preferences.setMovieFilterList(cipher.decrypt(response.body().getMovieFilter(), key));
                            preferences.setSeriesFilterList(cipher.decrypt(response.body().getSeriesFilter(), key));
                            preferences.setGo(cipher.decrypt(response.body().getGo(), key));
                            // Announcement, pro announcement and splash message are kept only when
                            // the decrypted text passes nullCheck and is longer than five
                            // characters; otherwise the notSet sentinel is stored, so a short
                            // placeholder such as a single dash clears a previous message.
                            if (TextValidation.nullCheck(cipher.decrypt(response.body().getAnnouncement(), key))
                                    && cipher.decrypt(response.body().getAnnouncement(), key).length() > 5) {
                                preferences.setAnnouncement(cipher.decrypt(response.body().getAnnouncement(), key));
                            } else {
                                preferences.setAnnouncement("notSet");
                            }
                            if (TextValidation.nullCheck(cipher.decrypt(response.body().getAnnouncementPro(), key))
                                    && cipher.decrypt(response.body().getAnnouncementPro(), key).length() > 5) {
                                preferences.setAnnouncementPro(cipher.decrypt(response.body().getAnnouncementPro(), key));
                            } else {
                                preferences.setAnnouncementPro("notSet");
                            }
                            if (TextValidation.nullCheck(cipher.decrypt(response.body().getSplashMessage(), key))
                                    && cipher.decrypt(response.body().getSplashMessage(), key).length() > 5) {
                                preferences.setSplashMessage(cipher.decrypt(response.body().getSplashMessage(), key));
                            } else {
                                preferences.setSplashMessage("notSet");
                            }
                            preferences.setAllowPercent(cipher.decrypt(response.body().getAllowPercent(), key));
                            preferences.setGeo(cipher.decrypt(response.body().getGeo(), key));
                            preferences.setGeox(cipher.decrypt(response.body().getGeox(), key));
                            preferences.setPlayStore(cipher.decrypt(response.body().getPlayStore(), key));

                            preferences.setUpdateConfig(cipher.decrypt(response.body().getUpdateConfig(), key));

                            preferences.setSms(Boolean.parseBoolean(cipher.decrypt(response.body().getSms(), key)));

                            preferences.setBannerOfVideoPlayer(cipher.decrypt(response.body().getBannerOfVideoPlayer(), key));
                            preferences.setBannerOfMusicPlayer(cipher.decrypt(response.body().getBannerOfMusicPlayer(), key));
                            preferences.setTrialText(cipher.decrypt(response.body().getTrailText(), key));
                            preferences.setAndroidSupportLink(cipher.decrypt(response.body().getAndroidSupportLink(), key));
                            preferences.setFreeText(cipher.decrypt(response.body().getFreeText(), key));

                            preferences.setPrivacyLink(cipher.decrypt(response.body().getPrivacyLink(), key));
                            preferences.setDownloadManagerHepLink(cipher.decrypt(response.body().getDownloadManagerHepLink(), key));
                            preferences.setOfflineVideoPlayerHelpLink(cipher.decrypt(response.body().getOfflineVideoPlayerHelpLink(), key));
                            preferences.setHelpName(cipher.decrypt(response.body().getHelpName(), key));
                            preferences.setHelpValue(cipher.decrypt(response.body().getHelpValue(), key));
                            preferences.setHelpAgency(cipher.decrypt(response.body().getHelpAgency(), key));

                            preferences.setSubtitleInternalBaseUrl(cipher.decrypt(response.body().getSubtitleInternalBaseUrl(), key));
                            preferences.setSubtitleExternalBaseUrl(cipher.decrypt(response.body().getSubtitleExternalBaseUrl(), key));

                            preferences.setGenres(cipher.decrypt(response.body().getGenres(), key));
                            preferences.setFilterArraySeries(cipher.decrypt(response.body().getFilterArraySeries(), key));
                            preferences.setFilterArrayMovie(cipher.decrypt(response.body().getFilterArrayMovie(), key));
                            preferences.setCountry(cipher.decrypt(response.body().getCountry(), key));
                            preferences.setCompany(cipher.decrypt(response.body().getCompany(), key));

                            Gson gson = new Gson();
                            Type type = new TypeToken<String[]>() {
                            }.getType();
                            // The decrypted value must be a JSON array of at least three strings.
                            // Indexes 0, 1 and 2 fill the tiny, small and large image settings,
                            // and a shorter array throws, which stops every setter after this
                            // point.
                            String[] imgs = gson.fromJson(cipher.decrypt(response.body().getItunesImageResize(), key), type);
                            preferences.setItunesImageTinyTinyOriginalSize(imgs[0]);
                            preferences.setItunesImageResizeSmall(imgs[1]);
                            preferences.setItunesImageResizeLarge(imgs[2]);

                            preferences.setCfgUrl(cipher.decrypt(response.body().getCfgUrl(), key));
                            preferences.setEx(cipher.decrypt(response.body().getEx(), key));
                            preferences.setShowEpisodeDate(Boolean.parseBoolean(cipher.decrypt(response.body().getShowEpisodeDate(), key)));

                            preferences.setBW(cipher.decrypt(response.body().getBW(), key));
                            preferences.setRDC(cipher.decrypt(response.body().getRDC(), key));
                            // Saved for later launches: by the time this runs, checkConnectivity
                            // has already made its choice for this one.
                            preferences.setBypassCheckInternet(Boolean.parseBoolean(
                                    cipher.decrypt(response.body().getBypassCheckInternet(), key)));
                            preferences.setUserAgents(cipher.decrypt(response.body().getUserAgents(), key));
                            preferences.setAdsServerAddress(cipher.decrypt(response.body().getAdsServerAddress(), key));
                            preferences.setPlayDownloadSwitch(cipher.decrypt(response.body().getPlayDownloadSwitch(), key));

                            // The payment key is the only field here stored lowercased.
                            preferences.setPaymentOutSideKey(cipher.decrypt(response.body().getPaymentOutsideKey(), key).toLowerCase());

                            preferences.setTaskTitle(cipher.decrypt(response.body().getTaskTitle(), key));
                            preferences.setTaskLink(cipher.decrypt(response.body().getTaskLink(), key));
                            preferences.setIntroTexts(cipher.decrypt(response.body().getIntroTexts(), key));
                            preferences.setWallpaper(cipher.decrypt(response.body().getWallpaper(), key));

                            // Reached only after every field above was stored, so
                            // checkAuthentication reads the version just saved.
                            checkAuthentication();
                        } else {
                            appendDebugLog(getResources().getString(R.string.debug_mode_config_not_ok) + response.code() + response.raw());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        appendDebugLog(getResources().getString(R.string.debug_mode_config_binding_exception) + " " + e.getMessage());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<AppConfig> call, @NonNull Throwable e) {
                    appendDebugLog(getResources().getString(R.string.debug_mode_get_config_failure) + " " + e.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            appendDebugLog(getResources().getString(R.string.debug_mode_get_config_exception) + e.getMessage());
        }
    }

    /**
     * Tries alternative sources for a server address one at a time: three AgustinGithubTask URLs,
     * then AgustinArvanTask. Each next task is started from the previous task's callback on the
     * main thread, and a null result means that source failed. The first non-null model goes to
     * applyRemoteConfig, which stores the address and restarts at fetchHashCode.
     */
    private void fetchFallbackConfig() {
        try {
            appendDebugLog(getResources().getString(R.string.debug_mode_RAC));
            // Every URL is decrypted with a key built from a fixed prefix, an uppercased
            // Angry.candy value and the suffix apk.
            new AgustinGithubTask(
                    cipher.decrypt("ONqNwRCdfVtA3YGi3ODuaAsHaQWrVruRrxGREmECzkw=", "2019" + Angry.candy(11, 19).toUpperCase() + "apk"),
                    configModel -> {
                        try {
                            if (configModel != null) {
                                applyRemoteConfig(configModel);
                            } else {
                                appendDebugLog(getResources().getString(R.string.debug_mode_reout_2));
                                new AgustinGithubTask(
                                        cipher.decrypt("jbwua6LBfRPV4YMytIuV+hPngFw3KqkgFlk5+r+8kA80LdaPHMH0miGvld5YQOTT", "2019" + Angry.candy(11, 19).toUpperCase() + "apk"),
                                        configModelsrcDown -> {
                                            try {
                                                if (configModelsrcDown != null) {
                                                    applyRemoteConfig(configModelsrcDown);
                                                } else {
                                                    appendDebugLog(getResources().getString(R.string.debug_mode_reout_3));
                                                    new AgustinGithubTask(
                                                            cipher.decrypt("lpt39Tsf7d/ObDkY5m7juQm2jJGVScXJuhi8yvvh24TeowHWMmQUXIHcFoIaWR7WLaL7kZ1jyswWubyJzHv5SoPsjWE9I1C7X/dqqAT0Clc=", "2023" + Angry.candy(13, 18).toUpperCase() + "apk"),
                                                            configModelDown -> {
                                                                try {
                                                                    if (configModelDown != null) {
                                                                        applyRemoteConfig(configModelDown);
                                                                    } else {
                                                                        appendDebugLog(getResources().getString(R.string.debug_mode_reout_4));
                                                                        new AgustinArvanTask(configModel1 -> {
                                                                            try {
                                                                                if (configModel1 != null) {
                                                                                    applyRemoteConfig(configModel1);
                                                                                } else {
                                                                                    // When all four sources fail, the startup chain
                                                                                    // stops here and the browser opens the cfg URL saved
                                                                                    // by an earlier fetchConfig, or a built-in address
                                                                                    // whose path ends in /cfg/. handleCfgDeepLink is the
                                                                                    // code that reads a /cfg/ path when the app is later
                                                                                    // opened through a link.
                                                                                    appendDebugLog(getResources().getString(R.string.debug_mode_open_cfg_url));
                                                                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                                                                    String address = "https://www." + ("ExampleApp").toLowerCase() + ".example//cfg/";
                                                                                    if (!preferences.getCfgUrl().equals("notSet")) {
                                                                                        address = preferences.getCfgUrl();
                                                                                    }
                                                                                    appendDebugLog(address);

                                                                                    browserIntent.setData(Uri.parse(address));
                                                                                    startActivity(browserIntent);
                                                                                }
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                                appendDebugLog(getResources().getString(R.string.debug_mode_RAC_exception_5) + e.getMessage());
                                                                            }
                                                                        });
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                    appendDebugLog(getResources().getString(R.string.debug_mode_RAC_exception_4) + e.getMessage());
                                                                }
                                                            });
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                appendDebugLog(getResources().getString(R.string.debug_mode_RAC_exception_3) + e.getMessage());
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            appendDebugLog(getResources().getString(R.string.debug_mode_RAC_exception_2) + e.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            appendDebugLog(getResources().getString(R.string.debug_mode_RAC_exception_1) + e.getMessage());
        }
    }

    /**
     * The bypass flag is stored from configModel.isB() before the address is touched, so it is
     * saved for the next launch even if decryption fails. getA() loses line breaks and spaces
     * first, so a value wrapped as ab, newline, cd decrypts as abcd, using the same
     * Angry.candy(24, 16) key as handleCfgDeepLink.
     */
    private void applyRemoteConfig(AgustinConfigModel configModel) {
        try {
            appendDebugLog(getResources().getString(R.string.debug_mode_process_agustin_remote_data_config));
            preferences.setBypassCheckInternet(configModel.isB());
            String randomString = Angry.candy(24, 16);

            String address = configModel.getA().replace("\n", "").replace("\r", "").replace(" ", "");
            String sa = cipher.decrypt(address, randomString);
            preferences.setServerAddress(sa);
            // fetchHashCode now talks to the new address; if that server fails too, its handlers
            // call fetchFallbackConfig again and the chain restarts from the first source.
            fetchHashCode();
        } catch (Exception e) {
            e.printStackTrace();
            appendDebugLog(getResources().getString(R.string.debug_mode_process_agustin_remote_data_config_exception) + e.getMessage());
        }
    }

    // ========================================================================
    // Navigation & UI Methods
    // ========================================================================
    private void openNextScreen() {
        try {
            doNothing();
            // showIntro is cleared before Intro starts, so the intro appears at most once even if
            // it is left early. Both branches finish the splash so Back from the next screen does
            // not return here.
            if (preferences.isShowIntro()) {
                preferences.setShowIntro(false);
                Intent intent = new Intent(SplashSuperActivity.this, Intro.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                finish();
            } else {
                startActivity(new Intent(SplashSuperActivity.this, StartBoyActivity.class));
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideActionBar() {
        try {
            // getSupportActionBar returns null when the theme has no action bar; the resulting
            // exception is caught and logged.
            getSupportActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ========================================================================
    // Dialog & Dialog Handling
    // ========================================================================
    private void showNewVersionDialog() {
        // With force update on, the dialog cannot be dismissed and the third button is never made
        // visible, so the user can only open the site or contact support. Otherwise the dialog can
        // be closed and the third button calls checkAuthentication(true), which skips the version
        // check and carries on with startup.
        try {
            appendDebugLog(getResources().getString(R.string.debug_mode_new_version));
            @SuppressLint("InflateParams")
            final View dialogLayout = LayoutInflater.from(SplashSuperActivity.this).inflate(R.layout.emi_alert_dialog, null);
            final AlertDialog dialog = new AlertDialog.Builder(SplashSuperActivity.this).create();
            dialog.setView(dialogLayout);

            TextView title = dialogLayout.findViewById(R.id.title);
            TextView description = dialogLayout.findViewById(R.id.desc);
            TextView button1 = dialogLayout.findViewById(R.id.button1);
            TextView button2 = dialogLayout.findViewById(R.id.button2);
            TextView button3 = dialogLayout.findViewById(R.id.button3);
            String buttonActionText3 = "ورود به برنامه";

            title.setText("نسخه جدید رسید");
            description.setText("نسخه ExampleApp شما قدیمی شده است. برای استفاده لطفا اپلیکیشن را آپدیت نمایید.");
            button1.setText("پلی استور");
            button2.setText("پیام به پشتیبانی");

            title.setVisibility(View.VISIBLE);
            description.setVisibility(View.VISIBLE);
            button1.setVisibility(View.VISIBLE);
            button2.setVisibility(View.VISIBLE);

            if (preferences.isForceUpdate()) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            } else {
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                button3.setText(buttonActionText3);
                button3.setVisibility(View.VISIBLE);
            }

            button1.setOnClickListener(v -> {
                try {
                    // Opens preferences.getWebSite(); if no activity handles it or the value does
                    // not make a usable URI, a toast shows the address instead.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(preferences.getWebSite())));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SplashSuperActivity.this,
                            "لطفا به سایت برنامه به آدرس " + preferences.getWebSite() + " مراجعه نمایید", Toast.LENGTH_LONG).show();
                }
            });

            button2.setOnClickListener(v -> {
                try {
                    Toast.makeText(SplashSuperActivity.this, "در صورت نیاز، این درخواست را با برنامه تلگرام باز نمایید", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(getDefaultUri());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            button3.setOnClickListener(v -> {
                try {
                    dialog.dismiss();
                    checkAuthentication(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the connectivity callback with the failure count as statusCode, and the dialog
     * itself is built inside runOnUiThread. A code of 9999 switches to the diagnostic title and
     * text; any other code gets the error title and the message with the code appended by
     * formatErrorMessage.
     */
    private void showNetworkErrorDialog(String message, int statusCode, callFunction fromCalledFunction) {
        try {
            showProgress(false);
            runOnUiThread(() -> {
                try {
                    progressDialog.dismiss();
                    @SuppressLint("InflateParams")
                    final View dialogLayout = LayoutInflater.from(SplashSuperActivity.this).inflate(R.layout.emi_alert_dialog, null);
                    final AlertDialog dialog = new AlertDialog.Builder(SplashSuperActivity.this).create();
                    dialog.setView(dialogLayout);

                    TextView title = dialogLayout.findViewById(R.id.title);
                    TextView description = dialogLayout.findViewById(R.id.desc);
                    TextView button1 = dialogLayout.findViewById(R.id.button1);
                    TextView button2 = dialogLayout.findViewById(R.id.button2);
                    TextView button3 = dialogLayout.findViewById(R.id.button3);

                    if (statusCode == 9999) {
                        title.setText(getResources().getString(R.string.s_title_network_diagnostic));
                        description.setText(getResources().getString(R.string.s_desc_diagnostic));
                    } else {
                        title.setText(getResources().getString(R.string.s_title_network_error));
                        description.setText(formatErrorMessage(message, statusCode));
                    }

                    button1.setText(getResources().getString(R.string.s_action_try));
                    button2.setText(getResources().getString(R.string.s_action_later));
                    button3.setText(getResources().getString(R.string.s_action_send_message));

                    title.setVisibility(View.VISIBLE);
                    description.setVisibility(View.VISIBLE);
                    button1.setVisibility(View.VISIBLE);
                    button2.setVisibility(View.VISIBLE);
                    button3.setVisibility(View.VISIBLE);

                    // Code 2 adds a warning toast and code 4 relabels the first button as a
                    // bypass; codes 1 and 3 show the plain retry dialog.
                    if (statusCode == 2) {
                        Toast.makeText(SplashSuperActivity.this, "بعد از چهار بار تلاش مجدد، چک کردن اینترنت غیر فعال خواهد شد", Toast.LENGTH_LONG).show();
                    }

                    if (statusCode == 4) {
                        button1.setText(getResources().getString(R.string.s_action_bypass));
                    }

                    // Only in debug mode can Back or an outside tap close the dialog; otherwise
                    // the user must pick one of the three buttons to leave it.
                    if (preferences.isDebugModeOnSplash()) {
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                    } else {
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                    }

                    button1.setOnClickListener(v -> {
                        try {
                            showProgress(true);
                            dialog.dismiss();
                            // Below 4 the retry reruns checkConnectivity, whose next failure shows
                            // the following code. At 4 the probe is skipped for this launch by
                            // going straight to validateServerAddress. The progress dialog is
                            // shown first so it covers the next network step.
                            if (statusCode < 4 || statusCode == 200) {
                                checkConnectivity();
                                return;
                            }
                            switch (statusCode) {
                                case 4 -> {
                                    if (preferences.isDebugModeOnSplash()) {
                                        appendDebugLog(getResources().getString(R.string.debug_mode_internet_bypass));
                                    }
                                    validateServerAddress();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

                    button2.setOnClickListener(v -> {
                        try {
                            // Later closes the splash and ends this launch without going further.
                            dialog.dismiss();
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

                    button3.setOnClickListener(v -> {
                        try {
                            // Opens the same support link as the second button of the update
                            // dialog.
                            dialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(getDefaultUri());
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    // ========================================================================
    // String Manipulation Methods
    // ========================================================================
    @SuppressLint("StringFormatInvalid")
    private String formatErrorMessage(String message, int statusCode) {
        try {
            // Appends the code in parentheses after two spaces: message No internet with code 3
            // becomes No internet  (code 3).
            return message + "  (code " + statusCode + ")";
        } catch (Exception e) {
            e.printStackTrace();
            return " ";
        }
    }

    // ========================================================================
    // Utility Methods
    // ========================================================================
    public int calculatePercentOfPlayerInFreeMode(Context context) {
        // Public, so it falls back to building Preferences from the given context when the static
        // field is still null. allowPercent must hold two integers separated by a comma, and the
        // result is uniform from the first to one below the second: 20,50 returns 20 to 49. An
        // equal or reversed pair makes nextInt throw, a missing comma or notSet fails to parse,
        // and every such failure returns 10.
        try {
            if (preferences == null) {
                preferences = new Preferences(context);
            }

            int lower;
            int upper;
            int[] range = new int[2];
            String[] rangeArray = preferences.getAllowPercent().split(",");
            range[0] = Integer.parseInt(rangeArray[0]);
            range[1] = Integer.parseInt(rangeArray[1]);

            Random r = new Random();
            lower = range[0];
            upper = range[1] - range[0];
            return lower + r.nextInt(upper);
        } catch (Exception e) {
            e.printStackTrace();
            return 10;
        }
    }

    private void showProgress(boolean isShow) {
        // isShowing is checked now, but the show or dismiss runs later on uiHandler. A null dialog
        // is only created, not shown, and versionView is brought in front of it. The final branch
        // covers a show request while already showing and a hide request while hidden; both post a
        // dismiss.
        try {
            if (progressDialog == null) {
                progressDialog = new TransparentProgressDialog(this);
                versionView.bringToFront();
            } else if (isShow && !progressDialog.isShowing()) {
                uiHandler.post(new Runnable() {
                    public void run() {
                        try {
                            progressDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (!isShow && progressDialog.isShowing()) {
                uiHandler.post(new Runnable() {
                    public void run() {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                uiHandler.post(new Runnable() {
                    public void run() {
                        try {
                            progressDialog.dismiss();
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

    private Uri getDefaultUri() {
        // When the go setting passes nullCheck, the value v becomes v?src=android_splash;
        // otherwise, or on any exception, the built-in link below is returned.
        try {
            if (TextValidation.nullCheck(preferences.getGo())) {
                return android.net.Uri.parse(preferences.getGo() + "?src=android_splash");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return android.net.Uri.parse("https://t.me/example_channel");
    }

    /**
     * Has an empty body, so the calls from initialize, checkAuthentication and openNextScreen have
     * no effect.
     */
    private void doNothing() {
    }

    // ========================================================================
    // Debug Log Methods
    // ========================================================================
    private static void appendDebugLog(String text) {
        // Callable from the background tasks because all view work is posted to mainHandler.
        // Nothing happens unless debug mode is on and the debug TextView exists. The first post on
        // an empty log writes the init text and versionName:versionCode:8074 and drops its own
        // argument; later posts add a line break, a timestamp and the text.
        try {
            if (preferences.isDebugModeOnSplash()) {
                mainHandler.post(() -> {
                    if (debugLogView == null) return;
                    StringBuilder modifiedLog = new StringBuilder(debugLogView.getText());
                    if (modifiedLog.length() == 0) {
                        String versionName = "";
                        try {
                            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                            versionName = packageInfo.versionName + ":" + packageInfo.versionCode + ":8074";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        modifiedLog
                                .append(appContext.getResources().getString(R.string.debug_mode_init))
                                .append(appContext.getResources().getString(R.string.debug_mode_init_version))
                                .append(" ")
                                .append(versionName)
                                .append(System.getProperty("line.separator"));
                    } else {
                        modifiedLog
                                .append(System.getProperty("line.separator"))
                                .append(currentTimestamp())
                                .append(text);
                    }
                    debugLogView.setText(modifiedLog.toString());
                    // The scroll is posted so it runs after the new text is laid out, letting
                    // fullScroll reach the last line.
                    logScrollView.post(() -> logScrollView.fullScroll(View.FOCUS_DOWN));
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String currentTimestamp() {
        try {
            Calendar.getInstance().getTime();
            // Every field reads a new Calendar instance, so a read that crosses a second boundary
            // can mix two instants. MONTH is zero-based, so January prints as 0, and nothing is
            // zero-padded, so 09:03:07.042 prints as 9:3:7.42. The trailing space separates the
            // stamp from the log text.
            return Calendar.getInstance().get(Calendar.YEAR)
                    + "-" + Calendar.getInstance().get(Calendar.MONTH)
                    + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                    + " " + Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                    + ":" + Calendar.getInstance().get(Calendar.MINUTE)
                    + ":" + Calendar.getInstance().get(Calendar.SECOND)
                    + "." + Calendar.getInstance().get(Calendar.MILLISECOND)
                    + " ";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Replaces the run of digits starting at index with the one character of that code. The run is
     * str.length() minus 31 characters long, so the result is always 32 characters: for a
     * 34-character string and index 16, end is 19, digits such as 065 at 16 to 18 become A, and 16
     * + 1 + 15 = 32. A non-numeric run returns null; a bad index throws
     * StringIndexOutOfBoundsException, which is not caught here.
     */
    private static String replaceCharAt(String str, int index) {
        try {
            int start = index;
            int end = start + str.length() - 32 + 1;
            int intValue = Integer.parseInt(str.substring(start, end));
            char newChar = (char) intValue;
            return str.substring(0, index) + newChar + str.substring(end);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    private enum callFunction {
        internet,
        config,
        notif
    }
    // ========================================================================
    // Inner Classes
    // ========================================================================

    static class checkInternetTask extends AsyncTask<Void, Void, Boolean> {
        private final Consumer callback;
        private final Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Creating the task starts it, so it must be constructed on the main thread, as
         * AsyncTask.execute requires, and each instance runs once.
         */
        public checkInternetTask(Consumer callback) {
            this.callback = callback;
            execute();
        }

        @Override
        @SuppressLint({"IncorrectCype", "Range"})
        protected Boolean doInBackground(Void... voids) {
            try {
                // Tries each address in Config.IP in order with a TCP connect to port 53 and a
                // 1500 ms timeout, returning true at the first that accepts. Timeouts, refused
                // connections and unknown hosts close the socket and move on silently; other I/O
                // errors are logged as a failed route, numbered from 1. An empty array or all
                // failures return false, which onPostExecute hands to the callback on the main
                // thread.
                for (int i = 0; i < Config.IP.length; i++) {
                    try {
                        Socket socket = new Socket();
                        SocketAddress socketAddress = new InetSocketAddress(Config.IP[i], 53);
                        try {
                            socket.connect(socketAddress, 1500);
                        } catch (SocketTimeoutException e) {
                            socket.close();
                            continue;
                        } catch (ConnectException e) {
                            socket.close();
                            continue;
                        } catch (UnknownHostException e) {
                            socket.close();
                            continue;
                        }
                        socket.close();
                        appendDebugLog("rout " + (i + 1) + " ok");
                        return true;
                    } catch (IOException e) {
                        appendDebugLog("rout " + (i + 1) + " fail");
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isConnected) {
            callback.accept(isConnected);
        }

        public interface Consumer {
            void accept(Boolean data);
        }
    }

    @SuppressLint({"StaticFieldLeak", "Range"})
    static class AgustinArvanTask extends AsyncTask<Void, Void, AgustinConfigModel> {
        private final Consumer callback;
        private final Handler handler = new Handler(Looper.getMainLooper());

        public AgustinArvanTask(Consumer callback) {
            this.callback = callback;
            execute();
        }

        @Override
        protected AgustinConfigModel doInBackground(Void... voids) {
            try {
                // Fetches a fallback config from an S3-compatible store. Access key, both secret
                // parts, endpoint host and bucket name are each decrypted with a key made of a
                // fixed prefix, an uppercased Angry.candy value and the suffix apk.
                appendDebugLog(appContext.getResources().getString(R.string.debug_mode_AWS));
                String randomString = Angry.candy(11, 19);
                String new_key = "2020" + randomString.toUpperCase() + "apk";
                String accessKey = cipher.decrypt("yLBmHrWmN65iYuz9c0eyT5Tn6nXlnIqkDpevzvjURrl83pM9+WQ+62HLFbqgBJ0S", new_key);
                String new_key_1 = "2021" + Angry.candy(12, 19).toUpperCase() + "apk";
                String secretKey = cipher.decrypt("BaXuTepPY6Hf3t5FoznOdgubTghbtVUXZhbzsasvaOikcDnEEOeoV1s+b0Hk+iEb", new_key_1);
                String new_key_2 = "2022" + Angry.candy(12, 19).toUpperCase() + "apk";
                String secretKey2 = cipher.decrypt("J8AZu0xlFUPBBeQm5xyymVnsWao6nm3eH8XR/FUtbeh8lVeYwnheYDbmX1O1lTDn", new_key_2);
                String randomString2 = Angry.candy(11, 19);
                String new_key_3 = "2019" + randomString2.toUpperCase() + "apk";
                String Host = cipher.decrypt("W710MbsLCcoMiOiVFJVMRWJnRQlPp8Dr0pjUIzRtH5j3bacgVTQpH96ysICpgtDi", new_key_3);
                String randomString3 = Angry.candy(11, 19);
                String new_key_5 = "2019" + randomString3.toUpperCase() + "apk";
                String bucket = cipher.decrypt("+ZMGICG3vQiD4vF+zdF9FA==", new_key_5);

                // The secret key is the two decrypted parts joined after replaceCharAt rewrites a
                // digit run at position 16 of the first and position 8 of the second; each part
                // comes back as 32 characters when its run parses.
                BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey,
                        SplashSuperActivity.replaceCharAt(secretKey, 16) +
                                SplashSuperActivity.replaceCharAt(secretKey2, 8));
                AmazonS3 s3 = new AmazonS3Client(credentials,
                        Region.getRegion(Regions.DEFAULT_REGION));
                // Points the client at the decrypted host in place of the default AWS endpoint for
                // the region.
                s3.setEndpoint(Host);

                BucketVersioningConfiguration configuration =
                        new BucketVersioningConfiguration("Enabled");
                SetBucketVersioningConfigurationRequest setBucketVersioningConfigurationRequest =
                        new SetBucketVersioningConfigurationRequest(bucket, configuration);
                // Versioning is set to Enabled on the bucket before the object is read; if that
                // request throws, the object is never fetched and the exception handlers below
                // apply.
                s3.setBucketVersioningConfiguration(setBucketVersioningConfigurationRequest);

                S3Object object = s3.getObject(new GetObjectRequest(bucket, "microsoft.md"));
                appendDebugLog(appContext.getResources().getString(R.string.debug_mode_AWS_ok));

                InputStream objectData = object.getObjectContent();
                BufferedReader r = new BufferedReader(new InputStreamReader(objectData));
                // keeps only the last line of the object
                String t = null;
                String line;
                while ((line = r.readLine()) != null) {
                    t = line;
                }
                appendDebugLog(appContext.getResources().getString(R.string.debug_mode_AWS_RL_ok));
                Gson gson = new Gson();
                Type collectionType = new TypeToken<Collection<AgustinConfigModel>>() {
                }.getType();
                // The last line must be a JSON array whose first element is the config. An empty
                // object leaves t null, Gson returns null for null input, and get then throws into
                // the generic catch, giving a null result.
                List<AgustinConfigModel> configModels = gson.fromJson(t, collectionType);
                AgustinConfigModel configModel = configModels.get(0);
                appendDebugLog(appContext.getResources().getString(R.string.debug_mode_AWS_reflect_ok));
                return configModel;

            } catch (AmazonS3Exception aS3e) {
                appendDebugLog(appContext.getResources().getString(R.string.debug_mode_S3_exception) + " " +
                        aS3e.getStatusCode() + " " + aS3e.getErrorCode());
                // A 403 with RequestTimeTooSkewed means the device clock is too far from the
                // server's, so a wrong date and time toast is posted through handler, since
                // doInBackground runs off the main thread.
                if (aS3e.getStatusCode() == 403 && aS3e.getErrorCode().toLowerCase().equals("requesttimetooskewed")) {
                    handler.post(() -> {
                        Toast.makeText(appContext, appContext.getResources().getString(R.string.toast_wrong_date_time), Toast.LENGTH_LONG).show();
                    });
                }
            } catch (AmazonClientException eS3) {
                appendDebugLog(
                        appContext.getResources().getString(R.string.debug_mode_amazon_client_exception) + " " +
                                eS3.getMessage() + " > " + String.valueOf(eS3.getCause()));
                // A failed certificate chain validation is also reported with the wrong date and
                // time toast; String.valueOf turns a null cause into the text null rather than
                // throwing.
                if (String.valueOf(eS3.getCause()).toLowerCase().contains("chain validation failed") ||
                        eS3.getMessage().toLowerCase().equals("chain validation failed")) {
                    handler.post(() -> {
                        Toast.makeText(appContext, appContext.getResources().getString(R.string.toast_wrong_date_time), Toast.LENGTH_LONG).show();
                    });
                }
                eS3.printStackTrace();
            } catch (Exception e) {
                appendDebugLog(appContext.getResources().getString(R.string.debug_mode_aat_do_in_bg_exception) + " " +
                        e.getMessage() + " > " + e.getCause());
                e.printStackTrace();
            }
            // Every failure path ends here with null, which the fallback chain treats as a signal
            // to try its next step.
            return null;
        }

        @Override
        protected void onPostExecute(AgustinConfigModel configModel) {
            callback.accept(configModel);
        }

        public interface Consumer {
            void accept(AgustinConfigModel data);
        }
    }

    @SuppressLint("StaticFieldLeak")
    static class AgustinGithubTask extends AsyncTask<Void, Void, AgustinConfigModel> {
        private final Consumer callback;
        private final String url;

        /**
         * Starts as soon as it is built; url is the decrypted address chosen by
         * fetchFallbackConfig.
         */
        public AgustinGithubTask(String url, Consumer callback) {
            this.callback = callback;
            this.url = url;
            execute();
        }

        @Override
        @SuppressLint("Range")
        @SuppressWarnings({"deprecation", "TryFinallyCanBeTryWithResources"})
        protected AgustinConfigModel doInBackground(Void... voids) {
            // Runs a blocking OkHttp GET on the background thread. Only status 200 is parsed: the
            // body is read in full, the response closed, and the text parsed as a JSON array of
            // AgustinConfigModel. The first element is returned only if it and its getA() are
            // non-null, since applyRemoteConfig calls replace on that string; every other outcome
            // returns null.
            try {
                appendDebugLog(appContext.getResources().getString(R.string.debug_mode_route_begin));
                appendDebugLog(url);
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                okhttp3.Response response = client.newCall(request).execute();
                appendDebugLog(appContext.getResources().getString(R.string.debug_mode_route_calling));

                if (response.code() == 200) {
                    appendDebugLog(appContext.getResources().getString(R.string.debug_mode_route_ok));

                    String result = response.body().string();
                    response.close();
                    Gson gson = new Gson();
                    Type type = new TypeToken<Collection<AgustinConfigModel>>() {
                    }.getType();
                    appendDebugLog(appContext.getResources().getString(R.string.debug_mode_route_reflect_ok));

                    List<AgustinConfigModel> configModels = null;
                    try {
                        configModels = gson.fromJson(result, type);
                    } catch (JsonSyntaxException e) {
                        appendDebugLog("JSON Syntax Error: " + e.getMessage());
                        e.printStackTrace();
                    }

                    if (configModels != null && !configModels.isEmpty()) {
                        AgustinConfigModel configModel = configModels.get(0);
                        if (configModel != null && configModel.getA() != null) {
                            appendDebugLog(appContext.getResources().getString(R.string.debug_mode_route_reflect_ok));
                            return configModel;
                        } else {
                            appendDebugLog("configModel or getA() is NULL");
                        }
                    } else {
                        appendDebugLog("Parsed JSON is null or empty!");
                    }
                } else {
                    appendDebugLog(appContext.getResources().getString(R.string.debug_mode_route_not_ok) + response.code());
                }
            } catch (Exception e) {
                e.printStackTrace();
                appendDebugLog(appContext.getResources().getString(R.string.debug_mode_route_exception) + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(AgustinConfigModel result) {
            callback.accept(result);
        }

        interface Consumer {
            void accept(AgustinConfigModel data);
        }
    }
}
