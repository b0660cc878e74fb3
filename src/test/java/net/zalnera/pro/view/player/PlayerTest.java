/*
 * Drives, under Robolectric, an episode's link dialog and the PlayerActivity it opens, using
 * helpers inherited from SeriesScreenTest (startApp, homeScreen, openSeries, open, item, count,
 * layout, nextStarted, waitFor). openDialog walks from series 203's page through its first season
 * to the dialog, links lays out the dialog's link list, and row picks one row to tap. Each tap
 * records an intent that nextStarted consumes in order, so every screen a tap starts must be taken
 * before the next check. play builds PlayerActivity from the dialog's intent and blocks until its
 * Media3 Player is READY, and player reads that Player back from the PlayerView.
 */
package net.zalnera.pro.view.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.text.Cue;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.CaptionStyleCompat;
import androidx.media3.ui.PlayerView;
import androidx.media3.ui.SubtitleView;
import androidx.recyclerview.widget.RecyclerView;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.db.ResumeDBController;
import net.zalnera.pro.model.player.VideoPlayer;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.player3.PlayComplexDialogFragment;
import net.zalnera.pro.view.series.EpisodeActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;
import net.zalnera.pro.view.series.SeriesScreenTest;
import net.zalnera.pro.view.setting.OnlinePlaySettingActivity;
import net.zalnera.pro.view.subscribe.BuyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An episode's play/download dialog (PlayComplexDialogFragment) and the player (PlayerActivity)
 * it opens, from the series page against the stand-in. data.json: 203 is a free series; its first
 * episode (2030101) has four links, the 520 MB one for subscribers, Persian and English VTT
 * subtitles, and the stand-in serves a 30 s clip for its 360p link. A subscriber gets no ad.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends SeriesScreenTest {
    /**
     * Used both as the VideoPlayer id the dialog sends and as the first key of
     * ResumeDBController.getPosition.
     */
    private static final int EPISODE = 2030101;
    /**
     * Second key passed to ResumeDBController.getPosition, together with EPISODE.
     */
    private static final int SERIES = 1;

    @Test
    public void playDialogListsLinksBySizeAndOpensThePlayerOrTheSubscriptionOffer() throws Exception {
        // No --grant argument here, so the largest link stays locked and tapping it leads to the
        // subscription offer.
        startApp("tester", "Test-1234");
        PlayComplexDialogFragment dialog = openDialog(R.id.playBtn);
        RecyclerView links = links(dialog);
        // The rows come out in ascending size order, whatever order the links have in the data.
        assertEquals(Arrays.asList("120 مگابایت", "220 مگابایت", "450 مگابایت", "520 مگابایت"), sizes(links));
        // Only the fourth row, the 520 MB link, shows the lock; the first row's lock is hidden.
        assertEquals(View.VISIBLE, row(links, 3).findViewById(R.id.mediaLock).getVisibility());
        assertEquals(View.GONE, row(links, 0).findViewById(R.id.mediaLock).getVisibility());

        // The settings row is tapped first and its intent consumed, so the later nextStarted calls
        // see only the buy and player intents.
        dialog.getView().findViewById(R.id.setting).performClick();
        assertEquals(OnlinePlaySettingActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The locked row does not start anything itself; it shows a dialog, and that dialog's
        // button1 leads to BuyActivity.
        row(links, 3).findViewById(R.id.layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertEquals(BuyActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The first row is the smallest free link, and its intent carries the whole VideoPlayer as
        // a serializable extra.
        row(links, 0).findViewById(R.id.layout).performClick();
        Intent player = nextStarted();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        VideoPlayer video = (VideoPlayer) player.getSerializableExtra("videoPlayer");
        assertTrue(video.getUrl().endsWith("videos/tv/203/s01e01-360.mp4"));
        assertEquals(String.valueOf(EPISODE), video.getId());
        // The player test below depends on this flag for a stop position to be stored and
        // restored.
        assertTrue(video.isResumable());
    }

    @Test
    public void downloadDialogHandsTheLinkToAdmToTheDownloadManagerOrTheClipboard() throws Exception {
        startApp("tester", "Test-1234");
        // Only this package is installed in the shadow PackageManager, so the dialog finds one
        // download manager to offer.
        String manager = "org.zloy.android.downloader";
        PackageInfo installed = new PackageInfo();
        installed.packageName = manager;
        shadowOf(app.getPackageManager()).installPackage(installed);
        RecyclerView links = links(openDialog(R.id.downloadBtn));
        // The download dialog shows the same four links as the play dialog.
        assertEquals(4, links.getAdapter().getItemCount());

        // The subtitle answers as a subtitle, so ADM gets both addresses.
        Dialog ask = ask(links);
        // The label of button1 is only rewritten once the subtitle check completes, so the test
        // polls for it before clicking.
        waitFor(() -> text(ask, R.id.button1).contains("هر دو"));
        ask.findViewById(R.id.button1).performClick();
        Intent adm = nextStarted();
        assertEquals(Intent.ACTION_SEND, adm.getAction());
        assertEquals("com.dv.adm", adm.getPackage());
        // EXTRA_TEXT holds the video address on its first line and the subtitle address on its
        // second; both are reused by the later checks.
        String[] sent = adm.getStringExtra(Intent.EXTRA_TEXT).split("\n");
        assertTrue(sent[0].endsWith("videos/tv/203/s01e01-360.mp4"));
        assertTrue(sent[1].contains("subtitles/internal/tv/203/s01e01.fa.vtt"));

        // ask taps row 0 again, so each button is clicked on a freshly shown question dialog.
        ask(links).findViewById(R.id.button2).performClick();
        Intent open = nextStarted();
        assertEquals(manager, open.getPackage());
        // button2 both opens the installed manager with the video address as data and copies that
        // same address to the clipboard.
        assertEquals(sent[0], open.getDataString());
        assertEquals(sent[0], clipboard());

        // button3 copies only the subtitle address, replacing the video address left in the
        // clipboard.
        ask(links).findViewById(R.id.button3).performClick();
        assertEquals(sent[1], clipboard());
    }

    @Test
    public void playerResumesWhereTheUserLeftAndReportsTheEnd() throws Exception {
        // With the grant no pre-roll plays, so play() can wait straight for the episode to be
        // READY.
        startApp("tester", "Test-1234", "--grant", "tester:30");
        homeScreen();
        PlayComplexDialogFragment dialog = openDialog(R.id.playBtn);
        // The dialog's settings row: two subtitles at once.
        dialog.getView().findViewById(R.id.setting).performClick();
        // The dual-subtitle choice is made before the link is tapped, which is why
        // independent_subtitles2 is visible once the player opens.
        OnlinePlaySettingActivity settings = open(OnlinePlaySettingActivity.class, nextStarted());
        ((CheckBox) settings.findViewById(R.id.dualSubtitle)).performClick();
        // The device's own brightness, which the swipes may change while the player is in front.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

        // The dialog outlives the settings activity, so its first row can still be tapped here.
        row(links(dialog), 0).findViewById(R.id.layout).performClick();
        Intent intent = nextStarted();
        ActivityController<PlayerActivity> first = play(intent);
        Player player = player(first.get());
        // Nothing has been stored for this episode yet, so playback starts near the beginning of
        // the clip.
        assertTrue(player.getCurrentPosition() < 5000);
        MediaItem.LocalConfiguration item = player.getCurrentMediaItem().localConfiguration;
        assertTrue(item.uri.toString().endsWith("videos/tv/203/s01e01-360.mp4"));
        assertEquals("fa", item.subtitleConfigurations.get(0).language);
        // The Persian track comes first and is marked forced; the English one is second and feeds
        // independent_subtitles2.
        assertEquals(C.SELECTION_FLAG_FORCED, item.subtitleConfigurations.get(0).selectionFlags);
        assertEquals("en", item.subtitleConfigurations.get(1).language);
        SubtitleView english = first.get().findViewById(R.id.independent_subtitles2);
        assertEquals(View.VISIBLE, english.getVisibility());
        // cueText reads the view's private cue list, so this waits until the first English cue is
        // actually rendered.
        waitFor(() -> cueText(english).startsWith("Hello"));

        long before = player.getCurrentPosition();
        swipeRight(first.get());
        // One swipe adds 20 s, the same amount swipeRight checks on the on-screen text.
        assertTrue(player.getCurrentPosition() >= before + 20000);
        waitFor(() -> cueText(english).startsWith("See you"));
        long left = player.getCurrentPosition();
        // Destroying the activity is what writes the resume position read just below.
        first.pause().stop().destroy();
        long stored = new ResumeDBController().getPosition(EPISODE, SERIES);
        // The stored position is 8 s before where playback stopped; for example, a stop at 24500
        // ms stores 16500 ms.
        assertEquals(left - 8000, stored);
        // The brightness value and automatic mode set before playback are back after destroy,
        // whatever the swipes changed meanwhile.
        assertEquals(102, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));

        // The same intent is replayed, so the player must seek to the stored position itself,
        // within 3 s after it.
        ActivityController<PlayerActivity> again = play(intent);
        long resumed = player(again.get()).getCurrentPosition();
        assertTrue(resumed + " from " + stored, resumed >= stored && resumed < stored + 3000);
        // A second +20 s jump from about 16 s passes the end of the 30 s clip, so playback reaches
        // STATE_ENDED.
        swipeRight(again.get());
        waitFor(() -> player(again.get()).getPlaybackState() == Player.STATE_ENDED);
        // Reaching the end sets RESULT_OK with END_OF_MOVIE true for the calling screen.
        assertEquals(Activity.RESULT_OK, shadowOf(again.get()).getResultCode());
        assertTrue(shadowOf(again.get()).getResultIntent().getBooleanExtra(Config.END_OF_MOVIE, false));
        again.pause().stop().destroy();
    }

    @Test
    public void subtitleStyleTrackAndSpeedPickersAndResizeMode() throws Exception {
        startApp("tester", "Test-1234", "--grant", "tester:30");
        homeScreen();
        row(links(openDialog(R.id.playBtn)), 0).findViewById(R.id.layout).performClick();
        PlayerActivity activity = play(nextStarted()).get();
        PlayerView view = activity.findViewById(R.id.player_view);
        SubtitleView persian = activity.findViewById(R.id.independent_subtitles);
        Preferences preferences = new Preferences(app);
        // Out of the box, both the stored preference and the rendered subtitle style are yellow.
        assertEquals("YELLOW", preferences.getSubtitleForegroundColor());
        assertEquals(color(R.color.sub_yellow_one), style(persian).foregroundColor);

        View styleDialog = styleDialog(activity);
        styleDialog.findViewById(R.id.rb_subtitle_color_white).performClick();
        styleDialog.findViewById(R.id.rb_edge_color_white).performClick();
        styleDialog.findViewById(R.id.rb_background_color_black).performClick();
        // The background is set to black and then disabled; the last click wins, so the stored
        // value is NONE.
        styleDialog.findViewById(R.id.rb_background_color_disable).performClick();
        // The new style reaches the SubtitleView only later, so the test polls for it instead of
        // asserting at once.
        waitFor(() -> style(persian).foregroundColor == color(R.color.sub_white_one));
        assertEquals(color(R.color.sub_white_one), style(persian).edgeColor);
        assertEquals("WHITE", preferences.getSubtitleForegroundColor());
        assertEquals("WHITE", preferences.getSubtitleEdgeColor());
        assertEquals("NONE", preferences.getSubtitleBackgroundColor());
        styleDialog.findViewById(R.id.button_close).performClick();

        // styleDialog waits for the closed dialog fragment to be removed before reopening, so the
        // radio state here comes from the stored preferences.
        View reopened = styleDialog(activity);
        assertTrue(((RadioButton) reopened.findViewById(R.id.rb_background_color_disable)).isChecked());
        // The default button restores yellow in both the preference and the view.
        reopened.findViewById(R.id.button_default).performClick();
        waitFor(() -> style(persian).foregroundColor == color(R.color.sub_yellow_one));
        assertEquals("YELLOW", preferences.getSubtitleForegroundColor());

        view.findViewById(R.id.exo_speed).performClick();
        // The fifth row of the speed picker (index 4) sets 1.5x.
        options(ShadowDialog.getLatestDialog()).get(4).performClick();
        assertEquals(1.5f, player(activity).getPlaybackParameters().speed, 0.001f);

        view.findViewById(R.id.exo_subtitle2).performClick();
        List<View> subtitles = options(ShadowDialog.getLatestDialog());
        // Row 0 disables subtitles; the numbered rows follow in the same order as the media item's
        // subtitle configurations.
        assertEquals(Arrays.asList("غیر فعال", "1.  فارسی", "2.  انگلیسی"), labels(subtitles));
        subtitles.get(0).performClick();
        // Disabling subtitles works by adding TRACK_TYPE_TEXT to the player's disabled track
        // types.
        waitFor(() -> player(activity).getTrackSelectionParameters().disabledTrackTypes.contains(C.TRACK_TYPE_TEXT));

        view.findViewById(R.id.exo_resize_mode).performClick();
        // A single click from the default resize mode switches the view to FILL.
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, view.getResizeMode());
    }

    @Test
    public void preRollAdShowsItsOverlayLinksToItsSeriesAndSkipsToTheEpisode() throws Exception {
        // No grant here, unlike the player tests above, so the pre-roll ad plays before the
        // episode.
        startApp("tester", "Test-1234");
        homeScreen();
        row(links(openDialog(R.id.playBtn)), 0).findViewById(R.id.layout).performClick();
        Intent intent = nextStarted();
        // play() is not used because it would wait for READY, and the ad has to be inspected
        // first.
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        Player player = player(activity);
        // data.json "videoAds": 801 for users without a subscription, 10 s, skippable after 5 s.
        waitFor(() -> activity.findViewById(R.id.ad_progress_container).getVisibility() == View.VISIBLE);
        assertEquals("سریال پیشنهادی این هفته", text(activity, R.id.ad_title_text));
        TextView skip = activity.findViewById(R.id.skip_ad);
        // The skip label starts with a 5 s countdown in parentheses and cannot be clicked yet.
        assertEquals("رد کردن (5)", skip.getText().toString());
        // The player holds the episode back at the ad (its playback thread takes a moment to know).
        waitFor(player::isPlayingAd);
        waitFor(() -> text(activity, R.id.ad_countdown_text).endsWith("ثانیه"));

        // Tapping the ad opens the advertised series page, 204, while the ad keeps running.
        activity.findViewById(R.id.ad_click).performClick();
        Intent advertised = nextStarted();
        assertEquals(SeriesDetailsActivity.class.getName(), advertised.getComponent().getClassName());
        assertEquals("204", advertised.getStringExtra("id"));

        // The skip button is usable once its label has lost the countdown and a click listener has
        // been attached.
        waitFor(() -> skip.getText().toString().equals("رد کردن") && skip.hasOnClickListeners());
        skip.performClick();
        // After the skip, the ad is over and the episode is READY, with the ad overlay hidden.
        waitFor(() -> !player.isPlayingAd() && player.getPlaybackState() == Player.STATE_READY);
        assertEquals(View.GONE, activity.findViewById(R.id.ad_progress_container).getVisibility());
        long at = player.getCurrentPosition();
        // The position moving on by more than 1 s shows that the episode itself is now playing.
        waitFor(() -> player.getCurrentPosition() > at + 1000);
    }

    /** The subtitle-style dialog that the player's setting button opens: its view. */
    private static View styleDialog(PlayerActivity activity) throws InterruptedException {
        android.app.FragmentManager fragments = activity.getFragmentManager();
        // The lookup is by the shared "dialog" tag, so it waits for any earlier dialog to go
        // first; otherwise it could return the old, closing one.
        waitFor(() -> fragments.findFragmentByTag("dialog") == null);
        activity.findViewById(R.id.exo_setting).performClick();
        // This is the framework FragmentManager, not the support one; the fragment exists before
        // its view does, so both are awaited.
        waitFor(() -> fragments.findFragmentByTag("dialog") != null && fragments.findFragmentByTag("dialog").getView() != null);
        return fragments.findFragmentByTag("dialog").getView();
    }

    /** The series page of 203, its first season's episodes, and the dialog that a tap on the first one's button opens. */
    private PlayComplexDialogFragment openDialog(int button) throws Exception {
        SeriesDetailsActivity page = openSeries("203");
        // The first season row opens EpisodeActivity, which loads its episodes asynchronously.
        item(page, R.id.season, 0).findViewById(R.id.seasonLayout).performClick();
        EpisodeActivity episodes = open(EpisodeActivity.class, nextStarted());
        waitFor(() -> count(episodes, R.id.episode) > 0);
        // Lays the screen out so the first episode row gets a view holder that item can find.
        layout(episodes);
        item(episodes, R.id.episode, 0).findViewById(button).performClick();
        // The dialog is added to the support FragmentManager under the tag "dialog".
        waitFor(() -> episodes.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        return (PlayComplexDialogFragment) episodes.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static RecyclerView links(PlayComplexDialogFragment dialog) throws InterruptedException {
        // The adapter is set only after the links load, so the test waits for both the view and
        // the adapter.
        waitFor(() -> dialog.getView() != null
                && ((RecyclerView) dialog.getView().findViewById(R.id.downloadRecyclers)).getAdapter() != null);
        RecyclerView links = dialog.getView().findViewById(R.id.downloadRecyclers);
        // Without an explicit measure and layout the list would have no view holders; a 1000 px
        // width and up to 4000 px height is room for all four rows.
        links.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        links.layout(0, 0, 1000, links.getMeasuredHeight());
        return links;
    }

    private static View row(RecyclerView links, int position) {
        // This gives null, and then a NullPointerException, for a position that has not been laid
        // out.
        return links.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> sizes(RecyclerView links) {
        List<String> sizes = new ArrayList<>();
        for (int i = 0; i < links.getAdapter().getItemCount(); i++) {
            sizes.add(((TextView) row(links, i).findViewById(R.id.mediaSize)).getText().toString());
        }
        return sizes;
    }

    /** The download dialog's question for the first (smallest) link. */
    private static Dialog ask(RecyclerView links) {
        row(links, 0).findViewById(R.id.layout).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String clipboard() {
        // Reads the first item of the primary clip; it throws if nothing has been copied yet.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The player opened with the dialog's intent, once its video is ready. */
    private static ActivityController<PlayerActivity> play(Intent intent) throws InterruptedException {
        // setup() runs the activity through create, start, resume and first layout before the wait
        // starts.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        waitFor(() -> player(controller.get()).getPlaybackState() == Player.STATE_READY);
        return controller;
    }

    private static Player player(PlayerActivity activity) {
        return ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
    }

    /**
     * A finger drawn to the right across the player: each fifth step adds 5 s, shown while the
     * finger moves; the video moves on once the finger has been up for a moment.
     */
    private static void swipeRight(PlayerActivity activity) throws InterruptedException {
        // 21 moves of 30 px carry the finger from x 100 to x 730, 10 ms apart: four full groups of
        // five steps, so +20 s.
        View area = activity.findViewById(R.id.gesture_area);
        long down = SystemClock.uptimeMillis();
        float x = 100;
        area.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 300, 0));
        for (int i = 1; i <= 21; i++) {
            x += 30;
            area.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        // Runs the queued UI work so the seek text is updated before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView shown = activity.findViewById(R.id.seek_gesture_text);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals("[ + 00:20]", shown.getText().toString());
        area.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, x, 300, 0));
        // The text hides after the finger lifts, which is when the video has moved, so callers can
        // read the new position straight after.
        waitFor(() -> shown.getVisibility() == View.GONE);
    }

    private static String cueText(SubtitleView view) {
        // The cue list is a private field of SubtitleView, read by reflection; a null or empty
        // list gives an empty string.
        List<Cue> cues = field(view, "cues");
        return cues == null || cues.isEmpty() ? "" : String.valueOf(cues.get(0).text);
    }

    private static CaptionStyleCompat style(SubtitleView view) {
        return field(view, "style");
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private int color(int id) {
        return ContextCompat.getColor(app, id);
    }

    /** The rows of a picker dialog (subtitle, audio, speed), laid out. */
    private static List<View> options(Dialog dialog) {
        // A null dialog means no picker was shown, and the test fails here.
        assertNotNull(dialog);
        RecyclerView recycler = dialog.findViewById(R.id.options_recycler);
        // As in links, the rows need an explicit measure and layout before their view holders
        // exist.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1000, recycler.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            rows.add(recycler.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static List<String> labels(List<View> rows) {
        List<String> labels = new ArrayList<>();
        for (View row : rows) {
            // Reads each row's subtitle_name text, which also holds the number prefix shown in the
            // subtitle picker.
            labels.add(((TextView) row.findViewById(R.id.subtitle_name)).getText().toString());
        }
        return labels;
    }
}
