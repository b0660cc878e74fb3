/*
 * Tests the app's search, bookmark, wish-list and history screens against a server run by
 * StubProcess, reaching each screen through the tap the app itself uses and checking which detail
 * screens its rows start. Each test calls home() first, which starts the server, runs the first
 * launch and optionally signs in as tester. The helpers then build the next activity from the
 * intent Robolectric recorded for the last tap, pump the main looper until lists fill, tap every
 * row, and reduce each started intent to a "class id" string for comparison. State shared between
 * helpers is the app, the server field that tearDown closes, and Robolectric's queue of started
 * activities, which drawer() empties before tapping so nextStarted() sees only the drawer's own
 * start.
 */
package net.zalnera.pro.view.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.fragment.bookmark.MovieBookmarkFragment;
import net.zalnera.pro.fragment.bookmark.PersonBookmarkFragment;
import net.zalnera.pro.fragment.bookmark.SeriesBookmarkFragment;
import net.zalnera.pro.fragment.search.MovieSearchFragment;
import net.zalnera.pro.fragment.search.PersonSearchFragment;
import net.zalnera.pro.fragment.search.SeriesSearchFragment;
import net.zalnera.pro.fragment.start.ExtraFragment;
import net.zalnera.pro.fragment.user.UserFragment;
import net.zalnera.pro.fragment.wishlist.MovieWishListFragment;
import net.zalnera.pro.fragment.wishlist.SeriesWishListFragment;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.search.SearchType;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.view.bookmark.BookmarkActivity;
import net.zalnera.pro.view.history.HistoryActivity;
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.person.PersonActivity;
import net.zalnera.pro.view.series.AllSeriesActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;
import net.zalnera.pro.view.start.StartBoyActivity;
import net.zalnera.pro.view.userlist.UserListDetailsActivity;
import net.zalnera.pro.view.wishlist.WishListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Search, bookmarks, wish lists and history against the stand-in server, each opened the way the
 * app opens it (the home screen's drawer, a user list's add button, the profile tab).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndBookmarksTest {
    /**
     * Assigned by home(); stays null in a test that fails before reaching it.
     */
    private StubProcess server;
    private Application app;

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh Application, so recorded starts and settings do not
        // leak between tests.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Without this null check, a test that fails before home() would throw a
        // NullPointerException here and hide its real failure.
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void searchShowsOnlyTheMatchingNamesAndOpensThem() throws Exception {
        // Not signed in: searching and opening results need no account.
        StartBoyActivity home = home(false);
        SearchBoyActivity search = open(SearchBoyActivity.class, drawer(home, R.id.nav_search));
        type(search, "Lantern");
        // The all-types tab: the film and the series named "Paper Lanterns", nothing else.
        List<Intent> opened = tapAll(search, list(search, MovieSearchFragment.class, 2));
        // Order matters: it is the adapter order, film 103 before series 207.
        assertEquals(Arrays.asList(MovieDetailsActivity.class.getName() + " 103", SeriesDetailsActivity.class.getName() + " 207"),
                targets(opened));

        // The series tab picks the query up when it is shown.
        ((ViewPager) search.findViewById(R.id.pager)).setCurrentItem(1);
        // The series tab runs its search only once shown; 600 ms is the same delay type() waits
        // for the typed query to fire.
        advance(600);
        assertEquals(Arrays.asList(SeriesDetailsActivity.class.getName() + " 207"),
                targets(tapAll(search, list(search, SeriesSearchFragment.class, 1))));

        ((ViewPager) search.findViewById(R.id.pager)).setCurrentItem(2);
        // The people tab gets its own query; the list must then hold exactly the one matching
        // person.
        type(search, "Mori");
        assertEquals(Arrays.asList(PersonActivity.class.getName() + " 307"),
                targets(tapAll(search, list(search, PersonSearchFragment.class, 1))));
    }

    @Test
    public void pickingForAUserListReturnsTheIdAndType() throws Exception {
        // Signed in, because the user lists opened by addButton() belong to tester.
        home(true);
        // tester's list 3 holds films: the all-types tab keeps only films.
        Intent pick = addButton(3);
        // The "ul" flag turns the search into a picker: tapping a row then finishes with a result
        // instead of starting a details screen, which assertPicked checks.
        assertTrue(pick.getBooleanExtra("ul", false));
        SearchBoyActivity search = open(SearchBoyActivity.class, pick);
        type(search, "Lantern");
        // One row here, against two for the same query in the first test, because the list's film
        // type filters out the series.
        tapItem(search, list(search, MovieSearchFragment.class, 1), 0);
        assertPicked(search, "103", TypeOfMedia.Movie);

        // tester's list 4 holds people; the people tab returns its type too.
        search = open(SearchBoyActivity.class, addButton(4));
        ((ViewPager) search.findViewById(R.id.pager)).setCurrentItem(2);
        type(search, "Mori");
        tapItem(search, list(search, PersonSearchFragment.class, 1), 0);
        assertPicked(search, "307", TypeOfMedia.Person);
    }

    @Test
    public void systemSearchFromTheSeriesListSearchesSeries() throws Exception {
        StartBoyActivity home = home(false);
        AllSeriesActivity series = open(AllSeriesActivity.class, drawer(home, R.id.nav_series));
        // What the system's search does: AllSeriesActivity's default_searchable names the
        // searchable activity, which takes ACTION_SEARCH.
        PackageManager pm = app.getPackageManager();
        // Reads the manifest meta-data through PackageManager, as the system search does, rather
        // than naming the searchable screen in the test.
        String target = pm.getActivityInfo(series.getComponentName(), PackageManager.GET_META_DATA)
                .metaData.getString("android.app.default_searchable");
        // The meta-data value is appended directly to the package name, so it must be in relative
        // form beginning with a dot for this to name a class.
        ComponentName searchable = new ComponentName(app, app.getPackageName() + target);
        ActivityInfo info = pm.getActivityInfo(searchable, PackageManager.GET_META_DATA);
        // The searchable meta-data holds a resource id; zero would mean the entry is absent.
        assertTrue(info.metaData.getInt("android.app.searchable") != 0);
        Intent query = new Intent(Intent.ACTION_SEARCH).setPackage(app.getPackageName()).putExtra(SearchManager.QUERY, "Lantern");
        // The implicit ACTION_SEARCH, limited to this package, must resolve to the same activity
        // the meta-data names, so the intent filter and the meta-data agree.
        assertEquals(searchable.getClassName(), pm.resolveActivity(query, 0).activityInfo.name);

        // Robolectric records the start without running the target. The query intent built above
        // has no sType, so the SearchType.Series checked next must have been added while
        // AllSeriesActivity started it.
        series.startActivity(query.setComponent(searchable));
        Intent started = nextStarted();
        assertEquals(SearchType.Series, started.getSerializableExtra("sType"));
        SearchRActivity results = open(SearchRActivity.class, started);
        RecyclerView list = results.findViewById(R.id.list);
        // Only an adapter is awaited, not a count; tapAll then proves the single row is series
        // 207.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList(SeriesDetailsActivity.class.getName() + " 207"), targets(tapAll(results, list)));
    }

    @Test
    public void bookmarkTabsShowWhatTheUserLiked() throws Exception {
        StartBoyActivity home = home(true);
        // mark() sends one hook per id in argument order, so 105 is newer than 103 and is expected
        // first in the list.
        mark("like", "Movie", "103", "105");
        mark("like", "Tv", "204");
        mark("like", "Person", "302", "306");
        // A wish, not a like: the movie tab's count of two shows it is left out of the bookmarks.
        mark("wish", "Movie", "101");
        BookmarkActivity bookmarks = open(BookmarkActivity.class, drawer(home, R.id.nav_bookmark));
        // Newest first.
        assertEquals(Arrays.asList(MovieDetailsActivity.class.getName() + " 105", MovieDetailsActivity.class.getName() + " 103"),
                targets(tapAll(bookmarks, list(bookmarks, MovieBookmarkFragment.class, 2))));
        assertEquals(Arrays.asList(SeriesDetailsActivity.class.getName() + " 204"),
                targets(tapAll(bookmarks, list(bookmarks, SeriesBookmarkFragment.class, 1))));
        assertEquals(Arrays.asList(PersonActivity.class.getName() + " 306", PersonActivity.class.getName() + " 302"),
                targets(tapAll(bookmarks, list(bookmarks, PersonBookmarkFragment.class, 2))));

        // Another user's bookmarks (UserActivity's way in): curator liked nothing.
        Intent other = new Intent(app, BookmarkActivity.class).putExtra("userId", "1002").putExtra("name", "curator")
                .putExtra("type", net.zalnera.pro.model.user.UserActivityType.LikedMovie);
        // Opened with another user's id, name and activity type, as a profile screen would open
        // it; a fresh results list is loaded for that user.
        BookmarkActivity curator = open(BookmarkActivity.class, other);
        View movies = fragment(curator, MovieBookmarkFragment.class).getView();
        // An empty bookmark list shows noItemText rather than an empty RecyclerView, so visibility
        // is what is awaited.
        waitFor(() -> movies.findViewById(R.id.noItemText).getVisibility() == View.VISIBLE);
    }

    @Test
    public void wishListTabsShowWhatTheUserWishListed() throws Exception {
        StartBoyActivity home = home(true);
        mark("wish", "Movie", "106");
        mark("wish", "Tv", "201", "208");
        // A like on series 202 must not reach the wish list; the series tab's count of two checks
        // that.
        mark("like", "Tv", "202");
        WishListActivity wishes = open(WishListActivity.class, drawer(home, R.id.nav_wish_list));
        assertEquals(Arrays.asList(MovieDetailsActivity.class.getName() + " 106"),
                targets(tapAll(wishes, list(wishes, MovieWishListFragment.class, 1))));
        // 208 was marked after 201, so it comes first.
        assertEquals(Arrays.asList(SeriesDetailsActivity.class.getName() + " 208", SeriesDetailsActivity.class.getName() + " 201"),
                targets(tapAll(wishes, list(wishes, SeriesWishListFragment.class, 2))));
    }

    @Test
    public void listsOfSomeoneNotSignedInPromptForLogin() throws Exception {
        StartBoyActivity home = home(false);
        // The screen each item opens is not known here, so open() is given Activity.class and
        // loads the class named by the intent.
        for (int item : new int[]{R.id.nav_bookmark, R.id.nav_wish_list}) {
            Activity screen = open(Activity.class, drawer(home, item));
            // The snackbar ids come from the Material library's own layout, not the app's
            // resources.
            TextView prompt = waitForView(screen, com.google.android.material.R.id.snackbar_text);
            assertEquals(app.getString(R.string.please_register_or_login), prompt.getText().toString());
            ((View) prompt.getParent()).findViewById(com.google.android.material.R.id.snackbar_action).performClick();
            assertEquals(LoginRegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
        // Refusals that arrive after the screen is gone are let go.
        Robolectric.buildActivity(BookmarkActivity.class, drawer(home, R.id.nav_bookmark)).setup().pause().stop().destroy();
        // Gives the pending answer 2000 ms to arrive after the screen is gone.
        AppStart.settle(2000);
    }

    @Test
    public void historyShowsTheRecentlyVisitedFilmsAndSeries() throws Exception {
        StartBoyActivity home = home(true);
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Gives the pager 100 ms to show page index 3, so ExtraFragment's child fragments exist
        // before they are searched.
        advance(100);
        // UserFragment lives in ExtraFragment's child fragment manager, not the activity's, hence
        // the list overload of fragment().
        Fragment user = fragment(fragment(home, ExtraFragment.class).getChildFragmentManager().getFragments(), UserFragment.class);
        user.getView().findViewById(R.id.history).performClick();
        HistoryActivity history = open(HistoryActivity.class, nextStarted());
        waitFor(() -> history.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        // The loader is hidden once the content appears; both visible would mean the screen is
        // still loading.
        assertEquals(View.GONE, history.findViewById(R.id.loaderLayout).getVisibility());
        // data.json: tester visited films 102, 101 and series 202, 203, newest first.
        assertEquals(Arrays.asList(MovieDetailsActivity.class.getName() + " 102", MovieDetailsActivity.class.getName() + " 101"),
                targets(tapAll(history, history.findViewById(R.id.latestVisitedMovieRecycle))));
        assertEquals(Arrays.asList(SeriesDetailsActivity.class.getName() + " 202", SeriesDetailsActivity.class.getName() + " 203"),
                targets(tapAll(history, history.findViewById(R.id.seriesLatestVisitedRecycle))));
    }

    // ---- helpers ------------------------------------------------------------------------

    /** The launcher's first run against the stand-in, optionally signed in as tester, then the home screen. */
    private StartBoyActivity home(boolean signedIn) throws Exception {
        // Assigned before the first assertion, so tearDown closes the server even if the first run
        // fails.
        server = StubProcess.start();
        assertNotNull("the splash opened nothing", AppStart.firstRun(app, server));
        if (signedIn) {
            AppStart.signIn(app, "tester", "Test-1234");
        }
        // Built after sign-in, so the home screen reads the signed-in state when it is created;
        // the 500 ms settle lets its first requests answer.
        StartBoyActivity home = Robolectric.buildActivity(StartBoyActivity.class).setup().get();
        AppStart.settle(500);
        return home;
    }

    private void drainStarted() {
        // Each call removes one recorded intent; the loop stops at the first null, leaving the
        // queue empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens opened before the test's own taps
        }
    }

    private void mark(String mark, String kind, String... ids) throws Exception {
        for (String id : ids) {
            // One hook call per id, in the order given, which the newest-first assertions rely on.
            server.hook("mark", "tester", mark, kind, id);
        }
    }

    /** Taps a drawer item; returns what it started. */
    private Intent drawer(StartBoyActivity home, int item) {
        drainStarted();
        NavigationView nav = home.findViewById(R.id.nav_view);
        // performIdentifierAction returns true only if the menu handled the item, so a wrong id
        // fails here rather than at nextStarted().
        assertTrue(nav.getMenu().performIdentifierAction(item, 0));
        // Runs main-looper tasks due within 300 ms, so a start posted after the tap is recorded
        // before nextStarted() reads it.
        advance(300);
        return nextStarted();
    }

    /** Taps the add button of one of tester's lists; returns the search it started for result 356. */
    private Intent addButton(int listId) throws Exception {
        UserListDetailsActivity details = open(UserListDetailsActivity.class, new Intent(app, UserListDetailsActivity.class).putExtra("id", listId));
        View add = details.findViewById(R.id.fab_add);
        // The button is awaited until it is both visible and has a listener, since the list
        // details arrive asynchronously; a click before that would start nothing.
        waitFor(() -> add.getVisibility() == View.VISIBLE && add.hasOnClickListeners());
        add.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
        // The details screen must start the search with request code 356.
        assertEquals(356, started.requestCode);
        return started.intent;
    }

    private static void assertPicked(Activity search, String id, TypeOfMedia type) {
        // A picker row finishes the search with RESULT_OK and returns the chosen id and media type
        // as extras.
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals(id, result.getStringExtra("id"));
        assertEquals(type, result.getSerializableExtra("type"));
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        assertNotNull(intent);
        @SuppressWarnings("unchecked")
        Class<T> screen = type == Activity.class ? (Class<T>) Class.forName(intent.getComponent().getClassName()) : type;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // A measured layout is needed before RecyclerViews bind any view holders.
        layout(activity);
        return activity;
    }

    /** Types into the search field, then lets the tab's delayed search run. */
    private static void type(SearchBoyActivity search, String text) {
        ((EditText) search.findViewById(R.id.editText)).setText(text);
        advance(600);
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        // Returns the first match in manager order and throws instead of returning null, so
        // callers can use the result directly.
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** The tab's list once it holds {@code count} items. */
    private static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> tab, int count) throws Exception {
        RecyclerView list = fragment(activity, tab).getView().findViewById(R.id.list);
        // Waits for the exact count: a list holding more rows than expected times out after 15 s
        // instead of passing.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** Taps every item of the list; returns the screens they started, in order. */
    private List<Intent> tapAll(Activity activity, RecyclerView list) {
        List<Intent> out = new ArrayList<>();
        // The count is read from the adapter on each pass, so all rows present when tapping starts
        // are covered.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            tapItem(activity, list, i);
            // Each tap must start exactly one screen; a tap that starts nothing fails in
            // nextStarted().
            out.add(nextStarted());
        }
        return out;
    }

    private static void tapItem(Activity activity, RecyclerView list, int position) {
        // Scroll, then lay out, so the row at this position has a bound holder; a row off screen
        // would give a null holder.
        list.scrollToPosition(position);
        layout(activity);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no view for item " + position, holder);
        // The click goes to the row view itself if it has a listener, otherwise to its first
        // descendant with one.
        View target = firstClickable(holder.itemView);
        assertNotNull(target);
        target.performClick();
        // Runs the work the click posted, such as a started activity or a result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "screen id" of each started screen. */
    private static List<String> targets(List<Intent> intents) {
        List<String> out = new ArrayList<>();
        for (Intent i : intents) {
            // For example "...MovieDetailsActivity 103"; an intent without an id extra gives "...
            // null".
            out.add(i.getComponent().getClassName() + " " + i.getStringExtra("id"));
        }
        return out;
    }

    /**
     * Depth-first, parent before children, left to right; null when nothing in the tree has a
     * click listener.
     */
    private static View firstClickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView waitForView(Activity activity, int id) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A snackbar is attached under the decor view, not the content view, so the search starts
        // from the decor.
        waitFor(() -> root.findViewById(id) != null);
        return root.findViewById(id);
    }

    private static void layout(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // A fixed 1080 by 1920 size, measured exactly, so every screen lays out the same way
        // regardless of the emulated device.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private Intent nextStarted() {
        // Robolectric keeps started intents in a queue; each call consumes the oldest one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }

    /** Runs the main looper (answers arriving, animations) until {@code condition} holds; fails after 15 s. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // The 15 000 ms limit is wall-clock time. Each pass moves the looper 50 ms and sleeps 20
        // ms so server threads can answer, giving at most about 750 passes, or about 37 s of
        // looper time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            advance(50);
            Thread.sleep(20);
        }
    }

    private static void advance(long millis) {
        // Advances the paused main looper's clock by this amount and runs every task that falls
        // due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
