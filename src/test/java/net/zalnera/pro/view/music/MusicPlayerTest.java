package net.zalnera.pro.view.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.model.music.Music;
import net.zalnera.pro.model.music.charts.MusicType;
import net.zalnera.pro.view.main.MainActivity;
import net.zalnera.pro.view.start.StartBoyActivity;
import net.zalnera.pro.view.subscribe.BuyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The music player from the app's start: the drawer's Iranian songs, a tap on a song, the player
 * screen and its SongService, against the stand-in server's songs (1 s of silence each).
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubProcess server;
    private ServiceController<SongService> service;

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void playsTheSongItIsGivenAndMovesToTheNext() throws Exception {
        MusicPlayer2Activity player = openPlayer(false);
        List<Music> queue = PlayerState.playlist;
        assertEquals("Baran", queue.get(0).getSong());
        startService();
        waitFor(() -> PlayerState.playbackStatus == 1 && !PlayerState.paused);
        assertEquals("Baran", ((TextView) player.findViewById(R.id.player_song)).getText().toString());

        waitFor(() -> PlayerState.currentIndex == 1);
        assertEquals(queue.get(1).getSong(), ((TextView) player.findViewById(R.id.player_song)).getText().toString());
        waitFor(() -> PlayerState.playbackStatus == 1);
    }

    @Test
    public void theServicesNotificationShowsTheSong() throws Exception {
        openPlayer(false);
        startService();
        waitFor(() -> shadowOf(service.get()).getLastForegroundNotification() != null);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Baran", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Sina Farhadi", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aDownloadWithoutSubscriptionOffersThePurchasePage() throws Exception {
        MusicPlayer2Activity player = openPlayer(true);
        player.findViewById(R.id.action_download).performClick();
        AppStart.settle(200);
        assertNotNull("no dialog", ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        assertEquals(BuyActivity.class.getName(), next.getComponent().getClassName());
    }

    /** First run, the drawer's Iranian songs, a tap on the first of the New tab: the player. */
    private MusicPlayer2Activity openPlayer(boolean signedIn) throws Exception {
        server = StubProcess.start();
        assertNotNull("the splash opened nothing", AppStart.firstRun(app, server));
        if (signedIn) {
            AppStart.signIn(app, "tester", "Test-1234");
        }
        StartBoyActivity home = Robolectric.buildActivity(StartBoyActivity.class).setup().get();
        Intent music = drawer(home, R.id.nav_music);
        assertEquals(MainActivity.class.getName(), music.getComponent().getClassName());
        assertEquals(MusicType.RMusic, music.getSerializableExtra("type"));

        MainActivity tabs = Robolectric.buildActivity(MainActivity.class, music).setup().get();
        RecyclerView list = tabs.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        row.itemView.performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap opened nothing", play);
        assertEquals(MusicPlayer2Activity.class.getName(), play.getComponent().getClassName());
        return Robolectric.buildActivity(MusicPlayer2Activity.class, play).setup().get();
    }

    /** Starts the SongService that the player asked for, as the system does. */
    private void startService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("the player started no service", intent);
        assertEquals(SongService.class.getName(), intent.getComponent().getClassName());
        service = Robolectric.buildService(SongService.class, intent).create().startCommand(0, 1);
    }

    /** Taps a drawer item and returns the screen it opens. */
    public static Intent drawer(StartBoyActivity home, int itemId) throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }
        NavigationView navigation = home.findViewById(R.id.nav_view);
        MenuItem item = navigation.getMenu().findItem(itemId);
        home.onNavigationItemSelected(item);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the drawer item opened nothing", intent);
        return intent;
    }

    /**
     * Runs the main looper, its clock moving as time passes (the player's own thread waits on that
     * clock), until {@code condition} holds; fails after 20 s.
     */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
