/*
 * Drives the home screen's movie tab under Robolectric against a StubProcess server, and checks
 * each row against that same server's answers. Every test calls openMovieTab, which starts the
 * server (optionally with hooks that refuse some paths), runs AppStart.firstRun and selects the
 * tab. The test then asks the server directly through api() and call() for what a row should hold.
 * settleUntil moves the main looper's clock on while the real network answers arrive. tapFirst
 * clicks an item and reads the started intent, after drainStartedActivities has emptied the queue
 * of screens opened earlier.
 */
package net.zalnera.pro.fragment.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.model.movie.LatestMovie;
import net.zalnera.pro.model.movie.MovieCasts;
import net.zalnera.pro.model.movie.MovieFilter;
import net.zalnera.pro.model.movie.MovieList;
import net.zalnera.pro.model.userlist.ListFilter;
import net.zalnera.pro.model.userlist.MovieUserListItems;
import net.zalnera.pro.model.userlist.UserList;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.movie.AllMovieActivity;
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.person.PersonActivity;
import net.zalnera.pro.view.start.StartBoyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import retrofit2.Call;

/**
 * The movie tab (tab 1 of StartBoyActivity) against the stand-in server: each row shows what the
 * server answers to the row's call (more than one item), a tap opens the right screen with the
 * right id, and a refused answer leaves the row hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieFragmentTest {
    /**
     * Set by openMovieTab; it stays null when a test fails before the server starts, which
     * stopServer checks.
     */
    private StubProcess server;
    private Application app;
    private StartBoyActivity activity;
    /**
     * Root view of the MovieFragment; row lookups go through it, while the slider and pager are
     * found on the activity.
     */
    private View tab;

    /**
     * Runs after every test, so each test's StubProcess is closed even when an assertion failed.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void popularCarouselShowsThePopularFilmsAndOpensTheTappedOne() throws Exception {
        openMovieTab();
        // Fetched straight from the server, so the expected size and first id come from the same
        // data the tab loads.
        List<LatestMovie> popular = call(api().getImdbMostPopularMovies());
        RecyclerView carousel = row(R.id.recommendedMovieLayout, R.id.recommended_movie_recycle, popular.size());
        // Only the first item is tapped; its id must match the first film of the server's list, so
        // the row keeps the server's order.
        assertEquals(popular.get(0).getMovieId(), tapFirst(carousel, MovieDetailsActivity.class));
    }

    @Test
    public void movieSliderIsHandedToTheHost() throws Exception {
        openMovieTab();
        // More than one slide is required so that the adapter count below actually shows the data
        // came through.
        int slides = call(api().getMovieSlider()).size();
        assertTrue(slides > 1);
        ViewPager slider = activity.findViewById(R.id.vpSlider);
        assertTrue(settleUntil(() -> slider.getAdapter() != null && slider.getAdapter().getCount() == slides, 15000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sliderSection).getVisibility());
    }

    @Test
    public void keywordChipsOpenTheirFilteredList() throws Exception {
        openMovieTab();
        // The config's MovieFilter entries without an image that have a keyword.
        Map<String, MovieFilter> keywords = new HashMap<>();
        for (MovieList entry : configMovieLists()) {
            // Keywords of two characters or fewer are not counted; duplicate keywords collapse
            // into one map entry, with the later query kept.
            if (blank(entry.getImage()) && entry.getKeyword() != null && entry.getKeyword().length() > 2) {
                keywords.put(entry.getKeyword(), entry.getQuery());
            }
        }
        assertTrue(keywords.size() > 1);
        ViewGroup chipScroll = tab.findViewById(R.id.scrollView1);
        // Once the chips are built, the scroll view holds a single LinearLayout with one button
        // per keyword.
        assertTrue(settleUntil(() -> chipScroll.getChildCount() == 1, 15000));
        LinearLayout chips = (LinearLayout) chipScroll.getChildAt(0);
        assertEquals(keywords.size(), chips.getChildCount());
        Gson gson = new Gson();
        for (int i = 0; i < chips.getChildCount(); i++) {
            Button chip = (Button) chips.getChildAt(i);
            // Cleared before each click so that getNextStartedActivity returns the intent this
            // chip started.
            drainStartedActivities();
            chip.performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertNotNull(intent);
            assertEquals(AllMovieActivity.class.getName(), intent.getComponent().getClassName());
            MovieFilter expected = keywords.get(chip.getText().toString());
            assertNotNull("unexpected chip " + chip.getText(), expected);
            // MovieFilter is compared through its Gson JSON, field by field, so the test needs no
            // equals on it.
            assertEquals(gson.toJson(expected), gson.toJson(intent.getSerializableExtra("filter")));
        }
    }

    @Test
    public void fixedRowsShowTheirFilmsAndOpenTheTappedOne() throws Exception {
        openMovieTab();
        // The Persian row asks with the same filter name as the latest row plus a country, so its
        // expected answer differs only by that field.
        MovieFilter persian = named("جدیدترین");
        persian.setCountry("ایران");
        // Each entry is the row's layout id, its recycler id and the filter the row is expected to
        // request; the server is asked with that filter for the expected films.
        Object[][] rows = {
                {R.id.movieFeaturedLayout, R.id.movieFeaturedRecycle, named("آپدیت شده")},
                {R.id.latestMovieLayout, R.id.latestMoviesRecycle, named("جدیدترین")},
                {R.id.latestByDownloadLinkLayout, R.id.latestByDownloadLinkRecycle, named("منتخب")},
                {R.id.movieLatestDubbedLayout, R.id.movieLatestDubbedRecycle, named("پربازدید ماه")},
                {R.id.moviePersianLatestLayout, R.id.moviePersianLatestRecycle, persian},
                {R.id.movieTopWeekLayout, R.id.movieTopWeekRecycle, named("پربازدید هفته")},
        };
        for (Object[] row : rows) {
            // A null body from call would fail here on size, as would a row whose answer holds
            // fewer than two films inside row.
            List<LatestMovie> films = call(api().getFilteredMovie((MovieFilter) row[2]));
            RecyclerView recycler = row((Integer) row[0], (Integer) row[1], films.size());
            assertEquals(films.get(0).getMovieId(), tapFirst(recycler, MovieDetailsActivity.class));
        }
        // The rows' answers hide the loader.
        assertTrue(settleUntil(() -> tab.findViewById(R.id.loaderLayout).getVisibility() == View.GONE, 5000));

        // "More" opens the row's list with its filter.
        drainStartedActivities();
        tab.findViewById(R.id.movieLatestDubbedBtn).performClick();
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(AllMovieActivity.class.getName(), more.getComponent().getClassName());
        // Only the filter name is checked, read from the serialized extra.
        assertEquals("پربازدید ماه", ((MovieFilter) more.getSerializableExtra("filter")).getFilter());
    }

    @Test
    public void filterRowsLoadAsTheTabScrolls() throws Exception {
        openMovieTab();
        // The config's MovieFilter entries with a title and no image, and what each finds.
        Map<String, List<String>> rows = new HashMap<>();
        // Entries with a non-blank image are only counted; they fill the mini slider instead of
        // getting a row of their own.
        int withImage = 0;
        for (MovieList entry : configMovieLists()) {
            if (!blank(entry.getImage())) {
                withImage++;
            } else if (entry.getTitle() != null && entry.getTitle().length() > 2) {
                rows.put(entry.getTitle(), ids(call(api().getFilteredMovie(entry.getQuery()))));
            }
        }
        assertTrue(rows.size() > 1);
        // The entries with an image fill the mini slider, two a row, once the tab has its first rows.
        RecyclerView miniSlider = tab.findViewById(R.id.miniSliderRecycle);
        assertTrue(settleUntil(() -> shown(R.id.miniSliderLayout), 20000));
        // Rounds up: 5 image entries give 3 slider rows, 4 give 2.
        assertEquals((withImage + 1) / 2, miniSlider.getAdapter().getItemCount());

        LinearLayout holder = tab.findViewById(R.id.filteredHolder);
        NestedScrollView scroll = tab.findViewById(R.id.nestedLayout);
        // Two rows a batch: the tab is scrolled to its end until all have come.
        assertTrue(settleUntil(() -> {
            scrollToEnd(scroll);
            return sectionsTitled(holder, rows) == rows.size();
        }, 20000));
        for (int i = 0; i < holder.getChildCount(); i++) {
            View section = holder.getChildAt(i);
            String title = ((TextView) section.findViewById(R.id.title)).getText().toString();
            // Sections not built from these config entries, such as user-list rows, are skipped.
            if (!rows.containsKey(title)) {
                continue;
            }
            RecyclerView recycler = section.findViewById(R.id.RecyclerGirl);
            // A section can be added before its adapter is set, so this waits up to 10 s for the
            // adapter.
            assertTrue(settleUntil(() -> recycler.getAdapter() != null, 10000));
            assertEquals(title, rows.get(title).size(), recycler.getAdapter().getItemCount());
            // The row shows its films in a shuffled order.
            String id = tapFirst(recycler, MovieDetailsActivity.class);
            // Because of the shuffle, the tapped id is only checked for membership in the server's
            // answer.
            assertTrue(title + ": " + id, rows.get(title).contains(id));
        }
    }

    @Test
    public void userListRowsShowTheFeaturedListsFilms() throws Exception {
        openMovieTab();
        ListFilter featured = new ListFilter();
        featured.setFeatured(true);
        Map<String, List<String>> lists = new HashMap<>();
        // Only featured lists are asked for; for each, the details call gives the films in list
        // order.
        for (UserList list : call(api().GetUserList(featured))) {
            List<String> films = new ArrayList<>();
            List<MovieUserListItems> items = call(api().GetUserListDetails(list.getId())).getMovieItems();
            for (MovieUserListItems item : items) {
                films.add(item.getEntityId());
            }
            // Lists with no items are left out of the expectation.
            if (!films.isEmpty()) {
                lists.put(list.getName(), films);
            }
        }
        assertTrue(lists.size() > 1);
        LinearLayout holder = tab.findViewById(R.id.filteredHolder);
        assertTrue(settleUntil(() -> sectionsTitled(holder, lists) == lists.size(), 20000));
        for (int i = 0; i < holder.getChildCount(); i++) {
            View section = holder.getChildAt(i);
            String title = ((TextView) section.findViewById(R.id.title)).getText().toString();
            if (!lists.containsKey(title)) {
                continue;
            }
            RecyclerView recycler = section.findViewById(R.id.RecyclerGirl);
            assertEquals(title, lists.get(title).size(), recycler.getAdapter().getItemCount());
            // Unlike the filter rows, a list row keeps the server's order, so the tapped first
            // item is the list's first film.
            assertEquals(title, lists.get(title).get(0), tapFirst(recycler, MovieDetailsActivity.class));
        }
    }

    @Test
    public void castRowOpensThePerson() throws Exception {
        openMovieTab();
        List<MovieCasts> people = call(api().GetMostPopularPerson());
        RecyclerView recycler = row(R.id.mostPopularLayout, R.id.mostPopularRecycle, people.size());
        // tapFirst clicks personLayout when the screen is PersonActivity, which is where cast
        // items listen.
        assertEquals(people.get(0).getId(), tapFirst(recycler, PersonActivity.class));
    }

    @Test
    public void refusedAnswersLeaveTheirRowsHidden() throws Exception {
        // Each --refuse hook names a server path to refuse: the movie filter, popular persons and
        // the user-list filter.
        openMovieTab("--refuse", "api/v3/Movies/filter", "--refuse", "api/v3/persons/MostPopular",
                "--refuse", "api/v3/list/filter");
        // The carousel has its own call, so the tab itself did load.
        assertTrue(settleUntil(() -> shown(R.id.recommendedMovieLayout), 15000));
        // A condition that never holds turns settleUntil into a 1.5 s pause, so any late answer
        // would reach the tab before the rows are checked.
        settleUntil(() -> false, 1500);
        int[] rows = {R.id.movieFeaturedLayout, R.id.latestMovieLayout, R.id.latestByDownloadLinkLayout,
                R.id.movieLatestDubbedLayout, R.id.moviePersianLatestLayout, R.id.movieTopWeekLayout,
                R.id.mostPopularLayout};
        for (int row : rows) {
            assertEquals(tab.getResources().getResourceEntryName(row), View.GONE, tab.findViewById(row).getVisibility());
        }
        // With the filter and list calls refused, no section at all is added to the holder.
        assertEquals(0, ((ViewGroup) tab.findViewById(R.id.filteredHolder)).getChildCount());
    }

    // ------------------------------------------------------------------------------------------

    /** The splash against the stand-in, then the home screen with the movie tab selected. */
    private void openMovieTab(String... hooks) throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubProcess.start(hooks);
        // The first run must return a result before the activity is built; a null result fails the
        // test here.
        assertNotNull(AppStart.firstRun(app, server));
        activity = Robolectric.buildActivity(StartBoyActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        MovieFragment fragment = null;
        // The fragment is found by type among those the manager holds; if several match, the last
        // one is kept.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MovieFragment) {
                fragment = (MovieFragment) f;
            }
        }
        assertNotNull(fragment);
        tab = fragment.getView();
        assertNotNull(tab);
    }

    /** The app's own client for the stand-in (the splash has stored its address). */
    private IApiService api() {
        // A new client is built on each call from the app's stored settings, so it targets
        // whatever server the first run recorded.
        return new RestApiController(app).makeRequest().create(IApiService.class);
    }

    /**
     * Runs the request synchronously on the test thread; a non-success status fails with the URL
     * and code, otherwise the parsed body is returned.
     */
    private static <T> T call(Call<T> call) throws Exception {
        retrofit2.Response<T> response = call.execute();
        assertTrue(call.request().url() + ": " + response.code(), response.isSuccessful());
        return response.body();
    }

    private static MovieFilter named(String name) {
        MovieFilter filter = new MovieFilter();
        filter.setFilter(name);
        return filter;
    }

    /** The config's MovieFilter list as the splash stored it. */
    private List<MovieList> configMovieLists() {
        // The TypeToken carries the List<MovieList> element type that erasure would otherwise lose
        // when Gson parses the stored JSON.
        return new Gson().fromJson(new Preferences(app).getMovieFilterList(), new TypeToken<List<MovieList>>() {}.getType());
    }

    private static boolean blank(String s) {
        // A whitespace-only string counts as blank, the same as null or empty.
        return s == null || s.trim().isEmpty();
    }

    private static List<String> ids(List<LatestMovie> films) {
        List<String> ids = new ArrayList<>();
        for (LatestMovie film : films) {
            ids.add(film.getMovieId());
        }
        return ids;
    }

    /** Waits for a fixed row to show; checks it holds {@code count} (more than one) items. */
    private RecyclerView row(int layout, int recyclerId, int count) throws Exception {
        String name = tab.getResources().getResourceEntryName(layout);
        // With a single item, the count check could match by chance, so a row must hold at least
        // two.
        assertTrue(name + " has too few items to tell", count > 1);
        assertTrue(name + " not shown", settleUntil(() -> shown(layout), 20000));
        RecyclerView recycler = tab.findViewById(recyclerId);
        assertEquals(name, count, recycler.getAdapter().getItemCount());
        return recycler;
    }

    /**
     * Scrolls to the end. A device then tells the window's scroll listeners in its next frame;
     * Robolectric draws no frames, so they are told here.
     */
    private static void scrollToEnd(NestedScrollView scroll) {
        // Scrolling by the content child's full height reaches or passes the last scroll position,
        // which lands on the end.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // dispatchOnScrollChanged is not public, so it is called through reflection.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    private boolean shown(int id) {
        return tab.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int sectionsTitled(LinearLayout holder, Map<String, ?> titles) {
        // A section without a title view is skipped; two sections with the same title are both
        // counted.
        int found = 0;
        for (int i = 0; i < holder.getChildCount(); i++) {
            TextView title = holder.getChildAt(i).findViewById(R.id.title);
            if (title != null && titles.containsKey(title.getText().toString())) {
                found++;
            }
        }
        return found;
    }

    /** Taps the first item of a row; returns the "id" extra of the screen it opened. */
    private String tapFirst(RecyclerView recycler, Class<?> screen) throws Exception {
        // Waits up to 5 s for position 0 to be bound, since the adapter may be set before a layout
        // pass has made its views.
        assertTrue(settleUntil(() -> recycler.findViewHolderForAdapterPosition(0) != null, 5000));
        drainStartedActivities();
        View item = recycler.findViewHolderForAdapterPosition(0).itemView;
        // The adapters listen on the card inside the item.
        item.findViewById(screen == PersonActivity.class ? R.id.personLayout : R.id.layout).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Null when the started intent carries no id extra.
        return intent.getStringExtra("id");
    }

    private void drainStartedActivities() {
        // Each call removes one intent from the queue, so looping until null empties it.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the home screen opened itself are not what a tap opened
        }
    }

    /**
     * Runs the main looper, moving its clock on (the tab loads 350 ms after it is shown, the loader
     * hides a second after the first rows), until {@code done} or the time is up.
     */
    private static boolean settleUntil(BooleanSupplier done, long maxMillis) throws InterruptedException {
        // The deadline is wall-clock time. Each round moves the looper's clock 50 ms and sleeps 10
        // ms for real, giving network threads time to post their answers. A 15000 ms wait
        // therefore runs at most about 1500 rounds, up to about 75 s of looper time.
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        // Returns false instead of failing, so each caller decides whether running out of time is
        // an error.
        return false;
    }
}
