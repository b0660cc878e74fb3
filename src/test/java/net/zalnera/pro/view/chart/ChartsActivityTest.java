/*
 * Starts the app against the server that StubProcess starts, opens the charts screen from the home
 * screen's drawer and taps the first chart entry. It then checks that the music player is started
 * with a one-song queue built from that entry. The drawer, waitFor and tap helpers come from
 * MusicPlayerTest and MonodyActivityTest: drawer returns the intent the menu item started, waitFor
 * polls a condition, and tap clicks a list row. The server is started inside the test and closed
 * in tearDown.
 */
package net.zalnera.pro.view.chart;

import static net.zalnera.pro.view.monody.MonodyActivityTest.tap;
import static net.zalnera.pro.view.music.MusicPlayerTest.drawer;
import static net.zalnera.pro.view.music.MusicPlayerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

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

import java.util.List;

/** Foreign-music charts from the app's start: the drawer's charts, a tap on an entry. */
@RunWith(RobolectricTestRunner.class)
public class ChartsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubProcess server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void aChartEntryIsCheckedAtTheServerAndOpensThePlayer() throws Exception {
        server = StubProcess.start();
        // firstRun returns null when the splash started nothing.
        assertNotNull("the splash opened nothing", AppStart.firstRun(app, server));
        StartBoyActivity home = Robolectric.buildActivity(StartBoyActivity.class).setup().get();
        Intent charts = drawer(home, R.id.nav_music_f);
        assertEquals(ChartsActivity.class.getName(), charts.getComponent().getClassName());

        ChartsActivity activity = Robolectric.buildActivity(ChartsActivity.class, charts).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        // Only the adapter's presence is awaited; the item count is checked right after.
        waitFor(() -> list.getAdapter() != null);
        // the "All" chart leaves out The Voice's entry
        assertEquals(2, list.getAdapter().getItemCount());
        tap(list, 0);
        // The player is not started at once after the tap, so the test waits for it with peek,
        // which leaves the intent in place for the next line to take.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(MusicPlayer2Activity.class.getName(), play.getComponent().getClassName());
        // getSerializableExtra returns a Serializable, so the cast to List<Music> is unchecked.
        @SuppressWarnings("unchecked")
        List<Music> queue = (List<Music>) play.getSerializableExtra("mu");
        assertEquals(1, queue.size());
        assertEquals("Northern Lights", queue.get(0).getSong());
        // The song's link is the server's base URL with the song's relative path appended.
        assertEquals(server.baseUrl() + "music/songs/song2.wav", queue.get(0).getLink());
        assertEquals(MusicType.FMusic, queue.get(0).getType());
    }
}
