/*
 * Sets up process-wide state when the application starts. It publishes the application context in
 * CONTEXT, which the database controllers use to open their databases, and registers a lifecycle
 * handler. It then builds a user-agent string, configures the FileDownloader library with a custom
 * output stream creator, and asks the fingerprint library for a device id that is saved to
 * preferences. Everything after the lifecycle registration sits in one try block, so a failure in
 * any step skips the steps after it and is only printed.
 */
package net.zalnera.pro.config;

import android.app.Application;
import android.content.Context;

import com.fingerprintjs.android.fingerprint.Fingerprinter;
import com.fingerprintjs.android.fingerprint.FingerprinterFactory;
import com.google.android.exoplayer2.util.Util;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.concurrent.TimeUnit;

import net.zalnera.pro.download.eMiO;
import net.zalnera.pro.util.LifecycleHandler;
import net.zalnera.pro.util.Preferences;

import okhttp3.OkHttpClient;

public class ConfigApplication extends Application {
    public static Context CONTEXT;
    public static String userAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before anything reads CONTEXT; a controller built before this point would hand
        // its database helper a null context.
        CONTEXT = this;
        // empties the cache once every started activity has stopped (the app went to the background)
        registerActivityLifecycleCallbacks(new LifecycleHandler());

        try {
            // ExoPlayer's Util.getUserAgent treats the desktop browser string as the application
            // name and appends the app version and Android details to it.
            userAgent = Util.getUserAgent(this, "Mozilla/5.0 (Windows NT 6.1) " +
                    "AppleWebKit/537.36 (KHTML, Like Gecko) " +
                    "Chrome/41.0.2228.0 Safari/537.36");

            OkHttpClient.Builder newBuilder = new OkHttpClient.Builder();
            newBuilder.connectTimeout(1, TimeUnit.MINUTES);
            newBuilder.readTimeout(1, TimeUnit.MINUTES);
            newBuilder.retryOnConnectionFailure(true);
            newBuilder.writeTimeout(1, TimeUnit.MINUTES);
            newBuilder.followRedirects(true);

            // This setup must happen in Application.onCreate; commit applies the custom output
            // stream creator to later downloads.
            FileDownloader.setupOnApplicationOnCreate(this)
                    .outputStreamCreator(new eMiO.Creator())
                    .commit();

            Fingerprinter fingerprinter = FingerprinterFactory.create(CONTEXT);
            // The fingerprint is requested but ignored; the listener returns null only because the
            // callback type must return a value.
            fingerprinter.getFingerprint(Fingerprinter.Version.V_5, fingerprint -> null);
            // The device id is delivered to this callback rather than returned, and is stored
            // through Preferences using the static CONTEXT.
            fingerprinter.getDeviceId(Fingerprinter.Version.V_5, result -> {
                String deviceId = result.getDeviceId();
                Preferences preferences = new Preferences(CONTEXT);
                preferences.setDeviceId(deviceId);
                return null;
            });

        } catch (Exception e) {
            // Errors are only printed, so the app still starts with userAgent or the stored device
            // id possibly unset.
            e.printStackTrace();
        }
    }
}
