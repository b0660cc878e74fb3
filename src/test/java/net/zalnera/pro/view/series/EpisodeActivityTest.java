/*
 * Checks a season's episode list in three runs. First, links stay locked for guests and unpaid
 * users and open once a subscription push arrives. Second, per-user seen marks survive reopening
 * the screen. Third, a Turkish series merges its seasons into one list. Each test reaches the
 * episode screen through the series page, takes the intent the season or alternative-play button
 * started, and opens it with openEpisodes, which waits for rows and lays the screen out so item
 * can fetch them.
 */
package net.zalnera.pro.view.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.fire.message.Pushes;
import net.zalnera.pro.model.notification.NotificationCommand;
import net.zalnera.pro.model.player.VideoPlayer;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.view.player.PlayerActivity;
import net.zalnera.pro.view.player3.PlayComplexDialogFragment;
import net.zalnera.pro.view.subscribe.BuyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A season's episodes (EpisodeActivity), opened from the series page against the stand-in: links
 * behind the subscription, play and download through PlayComplexDialogFragment, seen marks.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodeActivityTest extends SeriesScreenTest {

    @Test
    public void linksStayLockedWithoutASubscriptionAndOpenWithOne() throws Exception {
        startApp(null, null);
        // data.json: 202 is not free; its first season has three episodes.
        SeriesDetailsActivity page = openSeries("202");
        // Row 0 of the season list is the first season; the intent its click starts is kept and
        // reused to build every episode screen in this test.
        item(page, R.id.season, 0).findViewById(R.id.seasonLayout).performClick();
        Intent season = nextStarted();

        EpisodeActivity guest = openEpisodes(season);
        assertEquals(3, count(guest, R.id.episode));
        // Signed out, the episode's action row is hidden, and the prompt offers a login link in
        // its place.
        assertEquals(View.GONE, item(guest, R.id.episode, 0).findViewById(R.id.seriesAction).getVisibility());
        tapLink(guest, "لاگین");
        assertEquals(LoginRegisterActivity.class.getName(), nextStarted().getComponent().getClassName());

        AppStart.signIn(app, "tester", "Test-1234");
        // A fresh screen is built from the same season intent after signing in; the actions are
        // still hidden and the prompt now links to buying instead of logging in.
        ActivityController<EpisodeActivity> unpaid = Robolectric.buildActivity(EpisodeActivity.class, season).setup();
        waitFor(() -> count(unpaid.get(), R.id.episode) > 0);
        assertEquals(View.GONE, item(unpaid.get(), R.id.episode, 1).findViewById(R.id.seriesAction).getVisibility());
        tapLink(unpaid.get(), "اشتراک بخری");
        assertEquals(BuyActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Bought: the server's push tells the app, and the screen, back in front, starts again.
        server.hook("grant", "tester", "30");
        // The grant hook gives tester a subscription on the server, and the UpdateSubscribe push
        // is what raises Config.UPDATE_SUBSCRIBE_FLAG, which the test waits on before going on.
        Pushes.receive(Pushes.push(NotificationCommand.UpdateSubscribe, "MessageId", "1"));
        waitFor(() -> Config.UPDATE_SUBSCRIBE_FLAG);
        // Pausing and resuming brings the old screen back to the front; with the flag up it starts
        // one new EpisodeActivity and lowers the flag, and no other screen is started after it.
        unpaid.pause().resume();
        EpisodeActivity paid = openEpisodes(nextStarted());
        assertFalse(Config.UPDATE_SUBSCRIBE_FLAG);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.GONE, paid.findViewById(R.id.userLoginBuy).getVisibility());
        View episode = item(paid, R.id.episode, 1);
        assertEquals(View.VISIBLE, episode.findViewById(R.id.seriesAction).getVisibility());

        // Download and play both show a PlayComplexDialogFragment under the tag "dialog"; the
        // first one is dismissed and waited out so links() below finds the play dialog, not the
        // stale one.
        episode.findViewById(R.id.downloadBtn).performClick();
        assertEquals(1, links(paid).getAdapter().getItemCount());
        ((PlayComplexDialogFragment) paid.getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
        waitFor(() -> paid.getSupportFragmentManager().findFragmentByTag("dialog") == null);

        episode.findViewById(R.id.playBtn).performClick();
        RecyclerView links = links(paid);
        assertEquals(1, links.getAdapter().getItemCount());
        // The list is measured 1000 wide with at most 1000 height and laid out at its measured
        // height, so the view holder for position 0 exists and can be clicked.
        links.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        links.layout(0, 0, 1000, links.getMeasuredHeight());
        links.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout).performClick();
        Intent player = nextStarted();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // Episode row 1 is the second episode of season 1, so the player gets 202's s01e02 file at
        // 720.
        assertTrue(((VideoPlayer) player.getSerializableExtra("videoPlayer")).getUrl().endsWith("videos/tv/202/s01e02-720.mp4"));
    }

    @Test
    public void seenIsKeptForTheUser() throws Exception {
        startApp("tester", "Test-1234");
        // data.json: 204 is free; its second season has two episodes.
        SeriesDetailsActivity page = openSeries("204");
        item(page, R.id.season, 1).findViewById(R.id.seasonLayout).performClick();
        Intent season = nextStarted();
        EpisodeActivity episodes = openEpisodes(season);
        assertEquals(2, count(episodes, R.id.episode));

        View first = item(episodes, R.id.episode, 0);
        TextView seen = first.findViewById(R.id.seenTxt);
        assertEquals("ندیده‌ام", seen.getText().toString());
        // The seen toggle changes the label only after the server answers, hence the wait rather
        // than an immediate check.
        first.findViewById(R.id.seenLayout).performClick();
        waitFor(() -> seen.getText().toString().equals("دیده‌ام"));

        // Reopening from the same intent shows the first episode still marked and the second still
        // unmarked, so the mark is read back for the user and not only held in the old view.
        EpisodeActivity again = openEpisodes(season);
        assertEquals("دیده‌ام", ((TextView) item(again, R.id.episode, 0).findViewById(R.id.seenTxt)).getText().toString());
        assertEquals("ندیده‌ام", ((TextView) item(again, R.id.episode, 1).findViewById(R.id.seenTxt)).getText().toString());
    }

    @Test
    public void turkishSeriesListsItsEpisodesInOneRun() throws Exception {
        // The extra start-up arguments grant tester a subscription from the start, so this run
        // needs no push.
        startApp("tester", "Test-1234", "--grant", "tester:30");
        // data.json: 201 is Turkish, two seasons of three and two episodes.
        SeriesDetailsActivity page = openSeries("201");
        // A Turkish series hides the season list; the alternative play button instead opens every
        // episode in one run.
        assertEquals(View.GONE, page.findViewById(R.id.season).getVisibility());
        page.findViewById(R.id.playAlternativeBtn).performClick();
        Intent run = nextStarted();
        EpisodeActivity episodes = openEpisodes(run);
        // Three plus two gives 5 rows; index 3 is the first episode of season two, and its name
        // carries the running number 4 rather than restarting per season.
        assertEquals(5, count(episodes, R.id.episode));
        View fourth = item(episodes, R.id.episode, 3);
        assertEquals("قسمت 4", ((TextView) fourth.findViewById(R.id.name)).getText().toString());

        TextView seen = fourth.findViewById(R.id.seenTxt);
        fourth.findViewById(R.id.seenLayout).performClick();
        waitFor(() -> seen.getText().toString().equals("دیده‌ام"));
        // Reopening the same run shows index 3 still marked, so seen marks hold in the merged list
        // too.
        EpisodeActivity again = openEpisodes(run);
        assertEquals("دیده‌ام", ((TextView) item(again, R.id.episode, 3).findViewById(R.id.seenTxt)).getText().toString());
    }

    private EpisodeActivity openEpisodes(Intent season) throws Exception {
        EpisodeActivity episodes = open(EpisodeActivity.class, season);
        // Rows arrive asynchronously, so the helper waits for at least one before laying the
        // screen out; without the layout, item could not return row views.
        waitFor(() -> count(episodes, R.id.episode) > 0);
        layout(episodes);
        return episodes;
    }

    /** Taps the part of the login/subscription prompt that reads {@code words}. */
    private static void tapLink(EpisodeActivity episodes, String words) {
        TextView prompt = episodes.findViewById(R.id.userLoginBuy);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        Spanned text = (Spanned) prompt.getText();
        // The phrase's start offset and length bound the span search; exactly one ClickableSpan
        // must cover that range, and its onClick is called directly with the prompt as the view.
        int at = text.toString().indexOf(words);
        ClickableSpan[] spans = text.getSpans(at, at + words.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(prompt);
    }

    /** The link list of the play/download dialog the tap opened. */
    private static RecyclerView links(EpisodeActivity episodes) throws InterruptedException {
        // The dialog is added asynchronously, and its view and adapter appear later still, hence
        // two waits before the RecyclerView is returned.
        waitFor(() -> episodes.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        PlayComplexDialogFragment dialog = (PlayComplexDialogFragment) episodes.getSupportFragmentManager().findFragmentByTag("dialog");
        waitFor(() -> dialog.getView() != null
                && ((RecyclerView) dialog.getView().findViewById(R.id.downloadRecyclers)).getAdapter() != null);
        return dialog.getView().findViewById(R.id.downloadRecyclers);
    }
}
