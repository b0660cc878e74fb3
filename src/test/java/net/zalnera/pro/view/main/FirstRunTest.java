package net.zalnera.pro.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;


import net.zalnera.pro.StubProcess;
import net.zalnera.pro.intro.Intro;
import net.zalnera.pro.util.Angry;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.start.StartBoyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first run: the /cfg/ link points the app at the stand-in server, the splash stores its config. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    private StubProcess server;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** The app's own setting: a /cfg/ link with the server address encrypted under candy(24, 16). */
    static Intent configLink(Application app, String serverAddress) throws Exception {
        String cipher = new Angry().encrypt(serverAddress, Angry.candy(24, 16));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.exampleapp.example/cfg/0000" + cipher));
        intent.setClass(app, SplashSuperActivity.class);
        return intent;
    }

    /** Runs the main looper until the app starts another activity, or the time is up (null). */
    static Intent nextStartedActivity(Application app, long millis) throws InterruptedException {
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

    @Test
    public void firstRunReachesTheHomeScreenWithTheConfigStored() throws Exception {
        server = StubProcess.start();
        Robolectric.buildActivity(SplashSuperActivity.class, configLink(app, server.baseUrl())).setup();

        Intent next = nextStartedActivity(app, 30000);
        assertNotNull("the splash opened nothing", next);
        assertEquals(Intro.class.getName(), next.getComponent().getClassName());
        Preferences preferences = new Preferences(app);
        assertEquals(server.baseUrl(), preferences.getServerAddress());
        assertEquals(server.baseUrl(), preferences.getBaseUrl());

        Intro intro = Robolectric.buildActivity(Intro.class, next).setup().get();
        intro.onDonePressed();
        Intent home = nextStartedActivity(app, 5000);
        assertNotNull(home);
        assertEquals(StartBoyActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(preferences.isShowIntro());

        Robolectric.buildActivity(StartBoyActivity.class, home).setup();
    }

    @Test
    public void refusedConfigLeavesTheSplashOnItsErrorPath() throws Exception {
        server = StubProcess.start("--refuse", "api/v3/encrypted-config");
        Robolectric.buildActivity(SplashSuperActivity.class, configLink(app, server.baseUrl())).setup();

        assertNull(nextStartedActivity(app, 5000));
        assertEquals("notSet", new Preferences(app).getBaseUrl());
    }
}
