/*
 * Runs the startup sequence for the launch screen. onCreate builds the shared helpers, then starts
 * a network lookup of the server URL. That lookup either downloads a decrypted candidate address
 * or checks the address stored in settings. The callback and runnable classes receive the activity
 * instance and drive the later steps: the forced update check, session validation and routing to
 * the login or start screen. handleDeepLink picks a target from the launch intent, and its result
 * decides whether normal startup continues. Stored strings use "notSet" as their "no value"
 * sentinel throughout. Nearly every method prints and swallows its own exceptions.
 */
package net.zalnera.pro.view.main;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import lib.app.core.api.ApiClientFactory;
import lib.app.core.api.ApiService;
import lib.app.core.notification.NotificationChannelHelper;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.music.charts.MusicType;
import net.zalnera.pro.model.notification.NotificationModel;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.CacheUtils;
import net.zalnera.pro.util.ProgressDialogHelper;
import net.zalnera.pro.util.SettingsStore;
import net.zalnera.pro.util.StringValidator;
import net.zalnera.pro.util.UrlCipher;
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.notification.NotificationActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;
import net.zalnera.pro.view.start.StartBoyActivity;

public class SplashBoyActivity extends AppCompatActivity {

    /**
     * Shared by almost every method. initialize creates it, and fetchServerUrl and getRandomDelay
     * recreate it if it is still null.
     */
    SettingsStore settings;
    UrlCipher urlCipher;
    private Handler mainHandler;
    /**
     * Launch counter read from settings; a value of 0 triggers createShortcut.
     */
    private int runCount;
    /**
     * Index of the next encrypted server URL candidate to try; it starts at 0.
     */
    private int retryCount = 0;
    /**
     * With a value of 1, candidates 0 and 1 can be tried before the network error is shown.
     */
    private int maxRetries = 1;
    /**
     * Must point at the download destination before CacheDownloadTask runs, because the task reads
     * its path and length.
     */
    File cacheFile = null;
    private TextView buildLabel;
    TextView watermarkView;
    ProgressDialogHelper progressDialog;

    private ApiService apiService;
    private ApiService apiServiceAlt;
    /**
     * Rebuilt for each base URL being probed, separately from the main and alternate clients.
     */
    private ApiService tempApiService;
    private ApiClientFactory apiFactory;
    private int versionCode;
    private boolean splashDone = false;

    /**
     * Adds an empty view at 30% opacity on top of the content. Only a missing-resource error is
     * caught here.
     */
    final void addWatermark() {
        try {
            watermarkView = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            watermarkView.setLayoutParams(params);
            watermarkView.setVisibility(View.VISIBLE);
            watermarkView.setAlpha(0.3F);

            this.addContentView(this.watermarkView, params);
            this.watermarkView.bringToFront();
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * A stored access token leads to an async session check; no token, or any exception, sends the
     * user to the login screen instead.
     */
    private void checkAuthAndRoute() {
        try {

            if (!settings.getAccessToken().equals("notSet")) {
                // Both clients are created lazily together, so the alternate client is never built
                // without the main one.
                if (this.apiService == null) {
                    this.apiService = this.apiFactory.createRetrofit().create(ApiService.class);
                    this.apiServiceAlt = this.apiFactory.createAltRetrofit().create(ApiService.class);
                }


                AuthCallback callback = new AuthCallback(this);
                this.apiService.validateSession().enqueue(callback);
            } else {
                this.openLogin();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            this.openLogin();
        }

    }


    private void checkAuth() {
        try {

            this.checkAuthAndRoute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Shows a blocking dialog when a forced update is required; otherwise it continues to the
     * session check.
     */
    final void checkForUpdate() {
        try {
            this.versionCode = 0;

            try {
                // If the package lookup fails, versionCode stays 0, so any positive latest version
                // triggers the dialog.
                this.versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }


            // A latest version that is not a number throws here and is caught below, so neither
            // the dialog nor checkAuth runs.
            if (this.settings.isForceUpdateEnabled() && Integer.parseInt(this.settings.getLatestVersion()) > this.versionCode) {
                this.toggleProgress(false);
                View dialogView = LayoutInflater.from(this).inflate(R.layout.emi_alert_dialog, null);
                AlertDialog dialog = (new AlertDialog.Builder(this)).a();
                dialog.a(dialogView);
                TextView title = dialogView.findViewById(R.id.title);
                TextView desc = dialogView.findViewById(R.id.desc);
                TextView button_1 = dialogView.findViewById(R.id.button1);
                TextView button_2 = dialogView.findViewById(R.id.button2);
                TextView button_3 = dialogView.findViewById(R.id.button3);

                // The dialog cannot be dismissed, so the only way on is one of the source buttons.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                title.setVisibility(View.VISIBLE);
                desc.setVisibility(View.VISIBLE);

                // Comma separated flags, one per download source button
                String[] params = this.settings.getUpdateSources().split(",");
                title.setText("نسخه جدید رسید");

                StringBuilder builder = new StringBuilder();

                builder.append("دوست پارسی زبان من").append(System.getProperty("line.separator")).append("سلام").append(System.getProperty("line.separator")).append("تیم فنی فیلمستان نسخه جدید برنامه رو براتون آماده کرده ").append("(نسخه فیلمستان شما قدیمی شده)، ").append("شما برای استفاده می بایست فیلمستان خودتون رو بروزرسانی کنید. ").append("اینو فراموش نکنید که همواره سعی میشه در نسخه های جدید بهینه سازی هایی انجام بشه، ").append("سرعت و عملکرد برنامه بهتر و همچنین با توجه به درخواست های شما امکانات جدیدی اضافه بشه. ").append("پس همین الان بروزرسانی رو انجام بده و از نسخه جدید فیلمستان لذت ببر").append(System.getProperty("line.separator")).append(System.getProperty("line.separator"));

                // The sources string needs at least three entries. For "1,0,1", buttons 1 and 3
                // are shown and their lines added. With fewer entries, an index error is caught
                // below before show is called.
                if (Integer.parseInt(params[0]) == 1) {
                    button_1.setVisibility(View.VISIBLE);

                    builder.append("دریافت از پلی استور - Play Store ").append(System.getProperty("line.separator"));
                }

                if (Integer.parseInt(params[1]) == 1) {
                    button_2.setVisibility(View.VISIBLE);

                    builder.append(" دریافت از کانال تلگرام فیلمستان").append(System.getProperty("line.separator"));
                }

                if (Integer.parseInt(params[2]) == 1) {
                    button_3.setVisibility(View.VISIBLE);

                    builder.append(" دریافت از وب سایت فیلمستان").append(System.getProperty("line.separator"));
                }

                desc.setText(builder.toString());
                button_1.setText("پلی استور");
                button_2.setText("تلگرام");
                button_3.setText("وب سایت");
                // Each listener receives the activity and the dialog it belongs to.
                button_1.setOnClickListener(new StoreClickListener(this, dialog));
                button_2.setOnClickListener(new TelegramClickListener(this, dialog));
                button_3.setOnClickListener(new WebClickListener(this, dialog));

                dialog.show();
            } else {
                this.checkAuth();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The progress indicator is requested before the lookup starts, because the lookup completes
     * asynchronously.
     */
    final void showLoadingAndFetch() {
        try {

            this.toggleProgress(true);
            this.fetchServerUrl();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns false once it has started another screen or an async lookup that takes over
     * navigation. Returns true when nothing was handled or an exception occurred, so normal
     * startup may continue. The checks run in order: the //movie/ form, then the /type/id path,
     * then the "compl" marker, then the notification extra.
     */
    final boolean handleDeepLink() {
        try {

            if (this.getIntent().getData() != null) {
                Uri uri = this.getIntent().getData();

                uri.getScheme();

                String encodedPart = uri.getEncodedSchemeSpecificPart();

                // For a scheme-specific part of //movie/123, removing the prefix leaves the id
                // "123".
                if (encodedPart.contains("//movie/")) {
                    String movieId = encodedPart.replace("//movie/", "");
                    Intent detailsIntent = new Intent(this, MovieDetailsActivity.class);
                    detailsIntent.putExtra("id", movieId);
                    this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    this.startActivity(detailsIntent);
                    this.finish();

                    return false;
                }
            }

            Intent intent = this.getIntent();
            intent.getAction();
            Uri data = intent.getData();

            if (data != null) {
                String scheme = data.getScheme();
                String host = data.getAuthority();
                String path = data.getPath();

                // Path is /<type>/<id>: m movie, t series, s and f music
                String[] paths = path.split("/");

                Log.d("emi", data.toString() + "\n" + scheme + " " + host + " " + path + " >" + paths[0] + " --" + paths[1] + " ++" + paths[2]);

                if (StringValidator.isValid(paths[1]) && StringValidator.isValid(paths[2])) {
                    String id = paths[2];
                    String target = paths[1];

                    switch (target) {
                        case "m":
                            Intent movieIntent = new Intent(this, MovieDetailsActivity.class);
                            movieIntent.putExtra("id", id);
                            movieIntent.putExtra("dpLik", true);
                            movieIntent.setFlags(268468224);
                            this.startActivity(movieIntent);
                            this.finish();
                            return false;
                        case "t":
                            Intent seriesIntent = new Intent(this, SeriesDetailsActivity.class);
                            seriesIntent.putExtra("id", id);
                            seriesIntent.putExtra("dpLik", true);
                            seriesIntent.setFlags(268468224);
                            this.startActivity(seriesIntent);
                            this.finish();
                            return false;
                        case "s":
                        case "f":
                            // Defaults to RMusic and switches to FMusic only for "f"; the enum
                            // name is sent with the request.
                            MusicType musicType = MusicType.RMusic;
                            if (paths[1].equals("f")) {
                                musicType = MusicType.FMusic;
                            }

                            if (this.apiService == null) {
                                this.apiService = this.apiFactory.createRetrofit().create(ApiService.class);
                                this.apiServiceAlt = this.apiFactory.createAltRetrofit().create(ApiService.class);
                            }

                            MusicLinkCallback musicCallback = new MusicLinkCallback(this);
                            this.apiService.getMusicById(id, musicType.name()).enqueue(musicCallback);
                            // No screen is started here; the result is handled by
                            // MusicLinkCallback, so false is returned while the request is still
                            // pending.
                            return false;
                    }
                }
            }

            if (data != null && StringValidator.isValid(data.toString())) {
                // The check is case-insensitive and matches the substring anywhere in the full
                // URI.
                boolean hasComplete = data.toString().toLowerCase().contains("compl");
                if (hasComplete) {
                    Intent completeIntent = new Intent(this, DeepLinkActivity.class);
                    completeIntent.setFlags(268468224);
                    this.startActivity(completeIntent);
                    this.finish();
                    return false;
                }
            }


            if (this.getIntent().getExtras() != null) {
                // An extra that is not a NotificationModel throws on the cast; this is caught
                // below, and the method returns true.
                NotificationModel model = (NotificationModel) this.getIntent().getExtras().getSerializable("notification");

                if (model != null) {
                    if (this.apiService == null) {
                        this.apiService = this.apiFactory.createRetrofit().create(ApiService.class);
                        this.apiServiceAlt = this.apiFactory.createAltRetrofit().create(ApiService.class);
                    }

                    this.openNotification(model);
                    return false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return true;
    }

    /**
     * finish removes the splash screen from the back stack, so pressing back does not return to
     * it.
     */
    final void openLogin() {
        try {

            this.startActivity(new Intent(this, LoginRegisterActivity.class));
            this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            this.finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    final void openStart() {
        try {

            this.startActivity(new Intent(this, StartBoyActivity.class));
            this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            this.finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The order matters: settings must exist before runCount is read, and mainHandler must exist
     * before toggleProgress or loadRemoteConfig post to it. An exception partway through leaves
     * the remaining fields null.
     */
    private void initialize() {
        try {
            try {
                this.v().i();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                addBuildLabel();
                this.settings = new SettingsStore(this);
                this.apiFactory = new ApiClientFactory(this);
                this.urlCipher = new UrlCipher();
                this.progressDialog = new ProgressDialogHelper(this);
                this.mainHandler = new Handler(Looper.getMainLooper());
                this.runCount = this.settings.getRunCount();
                // Clears the cache on every launch, before any download starts.
                CacheUtils.clearCache(this.getCacheDir(), this.getApplicationInfo().dataDir);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannelHelper channelHelper = new NotificationChannelHelper();
                    channelHelper.createChannels(this);
                }

                // InitRunnable runs only while the stored init state is still "notSet".
                if (this.settings.getInitState().equals("notSet")) {
                    this.runOnUiThread(new InitRunnable(this));
                }

                FlurryAgent.onPageView();
                FlurryAgent.logEvent("Splash");
                FirebaseAnalytics.getInstance(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * With no stored server URL, it requests candidate number retryCount. Once the candidates run
     * out, it shows error 1003. A stored URL is probed directly; an invalid one is cleared and the
     * method calls itself again.
     */
    final void fetchServerUrl() {
        try {

            if (this.settings == null) {
                this.settings = new SettingsStore(this);
            }

            if (this.settings.getServerUrl().equals("notSet")) {
                if (this.retryCount <= this.maxRetries) {
                    // Request the next decrypted candidate server URL
                    e.I httpsClient = new e.I();
                    e.L.a_2 requestBuilder = new e.L.a_2();
                    // The candidate for the current index is decrypted with a key built from fixed
                    // parameters.
                    requestBuilder.b(this.urlCipher.decrypt(Config.getServerEncryptedUrl(this.retryCount), UrlCipher.buildKey(24, 17)));

                    e.i call = httpsClient.a(requestBuilder.a());
                    ServerUrlCallback callback = new ServerUrlCallback(this);
                    // Incremented before the call is enqueued, so the next call to fetchServerUrl
                    // moves on to the next candidate.
                    ++this.retryCount;
                    call.a(callback);
                } else {
                    this.showError(this.getResources().getString(R.string.s_desc_network_error), 1003);
                }
            } else {
                try {
                    if (URLUtil.isValidUrl(this.settings.getServerUrl())) {
                        this.fetchWithBaseUrl(this.settings.getServerUrl());
                    } else {
                        // Resetting to "notSet" before the recursive call sends that call into the
                        // candidate branch, so the recursion stops after one level.
                        this.settings.setServerUrl("notSet");
                        this.fetchServerUrl();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    this.settings.setServerUrl("notSet");
                    this.fetchServerUrl();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Always posts to the main looper, so it is safe to call from any thread.
     */
    private void scheduleNextStep() {
        Handler handler = new Handler(Looper.getMainLooper());
        NextStepRunnable runnable = new NextStepRunnable(this);
        handler.post(runnable);
    }

    /**
     * The two blocks are independent, so a failure while fetching remote config does not skip the
     * cache-file step.
     */
    private void loadRemoteConfig() {
        try {
            if (this.settings.getRemoteConfigUrl() != null && !this.settings.getRemoteConfigUrl().equals("notSet") && URLUtil.isValidUrl(this.settings.getRemoteConfigUrl())) {
                e.I httpsClient = new e.I();
                e.L.a_2 requestBuilder = new e.L.a_2();
                requestBuilder.b(this.settings.getRemoteConfigUrl());
                e.i call = httpsClient.a(requestBuilder.a());
                RemoteConfigCallback callback = new RemoteConfigCallback(this);
                call.a(callback);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (this.settings.getCacheFileUrl() != null && !this.settings.getCacheFileUrl().equals("notSet") && URLUtil.isValidUrl(this.settings.getCacheFileUrl())) {
                this.mainHandler.post(new LoadAdRunnable(this));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Overlays a fixed build label at 30% opacity across the whole content area.
     */
    private void addBuildLabel() {
        try {

            this.buildLabel = new TextView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            this.buildLabel.setLayoutParams(params);
            this.buildLabel.setVisibility(View.VISIBLE);
            this.buildLabel.setGravity(83);
            this.buildLabel.setText("  " + "Build: 4080");
            this.buildLabel.setAlpha(0.3F);
            this.addContentView(this.buildLabel, params);
            this.buildLabel.bringToFront();
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Runs only on the first launch (runCount 0); it sends the launcher's install-shortcut
     * broadcast for this activity.
     */
    private void createShortcut() {
        try {
            if (this.runCount == 0) {
                FlurryAgent.logEvent("FirstRun");
                Intent shortcutIntent = new Intent(this.getApplicationContext(), SplashBoyActivity.class);
                shortcutIntent.setAction("android.intent.action.MAIN");
                Intent addIntent = new Intent();
                addIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
                addIntent.putExtra("android.intent.extra.shortcut.NAME", this.getString(R.string.app_name));
                addIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(this.getApplicationContext(), R.mipmap.ic_launcher));
                addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                this.getApplicationContext().sendBroadcast(addIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The order matters: initialize sets up the fields that the later steps read, and
     * showLoadingAndFetch starts the async chain last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.initialize();
            this.createShortcut();
            this.loadRemoteConfig();
            this.showLoadingAndFetch();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Intent intent = this.getIntent();
        intent.getAction();
        intent.getData();
    }

    /**
     * Hides the progress indicator when the screen loses focus.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {

            this.toggleProgress(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * If building the client or enqueueing the call throws, the same base URL is retried through
     * fallbackFetch.
     */
    private void fetchWithBaseUrl(String baseUrl) {
        try {

            this.tempApiService = this.apiFactory.createForBaseUrl(baseUrl).create(ApiService.class);
            UrlFetchCallback callback = new UrlFetchCallback(this, baseUrl);
            this.tempApiService.checkServer().enqueue(callback);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.fallbackFetch(baseUrl);
        }
    }

    /**
     * Sets a static flag on StartBoyActivity before the request, so that flag stays in effect for
     * the rest of the process.
     */
    final void fallbackFetch(String baseUrl) {
        try {

            StartBoyActivity.fallbackMode = true;
            this.tempApiService = this.apiFactory.createForBaseUrl(baseUrl).create(ApiService.class);
            FallbackCallback callback = new FallbackCallback(this);
            this.tempApiService.getFallbackConfig().enqueue(callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Cancels every notification from this app, then opens the notification screen and finishes
     * the splash screen.
     */
    private void openNotification(NotificationModel model) {
        try {

            NotificationManager notificationManager = (NotificationManager) this.getSystemService("notification");
            notificationManager.cancelAll();
            Intent detailsIntent = new Intent(this, NotificationActivity.class);
            this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            this.startActivity(detailsIntent);
            this.finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Goes through runOnUiThread, so network callbacks can call it from a background thread.
     */
    final void showError(String message, int errorCode) {
        try {
            this.runOnUiThread(new ErrorDialogRunnable(this, errorCode, message));
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Always posts to mainHandler rather than acting directly. When the requested state already
     * matches the current one, it posts ToggleProgressRunnable instead. It does nothing until
     * progressDialog exists.
     */
    private void toggleProgress(boolean show) {
        try {
            if (this.progressDialog != null) {
                if (show && !this.progressDialog.isShowing()) {
                    this.mainHandler.post(new ShowProgressRunnable(this));
                } else if (!show && this.progressDialog.isShowing()) {
                    this.mainHandler.post(new HideProgressRunnable(this));
                } else {
                    this.mainHandler.post(new ToggleProgressRunnable(this));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The setting "3,8" gives nextInt(5) plus 3, so a value from 3 to 7; the upper bound is
     * excluded. Equal bounds make nextInt(0) throw, as does a malformed value, and both fall back
     * to 10.
     */
    public int getRandomDelay(Context context) {
        try {

            if (this.settings == null) {
                this.settings = new SettingsStore(context);
            }

            // Range is stored as "min,max"
            String delayStr = this.settings.getDelayRange();
            String[] tmp = delayStr.split(",");
            int[] tmprandom = new int[]{Integer.parseInt(tmp[0]), Integer.parseInt(tmp[1])};
            Random rand = new Random();
            return rand.nextInt(tmprandom[1] - tmprandom[0]) + tmprandom[0];
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 10;
    }

    /**
     * A message "Failed" with code 1003 becomes "Failed  (code 1003)".
     */
    private String formatErrorMessage(String message, int errorCode) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(message);
            builder.append("  (code " + errorCode + ")");
            return builder.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return " ";
    }

    /**
     * Downloads the file at the cache URL on a background thread, using a synchronous call with
     * caching disabled. When it finishes, it always moves startup to the next step.
     */
    public class CacheDownloadTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {

                e.L.a_2 requestBuilder = new e.L.a_2();
                requestBuilder.b(SplashBoyActivity.this.settings.getCacheFileUrl());
                requestBuilder.a("Cache-Control", "no-cache");
                e.L request = requestBuilder.a();
                e.i call = (new e.I()).a(request);
                e.Q response = call.execute();
                if (response.p()) {
                    e.T body = response.k();

                    try {
                        long fileSize = body.contentLength();
                        // Download only when the cached copy is missing or its size differs
                        if (response.p() && fileSize >= 10000L && (!SplashBoyActivity.this.cacheFile.exists()
                                || SplashBoyActivity.this.cacheFile.length() != fileSize)) {
                            File destroyFile = new File(SplashBoyActivity.this.cacheFile.getPath());
                            // The old copy is deleted first, so a partial earlier file is not
                            // appended to.
                            if (destroyFile.exists()) {
                                destroyFile.delete();
                            }

                            f.B source = body.source();
                            f.h sink = f.t.a(f.t.b(SplashBoyActivity.this.cacheFile));
                            f.g_2 buffer = sink.a();

                            // Reads the body in chunks of at most 8192 bytes until the source
                            // returns -1.
                            while (source.read(buffer, 8192L) != -1L) {
                                sink.b();
                            }

                            sink.flush();
                            sink.close();
                            source.close();
                            response.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } finally {
                        body.close();
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            // Always returns true, even when the request or the write failed.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                // Runs on the main thread after the background work, whether or not the download
                // succeeded.
                SplashBoyActivity.this.scheduleNextStep();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }
}
