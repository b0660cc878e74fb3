/*
 * Covers the splash screen's first run against a StubProcess server. A served config leads through
 * the intro to the home screen with the server's address stored; a refused config request starts
 * nothing and leaves the base URL unset; a /cfg/debug link sets the splash's debug flag. Each test
 * starts its own server and stopServer closes it afterwards, while setUp only fetches the
 * application.
 */
package net.zalnera.pro.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.intro.Intro;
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
        // server is only assigned inside each test, so stopServer depends on every test starting
        // one.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void firstRunReachesTheHomeScreenWithTheConfigStored() throws Exception {
        server = StubProcess.start();
        // firstRun returns the intent the splash started next, which has to be the intro.
        Intent next = AppStart.firstRun(app, server);
        assertNotNull("the splash opened nothing", next);
        assertEquals(Intro.class.getName(), next.getComponent().getClassName());
        Preferences preferences = new Preferences(app);
        // Both the server address and the base URL are expected to equal the server's base URL.
        assertEquals(server.baseUrl(), preferences.getServerAddress());
        assertEquals(server.baseUrl(), preferences.getBaseUrl());

        Intro intro = Robolectric.buildActivity(Intro.class, next).setup().get();
        // Pressing done finishes the intro, starts StartBoyActivity within 5 s and clears the
        // show-intro flag.
        intro.onDonePressed();
        assertTrue(intro.isFinishing());
        Intent home = AppStart.nextStartedActivity(app, 5000);
        assertNotNull(home);
        assertEquals(StartBoyActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(preferences.isShowIntro());

        // Sets up the home screen with the stored config; the test only requires that this goes
        // through without throwing.
        Robolectric.buildActivity(StartBoyActivity.class, home).setup();
    }

    @Test
    public void refusedConfigLeavesTheSplashOnItsErrorPath() throws Exception {
        // "--refuse" with the config path makes this server refuse that request. The splash then
        // starts nothing within 5 s, and the base URL keeps its default "notSet".
        server = StubProcess.start("--refuse", "api/v3/encrypted-config");
        Robolectric.buildActivity(SplashSuperActivity.class, AppStart.configLink(app, server.baseUrl())).setup();

        assertNull(AppStart.nextStartedActivity(app, 5000));
        assertEquals("notSet", new Preferences(app).getBaseUrl());
    }

    @Test
    public void debugLinkTurnsTheSplashLogOn() throws Exception {
        server = StubProcess.start();
        // The debug link uses a fixed host, not the server's address, and is aimed explicitly at
        // the splash class.
        Intent debug = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.exampleapp.example/cfg/debug"));
        debug.setClass(app, SplashSuperActivity.class);
        Robolectric.buildActivity(SplashSuperActivity.class, debug).setup();
        // The result is ignored; the call only gives the splash up to 2 s to act before the flag
        // is read.
        AppStart.nextStartedActivity(app, 2000);
        assertTrue(new Preferences(app).isDebugModeOnSplash());
    }
}
