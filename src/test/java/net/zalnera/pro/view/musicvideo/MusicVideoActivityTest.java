/*
 * Drives the app from its first run through the home screen's drawer into the music-video screen.
 * It then checks two paths: a tap on the first newest video hands PlayerActivity a video, and a
 * search for an unknown name leaves only the no-result view showing. Both tests go through open(),
 * which starts a fresh server and stores it in the field that tearDown closes.
 */
package net.zalnera.pro.view.musicvideo;

import static net.zalnera.pro.view.monody.MonodyActivityTest.tap;
import static net.zalnera.pro.view.music.MusicPlayerTest.drawer;
import static net.zalnera.pro.view.music.MusicPlayerTest.musicSearchList;
import static net.zalnera.pro.view.music.MusicPlayerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.download.DownloadType;
import net.zalnera.pro.model.player.VideoPlayer;
import net.zalnera.pro.view.player.PlayerActivity;
import net.zalnera.pro.view.search.SearchBoyActivity;
import net.zalnera.pro.view.start.StartBoyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Music videos from the app's start: the drawer's music videos, a tap on one of the newest, the search. */
@RunWith(RobolectricTestRunner.class)
public class MusicVideoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by open(), so it stays null when a test fails before reaching it; tearDown checks
     * for that.
     */
    private StubProcess server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void aMusicVideoOpensTheVideoPlayer() throws Exception {
        MusicVideoActivity activity = open();
        ViewPager tabs = activity.findViewById(R.id.viewpager);
        assertEquals(4, tabs.getAdapter().getCount());
        // The tab's fragment, its list and the list's adapter appear asynchronously, so this polls
        // until all three exist. first() yields null while the fragment has no view yet.
        waitFor(() -> tabs.getAdapter().getPageTitle(0) != null && first(tabs) != null && first(tabs).getAdapter() != null);
        RecyclerView newest = first(tabs);
        // Both the count and the tapped item come from the server's data, not from the test.
        assertEquals(2, newest.getAdapter().getItemCount());
        tap(newest, 0);
        // Robolectric records started activities instead of launching them, so the player's intent
        // is read back here.
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        VideoPlayer video = (VideoPlayer) play.getSerializableExtra("videoPlayer");
        assertEquals("Sina Farhadi - Baran", video.getName());
        // the high quality, as no other is chosen
        assertEquals(server.baseUrl() + "videos/music/801-high.mp4", video.getUrl());
        assertEquals(DownloadType.musicVideo, video.getType());
        assertEquals("801", video.getId());
    }

    @Test
    public void searchingAnUnknownNameListsNothing() throws Exception {
        shadowOf(open()).clickMenuItem(R.id.menu_search);
        // The menu click only records the search intent; the test builds SearchBoyActivity from
        // that intent itself.
        SearchBoyActivity search = Robolectric.buildActivity(SearchBoyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The music results list's parent is the tab whose state views are checked below.
        View tab = (View) musicSearchList(search).getParent();
        ((EditText) search.findViewById(R.id.editText)).setText("Nobody Known");
        // Setting the text starts the search. Once noResult shows, the other three state views
        // must be gone, so only one state is visible at a time.
        waitFor(() -> tab.findViewById(R.id.noResult).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.list).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.error500).getVisibility());
    }

    /** The app's first run against a new stand-in, the home screen, the drawer's music videos. */
    private MusicVideoActivity open() throws Exception {
        server = StubProcess.start();
        // Fails early, with a message, if the first run started no screen.
        assertNotNull("the splash opened nothing", AppStart.firstRun(app, server));
        StartBoyActivity home = Robolectric.buildActivity(StartBoyActivity.class).setup().get();
        // drawer returns the intent the drawer item started. It is checked to target
        // MusicVideoActivity before the activity is built from it.
        Intent videos = drawer(home, R.id.nav_music_video);
        assertEquals(MusicVideoActivity.class.getName(), videos.getComponent().getClassName());
        return Robolectric.buildActivity(MusicVideoActivity.class, videos).setup().get();
    }

    /** The list of the first tab (the newest), once its fragment has its view. */
    private static RecyclerView first(ViewPager tabs) {
        // getView() is null until the fragment's view exists, which is why callers poll before
        // using the result.
        return (RecyclerView) ((FragmentPagerAdapter) tabs.getAdapter()).getItem(0).getView();
    }
}
