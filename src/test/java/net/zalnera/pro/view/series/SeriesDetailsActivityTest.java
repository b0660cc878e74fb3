/*
 * Tests the series details page against the server used by the shared test base class, each test
 * signing in through startApp and opening a series by id. They check that taps on its parts start
 * the right screens with the right extras, and that likes, wish-list marks, comment approvals,
 * reports and shares go through. Server access, page opening, waiting and the queue of started
 * intents come from SeriesScreenTest; the helpers here find the comment rows and the floating like
 * menu. Marks made by one test are read back by reopening the page, so the server keeps them
 * between requests within a test.
 */
package net.zalnera.pro.view.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import net.zalnera.pro.AppStart;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.start.StartViewPagerAdapter;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.fragment.trailer.PlayTrailerDialogFragment;
import net.zalnera.pro.model.help.HelpModel;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.player.VideoPlayer;
import net.zalnera.pro.model.tvseries.SeriesSeason;
import net.zalnera.pro.model.userlist.ListFilter;
import net.zalnera.pro.model.userlist.UserListType;
import net.zalnera.pro.view.comment.PostCommentActivity;
import net.zalnera.pro.view.like.UserLikedListActivity;
import net.zalnera.pro.view.main.HelpActivity;
import net.zalnera.pro.view.person.PersonActivity;
import net.zalnera.pro.view.player.PlayerActivity;
import net.zalnera.pro.view.search.SearchBoyActivity;
import net.zalnera.pro.view.slider.SliderActivity;
import net.zalnera.pro.view.start.StartBoyActivity;
import net.zalnera.pro.view.userlist.UserListV2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The series page (SeriesDetailsActivity) against the stand-in, opened by the app's /t/ link. */
@RunWith(RobolectricTestRunner.class)
public class SeriesDetailsActivityTest extends SeriesScreenTest {

    @Test
    public void pageShowsTheSeriesAndOpensItsParts() throws Exception {
        // Signed in, so the page shows the user-only actions used below.
        startApp("tester", "Test-1234");
        // data.json: 203 "Kite Runners", two seasons, trailer 505, cast 307.
        SeriesDetailsActivity page = openSeries("203");
        assertEquals("Kite Runners", text(page, R.id.title));
        // count() is the item count of the season list: one row per season.
        assertEquals(2, count(page, R.id.season));
        assertEquals(1, count(page, R.id.movieCasts));
        assertEquals(1, count(page, R.id.movieTrailers));
        waitFor(() -> count(page, R.id.recommendedItemRecycle) > 0);

        // Positions start at 0 and season numbers at 1: the row at position 1 passes season "2".
        item(page, R.id.season, 1).findViewById(R.id.seasonLayout).performClick();
        Intent episodes = nextStarted();
        assertEquals(EpisodeActivity.class.getName(), episodes.getComponent().getClassName());
        assertEquals("2", ((SeriesSeason) episodes.getSerializableExtra("season")).getSeasonNumber());
        assertEquals("203", episodes.getStringExtra("id"));

        item(page, R.id.movieCasts, 0).findViewById(R.id.personLayout).performClick();
        Intent person = nextStarted();
        assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("307", person.getStringExtra("id"));

        item(page, R.id.movieTrailers, 0).findViewById(R.id.movieTrailerPicture).performClick();
        Intent trailer = nextStarted();
        assertEquals(PlayerActivity.class.getName(), trailer.getComponent().getClassName());
        assertTrue(((VideoPlayer) trailer.getSerializableExtra("videoPlayer")).getUrl().endsWith("videos/trailers/203-2.mp4"));

        View slider = page.findViewById(R.id.vpSlider);
        long now = SystemClock.uptimeMillis();
        // The slider gets raw touch events, a press and a release one pixel apart and 50 ms later,
        // so its own touch handling sees a tap; performClick() would bypass it.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 101, 100, 0));
        Intent images = nextStarted();
        assertEquals(SliderActivity.class.getName(), images.getComponent().getClassName());
        assertEquals(Arrays.asList("backdrop/tv/203.jpg"), images.getStringArrayListExtra("list"));

        page.findViewById(R.id.addToUserListBtn).performClick();
        Intent lists = nextStarted();
        assertEquals(UserListV2Activity.class.getName(), lists.getComponent().getClassName());
        ListFilter filter = (ListFilter) lists.getSerializableExtra("lif");
        assertEquals(UserListType.Tv, filter.getUserListType());
        assertEquals("203", filter.getEntityId());

        // clickMenuItem() calls the page's menu selection directly; no menu has to be open.
        shadowOf(page).clickMenuItem(R.id.search);
        Intent search = nextStarted();
        assertEquals(SearchBoyActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(TypeOfMedia.Series, search.getSerializableExtra("type"));
        shadowOf(page).clickMenuItem(R.id.help);
        Intent help = nextStarted();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(HelpModel.Series, help.getSerializableExtra("type"));

        // Recommended: the series sharing a genre with 203 (animation, family, comedy).
        item(page, R.id.recommendedItemRecycle, 0).findViewById(R.id.layout).performClick();
        Intent other = nextStarted();
        assertEquals(SeriesDetailsActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("207", other.getStringExtra("id"));
    }

    @Test
    public void likeDislikeAndWishListAreKeptForTheUser() throws Exception {
        startApp("tester", "Test-1234");
        SeriesDetailsActivity page = openSeries("202");
        // Series 202 starts with no likes, so each change below can be read from the counters.
        assertEquals("0", text(page, R.id.totalLikeHead));

        // Index 0 is the like item; the label changes only after the server answers.
        likeMenuItem(page, 0).performClick();
        waitFor(() -> text(page, R.id.likeText).equals("خوب بود"));
        assertEquals("1", text(page, R.id.totalLikeHead));
        page.findViewById(R.id.allLikeLayout).performClick();
        Intent liked = nextStarted();
        assertEquals(UserLikedListActivity.class.getName(), liked.getComponent().getClassName());
        assertEquals("202", liked.getStringExtra("id"));

        // Switching to dislike moves the counts: likes go from 1 to 0, dislikes from 0 to 1.
        likeMenuItem(page, 1).performClick();
        waitFor(() -> text(page, R.id.likeText).equals("حال نکردم"));
        assertEquals("0", text(page, R.id.totalLikeHead));
        assertEquals("1", text(page, R.id.totalDislike));

        // Each answer lets the icon be tapped again: on, off, on.
        for (String state : new String[]{"در انتظار", "خبرم کن", "در انتظار"}) {
            page.findViewById(R.id.wishListPic).performClick();
            waitFor(() -> text(page, R.id.wishListTxt).equals(state));
        }

        // The stand-in keeps them: the page opened again shows the user's marks.
        SeriesDetailsActivity again = openSeries("202");
        assertEquals("حال نکردم", text(again, R.id.likeText));
        assertEquals("1", text(again, R.id.totalDislike));
        assertEquals("در انتظار", text(again, R.id.wishListTxt));
    }

    @Test
    public void trailerDialogOpenedWithTheTrlExtraPutsTheSeriesOnTheWishList() throws Exception {
        startApp("tester", "Test-1234");
        // As a trailer notification opens the series: its id and the trailer's position.
        SeriesDetailsActivity page = showSeries(new Intent(app, SeriesDetailsActivity.class).putExtra("id", "203").putExtra("trl", "0"));
        // The dialog sits in the framework fragment manager under the tag "dialog", not in the
        // support manager.
        PlayTrailerDialogFragment dialog = (PlayTrailerDialogFragment) page.getFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(R.id.wishlist).performClick();
        waitFor(() -> text(page, R.id.wishListTxt).equals("در انتظار"));
        // The log is split on the request line, with limit -1 so a match at the end still yields a
        // trailing part; parts minus one is the match count, e.g. one match gives two parts, so
        // exactly one wish-list POST was sent.
        assertEquals(1, server.hook("log").split("POST /api/v3/tvs/wishlist/203 200", -1).length - 1);
    }

    @Test
    public void commentsShowWithTheirActions() throws Exception {
        startApp("tester", "Test-1234");
        homeScreen();
        // data.json comments on 204, newest first: tester's own 9003 and curator's 9001 (with a
        // reply); curator's 9004 is not approved yet, so only admins see it.
        SeriesDetailsActivity page = openSeries("204");
        // Two rows for a non-admin: the unapproved comment 9004 is not shown.
        waitFor(() -> comments(page).getChildCount() == 2);
        View own = comments(page).getChildAt(0);
        View other = comments(page).getChildAt(1);
        assertTrue(commentText(own).contains("lighthouse keeper"));
        assertTrue(commentText(other).contains("slow start"));
        assertEquals(View.VISIBLE, own.findViewById(R.id.edit).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.edit).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.approveToggle).getVisibility());
        // The reply is shown in the comment's own nested list, not as a row of its own.
        assertEquals(1, ((RecyclerView) other.findViewById(R.id.childComments)).getAdapter().getItemCount());

        other.findViewById(R.id.like).performClick();
        waitFor(() -> ((TextView) other.findViewById(R.id.like_count)).getText().toString().equals("1 لایک"));
        own.findViewById(R.id.like).performClick();
        // Liking one's own comment is refused on the device with a toast; the text is compared
        // exactly, including the zero-width non-joiner.
        assertEquals("شما نمی\u200cتوانید کامنت خود را لایک کنید", ShadowToast.getTextOfLatestToast());

        other.findViewById(R.id.reply).performClick();
        Intent reply = nextStarted();
        assertEquals(PostCommentActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("204", reply.getStringExtra("id"));
        // A reply carries the series id and the parent comment's id as "pr".
        assertEquals("9001", reply.getStringExtra("pr"));
        own.findViewById(R.id.edit).performClick();
        Intent edit = nextStarted();
        assertEquals("9003", edit.getStringExtra("id"));
        assertEquals("Who else guessed the lighthouse keeper?", edit.getStringExtra("cmt"));
    }

    @Test
    public void adminApprovesACommentFromTheSeriesPage() throws Exception {
        startApp("editor", "Edit-9012");
        StartBoyActivity home = homeScreen();
        // Config.IS_ADMIN is a static flag that is true once editor's session has reached the home
        // screen.
        assertTrue(Config.IS_ADMIN);
        ViewPager pager = home.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        // The adapter's third page is read straight from the adapter to reach the series carousel.
        View tab = ((StartViewPagerAdapter) pager.getAdapter()).getItem(2).getView();
        RecyclerView popular = tab.findViewById(R.id.recommended_series_recycle);
        waitFor(() -> popular.getAdapter() != null);
        // The popular carousel by rank: 201, 202, 204...
        popular.scrollToPosition(2);
        layout(home);
        popular.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.layout).performClick();
        SeriesDetailsActivity page = showSeries(nextStarted());

        // An admin sees three rows, with the unapproved comment first.
        waitFor(() -> comments(page).getChildCount() == 3);
        View unapproved = comments(page).getChildAt(0);
        assertTrue(commentText(unapproved).contains("the fog is the villain"));
        TextView approve = unapproved.findViewById(R.id.approveToggle);
        // The button shows the approve label before the tap and the unapprove label after the
        // server accepts it.
        assertEquals("تایید", approve.getText().toString());
        approve.performClick();
        waitFor(() -> approve.getText().toString().equals("عدم تایید"));

        // Approved, the comment is now shown to others.
        AppStart.signIn(app, "tester", "Test-1234");
        // The flag is static and outlives the activities, so it is reset by hand; no home screen
        // is rebuilt to reset it.
        Config.IS_ADMIN = false; // as the home screen's status check sets it for tester
        SeriesDetailsActivity asTester = openSeries("204");
        // Three rows for tester now, because the comment is approved.
        waitFor(() -> comments(asTester).getChildCount() == 3);
        assertTrue(commentText(comments(asTester).getChildAt(0)).contains("the fog is the villain"));
    }

    @Test
    public void reportIsSentFromTheMenu() throws Exception {
        startApp("tester", "Test-1234");
        SeriesDetailsActivity page = openSeries("203");
        shadowOf(page).clickMenuItem(R.id.report);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Sending with no option chosen only shows a toast; the dialog stays open for the next
        // try.
        dialog.findViewById(R.id.send).performClick();
        assertEquals("لطفا یکی از گزینه های بالا را انتخاب نمایید", ShadowToast.getTextOfLatestToast());

        ((RadioButton) dialog.findViewById(R.id.link)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.reportDescription)).setText("Season 2, episode 3 does not open");
        dialog.findViewById(R.id.send).performClick();
        // The dialog closes only after the report is accepted, then the success toast is shown.
        waitFor(() -> !dialog.isShowing());
        assertEquals("گزارش شما با موفقیت به دست ما رسید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void posterIsSharedAsAnImageWithTheSeriesLink() throws Exception {
        // Null credentials: sharing works without signing in.
        startApp(null, null);
        // 204 has one gallery image, so the poster goes without asking which.
        SeriesDetailsActivity page = openSeries("204");
        page.findViewById(R.id.shareLayout).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.exampleapp.example/t/204"));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is handed over through the app's FileProvider authority, not as a file path.
        assertEquals("net.zalnera.pro.fileprovider", image.getAuthority());
        // The poster (the stand-in's placeholder image), saved where the file provider serves it.
        File saved = new File(page.getCacheDir(), "images/shared_image.jpg");
        assertTrue(BitmapFactory.decodeFile(saved.getPath()).getWidth() > 0);
        // The chooser in front stops the page; the file stays for the app it is sent to.
        page.onStop();
        assertTrue(saved.exists());
    }

    /**
     * Top-level comment rows are added straight into inflateHolder, so its child count is the
     * number of comments shown.
     */
    private static ViewGroup comments(SeriesDetailsActivity page) {
        return page.findViewById(R.id.inflateHolder);
    }

    private static String commentText(View row) {
        return ((TextView) row.findViewById(R.id.comment)).getText().toString();
    }

    /** Opens the floating like menu on the like button and returns its like (0) or dislike (1) item. */
    private static View likeMenuItem(SeriesDetailsActivity page, int index) throws InterruptedException {
        // The press opens the floating menu; 600 ms lets its opening animation add its buttons to
        // the content view.
        page.findViewById(R.id.likeLayout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ViewGroup content = page.findViewById(android.R.id.content);
        List<View> items = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SubActionButton) {
                // Each menu button wraps the view that takes the click as its first child.
                items.add(((ViewGroup) content.getChildAt(i)).getChildAt(0));
            }
        }
        // Exactly two buttons, like then dislike, in the order they were added to the content
        // view.
        assertEquals(2, items.size());
        return items.get(index);
    }
}
