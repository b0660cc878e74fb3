/*
 * Extends SeriesScreenTest and uses its helpers and fields for signing in, opening screens,
 * waiting and laying out. Each test signs a user in, opens series 204's comment list from the
 * series page, acts on rows it finds by their text, and reopens the list with showAll to read what
 * the server now returns. switchTo changes the signed-in user and waits until a new home screen
 * has stored that user's id. Comment rows are inflated into a plain ViewGroup, so counts are its
 * child count, and nested replies sit in each row's own RecyclerView.
 */
package net.zalnera.pro.view.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.zalnera.pro.R;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.comment.NewComment;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.like.UserLikedListActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;
import net.zalnera.pro.view.series.SeriesScreenTest;
import net.zalnera.pro.view.start.StartBoyActivity;
import net.zalnera.pro.view.user.UserActivity;
import net.zalnera.pro.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Comments and likes against the stand-in: all comments of a series (AllCommentActivity), writing
 * them (PostCommentActivity), who liked a series (UserLikedListActivity) and what a user commented
 * on (CommentedMovieByUserFragment on UserActivity), opened from the series page as the app does.
 * data.json: on series 204, tester's 9003, curator's 9001 with editor's reply 9002, and curator's
 * 9004, not approved yet.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends SeriesScreenTest {

    @Test
    public void postedCommentShowsForAnAdminAndOnceApprovedForOthers() throws Exception {
        startApp("tester", "Test-1234");
        homeScreen();
        Intent comments = allCommentsOf("204");
        // Tester sees 2 top-level comments, their own 9003 and curator's 9001; 9004 stays hidden
        // until approved.
        AllCommentActivity all = showAll(comments, 2);

        all.findViewById(R.id.writeComment).performClick();
        PostCommentActivity post = open(PostCommentActivity.class, nextStarted());
        assertEquals("204", post.getIntent().getStringExtra("id"));
        // Two words is too short: the expected toast below is the one for a comment under the
        // minimum length.
        type(post, "ok");
        post.findViewById(R.id.sendRequest).performClick();
        assertEquals("نظر شما باید بیشتر از 2 کلمه باشد", ShadowToast.getTextOfLatestToast());
        // send answers the confirmation dialog; the snackbar then shows the comment was accepted.
        send(post, "The fog scenes are worth a second look.", "برای ثبت نظر روی دکمه ارسال لمس کنید");
        waitForSnackbar(post, "نظر شما ثبت و به زودی نمایش داده خواهد شد");

        // Not approved yet: not shown to the writer nor to others...
        showAll(comments, 2);
        // ...but to an admin, who approves it.
        switchTo("editor", "Edit-9012", "1003");
        assertTrue(Config.IS_ADMIN);
        // The admin sees all 4 top-level comments: 9001, 9003, the unapproved 9004 and the new
        // one.
        AllCommentActivity asAdmin = showAll(comments, 4);
        View posted = row(asAdmin, "worth a second look");
        TextView approve = posted.findViewById(R.id.approveToggle);
        assertEquals(View.VISIBLE, approve.getVisibility());
        assertEquals("تایید", approve.getText().toString());
        approve.performClick();
        // The toggle's label flips once the approval has gone through.
        waitFor(() -> approve.getText().toString().equals("عدم تایید"));

        switchTo("tester", "Test-1234", "1001");
        assertFalse(Config.IS_ADMIN);
        // Tester now sees 3: the approved comment joins the two shown before.
        AllCommentActivity approved = showAll(comments, 3);
        // Non-admins get no approve toggle, even on their own approved comment.
        assertEquals(View.GONE, row(approved, "worth a second look").findViewById(R.id.approveToggle).getVisibility());
    }

    @Test
    public void replyAndEditAreSentFromTheCommentList() throws Exception {
        startApp("tester", "Test-1234");
        homeScreen();
        Intent comments = allCommentsOf("204");
        AllCommentActivity all = showAll(comments, 2);

        row(all, "slow start").findViewById(R.id.reply).performClick();
        PostCommentActivity reply = open(PostCommentActivity.class, nextStarted());
        // The "pr" extra carries the id of the comment being replied to, here 9001.
        assertEquals("9001", reply.getIntent().getStringExtra("pr"));
        send(reply, "The second season is the better one.", "برای ثبت نظر روی دکمه ارسال لمس کنید");
        waitForSnackbar(reply, "نظر شما ثبت و به زودی نمایش داده خواهد شد");
        // Its writer gets the reply, waiting for approval, but its row stays hidden.
        AllCommentActivity writers = showAll(comments, 2);
        layout(writers);
        RecyclerView own = row(writers, "slow start").findViewById(R.id.childComments);
        // 9001's nested list holds editor's reply 9002 and the new reply, whose row is present but
        // hidden until approved.
        assertEquals(2, own.getAdapter().getItemCount());
        assertEquals(View.GONE, own.findViewHolderForAdapterPosition(1).itemView.getVisibility());

        // Uses the first list, which is still attached, to edit tester's own comment.
        row(all, "lighthouse keeper").findViewById(R.id.edit).performClick();
        PostCommentActivity edit = open(PostCommentActivity.class, nextStarted());
        // In edit mode the send label and the edited-comment note change, and the field starts
        // with the current text.
        assertEquals("ویرایش", ((TextView) edit.findViewById(R.id.sendRequest)).getText().toString());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.edited_desc).getVisibility());
        assertEquals("Who else guessed the lighthouse keeper?", ((TextView) edit.findViewById(R.id.request_msg)).getText().toString());
        send(edit, "Who else guessed the lighthouse keeper early?",
                "برای ویرایش نظر روی دکمه ارسال لمس کنید. توجه داشته باشید که نظر شما باید مجددا تایید گردد.");
        waitForSnackbar(edit, "نظر شما ویرایش و به زودی نمایش داده خواهد شد");

        // The admin sees the reply under 9001 and the edited text, waiting for approval again.
        switchTo("editor", "Edit-9012", "1003");
        // The admin sees 3 top-level rows: 9001, the edited 9003 and 9004, with the new reply
        // nested under 9001.
        AllCommentActivity asAdmin = showAll(comments, 3);
        RecyclerView replies = row(asAdmin, "slow start").findViewById(R.id.childComments);
        assertEquals(2, replies.getAdapter().getItemCount());
        View edited = row(asAdmin, "keeper early?");
        // The edit put 9003 back to waiting, so the admin's toggle offers approval again.
        assertEquals("تایید", ((TextView) edited.findViewById(R.id.approveToggle)).getText().toString());
    }

    @Test
    public void likingACommentCountsOncePerUserAndNotOnOnesOwn() throws Exception {
        startApp("tester", "Test-1234");
        homeScreen();
        Intent comments = allCommentsOf("204");
        AllCommentActivity all = showAll(comments, 2);

        View others = row(all, "slow start");
        TextView likes = others.findViewById(R.id.like_count);
        // A second tap takes the like back; the third gives it again: one like per user.
        for (String count : new String[]{"1 لایک", "", "1 لایک"}) {
            others.findViewById(R.id.like).performClick();
            waitFor(() -> likes.getText().toString().equals(count));
        }
        View own = row(all, "lighthouse keeper");
        own.findViewById(R.id.like).performClick();
        // Tapping like on one's own comment only produces this toast.
        assertEquals("شما نمی\u200cتوانید کامنت خود را لایک کنید", ShadowToast.getTextOfLatestToast());

        // A reply (editor's 9002) is liked from the nested list.
        RecyclerView replies = others.findViewById(R.id.childComments);
        // Lays the screen out so the nested reply list creates its row views.
        layout(all);
        View reply = replies.findViewHolderForAdapterPosition(0).itemView;
        reply.findViewById(R.id.like).performClick();
        waitFor(() -> ((TextView) reply.findViewById(R.id.like_count)).getText().toString().equals("1 لایک"));

        switchTo("editor", "Edit-9012", "1003");
        AllCommentActivity asEditor = showAll(comments, 3);
        TextView editorsCount = row(asEditor, "slow start").findViewById(R.id.like_count);
        // Tester's like on 9001 is counted for the editor too.
        assertEquals("1 لایک", editorsCount.getText().toString());
        row(asEditor, "slow start").findViewById(R.id.like).performClick();
        waitFor(() -> editorsCount.getText().toString().equals("2 لایک"));
        // An admin may like their own comment: the editor's reply 9002, which tester liked.
        layout(asEditor);
        View ownReply = ((RecyclerView) row(asEditor, "slow start").findViewById(R.id.childComments)).findViewHolderForAdapterPosition(0).itemView;
        ownReply.findViewById(R.id.like).performClick();
        // Tester's earlier like on 9002 plus the editor's own gives 2.
        waitFor(() -> ((TextView) ownReply.findViewById(R.id.like_count)).getText().toString().equals("2 لایک"));
    }

    @Test
    public void likedByListShowsTheUsersWhoLiked() throws Exception {
        startApp("tester", "Test-1234");
        // The hooks leave two likes and one dislike on series 202, so the page's like count must
        // read 2.
        server.hook("mark", "tester", "like", "Tv", "202");
        server.hook("mark", "curator", "like", "Tv", "202");
        server.hook("mark", "editor", "dislike", "Tv", "202");
        SeriesDetailsActivity page = openSeries("202");
        assertEquals("2", text(page, R.id.totalLikeHead));
        page.findViewById(R.id.allLikeLayout).performClick();
        UserLikedListActivity liked = open(UserLikedListActivity.class, nextStarted());
        waitFor(() -> count(liked, R.id.recycler) == 2);

        Set<String> names = new HashSet<>();
        int curator = -1;
        // The order of users is not fixed, so the names are compared as a set and the curator's
        // position is recorded for the tap.
        for (int i = 0; i < 2; i++) {
            String name = ((TextView) item(liked, R.id.recycler, i).findViewById(R.id.name)).getText().toString();
            names.add(name);
            curator = name.equals("List Curator") ? i : curator;
        }
        assertEquals(new HashSet<>(Arrays.asList("Test User", "List Curator")), names);
        // The curator's row opens their user page with userId 1002.
        item(liked, R.id.recycler, curator).findViewById(R.id.personLayout).performClick();
        Intent user = nextStarted();
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("1002", user.getStringExtra("userId"));
    }

    @Test
    public void writersPageListsTheSeriesTheyCommentedOn() throws Exception {
        startApp("tester", "Test-1234");
        homeScreen();
        AllCommentActivity all = showAll(allCommentsOf("204"), 2);
        // Tapping a comment's text opens its writer's page.
        row(all, "slow start").findViewById(R.id.comment).performClick();
        Intent writer = nextStarted();
        assertEquals("1002", writer.getStringExtra("userId"));
        UserActivity curator = open(UserActivity.class, writer);
        waitFor(() -> curator.findViewById(R.id.user_layout).getVisibility() == View.VISIBLE);
        // Curator's 9001; 9004 is not approved, so tester does not see it.
        assertEquals("1 نظر", text(curator, R.id.total_comment));

        RecyclerView commented = showCommented(curator);
        // Only series 204 is listed.
        waitFor(() -> commented.getAdapter() != null && commented.getAdapter().getItemCount() == 1);
        item(curator, R.id.list, 0).findViewById(R.id.top_layout).performClick();
        Intent series = nextStarted();
        assertEquals(SeriesDetailsActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("204", series.getStringExtra("id"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone: the lists are longer than the screen
    public void commentsComePageByPage() throws Exception {
        startApp("editor", "Edit-9012");
        homeScreen();
        // Posts 25 comments directly through the API as editor, an admin who sees 3 existing
        // top-level comments, so 28 in all.
        IApiService api = new RestApiController(app).makeRequest().create(IApiService.class);
        for (int i = 1; i <= 25; i++) {
            NewComment comment = new NewComment();
            comment.setComment("Note number " + i + " on the fog.");
            comment.setId("204");
            assertTrue(api.SeriesPostComment(comment).execute().body());
        }
        // 28 comments: 24 on the first page, the rest when the list is scrolled to its end.
        AllCommentActivity all = showAll(allCommentsOf("204"), 24);
        ScrollView scroll = all.findViewById(R.id.scrollViewInflateHolder);
        scrollToEnd(scroll);
        // The scroll to the end loads the remaining 4 rows.
        waitFor(() -> rows(all).getChildCount() == 28);
        layout(all);
        // A second scroll with everything loaded makes the all-shown marker visible.
        scrollToEnd(scroll);
        assertEquals(View.VISIBLE, all.findViewById(R.id.all_comment_shown).getVisibility());

        // The writer's page: 26 comments on series (with the reply 9002), 10 a page.
        row(all, "Note number 25").findViewById(R.id.comment).performClick();
        UserActivity page = open(UserActivity.class, nextStarted());
        waitFor(() -> page.findViewById(R.id.user_layout).getVisibility() == View.VISIBLE);
        RecyclerView commented = showCommented(page);
        // 25 new comments plus reply 9002 make 26, at 10 per page: 10, 20, 26, and a final 26
        // shows that scrolling at the end loads nothing more.
        for (int loaded : new int[]{10, 20, 26, 26}) {
            waitFor(() -> commented.getAdapter() != null && commented.getAdapter().getItemCount() == loaded);
            layout(page);
            // Scrolling far past the end reaches the last row, which triggers the next page.
            commented.scrollBy(0, 100000);
            AppStart.settle(300);
        }
        assertEquals(View.VISIBLE, commented.getVisibility());
    }

    /** The series page opened by its link, then its latest comments tapped: the intent it starts. */
    private Intent allCommentsOf(String seriesId) throws Exception {
        SeriesDetailsActivity page = openSeries(seriesId);
        page.findViewById(R.id.latestCommentsLayout).performClick();
        Intent intent = nextStarted();
        assertEquals(AllCommentActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A new comment list from the intent, once it shows this many comments. */
    private AllCommentActivity showAll(Intent intent, int rows) throws Exception {
        AllCommentActivity all = open(AllCommentActivity.class, intent);
        // Waits for exactly this many top-level rows, then lays the screen out so the nested lists
        // get their views.
        waitFor(() -> rows(all).getChildCount() == rows);
        layout(all);
        return all;
    }

    private static ViewGroup rows(AllCommentActivity all) {
        return all.findViewById(R.id.inflateHolder);
    }

    /**
     * Returns the first row whose comment text contains the fragment, and fails the test when no
     * row does.
     */
    private static View row(AllCommentActivity all, String text) {
        for (int i = 0; i < rows(all).getChildCount(); i++) {
            View row = rows(all).getChildAt(i);
            if (((TextView) row.findViewById(R.id.comment)).getText().toString().contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no comment with " + text);
    }

    /** Signs another user in and lets the home screen's status check store the user's id and admin flag. */
    private void switchTo(String user, String password, String userId) throws Exception {
        AppStart.signIn(app, user, password);
        // A new home screen runs the status check that stores the user's id and admin flag.
        Robolectric.buildActivity(StartBoyActivity.class).setup();
        waitFor(() -> new Preferences(app).getUserId().equals(userId));
        // Drains the intents the home screen started, so nextStarted sees only what the test
        // triggers.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the home screen opened on its own
        }
    }

    private static void type(PostCommentActivity post, String text) {
        ((TextView) post.findViewById(R.id.request_msg)).setText(text);
    }

    /** Types the text, taps send and confirms in the dialog, whose text is checked. */
    private static void send(PostCommentActivity post, String text, String question) {
        type(post, text);
        post.findViewById(R.id.sendRequest).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's text differs between new comments and edits, so it shows which mode was
        // sent.
        assertEquals(question, ((TextView) dialog.findViewById(R.id.desc)).getText().toString());
        // button1 confirms the dialog, which sends the comment.
        dialog.findViewById(R.id.button1).performClick();
    }

    private static void waitForSnackbar(Activity activity, String text) throws InterruptedException {
        waitFor(() -> {
            // The snackbar's text view is looked up by Material's snackbar_text id and stays null
            // until one is shown.
            TextView shown = activity.findViewById(com.google.android.material.R.id.snackbar_text);
            return shown != null && shown.getText().toString().equals(text);
        });
    }

    /** Scrolls to the end, and tells the scroll listeners as a drawn frame does. */
    private static void scrollToEnd(ScrollView scroll) {
        scroll.scrollTo(0, 1000000);
        // dispatchOnScrollChanged is hidden from apps, so it is called by reflection; only through
        // it do the scroll listeners learn the new position and load more.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    /** Opens the user page's list of commented series (over the page) and returns its list. */
    private static RecyclerView showCommented(UserActivity page) throws InterruptedException {
        page.findViewById(R.id.comment_series_layout).performClick();
        // The list exists only once the fragment has been attached into fragment_container.
        waitFor(() -> page.findViewById(R.id.list) != null);
        assertNotNull(page.findViewById(R.id.fragment_container));
        return page.findViewById(R.id.list);
    }
}
