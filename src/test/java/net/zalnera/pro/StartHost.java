/*
 * Walks the launcher's screens in order: the splash built from the config link, the intro the
 * splash starts, then whatever activity the intro's done button starts, rendering each one to a
 * PNG. Each step is built from the intent the previous one started, which
 * AppStart.nextStartedActivity takes from Robolectric's queue. try-with-resources closes the
 * server process however the run ends.
 */
package net.zalnera.pro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import net.zalnera.pro.intro.Intro;
import net.zalnera.pro.view.main.SplashSuperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The host's start, not a test: runs the launcher under Robolectric against the stand-in server,
 * through the first run to the home screen, and saves a picture of each screen it reaches in
 * target/screens (README, "Start").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartHost {
    /**
     * The output folder can be moved with the host.screens system property.
     */
    private final File screens = new File(System.getProperty("host.screens", "target/screens"));

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StubProcess server = StubProcess.start()) {
            System.out.println("stand-in server: " + server.baseUrl());
            Activity splash = Robolectric.buildActivity(SplashSuperActivity.class,
                    AppStart.configLink(app, server.baseUrl())).setup().get();
            save(splash, "1-splash");

            Intent next = AppStart.nextStartedActivity(app, 30000);
            if (next == null) {
                throw new IllegalStateException("the splash opened nothing");
            }
            // Built by hand from the splash's intent, because Robolectric records started
            // activities without launching them.
            Intro intro = Robolectric.buildActivity(Intro.class, next).setup().get();
            save(intro, "2-intro");
            intro.onDonePressed();

            Intent home = AppStart.nextStartedActivity(app, 5000);
            // The home class is not fixed here: it is loaded by name from whatever the intro
            // started.
            Activity start = Robolectric.buildActivity(
                    Class.forName(home.getComponent().getClassName()).asSubclass(Activity.class), home).setup().get();
            AppStart.settle(5000);
            save(start, "3-home");
        }
    }

    private void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Twice the 411 by 891 dp of the @Config qualifiers, since xhdpi has two pixels per dp:
        // 822 by 1782 pixels.
        int width = 411 * 2;
        int height = 891 * 2;
        // Measuring and laying out by hand at that size gives the view tree its bounds before
        // draw. The quality value of 100 passed to compress has no effect for PNG.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        screens.mkdirs();
        File file = new File(screens, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
