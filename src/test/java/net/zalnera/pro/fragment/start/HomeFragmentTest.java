/*
 * Opens StartBoyActivity against a stub server, finds its HomeFragment, and checks each Home
 * section against the server's own answers. The test fetches the same list through IApiService,
 * waits for the section to show, compares the item count, taps an item and reads the Intent the
 * tap started. Every test starts its own server, most through openHome, because two tests must
 * shape it first: one points the stub data directory at a rewritten copy, and the other tells the
 * server to refuse paths. Parts driven by time, such as quick links, the announcement and the
 * discount countdown, are reached by moving the main looper's clock with advance.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.movie.LatestMovie;
import net.zalnera.pro.model.movie.MovieCasts;
import net.zalnera.pro.model.movie.MovieFilter;
import net.zalnera.pro.model.trailer.TrailerFilter;
import net.zalnera.pro.model.trailer.TrailerItems;
import net.zalnera.pro.model.tvseries.LatestSeries;
import net.zalnera.pro.model.userlist.ListFilter;
import net.zalnera.pro.model.userlist.UserList;
import net.zalnera.pro.model.player.VideoPlayer;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.movie.AllMovieActivity;
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.person.PersonActivity;
import net.zalnera.pro.view.player.PlayerActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;
import net.zalnera.pro.view.start.StartBoyActivity;
import net.zalnera.pro.view.subscribe.BuyActivity;
import net.zalnera.pro.view.userlist.UserListDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.MonthDay;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import retrofit2.Call;

/**
 * The Home tab (StartBoyActivity's first page) against the stand-in server: each row shows the
 * server's items, a tap opens the right screen with the right id, and a refused answer leaves the
 * row hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * System property naming the stub data directory. The birthday test points it at a temporary
     * copy, and tearDown puts back whatever value was there before.
     */
    private static final String STUB_DIR = "zalnera.stub.dir";

    private StubProcess server;
    private Application app;
    private StartBoyActivity activity;
    private View home;
    private String previousStubDir;
    private Path fixtureDir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Saved before any test changes it, so tearDown can restore it, or clear it if it was
        // unset; the birthday test also copies its data from here.
        previousStubDir = System.getProperty(STUB_DIR);
    }

    @After
    public void tearDown() throws Exception {
        // Null when a test failed before starting a server.
        if (server != null) {
            server.close();
        }
        if (previousStubDir == null) {
            System.clearProperty(STUB_DIR);
        } else {
            System.setProperty(STUB_DIR, previousStubDir);
        }
        if (fixtureDir != null) {
            try (Stream<Path> files = Files.walk(fixtureDir)) {
                // Reverse path order puts each file before the directory holding it, so
                // directories are empty by the time they are deleted.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    @Test
    public void freeRowsShowTheFreeFilmsAndSeriesToUsersWithoutSubscription() throws Exception {
        // No sign-in, so the user has no subscription and the free rows apply.
        openHome(false);
        // The expected items come straight from the server through the app's own API, so the row
        // must match whatever the data holds.
        List<LatestMovie> movies = call(api().getFilteredMovie(freeFilter()));
        List<LatestSeries> series = call(api().getFilteredSeries(freeFilter()));

        RecyclerView movieRow = row(R.id.freeMovieLayout, R.id.freeMovieRecycle, movies.size());
        // Position 0 of the films and 1 of the series: row() has made sure both rows hold more
        // than one item.
        Intent intent = tap(movieRow, 0);
        assertEquals(MovieDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(movies.get(0).getMovieId(), intent.getStringExtra("id"));

        RecyclerView seriesRow = row(R.id.freeSeriesLayout, R.id.freeSeriesRecycle, series.size());
        intent = tap(seriesRow, 1);
        assertEquals(SeriesDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(series.get(1).getTvShowId(), intent.getStringExtra("id"));

        // The row's button opens the full list with the Movie type and a filter that has free set.
        home.findViewById(R.id.freeMoviesBtn).performClick();
        intent = nextStarted();
        assertEquals(AllMovieActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(TypeOfMedia.Movie, intent.getSerializableExtra("type"));
        assertTrue(((MovieFilter) intent.getSerializableExtra("filter")).isFree());
    }

    @Test
    public void recentlyVisitedRowsShowTheSignedInUsersHistory() throws Exception {
        // The visited lists belong to tester, so this test needs the sign-in.
        openHome(true);
        List<LatestMovie> movies = call(api().getLatestVisitedMovie());
        List<LatestSeries> series = call(api().getLatestVisitedSeriesList());

        Intent intent = tap(row(R.id.latestVisitedMovieLayout, R.id.latestVisitedMovieRecycle, movies.size()), 1);
        assertEquals(MovieDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(movies.get(1).getMovieId(), intent.getStringExtra("id"));

        intent = tap(row(R.id.seriesLatestVisitedLayout, R.id.seriesLatestVisitedRecycle, series.size()), 0);
        assertEquals(SeriesDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(series.get(0).getTvShowId(), intent.getStringExtra("id"));
    }

    @Test
    public void recommendedCarouselsShowForTheSignedInUser() throws Exception {
        openHome(true);
        List<LatestMovie> movies = call(api().getMovieRecommended());
        List<LatestSeries> series = call(api().getSeriesRecommended());

        Intent intent = tap(row(R.id.recommendedMovieLayout, R.id.recommended_movie_recycle, movies.size()), 0);
        assertEquals(MovieDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(movies.get(0).getMovieId(), intent.getStringExtra("id"));

        intent = tap(row(R.id.recommendedSeriesLayout, R.id.recommended_series_recycle, series.size()), 0);
        assertEquals(SeriesDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(series.get(0).getTvShowId(), intent.getStringExtra("id"));
        // Signed in, the login prompt is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.noLoginLayout).getVisibility());
    }

    @Test
    public void loginPromptOpensTheLoginScreenWhenNobodyIsSignedIn() throws Exception {
        openHome(false);
        View prompt = home.findViewById(R.id.noLoginLayout);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // The recommended row stays hidden without a user.
        assertEquals(View.GONE, home.findViewById(R.id.recommendedMovieLayout).getVisibility());

        home.findViewById(R.id.goToLogin).performClick();
        assertEquals(LoginRegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Tapping the prompt both starts the login screen and hides the prompt.
        assertEquals(View.GONE, prompt.getVisibility());
    }

    @Test
    public void quickLinksAppearAndOpenTheFullLists() throws Exception {
        openHome(false);
        View quickLinks = home.findViewById(R.id.quickLinks);
        // Quick links appear on a delay, so the looper's clock is moved 600 ms first.
        advance(600);
        assertEquals(View.VISIBLE, quickLinks.getVisibility());

        home.findViewById(R.id.quickSeries).performClick();
        Intent intent = nextStarted();
        assertEquals(AllMovieActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(TypeOfMedia.Series, intent.getSerializableExtra("type"));

        home.findViewById(R.id.quickWEB).performClick();
        intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The web link is the "go" preference with a source query appended.
        assertEquals(new Preferences(app).getGo() + "?src=android_quickview_web", intent.getDataString());
    }

    @Test
    public void announcementForUsersWithoutSubscriptionShowsAndItsButtonOpensTheLink() throws Exception {
        openHome(false);
        // The announcement array's second entry is the one expected for a user without
        // subscription; its Link is what the button must open.
        JsonObject announcement = JsonParser.parseString(new Preferences(app).getAnnouncementPro())
                .getAsJsonArray().get(1).getAsJsonObject();
        View section = home.findViewById(R.id.announcementSection);
        // Hidden at first, and shown once 6 s of looper time have run.
        assertEquals(View.GONE, section.getVisibility());
        advance(6000);
        assertEquals(View.VISIBLE, section.getVisibility());

        home.findViewById(R.id.announcementButton).performClick();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(announcement.get("Link").getAsString(), intent.getDataString());
    }

    @Test
    public void newTrailersPlayFromTheCoverAndOpenTheirFilmOrSeriesFromTheText() throws Exception {
        openHome(false);
        List<TrailerItems> trailers = call(api().GetTrailerFilter(new TrailerFilter()));
        RecyclerView row = row(R.id.newTrailerLayout, R.id.newTrailerRecycle, trailers.size());

        // Trailer items have two click targets: the cover starts the player with the trailer's id,
        // and the text opens the trailer's film or series.
        Intent intent = tap(row, 0, R.id.coverLayout);
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        VideoPlayer player = (VideoPlayer) intent.getSerializableExtra("videoPlayer");
        assertNotNull(player);
        assertEquals(trailers.get(0).getId(), player.getId());

        int series = -1;
        // Finds the first Tv trailer; the series < 0 condition stops the loop at the first match.
        for (int i = 0; i < trailers.size() && series < 0; i++) {
            if (trailers.get(i).getTrailerType() == net.zalnera.pro.model.trailer.TrailerType.Tv) {
                series = i;
            }
        }
        assertTrue("the stand-in has a series trailer", series >= 0);
        intent = tap(row, series, R.id.textLayout);
        assertEquals(SeriesDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // For a series trailer, getMovieId holds the id the series details screen receives.
        assertEquals(trailers.get(series).getMovieId(), intent.getStringExtra("id"));
    }

    @Test
    public void featuredUserListsOpenTheirList() throws Exception {
        openHome(false);
        ListFilter filter = new ListFilter();
        filter.setFeatured(true);
        filter.setPage(1);
        List<UserList> lists = call(api().GetUserList(filter));

        Intent intent = tap(row(R.id.featuredListLayout, R.id.featuredList_recycle, lists.size()), 1);
        assertEquals(UserListDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The list id travels as an int extra; the -1 default makes a missing extra fail the
        // check.
        assertEquals(lists.get(1).getId(), intent.getIntExtra("id", -1));
    }

    @Test
    public void birthdayRowShowsThePeopleBornToday() throws Exception {
        // A copy of the stand-in's data in which two people were born on today's date (Iran's).
        fixtureDir = Files.createTempDirectory("home-birthdays");
        // Falls back to "stubs/server" when no directory was configured; the certificate file is
        // copied unchanged.
        Path stubs = Paths.get(previousStubDir != null ? previousStubDir : "stubs/server");
        Files.copy(stubs.resolve("localhost.p12"), fixtureDir.resolve("localhost.p12"));
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(stubs.resolve("data.json")), StandardCharsets.UTF_8))
                .getAsJsonObject();
        // Today's month and day in the Asia/Tehran zone. Each of the first two people keeps their
        // birth year and gets this month and day; on a leap day, atYear gives 28 February in a
        // non-leap year.
        MonthDay today = MonthDay.from(LocalDate.now(ZoneId.of("Asia/Tehran")));
        int changed = 0;
        // Visits everyone but changes only the first two, while changed < 2.
        for (JsonElement person : data.getAsJsonArray("people")) {
            if (changed < 2) {
                JsonObject p = person.getAsJsonObject();
                int year = LocalDate.parse(p.get("Birthday").getAsString()).getYear();
                p.addProperty("Birthday", today.atYear(year).toString());
                changed++;
            }
        }
        Files.write(fixtureDir.resolve("data.json"), data.toString().getBytes(StandardCharsets.UTF_8));
        // Set before openHome starts the server, so the server started there sees the rewritten
        // copy.
        System.setProperty(STUB_DIR, fixtureDir.toString());

        openHome(false);
        List<MovieCasts> born = call(api().getTodayBirthDayPerson());
        // At least two, as other people in the data may already share today's date.
        assertTrue(born.size() >= 2);
        Intent intent = tap(row(R.id.birthdayLayout, R.id.birthdayRecycle, born.size()), 1);
        assertEquals(PersonActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(born.get(1).getId(), intent.getStringExtra("id"));
    }

    @Test
    public void popularPeopleRowOpensThePerson() throws Exception {
        openHome(false);
        List<MovieCasts> people = call(api().GetMostPopularPerson());
        Intent intent = tap(row(R.id.mostPopularLayout, R.id.mostPopularRecycle, people.size()), 0);
        assertEquals(PersonActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(people.get(0).getId(), intent.getStringExtra("id"));
        // The person screen also gets the name.
        assertEquals(people.get(0).getName(), intent.getStringExtra("name"));
    }

    @Test
    public void discountCouponCountsDownAndOpensTheShop() throws Exception {
        openHome(true);
        View card = home.findViewById(R.id.discountLayout);
        // The discount card shows only after the signed-in user's discount answer arrives.
        waitFor(() -> card.getVisibility() == View.VISIBLE);
        String code = call(api().getDiscount()).getCode();
        assertTrue(((android.widget.TextView) home.findViewById(R.id.discountTextInfo)).getText().toString().contains(code));
        String before = ((android.widget.TextView) home.findViewById(R.id.discountCounter)).getText().toString();
        // Two seconds of looper time must change the countdown text; an empty text before the wait
        // fails too.
        advance(2000);
        String after = ((android.widget.TextView) home.findViewById(R.id.discountCounter)).getText().toString();
        assertTrue("the countdown runs: " + before + " -> " + after, !before.isEmpty() && !before.equals(after));

        card.performClick();
        assertEquals(BuyActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void miniSliderShowsTheConfiguredItemsAndOpensTheirLinks() throws Exception {
        openHome(false);
        View card = home.findViewById(R.id.miniSliderLayout);
        RecyclerView slider = home.findViewById(R.id.miniSliderRecycle);
        JsonElement items = JsonParser.parseString(new Preferences(app).getHomeMiniSlider());
        assertEquals(View.VISIBLE, card.getVisibility());
        // More than one slide, so the second tap below has an item.
        assertTrue(slider.getAdapter().getItemCount() > 1);
        // Moving 600 ms on must leave the card visible.
        advance(600);
        assertEquals(View.VISIBLE, card.getVisibility());

        // Slides are tapped on R.id.layoutEven. Position 0 opens its Link as ACTION_VIEW; position
        // 1 starts the Activity named by the config's third entry, at index 2.
        Intent intent = tap(slider, 0, R.id.layoutEven);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(items.getAsJsonArray().get(0).getAsJsonObject().get("Link").getAsString(), intent.getDataString());
        intent = tap(slider, 1, R.id.layoutEven);
        assertEquals(items.getAsJsonArray().get(2).getAsJsonObject().get("Activity").getAsString(),
                intent.getComponent().getClassName());
    }

    @Test
    public void refusedAnswersLeaveTheirRowsHidden() throws Exception {
        String[] paths = {"api/v3/Movies/filter", "api/v3/Tvs/filter", "api/v3/Movies/LatestVisited",
                "api/v3/Tvs/LatestVisited", "api/v3/Movies/UserRecommended", "api/v3/Trailers/filter",
                "api/v3/list/filter", "api/v3/persons/BirthDay", "api/v3/persons/MostPopular", "api/v3/User/Discount"};
        // Each path becomes a "--refuse" flag followed by the path: ten paths give twenty
        // arguments, starting "--refuse", "api/v3/Movies/filter".
        String[] hooks = new String[paths.length * 2];
        for (int i = 0; i < paths.length; i++) {
            hooks[2 * i] = "--refuse";
            hooks[2 * i + 1] = paths[i];
        }
        startServer(hooks);
        // Signed in, so the rows that need a user are requested and refused too.
        AppStart.signIn(app, "tester", "Test-1234");
        // An empty mini-slider config leaves that card with nothing to show, so it joins the
        // hidden rows.
        new Preferences(app).setHomeMiniSlider("[]");
        buildHome();
        // No row ever becomes visible here, so waitFor has nothing to wait on; answers get three
        // seconds, then the 600 ms delay runs.
        AppStart.settle(3000);
        advance(600);
        int[] rows = {R.id.freeMovieLayout, R.id.freeSeriesLayout, R.id.latestVisitedMovieLayout,
                R.id.seriesLatestVisitedLayout, R.id.recommendedMovieLayout, R.id.recommendedSeriesLayout,
                R.id.newTrailerLayout, R.id.featuredListLayout, R.id.birthdayLayout, R.id.mostPopularLayout,
                R.id.discountLayout, R.id.miniSliderLayout};
        for (int id : rows) {
            // The resource entry name is the failure message, naming the row that showed.
            assertEquals(app.getResources().getResourceEntryName(id), View.GONE, home.findViewById(id).getVisibility());
        }
        // Quick links need no server answer, so they still appear.
        assertEquals(View.VISIBLE, home.findViewById(R.id.quickLinks).getVisibility());
    }

    // ---- helpers ------------------------------------------------------------------------

    private void startServer(String... hooks) throws Exception {
        server = StubProcess.start(hooks);
        // firstRun must return something; a null means the splash started no screen.
        assertNotNull("the splash opened nothing", AppStart.firstRun(app, server));
    }

    /** First run against the stand-in, optionally signed in as tester, then the home screen on the Home tab. */
    private void openHome(boolean signedIn) throws Exception {
        startServer();
        if (signedIn) {
            AppStart.signIn(app, "tester", "Test-1234");
        }
        buildHome();
    }

    private void buildHome() throws Exception {
        activity = Robolectric.buildActivity(StartBoyActivity.class).setup().get();
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.viewpager);
        // Home is page 0; the fragment is then found by type among those the activity holds.
        pager.setCurrentItem(0);
        HomeFragment fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                fragment = (HomeFragment) f;
            }
        }
        assertNotNull("the Home tab is not built", fragment);
        home = fragment.getView();
        assertNotNull(home);
        // Clears screens started while building, so nextStarted later returns only what a tap
        // started.
        drainStarted();
    }

    private IApiService api() {
        // Built through the app's own RestApiController, so these calls go to the same server the
        // screen talks to.
        return new RestApiController(app).makeRequest().create(IApiService.class);
    }

    private static <T> T call(Call<T> call) throws Exception {
        // Runs synchronously; a non-2xx answer fails the test with the request URL and status
        // code.
        retrofit2.Response<T> response = call.execute();
        assertTrue(call.request().url() + ": " + response.code(), response.isSuccessful());
        return response.body();
    }

    private static MovieFilter freeFilter() {
        MovieFilter filter = new MovieFilter();
        filter.setFree(true);
        filter.setPageSize(50);
        return filter;
    }

    /** Waits until the row's section is shown, then checks it holds {@code expected} (more than one) items. */
    private RecyclerView row(int sectionId, int recyclerId, int expected) throws Exception {
        View section = home.findViewById(sectionId);
        RecyclerView recycler = home.findViewById(recyclerId);
        // Waits for the section to show and for the adapter to be set, since the item count needs
        // an adapter.
        waitFor(() -> section.getVisibility() == View.VISIBLE && recycler.getAdapter() != null);
        // Tests tap positions 0 and 1, and a single item could not show which item was opened.
        assertTrue("the stand-in has more than one item for " + app.getResources().getResourceEntryName(recyclerId), expected > 1);
        assertEquals(expected, recycler.getAdapter().getItemCount());
        return recycler;
    }

    private Intent tap(RecyclerView recycler, int position) throws Exception {
        return tap(recycler, position, 0);
    }

    /** Taps the item's view {@code viewId} (0: its first clickable view) and returns the Intent it started. */
    private Intent tap(RecyclerView recycler, int position, int viewId) throws Exception {
        // The first layout gives the recycler a size to scroll in. The second binds the view
        // holder for the position; without it, findViewHolderForAdapterPosition returns null.
        layout();
        recycler.scrollToPosition(position);
        layout();
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        assertNotNull("no view for item " + position, holder);
        View target = viewId != 0 ? holder.itemView.findViewById(viewId) : firstClickable(holder.itemView);
        assertNotNull(target);
        // performClick returns false when the view has no listener, which fails the test here.
        assertTrue(target.performClick());
        return nextStarted();
    }

    /**
     * Searches depth first, a view before its children, so an item whose root has a listener
     * returns the root.
     */
    private static View firstClickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = firstClickable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void layout() {
        // Runs pending work first, then measures and lays out the whole window at a fixed 1080 by
        // 1920, because nothing else draws it.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private Intent nextStarted() {
        // Each call takes one Intent off the application shadow's queue of started activities.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }

    private void drainStarted() {
        // Empties the queue; the loop has no body because each check takes one entry.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started before the test's own taps
        }
    }

    /** Runs the main looper (answers arriving) until {@code condition} holds; fails after 15 s. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // The deadline is wall time. Each round lets AppStart.settle run 50 ms, and the assertion
        // fails once 15 s pass without the condition holding.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppStart.settle(50);
        }
    }

    /** Moves the main looper's clock on, running what the screen posted with a delay. */
    private static void advance(long millis) {
        // Only moves the virtual clock and runs what falls due; background work is not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
