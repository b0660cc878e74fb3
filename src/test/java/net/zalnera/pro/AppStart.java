/*
 * Test helpers that drive the app from its launcher against the test server process. configLink
 * builds the link the splash reads its server address from. firstRun launches the splash with that
 * link and waits for the next activity. signIn gets tokens through the app's real API client and
 * writes them into Preferences. nextStartedActivity and settle pump Robolectric's main looper in
 * wall-clock loops, because network answers arrive from other threads and are posted to it.
 */
package net.zalnera.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.model.oauth.OauthAccountModel;
import net.zalnera.pro.util.Angry;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.main.SplashSuperActivity;

import org.robolectric.Robolectric;

/** Starts the app the way a person does: the launcher's splash, pointed at the stand-in server. */
public final class AppStart {
    private AppStart() {
    }

    /** The app's own setting: a /cfg/ link with the server address encrypted under candy(24, 16). */
    public static Intent configLink(Application app, String serverAddress) throws Exception {
        // The address is encrypted with the app's own Angry helper, so the splash decodes it
        // exactly as it would decode a link from outside.
        String cipher = new Angry().encrypt(serverAddress, Angry.candy(24, 16));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.exampleapp.example/cfg/0000" + cipher));
        // setClass pins the intent to the splash, so Robolectric builds that activity directly
        // instead of resolving the link.
        intent.setClass(app, SplashSuperActivity.class);
        return intent;
    }

    /** Runs the main looper until the app starts another activity, or the time is up (null). */
    public static Intent nextStartedActivity(Application app, long millis) throws InterruptedException {
        // Uses a wall-clock deadline rather than looper time, since answers come in on network
        // threads. Each round idles the looper, checks the queue, then sleeps 20 ms, so a limit of
        // 30000 gives at most about 1500 rounds.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent from Robolectric's queue, so a later call
            // sees only activities started after this one.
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

    /**
     * Signs a user in through the app's own token call (the password grant LoginRegisterActivity
     * sends) and stores the tokens and user name as the login screen does.
     */
    public static void signIn(Application app, String userName, String password) throws Exception {
        IApiService tokens = new RestApiController(app).token().create(IApiService.class);
        // execute is synchronous, so the test thread blocks until the server answers and no looper
        // pumping is needed.
        retrofit2.Response<OauthAccountModel> response =
                tokens.login("password", userName, password, "test-client", "test-secret").execute();
        if (!response.isSuccessful()) {
            throw new IllegalStateException("sign-in of " + userName + " failed: " + response.code());
        }
        Preferences preferences = new Preferences(app);
        // Stored through the same setters the login screen uses, so the app sees the user as
        // signed in.
        preferences.setAccess_token(response.body().getAccess_token());
        preferences.setRefresh_token(response.body().getRefresh_token());
        preferences.setUsername(response.body().getUserName());
    }

    /** The splash's first run against the server: the config is stored; returns what it opened next. */
    public static Intent firstRun(Application app, StubProcess server) throws Exception {
        // FileProvider keeps each authority's folders in a static cache, and each test has its own
        // data folder: an earlier test's would be used.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        // setup runs create, start and resume. The splash's network work then goes on in the
        // background while nextStartedActivity waits up to 30 s.
        Robolectric.buildActivity(SplashSuperActivity.class, configLink(app, server.baseUrl())).setup();
        return nextStartedActivity(app, 30000);
    }
}
