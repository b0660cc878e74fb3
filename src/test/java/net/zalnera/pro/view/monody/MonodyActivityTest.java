/*
 * A Robolectric test that walks the elegy path from the home screen. The drawer's monody item
 * opens MonodyActivity, and the first album opens MonodyAlbumTrackActivity with that album's id.
 * The second track then opens MusicPlayer2Activity with the whole album as its queue. drawer and
 * waitFor come from MusicPlayerTest. tap is public so other tests can click RecyclerView rows
 * through it. The server is started inside the test, which is why tearDown checks it before
 * closing.
 */
package net.zalnera.pro.view.monody;

import static net.zalnera.pro.view.music.MusicPlayerTest.drawer;
import static net.zalnera.pro.view.music.MusicPlayerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.model.music.Music;
import net.zalnera.pro.model.music.charts.MusicType;
import net.zalnera.pro.view.music.MusicPlayer2Activity;
import net.zalnera.pro.view.start.StartBoyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** Elegies from the app's start: the drawer's albums, an album's tracks, a track in the player. */
@RunWith(RobolectricTestRunner.class)
public class MonodyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubProcess server;

    @After
    public void tearDown() throws Exception {
        // Null when the test failed before StubProcess.start returned; calling close on it then
        // would throw.
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void anElegyAlbumOpensItsTracksAndATrackOpensThePlayer() throws Exception {
        server = StubProcess.start();
        assertNotNull("the splash opened nothing", AppStart.firstRun(app, server));
        StartBoyActivity home = Robolectric.buildActivity(StartBoyActivity.class).setup().get();
        Intent albums = drawer(home, R.id.nav_monody_music);
        assertEquals(MonodyActivity.class.getName(), albums.getComponent().getClassName());

        MonodyActivity monody = Robolectric.buildActivity(MonodyActivity.class, albums).setup().get();
        RecyclerView albumList = monody.findViewById(R.id.list);
        // the category list's first entry ("all") loads the newest albums again once it is shown
        Spinner categories = monody.findViewById(R.id.spinner);
        waitFor(() -> categories.getAdapter() != null);
        // One second of main-looper time lets the spinner's first selection fire and start its
        // reload, so the wait below sees the list after that reload rather than the first load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Ten albums together with the activity's own adapter set on the list mark the finished
        // reload; the count alone could match the earlier load.
        waitFor(() -> monody.albums != null && monody.albums.size() == 10 && albumList.getAdapter() == monody.adapter);
        tap(albumList, 0);
        Intent tracks = shadowOf(app).getNextStartedActivity();
        assertEquals(MonodyAlbumTrackActivity.class.getName(), tracks.getComponent().getClassName());
        // The tap on row 0 must pass that album's id, 901 as served, as a string extra.
        assertEquals("901", tracks.getStringExtra("id"));

        MonodyAlbumTrackActivity album = Robolectric.buildActivity(MonodyAlbumTrackActivity.class, tracks).setup().get();
        RecyclerView trackList = album.findViewById(R.id.list);
        waitFor(() -> trackList.getAdapter() != null);
        assertEquals(2, trackList.getAdapter().getItemCount());
        tap(trackList, 1);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(MusicPlayer2Activity.class.getName(), play.getComponent().getClassName());
        // The player gets the tapped position 1 as "id", update set to true, and the album's two
        // tracks as the serializable "mu" list, so queue.get(1) is the tapped track.
        assertEquals(1, play.getIntExtra("id", -1));
        assertTrue(play.getBooleanExtra("update", false));
        @SuppressWarnings("unchecked")
        List<Music> queue = (List<Music>) play.getSerializableExtra("mu");
        assertEquals(2, queue.size());
        assertEquals("Dawn Lament 1", queue.get(1).getSong());
        assertEquals(MusicType.Monody, queue.get(1).getType());
    }

    public static void tap(RecyclerView list, int position) {
        // A fixed 1080 by 1920 measure and layout makes the RecyclerView bind rows; without a
        // layout pass findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, row);
        // performClick returns true only when the row has a click listener attached.
        assertTrue(row.itemView.performClick());
    }
}
