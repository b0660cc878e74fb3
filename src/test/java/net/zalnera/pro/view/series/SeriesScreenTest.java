/*
 * Shared base for the series screen tests. startApp must run first: it sets app, starts a fresh
 * StubProcess and runs the first launch, and can sign a user in. openSeries then passes a /t/ link
 * through SplashSuperActivity, and showSeries builds the SeriesDetailsActivity the splash
 * forwarded to. Every wait goes through waitFor, which advances the Robolectric main looper.
 * layout gives the window a fixed size so list rows exist to be tapped. stopServer closes the
 * shared server after each test.
 */
package net.zalnera.pro.view.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.main.SplashSuperActivity;
import net.zalnera.pro.view.start.StartBoyActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the series tests share: the app's first run against a new stand-in (stubs/server), the
 * series page opened by the app's /t/ link, and the taps on laid-out screens.
 */
public abstract class SeriesScreenTest {
    protected Application app;
    /**
     * Started by startApp and closed by stopServer; it stays null when a test never calls
     * startApp, hence the null check.
     */
    protected StubProcess server;

    @After
    public void stopServer() {
        if (server != null) {
            server.close();
        }
        // Statics that outlive the test: set from the user's status and by a push.
        Config.IS_ADMIN = false;
        Config.UPDATE_SUBSCRIBE_FLAG = false;
    }

    /** A new stand-in and the launcher's first run; then signs the user in (null: a guest). */
    protected void startApp(String user, String password, String... hooks) throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubProcess.start(hooks);
        // firstRun must return non-null, so a launcher that starts nothing fails here rather than
        // later on a missing screen.
        assertNotNull(AppStart.firstRun(app, server));
        if (user != null) {
            AppStart.signIn(app, user, password);
        }
        // Each getNextStartedActivity call removes one intent from Robolectric's queue, so this
        // empty loop drains it; nextStarted later sees only what the test's own taps start.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the intro that the first run opened is not these tests'
        }
    }

    /**
     * The home screen, once its check of the signed-in user's status has stored the user's id
     * and admin flag (as at every start of the app).
     */
    protected StartBoyActivity homeScreen() throws Exception {
        StartBoyActivity home = Robolectric.buildActivity(StartBoyActivity.class).setup().get();
        // The preference reads "notSet" until the home screen's status call stores an id, so any
        // other value means that call has answered.
        waitFor(() -> !new Preferences(app).getUserId().equals("notSet"));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the home screen opened on its own (change log...)
        }
        return home;
    }

    /** The series page as the app's link https://www.exampleapp.example/t/{id} opens it, filled. */
    protected SeriesDetailsActivity openSeries(String id) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.exampleapp.example/t/" + id));
        // Setting the class makes the intent target the splash screen, which Robolectric needs to
        // build it; the URL stays as data for the splash to route.
        link.setClass(app, SplashSuperActivity.class);
        Robolectric.buildActivity(SplashSuperActivity.class, link).setup();
        // The splash forwards the link by starting another screen, and that started intent is what
        // the tests inspect.
        Intent page = AppStart.nextStartedActivity(app, 10000);
        assertNotNull("the link opened nothing", page);
        return showSeries(page);
    }

    /** Opens the series page with the intent a screen started, and waits until its details and the user's info are in. */
    protected SeriesDetailsActivity showSeries(Intent page) throws Exception {
        assertEquals(SeriesDetailsActivity.class.getName(), page.getComponent().getClassName());
        SeriesDetailsActivity activity = Robolectric.buildActivity(SeriesDetailsActivity.class, page).setup().get();
        // The bottom action button turns visible only once the page is filled, so it serves as the
        // ready signal.
        waitFor(() -> activity.findViewById(R.id.actionButtonBottom).getVisibility() == View.VISIBLE);
        // Without a layout pass the RecyclerViews bind no rows, and item() would find no view
        // holders.
        layout(activity);
        return activity;
    }

    /**
     * A wrong target fails here as a class-name mismatch instead of a later cast or missing-view
     * error.
     */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen a tap opened, once the main looper (and its clock: some taps wait) has run. */
    protected Intent nextStarted() throws InterruptedException {
        // A one-element array carries the result out of the lambda, whose captured locals must be
        // effectively final; the same call tests and keeps the intent, so none is dropped.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static int count(Activity activity, int recyclerId) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        return recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
    }

    /** Scrolls a list to the item, lays the screen out and returns the item's row. */
    protected static View item(Activity activity, int recyclerId, int position) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        // Scrolling only requests the position; the layout that follows binds the row, so
        // findViewHolderForAdapterPosition can return it.
        recycler.scrollToPosition(position);
        layout(activity);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position + " laid out", holder);
        return holder.itemView;
    }

    protected static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measures the whole window at exactly 1080 by 1920 pixels and lays it out from the
        // origin, giving every view a real size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 20 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is in wall-clock time, while each round moves the looper clock 50 ms and
        // sleeps 20 ms. The virtual clock can therefore run ahead: about 1000 rounds in 20 s
        // advance it roughly 50 s.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("the screen did not get there in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives background threads, such as answers from the server, time to
            // post their results before the next round.
            Thread.sleep(20);
        }
    }
}
