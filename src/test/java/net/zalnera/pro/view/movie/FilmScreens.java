/*
 * Shared Robolectric steps for the film and person tests: they open screens the way the app does,
 * tap views and list rows, and run the paused main looper until a condition holds. A tap is
 * followed by started(), and drainStarted() runs first so the Intent returned belongs to that tap
 * and not to an earlier start. RecyclerView rows only get view holders after a layout pass, so
 * measure() forces the window's decor view to a fixed 1080×1920 size before rows are searched.
 * api() and call() ask the same server the app uses, giving tests the values that a screen should
 * show.
 */
package net.zalnera.pro.view.movie;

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
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.view.main.SplashSuperActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import retrofit2.Call;

/** Steps the film and person tests share: the app's own links and taps, and waiting for answers. */
public final class FilmScreens {
    private FilmScreens() {
    }

    /** The app's /m/ (film) link, as the splash receives it once the first run is done; returns what it opened. */
    public static Intent openLink(Application app, String path) throws Exception {
        // setClass makes the VIEW Intent explicit, so the splash receives it directly and does not
        // depend on intent-filter resolution.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.exampleapp.example/" + path));
        link.setClass(app, SplashSuperActivity.class);
        Robolectric.buildActivity(SplashSuperActivity.class, link).setup();
        // The screen that the splash went on to is taken from AppStart with a 15000 limit, and a
        // null result fails the test here.
        Intent next = AppStart.nextStartedActivity(app, 15000);
        assertNotNull("the link opened nothing", next);
        return next;
    }

    /** Builds the started screen, checking it is the expected one. */
    public static <T extends Activity> T show(Class<T> screen, Intent intent) {
        assertNotNull("nothing was started", intent);
        // Only an explicit Intent can pass, because the class name is read from its component.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static IApiService api(Application app) {
        // A new client is built on each call, and tests use it to fetch the data that a page is
        // expected to show.
        return new RestApiController(app).makeRequest().create(IApiService.class);
    }

    public static <T> T call(Call<T> call) throws Exception {
        // execute() runs the request on the test thread. Any status outside 2xx fails with the
        // request URL and the code in the message, and a 2xx answer with no body returns null.
        retrofit2.Response<T> response = call.execute();
        assertTrue(call.request().url() + ": " + response.code(), response.isSuccessful());
        return response.body();
    }

    /** Runs the main looper (answers arriving) until {@code condition} holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        // The deadline uses wall-clock time because settle() may not move it. The condition is
        // checked before the first settle, so a condition that is already true returns at once.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppStart.settle(50);
        }
    }

    /**
     * Runs the main looper task by task, laying {@code screen} out after each as a device's frames
     * would, until {@code condition} holds, and then the tasks that came with it; fails after
     * 30 s. (The film page's like menu re-posts itself until its buttons have been measured.)
     */
    public static void waitFor(Activity screen, BooleanSupplier condition) throws Exception {
        // A direct handle on the paused looper is needed for isIdle() and runOneTask(), which let
        // tasks run one at a time.
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 30000;
        // after only increases on passes where the condition holds, so the loop ends after the
        // condition has been seen true on 20 passes, not necessarily in a row. For example, 7
        // false passes followed by true ones end the loop after 27 passes, which leaves room for
        // the tasks that the change queued.
        for (int after = 0; after < 20; after += condition.getAsBoolean() ? 1 : 0) {
            // The deadline is checked on every pass, including the passes that count toward the
            // 20.
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                // An empty queue only sleeps, giving background threads 20 ms to post their
                // answers. Twenty idle passes after the condition holds cost about 400 ms.
                Thread.sleep(20);
            } else {
                looper.runOneTask();
                // Layout after every task gives views that re-post until they have a size their
                // measured width and height on the next run.
                measure(screen);
            }
        }
    }

    /** Shows a film's page and waits for its details and the user's state. */
    public static MovieDetailsActivity showFilm(Intent intent) throws Exception {
        MovieDetailsActivity page = show(MovieDetailsActivity.class, intent);
        // Both views must be visible: scroll, and actionButtonBottom, which depends on the user's
        // state.
        waitFor(page, () -> page.findViewById(R.id.scroll).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.actionButtonBottom).getVisibility() == View.VISIBLE);
        return page;
    }

    /** Moves the main looper's clock on, running what the screen posted with a delay. */
    public static void advance(long millis) {
        // idleFor moves the clock and runs every task that falls due within that time, in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The screen the app started last (the queue is emptied), after delayed starts have run. */
    public static Intent started(Application app) {
        // The 500 ms advance lets starts posted with a delay happen before the queue is read.
        advance(500);
        Intent last = null;
        // Every queued Intent is taken and only the last is kept, so the queue is empty for the
        // next tap.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            last = next;
        }
        assertNotNull("nothing was started", last);
        return last;
    }

    public static void drainStarted(Application app) {
        // The loop body is empty because the call itself removes each Intent it returns.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started before the test's own taps
        }
    }

    public static void layout(Activity activity) {
        // idle() runs the tasks due now without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        measure(activity);
    }

    private static void measure(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs give the root 1080×1920 whatever its content asks for, so every screen is
        // laid out at one size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Taps the first clickable view of a row's item and returns the screen it opened. */
    public static Intent tapItem(Activity activity, RecyclerView recycler, int position) {
        // The first layout gives the recycler a size so scrollToPosition can act, and the second
        // binds the rows at the new position. Without both, findViewHolderForAdapterPosition
        // returns null for a row not yet bound.
        layout(activity);
        recycler.scrollToPosition(position);
        layout(activity);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        assertNotNull("no view for item " + position, holder);
        // find() searches in pre-order, so the item view itself wins when it has a listener, and
        // otherwise its first clickable descendant does.
        View target = find(holder.itemView, View::hasOnClickListeners);
        assertNotNull(target);
        drainStarted((Application) activity.getApplicationContext());
        // performClick() is true only when a click listener ran.
        assertTrue(target.performClick());
        return started((Application) activity.getApplicationContext());
    }

    /** The first view under {@code root} (itself included) that matches. */
    public static View find(View root, Predicate<View> match) {
        // The search is depth-first in child order, and the recursion depth equals the view tree's
        // depth.
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown text view under {@code root} whose text is {@code text}, or null. */
    public static TextView text(View root, String text) {
        // contentEquals compares the characters of a spanned or styled CharSequence with the plain
        // string. isShown() also needs every ancestor to be visible, so hidden copies of the same
        // text are skipped, and a null result passes through the cast.
        return (TextView) find(root, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }
}
