package net.zalnera.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import net.zalnera.pro.util.Angry;
import net.zalnera.pro.view.main.SplashSuperActivity;

import org.robolectric.Robolectric;

/** Starts the app the way a person does: the launcher's splash, pointed at the stand-in server. */
public final class AppStart {
    private AppStart() {
    }

    /** The app's own setting: a /cfg/ link with the server address encrypted under candy(24, 16). */
    public static Intent configLink(Application app, String serverAddress) throws Exception {
        String cipher = new Angry().encrypt(serverAddress, Angry.candy(24, 16));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.exampleapp.example/cfg/0000" + cipher));
        intent.setClass(app, SplashSuperActivity.class);
        return intent;
    }

    /** Runs the main looper until the app starts another activity, or the time is up (null). */
    public static Intent nextStartedActivity(Application app, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Runs the main looper for a while, so that answers from the server reach the screen. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The splash's first run against the server: the config is stored; returns what it opened next. */
    public static Intent firstRun(Application app, StubProcess server) throws Exception {
        Robolectric.buildActivity(SplashSuperActivity.class, configLink(app, server.baseUrl())).setup();
        return nextStartedActivity(app, 30000);
    }
}
