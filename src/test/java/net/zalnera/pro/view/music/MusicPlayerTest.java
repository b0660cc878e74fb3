/*
 * Tests the music player on Robolectric: each test starts a StubProcess server, runs the app's
 * first run, optionally signs in one of the PASSWORDS accounts, and reaches MusicPlayer2Activity
 * through the drawer, a chart or a search. Robolectric does not start services by itself, so
 * startService() builds SongService from the Intent that the player queued. Playback is then
 * watched through PlayerState's static fields (playlist, currentIndex, playbackStatus, paused,
 * likeState). Those statics and Config.IS_ADMIN outlive a test, so tearDown resets the ones the
 * tests change, then destroys the service and closes the server in that order. The class's own
 * waitFor moves the main looper's clock in small steps while it polls.
 */
package net.zalnera.pro.view.music;

import static net.zalnera.pro.view.monody.MonodyActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.fragment.search.MusicSearchFragment;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.music.Music;
import net.zalnera.pro.model.music.RjSearchFilter;
import net.zalnera.pro.model.music.charts.MusicType;
import net.zalnera.pro.model.userlist.ListFilter;
import net.zalnera.pro.model.userlist.UserListType;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.chart.ChartsActivity;
import net.zalnera.pro.view.main.MainActivity;
import net.zalnera.pro.view.search.SearchBoyActivity;
import net.zalnera.pro.view.start.StartBoyActivity;
import net.zalnera.pro.view.subscribe.BuyActivity;
import net.zalnera.pro.view.userlist.UserListV2Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The music player from the app's start: the drawer's Iranian songs, a tap on a song, the player
 * screen and its SongService, against the stand-in server's songs (1 s of silence each).
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    /**
     * Account names and their passwords for signIn. startApp looks a name up here, so a name not
     * in the map would sign in with a null password.
     */
    private static final Map<String, String> PASSWORDS = Map.of("tester", "Test-1234", "curator", "Curate-5678", "editor", "Edit-9012");

    /**
     * The application is read once per test instance, because JUnit creates a new instance for
     * each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubProcess server;
    /**
     * Set only by startService, so it stays null in tests that never start playback, and tearDown
     * checks for that.
     */
    private ServiceController<SongService> service;

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            // the player's one like-state request at a time: its answer comes before the stand-in goes
            waitFor(() -> !PlayerState.likeRequestPending);
            // The service is destroyed before the server closes, so it sends no request to a
            // server that is gone.
            service.destroy();
        }
        if (server != null) {
            server.close();
        }
        // statics that outlive the test: set by the home screen's status check and by taps
        Config.IS_ADMIN = false;
        PlayerState.repeatOne = false;
    }

    @Test
    public void playsTheSongItIsGivenAndMovesToTheNext() throws Exception {
        // The player is opened signed out with the first song of the New tab.
        MusicPlayer2Activity player = openPlayer(null);
        // PlayerState.playlist is the queue built from the tapped list, and the later index checks
        // read songs from it.
        List<Music> queue = PlayerState.playlist;
        assertEquals("Baran", queue.get(0).getSong());
        startService();
        // The title is read only once playbackStatus is 1 and paused is false, so it reflects the
        // service's current song.
        waitFor(() -> PlayerState.playbackStatus == 1 && !PlayerState.paused);
        assertEquals("Baran", ((TextView) player.findViewById(R.id.player_song)).getText().toString());

        // No tap is made here: the first short song ends by itself and the index moves on to 1,
        // and then the title follows it.
        waitFor(() -> PlayerState.currentIndex == 1);
        assertEquals(queue.get(1).getSong(), ((TextView) player.findViewById(R.id.player_song)).getText().toString());
        waitFor(() -> PlayerState.playbackStatus == 1);
    }

    @Test
    public void theServicesNotificationShowsTheSong() throws Exception {
        openPlayer(null);
        startService();
        // The foreground notification appears after the service starts, and its title and text are
        // the current song and its artist.
        waitFor(() -> shadowOf(service.get()).getLastForegroundNotification() != null);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Baran", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Sina Farhadi", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aDownloadWithoutSubscriptionOffersThePurchasePage() throws Exception {
        MusicPlayer2Activity player = openPlayer("tester");
        // A signed-in user without a subscription gets a dialog instead of a download, and the
        // dialog's button1 starts BuyActivity at once, with no looper run needed.
        player.findViewById(R.id.action_download).performClick();
        AppStart.settle(200);
        assertNotNull("no dialog", ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        assertEquals(BuyActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theLyricsAndThePlaylistOpenOverTheCover() throws Exception {
        MusicPlayer2Activity player = openPlayer(null);
        player.findViewById(R.id.player_action_reply).performClick();
        startService();
        waitFor(() -> text(player, R.id.player_song).equals("Baran"));

        View lyrics = player.findViewById(R.id.descriptionLayout);
        // action_description toggles the lyrics block between VISIBLE and GONE, and the lyrics
        // text keeps its line breaks.
        player.findViewById(R.id.action_description).performClick();
        assertEquals(View.VISIBLE, lyrics.getVisibility());
        assertEquals("Baran mibarad\nbar shahr-e ma\nbar kooche-ha", text(player, R.id.description));
        player.findViewById(R.id.action_description).performClick();
        assertEquals(View.GONE, lyrics.getVisibility());

        player.findViewById(R.id.action_tracks).performClick();
        SlidingUpPanelLayout panel = player.findViewById(R.id.sliding_layout_tracks);
        // action_tracks expands the panel, whose list shows the two queued songs.
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        RecyclerView playlist = player.findViewById(R.id.list);
        assertEquals(2, playlist.getAdapter().getItemCount());
        // Tapping row 1 plays the second song, and the title and currentIndex follow it.
        tap(playlist, 1);
        waitFor(() -> text(player, R.id.player_song).equals("Dariya"));
        assertEquals(1, PlayerState.currentIndex);
    }

    @Test
    public void aSignedInUserLikesAndReportsTheSong() throws Exception {
        MusicPlayer2Activity player = openPlayer("tester");
        player.findViewById(R.id.player_action_reply).performClick();
        startService();
        View like = player.findViewById(R.id.action_like);
        // The like button becomes visible only for a signed-in user once the song is playing, and
        // likeState starts at 0 for a song not liked.
        waitFor(() -> like.getVisibility() == View.VISIBLE);
        assertEquals(0, PlayerState.likeState);
        // Each tap flips likeState between 0 and 1 after the server answers, so the second tap
        // waits for 0 again.
        like.performClick();
        waitFor(() -> PlayerState.likeState == 1);
        like.performClick();
        waitFor(() -> PlayerState.likeState == 0);

        shadowOf(player).clickMenuItem(R.id.report);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.onlinePlay)).setChecked(true);
        // The report's description comes filled with the song and the artist joined by " - ".
        assertEquals("Baran - Sina Farhadi", ((EditText) dialog.findViewById(R.id.reportDescription)).getText().toString());
        dialog.findViewById(R.id.send).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("گزارش شما با موفقیت به دست ما رسید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSongIsAddedToOneOfTheUsersLists() throws Exception {
        MusicPlayer2Activity player = openPlayer("curator");
        // action_add_to_list opens the list chooser at once, with a ListFilter of type RMusic
        // carrying the playing song's id.
        player.findViewById(R.id.action_add_to_list).performClick();
        Intent choose = shadowOf(app).getNextStartedActivity();
        assertEquals(UserListV2Activity.class.getName(), choose.getComponent().getClassName());
        ListFilter filter = (ListFilter) choose.getSerializableExtra("lif");
        assertEquals(UserListType.RMusic, filter.getUserListType());
        assertEquals("701", filter.getEntityId());

        // curator's General list takes songs too
        UserListV2Activity lists = Robolectric.buildActivity(UserListV2Activity.class, choose).setup().get();
        RecyclerView rows = lists.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getItemCount());
        CheckBox inList = row(rows, 0).findViewById(R.id.checkbox);
        assertFalse(inList.isChecked());
        // The checkbox sends an addItem request, and the server log confirms its answer.
        inList.performClick();
        waitFor(() -> serverGot("POST /api/v3/list/addItem 200"));
        // A fresh chooser is built from the same Intent, so the checked box must come from the
        // server's state and not from the old view.
        UserListV2Activity again = Robolectric.buildActivity(UserListV2Activity.class, choose).setup().get();
        RecyclerView shown = again.findViewById(R.id.list);
        waitFor(() -> shown.getAdapter() != null);
        assertTrue(((CheckBox) row(shown, 0).findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void theCoverIsSharedWithTheSongsName() throws Exception {
        MusicPlayer2Activity player = openPlayer(null);
        player.findViewById(R.id.action_share).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share's SEND Intent carries the song and its artist in its text, and the cover as a
        // fileprovider Uri.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Baran"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Sina Farhadi"));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("net.zalnera.pro.fileprovider", image.getAuthority());
        // The cover is written to images/shared_image.jpg in the cache, and a positive decoded
        // width shows the file holds an image.
        assertTrue(BitmapFactory.decodeFile(new File(player.getCacheDir(), "images/shared_image.jpg").getPath()).getWidth() > 0);

        player.findViewById(R.id.player_action_reply).performClick();
        startService();
        waitFor(() -> text(player, R.id.player_song).equals("Baran"));
        // After the move to the next song, a second share must carry that song's name, not the
        // first one's.
        player.findViewById(R.id.player_action_forward).performClick();
        waitFor(() -> text(player, R.id.player_song).equals("Dariya"));
        player.findViewById(R.id.action_share).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Dariya"));
    }

    @Test
    public void theArtistsSongsAreListedAndOnePlays() throws Exception {
        MusicPlayer2Activity first = openPlayer(null);
        // The album tap starts a screen with the Album filter and the album's name. Only its
        // extras are checked, and the screen is not opened.
        first.findViewById(R.id.player_album).performClick();
        Intent album = shadowOf(app).getNextStartedActivity();
        assertEquals(RjSearchFilter.Album, album.getSerializableExtra("filter"));
        assertEquals("Fasl-e Baran", album.getStringExtra("name"));

        first.findViewById(R.id.player_artist).performClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(TypeOfMedia.RMusic, search.getSerializableExtra("type"));
        assertEquals(RjSearchFilter.Artist, search.getSerializableExtra("filter"));
        // The artist tap opens the search screen on its music tab with the Artist filter, and the
        // list is read from that tab.
        RecyclerView found = musicSearchList(Robolectric.buildActivity(SearchBoyActivity.class, search).setup().get());
        waitFor(() -> found.getAdapter() != null);
        // data.json: Sina Farhadi's two songs, no other singer's
        assertEquals(2, found.getAdapter().getItemCount());
        tap(found, 1);
        // Tapping row 1 of the results opens the player. The queue is the two results in list
        // order, and the tapped second song plays.
        MusicPlayer2Activity player = open(shadowOf(app).getNextStartedActivity());
        startService();
        waitFor(() -> PlayerState.playbackStatus == 1 && text(player, R.id.player_song).equals("Khorshid"));
        assertEquals(List.of("Baran", "Khorshid"), List.of(PlayerState.playlist.get(0).getSong(), PlayerState.playlist.get(1).getSong()));
    }

    @Test
    public void anAdminForwardsAPartOfTheSongAndFeaturesIt() throws Exception {
        StartBoyActivity home = startApp("editor");
        // The home screen's status check stores the admin flag for editor.
        assertTrue(Config.IS_ADMIN);
        // The nav_music_f drawer item opens ChartsActivity, and its first entry opens the player.
        ChartsActivity charts = Robolectric.buildActivity(ChartsActivity.class, drawer(home, R.id.nav_music_f)).setup().get();
        RecyclerView entries = charts.findViewById(R.id.list);
        waitFor(() -> entries.getAdapter() != null);
        tap(entries, 0);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        MusicPlayer2Activity player = open(shadowOf(app).getNextStartedActivity());
        player.findViewById(R.id.player_action_reply).performClick();
        startService();
        // The static seekBar has a positive max only once the service knows the song's length.
        waitFor(() -> PlayerState.playbackStatus == 1 && MusicPlayer2Activity.seekBar.getMax() > 0);
        Menu menu = ((Toolbar) player.findViewById(R.id.toolbar)).getMenu();
        // For an admin, the menu shows forward and featured and hides share.
        assertTrue(menu.findItem(R.id.forward).isVisible());
        assertTrue(menu.findItem(R.id.featured).isVisible());
        assertFalse(menu.findItem(R.id.action_share).isVisible());

        shadowOf(player).clickMenuItem(R.id.forward);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The forward dialog advances on each press of button1. The first press shows the range,
        // the second, after the caption is typed, turns the button's text to forward_send, and the
        // third sends.
        dialog.findViewById(R.id.button1).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.range).getVisibility());
        ((EditText) dialog.findViewById(R.id.editText)).setText("Chorus");
        dialog.findViewById(R.id.button1).performClick();
        assertEquals(player.getString(R.string.forward_send), ((TextView) dialog.findViewById(R.id.button1)).getText().toString());
        dialog.findViewById(R.id.button1).performClick();
        waitFor(() -> "Send Complete".equals(ShadowToast.getTextOfLatestToast()));
        // The server's hook returns the forwards it received, which must include the typed caption
        // and the destination's name.
        String forwards = server.hook("music-forwards");
        assertTrue(forwards, forwards.contains("\"Caption\":\"Chorus\"") && forwards.contains("Northern Lights"));

        shadowOf(player).clickMenuItem(R.id.featured);
        Dialog featured = ShadowDialog.getLatestDialog();
        featured.findViewById(R.id.button1).performClick();
        EditText code = featured.findViewById(R.id.editText);
        code.setText("0000");
        // A wrong code is refused with the "not authorized" toast.
        featured.findViewById(R.id.button1).performClick();
        assertEquals("not authorized", ShadowToast.getTextOfLatestToast());
        String token = new Preferences(app).getAccess_token();
        // The accepted code is the last four characters of the stored access token, so a token
        // ending in "x9k2" would need "x9k2".
        code.setText(token.substring(token.length() - 4));
        featured.findViewById(R.id.button1).performClick();
        waitFor(() -> "being featured".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * First run (signed in as {@code user} unless null), the home screen's status check, the
     * drawer's Iranian songs, a tap on the first of the New tab: the player.
     */
    private MusicPlayer2Activity openPlayer(String user) throws Exception {
        StartBoyActivity home = startApp(user);
        // The drawer's nav_music item opens MainActivity with type RMusic, whose first list holds
        // the New tab's songs.
        Intent music = drawer(home, R.id.nav_music);
        assertEquals(MainActivity.class.getName(), music.getComponent().getClassName());
        assertEquals(MusicType.RMusic, music.getSerializableExtra("type"));

        MainActivity tabs = Robolectric.buildActivity(MainActivity.class, music).setup().get();
        RecyclerView list = tabs.findViewById(R.id.list);
        // More than one song is required so that the queue has a next song for the tests that move
        // on.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        tap(list, 0);
        // The tapped row starts the player without any delay, so the Intent is read straight away.
        Intent play = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap opened nothing", play);
        return open(play);
    }

    /** The app's first run against a new stand-in, the user signed in, and the home screen once it has checked the user. */
    private StartBoyActivity startApp(String user) throws Exception {
        server = StubProcess.start();
        assertNotNull("the splash opened nothing", AppStart.firstRun(app, server));
        if (user != null) {
            AppStart.signIn(app, user, PASSWORDS.get(user));
        }
        // The home screen's start runs the status check for a signed-in user.
        StartBoyActivity home = Robolectric.buildActivity(StartBoyActivity.class).setup().get();
        if (user != null) {
            // the status check stores the user's id and admin flag, as at every start
            waitFor(() -> !new Preferences(app).getUserId().equals("notSet"));
        }
        return home;
    }

    private MusicPlayer2Activity open(Intent play) {
        assertEquals(MusicPlayer2Activity.class.getName(), play.getComponent().getClassName());
        return Robolectric.buildActivity(MusicPlayer2Activity.class, play).setup().get();
    }

    /** Whether the stand-in has answered the request ("METHOD /path status"). */
    private boolean serverGot(String request) {
        try {
            // The server's log lists each answered request as "METHOD /path status", so a plain
            // substring test finds it.
            return server.hook("log").contains(request);
        } catch (Exception e) {
            // A failed hook call is turned into an AssertionError, because a BooleanSupplier
            // cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    private static View row(RecyclerView list, int position) {
        // A measure spec of 0 means UNSPECIFIED with size 0, so the list sizes itself, and the
        // layout then binds the rows. A row that is still not bound makes
        // findViewHolderForAdapterPosition return null and this line throw.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(MusicPlayer2Activity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /** Starts the SongService that the player asked for, as the system does. */
    private void startService() {
        // getNextStartedService takes the request off the queue, so each call starts the next
        // service the player asked for.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("the player started no service", intent);
        assertEquals(SongService.class.getName(), intent.getComponent().getClassName());
        // create() and then startCommand with flags 0 and start id 1, the order the system follows
        // for a first start.
        service = Robolectric.buildService(SongService.class, intent).create().startCommand(0, 1);
    }

    /** The list of the search screen's tab that it opens on, the music tab, once the tab has its view. */
    public static RecyclerView musicSearchList(SearchBoyActivity search) throws Exception {
        ViewPager tabs = search.findViewById(R.id.pager);
        // The chosen tab's fragment gets its view only after the pager's transaction runs, so the
        // list is looked up after that.
        waitFor(() -> ((FragmentPagerAdapter) tabs.getAdapter()).getItem(tabs.getCurrentItem()).getView() != null);
        Fragment tab = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(tabs.getCurrentItem());
        assertTrue(tab instanceof MusicSearchFragment);
        return tab.getView().findViewById(R.id.list);
    }

    /** Taps a drawer item and returns the screen it opens. */
    public static Intent drawer(StartBoyActivity home, int itemId) throws Exception {
        // The empty loop drains the screens the home screen opened by itself, so the Intent read
        // below belongs to the drawer item.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }
        NavigationView navigation = home.findViewById(R.id.nav_view);
        MenuItem item = navigation.getMenu().findItem(itemId);
        // The handler is called directly instead of tapping the drawer, and the 300 ms advance
        // runs any start it posted with a delay.
        home.onNavigationItemSelected(item);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the drawer item opened nothing", intent);
        return intent;
    }

    /**
     * Runs the main looper, its clock moving as time passes (the player's own thread waits on that
     * clock), until {@code condition} holds; fails after 20 s. The clock moves 5 ms a step: the
     * host's audio track takes a song as fast as it is written, so a whole queue of the stand-in's
     * short songs can end within a longer step, before a step has seen it play.
     */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        // The deadline uses wall-clock time, while only 5 ms of looper time pass per step.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The 20 ms sleep gives the service's thread and network answers real time to work
            // between steps.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
    }
}
