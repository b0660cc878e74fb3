/*
 * Opens screens from the home screen the way the app does and checks them against the server that
 * StubProcess starts. Each test starts with home(), which runs the first launch, optionally signs
 * in, and drains whatever the home screen started by itself. After that, screens are built from
 * recorded start intents with open(), lists are awaited with list() and tapped with tap(), and
 * waitFor() advances the main looper until a view reaches its expected state. The server field is
 * shared by home() and the URL assertions and is closed in tearDown; one test calls TextAdUtils
 * directly with ad maps built by ad().
 */
package net.zalnera.pro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.fragment.moboi.MoboiInformationFragment;
import net.zalnera.pro.fragment.start.ExtraFragment;
import net.zalnera.pro.fragment.user.UserFragment;
import net.zalnera.pro.model.ads.AdAudience;
import net.zalnera.pro.model.ads.TextAd;
import net.zalnera.pro.model.player.VideoPlayer;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextAdUtils;
import net.zalnera.pro.view.moboi.MoboiActivity;
import net.zalnera.pro.view.movie.FilmScreens;
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.player.PlayerActivity;
import net.zalnera.pro.view.series.EpisodeActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;
import net.zalnera.pro.view.start.StartBoyActivity;
import net.zalnera.pro.view.subscribe.BuyActivity;
import net.zalnera.pro.view.user.SetBankAccountActivity;
import net.zalnera.pro.view.vClip.AllVClipActivity;
import net.zalnera.pro.view.wallpaper.WallpaperAllCategoryActivity;
import net.zalnera.pro.view.wallpaper.WallpaperShowActivity;
import net.zalnera.pro.view.wallpaper.WallpapersByCategoryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Wallpapers and clips (the home screen's drawer), referral points (the profile tab) and the text
 * ads of the film, series and episode screens, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {
    /**
     * Robolectric's application, used for intents, strings, system services and its record of
     * started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by home(); it stays null in textAdsArePickedByAudienceAndChance, which is why
     * tearDown checks it.
     */
    private StubProcess server;

    @After
    public void tearDown() {
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void aCategoryListsItsWallpapersAndOneOpensFullSizeSavesAndShares() throws Exception {
        StartBoyActivity home = home(false);
        // drawer returns the intent the menu item started; open asserts that it targets the
        // category screen before building it.
        WallpaperAllCategoryActivity categories = open(WallpaperAllCategoryActivity.class, drawer(home, R.id.nav_wallpaper));
        // The category list must show exactly 3 entries before position 0 is tapped.
        tap(categories, list(categories, 3), 0);
        Intent byCategory = nextStarted();
        assertEquals("1", byCategory.getStringExtra("id"));

        // Category 1 has 12 wallpapers, 10 a page: scrolling down brings the second page.
        WallpapersByCategoryActivity thumbs = open(WallpapersByCategoryActivity.class, byCategory);
        // Only the first page of 10 is awaited at this point.
        RecyclerView grid = list(thumbs, 10);
        // Scrolling down to the list's end triggers the next page; waitFor then expects all 12.
        grid.scrollBy(0, 400);
        waitFor(() -> grid.getAdapter().getItemCount() == 12);
        // Position 11 is the last of the 12 and comes from the second page.
        tap(thumbs, grid, 11);
        Intent show = nextStarted();
        assertEquals("712", show.getStringExtra("id"));
        // Only the end of the address is checked, because its start depends on the server's base
        // URL.
        assertTrue(show.getStringExtra("wp").endsWith("wallpapers/thumb/northern_lights_1080_1920.jpg"));

        WallpaperShowActivity wallpaper = open(WallpaperShowActivity.class, show);
        ImageView full = wallpaper.findViewById(R.id.pictureOrg);
        // The full-size image counts as loaded once a BitmapDrawable is set; from then on, the
        // thumbnail view must be gone.
        waitFor(() -> full.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, wallpaper.findViewById(R.id.picture).getVisibility());
        TextView title = wallpaper.findViewById(R.id.title);
        // The trailing space is part of the title as displayed, and it carries into the saved file
        // name below.
        assertEquals("Northern Lights ", title.getText().toString());

        wallpaper.findViewById(R.id.download).performClick();
        // The expected name joins the title with its trailing space, one more space, the
        // EnNameFile string and ".jpg", under fixed folders in external storage.
        File saved = new File(Environment.getExternalStorageDirectory(),
                "VidioCloob/VidioCloob Wallpaper/Northern Lights  " + app.getString(R.string.EnNameFile) + ".jpg");
        assertTrue(saved + " was not saved", saved.length() > 0);
        // The saved path must also have been handed to the media scanner, as recorded by
        // ShadowMediaScannerConnection.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));

        // Share: the picture goes into the media store, and its address goes out with the title
        // and the config's end-of-share text.
        wallpaper.findViewById(R.id.share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("Northern Lights \n\n\nبا اپلیکیشن زالنرا ببینید", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // A content URI under the external images collection shows the picture was inserted into
        // the media store rather than shared as a file path.
        assertTrue(stream + " is not in the media store", stream.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void theClipListOpensThePlayerWithTheChosenClip() throws Exception {
        StartBoyActivity home = home(false);
        AllVClipActivity clips = open(AllVClipActivity.class, drawer(home, R.id.nav_video));
        RecyclerView grid = list(clips, 10);
        grid.scrollBy(0, 400);
        // As with the wallpapers, 10 clips come per page and 12 in all, so the scroll loads the
        // second page.
        waitFor(() -> grid.getAdapter().getItemCount() == 12);
        tap(clips, grid, 11);
        Intent player = nextStarted();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The chosen clip travels as a Serializable VideoPlayer under the "videoPlayer" extra.
        VideoPlayer clip = (VideoPlayer) player.getSerializableExtra("videoPlayer");
        assertEquals("612", clip.getId());
        // The clip's URL is the server's base URL with the clip's relative path appended.
        assertEquals(server.baseUrl() + "clips/harbour-boats.mp4", clip.getUrl());
        // The stand-in serves the clip: the player gets it ready.
        ActivityController<PlayerActivity> playing = Robolectric.buildActivity(PlayerActivity.class, player).setup();
        Player video = ((PlayerView) playing.get().findViewById(R.id.player_view)).getPlayer();
        // STATE_READY means the player has loaded the clip far enough to play it.
        waitFor(() -> video.getPlaybackState() == Player.STATE_READY);
        // The player screen is paused, stopped and destroyed before the test ends.
        playing.pause().stop().destroy();
    }

    @Test
    public void theReferralScreenShowsTheFiguresAndSavesNewBankDetails() throws Exception {
        // The points screen needs a signed-in user, hence home(true).
        MoboiActivity points = openPoints(home(true));
        View info = fragment(points, MoboiInformationFragment.class).getView();
        // The referral code is awaited as the sign that the server's figures have arrived; the
        // other rows are then read once.
        waitFor(() -> text(info, R.id.ReferralCode).equals("TEST1001"));
        assertEquals("120کلوبی ", text(info, R.id.CurrentPoint));
        assertEquals("6 نفر", text(info, R.id.TotalReferred));
        assertEquals("45000 تومان", text(info, R.id.TotalEarned));
        // Before any bank details exist, the bank number row shows the prompt text.
        assertEquals("ثبت اطلاعات بانکی", text(info, R.id.BankAccountNumber));

        // Tapping the referral code row copies the code to the clipboard.
        info.findViewById(R.id.ReferralCodeRow).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("TEST1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        info.findViewById(R.id.BankAccountNameRow).performClick();
        // The bank screen is started for a result, so its intent is peeked from the points
        // activity's own record rather than taken from the application's.
        Intent edit = shadowOf(points).peekNextStartedActivityForResult().intent;
        SetBankAccountActivity bank = open(SetBankAccountActivity.class, edit);
        ((EditText) bank.findViewById(R.id.BankAccountName)).setText("Tester Testi");
        ((EditText) bank.findViewById(R.id.BankAccountNumber)).setText("120170000000123456789012");
        bank.findViewById(R.id.sendRequest).performClick();
        // The bank screen finishes by itself once the details are sent.
        waitFor(bank::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bank).getResultCode());
        // Robolectric does not deliver the result back on its own, so it is handed to the points
        // screen here, which then shows the new number.
        shadowOf(points).receiveResult(edit, Activity.RESULT_OK, shadowOf(bank).getResultIntent());
        // The number typed without a prefix is shown with "IR" in front.
        assertEquals("IR120170000000123456789012", text(info, R.id.BankAccountNumber));

        // The server kept them: the screen opened again shows them.
        View again = fragment(open(MoboiActivity.class, new Intent(app, MoboiActivity.class)), MoboiInformationFragment.class).getView();
        waitFor(() -> text(again, R.id.BankAccountName).equals("Tester Testi"));
        assertEquals("IR120170000000123456789012", text(again, R.id.BankAccountNumber));
    }

    @Test
    public void aTextAdIsShownOnlyToItsAudienceAndActsByItsType() throws Exception {
        // Only the server and the first run are needed; the returned home screen is not used.
        home(false);
        // data.json: one ad for those not signed in (LOGIN), one for the unpaid (BUY), two for
        // subscribers (a film, chance 3, and a series, chance 1). A guest: a season's episodes.
        SeriesDetailsActivity seasons = open(SeriesDetailsActivity.class, FilmScreens.openLink(app, "t/202"));
        // The season list must hold exactly 1 entry; the seasonLayout of its first row opens that
        // season's episodes.
        list(seasons, R.id.season, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.seasonLayout).performClick();
        EpisodeActivity episode = open(EpisodeActivity.class, nextStarted());
        LinearLayout ad = episode.findViewById(R.id.textAd);
        // A guest gets exactly one ad, the one for users who are not signed in.
        waitFor(() -> ad.getChildCount() == 1 && text(ad, R.id.textAdMessage).equals("وارد شوید و فهرست های خود را بسازید"));
        ad.getChildAt(0).performClick();
        // That ad's action opens the sign-in screen.
        assertEquals(LoginRegisterActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The film page shows its ad once the film's details are in.
        AppStart.signIn(app, "tester", "Test-1234");
        MovieDetailsActivity film = FilmScreens.showFilm(FilmScreens.openLink(app, "m/101"));
        LinearLayout unpaid = film.findViewById(R.id.textAd);
        waitFor(() -> unpaid.getChildCount() == 1 && text(unpaid, R.id.textAdMessage).equals("با اشتراک همه فیلم ها را ببینید"));
        // Discards intents the film screen started while loading, so nextStarted returns the one
        // the ad's click starts.
        FilmScreens.drainStarted(app);
        unpaid.getChildAt(0).performClick();
        assertEquals(BuyActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Subscribed (the home screen's start reads it): the series page shows one of the two.
        server.hook("grant", "tester", "30");
        // A new home screen is what reads the subscription status into Preferences, and waitFor
        // polls until it is stored.
        Robolectric.buildActivity(StartBoyActivity.class).setup();
        waitFor(() -> new Preferences(app).hasUserActiveSubscription());
        FilmScreens.drainStarted(app);
        Intent link = FilmScreens.openLink(app, "t/202");
        SeriesDetailsActivity series = open(SeriesDetailsActivity.class, link);
        LinearLayout paid = series.findViewById(R.id.textAd);
        // Either subscriber ad may be drawn by chance, so the message actually shown selects the
        // expected target: activity class and id joined by a space.
        java.util.Map<String, String> opens = java.util.Map.of(
                "فیلم پیشنهادی این هفته را ببینید", MovieDetailsActivity.class.getName() + " 103",
                "سریال پیشنهادی این هفته را ببینید", SeriesDetailsActivity.class.getName() + " 204");
        waitFor(() -> paid.getChildCount() == 1 && opens.containsKey(text(paid, R.id.textAdMessage)));
        FilmScreens.drainStarted(app);
        paid.getChildAt(0).performClick();
        Intent opened = nextStarted();
        // Builds the same "class id" form as the map's values from the intent that was started.
        assertEquals(opens.get(text(paid, R.id.textAdMessage)), opened.getComponent().getClassName() + " " + opened.getStringExtra("id"));
    }

    @Test
    public void textAdsArePickedByAudienceAndChance() {
        // Four ads, one per audience, are serialised with Gson so that getTextAdsFromPref parses
        // them as it would stored JSON.
        List<TextAd> ads = TextAdUtils.getTextAdsFromPref(new Gson().toJson(Arrays.asList(
                ad("ALL", 1), ad("NOT_LOGGED_IN", 1), ad("NO_SUB", 2), ad("SUB", 5))));
        int all = 0;
        // 300 draws for a NO_SUB user: only the NO_SUB and ALL ads may ever come back.
        for (int i = 0; i < 300; i++) {
            AdAudience picked = TextAdUtils.pickRandomTextAd(ads, AdAudience.NO_SUB.name()).getAudience();
            assertTrue(picked + " was picked for NO_SUB", picked == AdAudience.NO_SUB || picked == AdAudience.ALL);
            all += picked == AdAudience.ALL ? 1 : 0;
        }
        // Chances 1 (ALL) and 2 (NO_SUB): ALL about a third of the time.
        assertTrue(all > 50 && all < 150);
        // When no ad matches the audience, pickRandomTextAd returns null.
        assertNull(TextAdUtils.pickRandomTextAd(TextAdUtils.getTextAdsFromPref(new Gson().toJson(
                Arrays.asList(ad("SUB", 1)))), AdAudience.NOT_LOGGED_IN.name()));
    }

    // ---- helpers ------------------------------------------------------------------------

    private static java.util.Map<String, Object> ad(String audience, int chance) {
        // An ad with the keys that getTextAdsFromPref parses, with no action, and a message that
        // repeats its audience.
        java.util.Map<String, Object> ad = new java.util.HashMap<>();
        ad.put("Audience", audience);
        ad.put("Chance", chance);
        ad.put("ActionType", "NONE");
        ad.put("Message", audience);
        return ad;
    }

    /** The launcher's first run against the stand-in, optionally signed in as tester, then the home screen. */
    private StartBoyActivity home(boolean signedIn) throws Exception {
        // Every test that calls home() starts a server here and leaves it in the field for
        // tearDown.
        server = StubProcess.start();
        // firstRun returns null when the splash opened nothing, which fails the test.
        assertNotNull("the splash opened nothing", AppStart.firstRun(app, server));
        if (signedIn) {
            AppStart.signIn(app, "tester", "Test-1234");
        }
        StartBoyActivity home = Robolectric.buildActivity(StartBoyActivity.class).setup().get();
        // Gives the home screen's own loading time to finish before the started intents are
        // drained.
        AppStart.settle(500);
        // Empties the application's record of started activities, so the next nextStarted sees
        // only what the test itself triggers.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }
        return home;
    }

    /** The profile tab's points row. */
    private MoboiActivity openPoints(StartBoyActivity home) throws Exception {
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Lets the pager switch settle before the fragments are looked up.
        advance(100);
        Fragment extra = fragment(home, ExtraFragment.class);
        Fragment user = null;
        // UserFragment sits among ExtraFragment's child fragments; the last match wins, and user
        // stays null if there is none.
        for (Fragment f : extra.getChildFragmentManager().getFragments()) {
            user = f instanceof UserFragment ? f : user;
        }
        assertNotNull("UserFragment is not shown", user);
        user.getView().findViewById(R.id.transaction_layout).performClick();
        return open(MoboiActivity.class, nextStarted());
    }

    private Intent drawer(StartBoyActivity home, int item) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        // performIdentifierAction returns true only when the menu item was handled.
        assertTrue(nav.getMenu().performIdentifierAction(item, 0));
        // Advances the looper 300 ms so the item's action runs before the started intent is read.
        advance(300);
        return nextStarted();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails early when the intent targets a different screen from the one the caller expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Robolectric does not lay views out by itself; layout gives RecyclerViews a size so that
        // they create their item views.
        layout(activity);
        return activity;
    }

    /**
     * Searches only the activity's top-level fragments, and fails the test when none is of the
     * requested type.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private static RecyclerView list(Activity activity, int count) throws Exception {
        return list(activity, R.id.list, count);
    }

    private static RecyclerView list(Activity activity, int id, int count) throws Exception {
        RecyclerView list = activity.findViewById(id);
        // Waits for an adapter with exactly the expected count, then lays the screen out so the
        // rows exist as views.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        layout(activity);
        return list;
    }

    private static void tap(Activity activity, RecyclerView list, int position) {
        // Scrolling first gives the row at that position a view holder after layout;
        // findViewHolderForAdapterPosition returns null for rows that have none.
        list.scrollToPosition(position);
        layout(activity);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no view for item " + position, holder);
        holder.itemView.performClick();
        // Runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays the screen out at the display's size. */
    private static void layout(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY specs force the root to the full display size, whatever its content asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }

    private Intent nextStarted() {
        // Takes and removes the oldest intent from the application's record of started activities.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }

    /** Runs the main looper until {@code condition} holds; fails after 15 s. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // The deadline is 15000 ms of wall-clock time from the call.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round advances the looper 50 ms of virtual time, then sleeps 20 ms of real time
            // so work on other threads can complete.
            advance(50);
            Thread.sleep(20);
        }
    }

    private static void advance(long millis) {
        // idleFor moves Robolectric's main-looper clock forward and runs the tasks that fall due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
