/*
 * Drives the launcher through its splash, intro and home screens with Robolectric against the
 * server that StubProcess starts, then writes a file into the cache directory. The screens are
 * stopped one at a time: the file must survive while any screen is still started, and must go once
 * the last one stops. The test also checks that the base URL set from the splash's config link is
 * still stored afterwards, so only the cache contents are removed and not the preferences. The
 * server is kept in a field so that stopServer can close it after the test.
 */
package net.zalnera.pro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.intro.Intro;
import net.zalnera.pro.view.main.SplashSuperActivity;
import net.zalnera.pro.view.start.StartBoyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The application's LifecycleHandler empties the cache when the app goes to the background. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleHandlerTest {
    /**
     * Started inside the test and closed by stopServer after it.
     */
    private StubProcess server;

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void leavingTheAppEmptiesTheCacheButMovingBetweenScreensDoesNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = StubProcess.start();
        ActivityController<SplashSuperActivity> splash =
                Robolectric.buildActivity(SplashSuperActivity.class, AppStart.configLink(app, server.baseUrl())).setup();
        // The intro is built from the intent the splash started; the number is the limit handed to
        // AppStart.nextStartedActivity for that intent to appear.
        ActivityController<Intro> intro = Robolectric.buildActivity(Intro.class, AppStart.nextStartedActivity(app, 30000)).setup();
        // The splash stops here, so at the later checks only the intro and the home screen can
        // count as open screens.
        splash.pause().stop();
        intro.get().onDonePressed();
        Intent home = AppStart.nextStartedActivity(app, 5000);
        ActivityController<StartBoyActivity> start = Robolectric.buildActivity(StartBoyActivity.class, home).setup();
        // The file is written only after all screens are set up, so nothing cleared during startup
        // can explain its absence later.
        File cached = new File(app.getCacheDir(), "left-over.tmp");
        Files.write(cached.toPath(), new byte[]{1, 2, 3});

        // The home screen is still started while the intro stops, so the file must remain; settle
        // leaves the handler time to act if it wrongly would.
        intro.pause().stop();
        AppStart.settle(300);
        assertTrue("cleared while a screen was open", cached.exists());

        // Stopping the last started screen counts as leaving the app. The loop then polls up to
        // 100 times at 50 ms, about 5 seconds, rather than assume the emptying is done when stop
        // returns.
        start.pause().stop();
        for (int i = 0; i < 100 && cached.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(cached.exists());
        // Only the directory's contents go; the directory itself must remain.
        assertTrue(app.getCacheDir().isDirectory());
        // The preferences outlive the emptying: the stored base URL still equals the server's.
        assertEquals(server.baseUrl(), new Preferences(app).getBaseUrl());
    }
}
