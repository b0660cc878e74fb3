/*
 * Drives the home screen's series tab under Robolectric against a StubProcess server, and checks
 * its rows against fixed counts and ids taken from the server's data. openSeriesTab starts the
 * server with optional refuse hooks, runs AppStart.firstRun, builds StartBoyActivity and selects
 * pager item 2. waitFor and settle then move the main looper's clock on while network answers
 * arrive. Taps go through tapItem, which scrolls and lays the window out so the item is bound;
 * nextStarted then returns the screen the tap opened.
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
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.adapter.start.StartViewPagerAdapter;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.movie.MovieFilter;
import net.zalnera.pro.view.movie.AllMovieActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;
import net.zalnera.pro.view.start.StartBoyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The series tab (tab 2 of StartBoyActivity) against the stand-in server: its rows hold the
 * stand-in's series (stubs/server/data.json), a tap opens the right screen, an empty answer hides
 * the row.
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesFragmentTest {
    /**
     * Closed in stopServer after each test; null when the test failed before starting it.
     */
    private StubProcess server;
    private Application app;
    private StartBoyActivity activity;
    /**
     * Root view of the fragment at pager position 2, set in openSeriesTab.
     */
    private View tab;

    @After
    public void stopServer() {
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void fixedRowsShowTheSeriesAndOpenThem() throws Exception {
        openSeriesTab();
        // All four rows must be visible before counting, so the counts below do not read a row
        // that is still loading.
        waitFor(() -> shown(R.id.latestOnAirSeriesLayout) && shown(R.id.latestAnimeSeriesLayout)
                && shown(R.id.topKRSeriesLayout) && shown(R.id.seriesTopWeekLayout));

        // data.json: on air (Status "Returning Series") 201, 207, 203, newest update first.
        assertEquals(3, count(R.id.latestOnAirSeriesRecycler));
        assertEquals(8, count(R.id.latestSeriesRecycler));
        assertEquals(8, count(R.id.seriesTopWeekRecycle));
        assertEquals(2, count(R.id.latestTRSeriesRecycler));
        assertEquals(2, count(R.id.topRSeriesRecycler));
        assertEquals(2, count(R.id.latestKRSeriesRecycler));
        assertEquals(2, count(R.id.topKRSeriesRecycler));
        assertEquals(3, count(R.id.seriesPersianLatestRecycle));
        assertEquals(3, count(R.id.topAnimeSeriesRecycler));
        assertEquals(2, count(R.id.latestAnimeSeriesRecycler));

        // The on-air row's first item is the newest update, so id 201 is expected.
        tapItem(R.id.latestOnAirSeriesRecycler, 0);
        Intent details = nextStarted();
        assertEquals(SeriesDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("201", details.getStringExtra("id"));

        // Japanese animation, newest update first: 207, then 208.
        tapItem(R.id.latestAnimeSeriesRecycler, 1);
        assertEquals("208", nextStarted().getStringExtra("id"));

        // The row's more button opens AllMovieActivity with the series type and the on-air filter
        // name.
        tab.findViewById(R.id.latestOnAirSeriesBtn).performClick();
        Intent list = nextStarted();
        assertEquals(AllMovieActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(TypeOfMedia.Series, list.getSerializableExtra("type"));
        assertEquals("در حال پخش", ((MovieFilter) list.getSerializableExtra("filter")).getFilter());
    }

    @Test
    public void recentRowShowsTheNewestSeries() throws Exception {
        openSeriesTab();
        waitFor(() -> shown(R.id.recentSeriesLayout));

        // Newest first (ReleaseDate): 201 (2025-09), then 207 (2025-01).
        assertEquals(8, count(R.id.recentSeriesRecycler));
        // Position 1 is tapped so that the ordering is checked, not just the first item.
        tapItem(R.id.recentSeriesRecycler, 1);
        Intent details = nextStarted();
        assertEquals(SeriesDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("207", details.getStringExtra("id"));
    }

    @Test
    public void emptyAnswersHideTheRows() throws Exception {
        // Refusing the series filter path and the user-list filter empties every filter-based row
        // and the holder, while the popular carousel still loads.
        openSeriesTab("--refuse", "api/v3/Tvs/filter", "--refuse", "api/v3/list/filter");
        // The popular carousel does not use the filter, so its arrival shows the tab has loaded.
        waitFor(() -> shown(R.id.recommendedSeriesLayout));
        // Another 1.5 s so that any answer still under way reaches the tab before the rows are
        // checked.
        settle(1500);

        int[] rows = {R.id.latestOnAirSeriesLayout, R.id.latestSeriesLayout, R.id.seriesTopWeekLayout,
                R.id.latestTRSeriesLayout, R.id.topTRSeriesLayout, R.id.latestKRSeriesLayout,
                R.id.topKRSeriesLayout, R.id.seriesPersianLatestLayout, R.id.topAnimeSeriesLayout,
                R.id.latestAnimeSeriesLayout, R.id.recentSeriesLayout};
        for (int row : rows) {
            assertEquals(tab.getResources().getResourceEntryName(row), View.GONE, tab.findViewById(row).getVisibility());
        }
        assertEquals(0, ((ViewGroup) tab.findViewById(R.id.filteredHolder)).getChildCount());

        // Back on the tab after another one: nothing loads again, and the loader stays hidden.
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Going to item 0 and back to item 2 checks that a revisit starts no second load that
        // would show the loader.
        pager.setCurrentItem(0);
        pager.setCurrentItem(2);
        settle(1500);
        assertEquals(View.GONE, tab.findViewById(R.id.loaderLayout).getVisibility());
    }

    @Test
    public void popularCarouselShowsTheSeriesByRank() throws Exception {
        openSeriesTab();
        waitFor(() -> shown(R.id.recommendedSeriesLayout));

        assertEquals(8, count(R.id.recommended_series_recycle));
        tapItem(R.id.recommended_series_recycle, 0);
        Intent details = nextStarted();
        assertEquals(SeriesDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("201", details.getStringExtra("id"));
    }

    @Test
    public void seriesSliderGoesToTheHost() throws Exception {
        openSeriesTab();
        ViewPager slider = activity.findViewById(R.id.vpSlider);
        // The slider belongs to the activity; the test waits until an adapter has been set on it.
        waitFor(() -> slider.getAdapter() != null);

        // data.json sliders.Tvs: 202 and 203.
        assertEquals(2, slider.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sliderSection).getVisibility());
    }

    @Test
    public void keywordChipsOpenTheirSeriesList() throws Exception {
        openSeriesTab();
        HorizontalScrollView chips = tab.findViewById(R.id.scrollView1);
        waitFor(() -> chips.getChildCount() > 0);

        // data.json config.SeriesFilter: two entries without an image have a keyword.
        LinearLayout row = (LinearLayout) chips.getChildAt(0);
        assertEquals(2, row.getChildCount());
        Button chip = (Button) row.getChildAt(0);
        // Only the first chip is tapped; either of the two may come first, so both outcomes are
        // accepted below.
        chip.performClick();
        Intent list = nextStarted();
        assertEquals(AllMovieActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(TypeOfMedia.Series, list.getSerializableExtra("type"));
        MovieFilter filter = (MovieFilter) list.getSerializableExtra("filter");
        if (chip.getText().toString().equals("ترکی")) {
            assertEquals("ترکیه", filter.getCountry());
        } else {
            assertEquals("پخش", chip.getText().toString());
            assertEquals("در حال پخش", filter.getFilter());
        }
    }

    @Test
    public void miniSliderShowsTheFiltersWithAnImage() throws Exception {
        openSeriesTab();
        waitFor(() -> shown(R.id.miniSliderLayout));

        // data.json config.SeriesFilter: one entry has an image, the Korean series.
        assertEquals(1, count(R.id.miniSliderRecycle));
        RecyclerView slider = tab.findViewById(R.id.miniSliderRecycle);
        // Position 0 is scrolled to and laid out so its view holder exists before the lookup.
        slider.scrollToPosition(0);
        layout();
        // Mini slider items take the click on layoutEven, not on layout as the other rows do.
        slider.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutEven).performClick();
        Intent list = nextStarted();
        assertEquals(AllMovieActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(TypeOfMedia.Series, list.getSerializableExtra("type"));
        assertEquals("کره جنوبی", ((MovieFilter) list.getSerializableExtra("filter")).getCountry());
    }

    @Test
    public void userListRowShowsTheListsSeries() throws Exception {
        openSeriesTab();
        ViewGroup holder = tab.findViewById(R.id.filteredHolder);
        // data.json userLists: list 1 "Mysteries to solve" is featured and holds series 202 and 204.
        waitFor(() -> listRow(holder, "Mysteries to solve") != null);

        RecyclerView recycler = listRow(holder, "Mysteries to solve").findViewById(R.id.RecyclerGirl);
        assertEquals(2, recycler.getAdapter().getItemCount());
        tapItem(recycler, 0);
        Intent details = nextStarted();
        assertEquals(SeriesDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("202", details.getStringExtra("id"));
    }

    // ---- helpers --------------------------------------------------------------------------

    /** First run against a new stand-in, then the home screen with the series tab selected. */
    private void openSeriesTab(String... hooks) throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubProcess.start(hooks);
        assertNotNull(AppStart.firstRun(app, server));
        activity = Robolectric.buildActivity(StartBoyActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Lets work the activity posted during setup run for 300 ms before the tab is switched.
        settle(300);
        pager.setCurrentItem(2);
        // The view comes from the fragment that the pager adapter returns for position 2.
        tab = ((StartViewPagerAdapter) pager.getAdapter()).getItem(2).getView();
        assertNotNull(tab);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the home screen opened on its own (change log...) are not this test's
        }
    }

    private boolean shown(int id) {
        return tab.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private int count(int recyclerId) {
        RecyclerView recycler = tab.findViewById(recyclerId);
        // An unset adapter counts as 0 items, so a row not loaded yet reads as empty instead of
        // throwing.
        return recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
    }

    private void tapItem(int recyclerId, int position) {
        tapItem((RecyclerView) tab.findViewById(recyclerId), position);
    }

    /** Scrolls the row to the item, lays the screen out and taps the item's card. */
    private void tapItem(RecyclerView recycler, int position) {
        // Without the explicit layout that follows, the RecyclerView would not bind the
        // scrolled-to position, and the holder lookup would find nothing.
        recycler.scrollToPosition(position);
        layout();
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position + " laid out", holder);
        holder.itemView.findViewById(R.id.layout).performClick();
    }

    private static View listRow(ViewGroup holder, String title) {
        for (int i = 0; i < holder.getChildCount(); i++) {
            TextView text = holder.getChildAt(i).findViewById(R.id.title);
            // Compares the CharSequence without converting it; the first section with that title
            // is returned, or null when there is none.
            if (text != null && title.contentEquals(text.getText())) {
                return holder.getChildAt(i);
            }
        }
        return null;
    }

    private Intent nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap opened nothing", next);
        return next;
    }

    private void layout() {
        View root = activity.getWindow().getDecorView();
        // Measures the window at a fixed 1080 by 1920, so RecyclerViews get a real size and bind
        // their visible items.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 20 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before any looper run, so one that already holds costs only the
        // final settle.
        while (!condition.getAsBoolean()) {
            assertTrue("the series tab did not get there in time", System.currentTimeMillis() < end);
            // Each round moves the looper clock 50 ms and sleeps 20 ms for real, giving network
            // threads time to post answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The extra 200 ms lets work posted just after the condition came true finish before the
        // test reads the views.
        settle(200);
    }

    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Runs for the given wall-clock time: settle(1500) makes at most about 75 rounds, moving
        // the looper clock up to about 3.75 s.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
