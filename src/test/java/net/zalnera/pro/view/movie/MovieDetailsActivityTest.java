/*
 * Drives the film page MovieDetailsActivity the ways the app reaches it: its /m/ link after a
 * first run, the home screen's recently-visited row, and an intent carrying a trailer position.
 * Each result is checked against what the same server returns through api(app). Most tests begin
 * with openFilm, which starts the server, runs the first run, optionally signs in as tester and
 * shows the page; tearDown closes the server only if a test started one. Expected values are read
 * from the server with call(...) rather than written into the test. Taps that open another screen
 * are checked through the intent they started, using the FilmScreens helpers.
 */
package net.zalnera.pro.view.movie;

import static net.zalnera.pro.view.movie.FilmScreens.api;
import static net.zalnera.pro.view.movie.FilmScreens.call;
import static net.zalnera.pro.view.movie.FilmScreens.find;
import static net.zalnera.pro.view.movie.FilmScreens.openLink;
import static net.zalnera.pro.view.movie.FilmScreens.show;
import static net.zalnera.pro.view.movie.FilmScreens.showFilm;
import static net.zalnera.pro.view.movie.FilmScreens.started;
import static net.zalnera.pro.view.movie.FilmScreens.tapItem;
import static net.zalnera.pro.view.movie.FilmScreens.text;
import static net.zalnera.pro.view.movie.FilmScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.download.DownloadDialogModel;
import net.zalnera.pro.fragment.trailer.PlayTrailerDialogFragment;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.movie.LatestMovie;
import net.zalnera.pro.model.movie.MovieDetails;
import net.zalnera.pro.model.player.VideoPlayer;
import net.zalnera.pro.model.userlist.ListFilter;
import net.zalnera.pro.model.userlist.UserListType;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.FreeSubscriptionDialog;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.comment.AllCommentActivity;
import net.zalnera.pro.view.comment.PostCommentActivity;
import net.zalnera.pro.view.like.UserLikedListActivity;
import net.zalnera.pro.view.main.HelpActivity;
import net.zalnera.pro.view.person.PersonActivity;
import net.zalnera.pro.view.player.PlayerActivity;
import net.zalnera.pro.view.search.SearchBoyActivity;
import net.zalnera.pro.view.slider.SliderActivity;
import net.zalnera.pro.view.start.StartBoyActivity;
import net.zalnera.pro.view.subscribe.BuyActivity;
import net.zalnera.pro.view.user.UserActivity;
import net.zalnera.pro.view.userlist.UserListV2Activity;
import net.zalnera.pro.view.player3.PlayComplexDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A film's page (MovieDetailsActivity) opened as the app opens it (its /m/ link, a home-screen row,
 * a notification's trailer), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailsActivityTest {
    private StubProcess server;
    private Application app;
    /**
     * Reassigned whenever a test moves to another film page; textOf, items, click and the other
     * helpers read from the current one.
     */
    private MovieDetailsActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void pageShowsTheFilmAndItsRecommendationOpensAnother() throws Exception {
        openFilm("101", true);
        MovieDetails film = call(api(app).getMovieDetails(101));
        // The page's title fields are compared with the details the server returns for film 101.
        assertEquals(film.getTitle(), textOf(R.id.title));
        assertEquals(film.getFaTitle(), textOf(R.id.faTitle));
        // Each row's item count is compared with the matching list in the details.
        assertEquals(film.getCasts().size(), items(R.id.movieCasts));
        assertEquals(film.getDirectors().size(), items(R.id.movieDirectors));
        assertEquals(film.getVideos().size(), items(R.id.movieTrailers));
        assertEquals(film.getImages().size(), ((ViewPager) activity.findViewById(R.id.vpSlider)).getAdapter().getCount());
        assertEquals(app.getString(R.string.not_seen), textOf(R.id.seenTxt));
        // The latest comments: the approved ones, a reply under its comment.
        assertEquals(call(api(app).MovieLatestCommentsV2("101")).size(), ((LinearLayout) activity.findViewById(R.id.inflateHolder)).getChildCount());

        // At least two recommendations are needed, because the row's item 1 is tapped below.
        List<LatestMovie> recommended = call(api(app).getRecommendedMovieById("101"));
        assertTrue(recommended.size() > 1);
        RecyclerView row = activity.findViewById(R.id.recommendedItemRecycle);
        // The row has no adapter until the answer arrives, so the test waits for the adapter
        // before counting.
        waitFor(() -> row.getAdapter() != null);
        assertEquals(recommended.size(), row.getAdapter().getItemCount());
        // The tap's intent carries the recommended film's id. showFilm then replaces activity with
        // the new page, whose title must be that film's name.
        Intent next = tapItem(activity, row, 1);
        assertEquals(recommended.get(1).getMovieId(), next.getStringExtra("id"));
        activity = showFilm(next);
        assertEquals(recommended.get(1).getName(), textOf(R.id.title));
    }

    @Test
    public void rowsAndMenusOpenTheirScreens() throws Exception {
        openFilm("101", true);
        MovieDetails film = call(api(app).getMovieDetails(101));
        // The cast, director and writer rows each open a screen with the first person's id; only
        // the cast row's target class is checked.
        Intent intent = tapItem(activity, activity.findViewById(R.id.movieCasts), 0);
        assertEquals(PersonActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(film.getCasts().get(0).getId(), intent.getStringExtra("id"));
        intent = tapItem(activity, activity.findViewById(R.id.movieDirectors), 0);
        assertEquals(film.getDirectors().get(0).getId(), intent.getStringExtra("id"));
        intent = tapItem(activity, activity.findViewById(R.id.movieWriters), 0);
        assertEquals(film.getWriters().get(0).getId(), intent.getStringExtra("id"));

        intent = tapItem(activity, activity.findViewById(R.id.movieTrailers), 0);
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The trailer's URL ends with the video's file, and its name joins getFaTitle and the
        // video's name with " - ".
        VideoPlayer trailer = (VideoPlayer) intent.getSerializableExtra("videoPlayer");
        assertTrue(trailer.getUrl().endsWith(film.getVideos().get(0).getFile()));
        assertEquals(film.getFaTitle() + " - " + film.getVideos().get(0).getName(), trailer.getName());

        // A tap (no swipe) on the image slider opens the gallery at that image.
        View slider = activity.findViewById(R.id.vpSlider);
        // A down at (50, 50) and an up 50 ms later at (51, 50) make a one-pixel move.
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 51, 50, 0));
        intent = started(app);
        assertEquals(SliderActivity.class.getName(), intent.getComponent().getClassName());
        // The gallery receives the film's image list, has one page per image, and finishes when
        // its close button is tapped.
        assertEquals(film.getImages(), intent.getStringArrayListExtra("list"));
        SliderActivity gallery = show(SliderActivity.class, intent);
        assertEquals(film.getImages().size(), ((ViewPager) gallery.findViewById(R.id.vpSlider)).getAdapter().getCount());
        gallery.findViewById(R.id.close).performClick();
        assertTrue(gallery.isFinishing());

        // click drains the earlier started intents first, so the intent it returns is the one this
        // tap started.
        intent = click(R.id.latestCommentsLayout);
        assertEquals(AllCommentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("id"));
        assertEquals(TypeOfMedia.Movie, intent.getSerializableExtra("type"));
        intent = click(R.id.writeComment);
        assertEquals(PostCommentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("id"));
        // Tapping the first comment view in the inflated list opens UserActivity for the user of
        // the first comment the server returns.
        find(activity.findViewById(R.id.inflateHolder), v -> v.getId() == R.id.comment).performClick();
        intent = started(app);
        assertEquals(UserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(call(api(app).MovieLatestCommentsV2("101")).get(0).getUserId(), intent.getStringExtra("userId"));

        intent = click(R.id.addToUserListBtn);
        assertEquals(UserListV2Activity.class.getName(), intent.getComponent().getClassName());
        // The "lif" extra carries a ListFilter holding the film's id and the movie list type.
        ListFilter list = (ListFilter) intent.getSerializableExtra("lif");
        assertEquals("101", list.getEntityId());
        assertEquals(UserListType.Movie, list.getUserListType());

        // Menu items are fired through the shadow activity: search opens with the movie type, and
        // help opens HelpActivity.
        shadowOf(activity).clickMenuItem(R.id.search);
        intent = started(app);
        assertEquals(SearchBoyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(TypeOfMedia.Movie, intent.getSerializableExtra("type"));
        shadowOf(activity).clickMenuItem(R.id.help);
        assertEquals(HelpActivity.class.getName(), started(app).getComponent().getClassName());
    }

    @Test
    public void seenIsKeptOnTheServerAndAsksHowTheFilmWas() throws Exception {
        openFilm("101", true);
        // The first tap marks the film as watched; info reads the flag back from the server
        // through getMovieDetailsInfoV2.
        activity.findViewById(R.id.seenBtn).performClick();
        waitFor(() -> app.getString(R.string.seen).equals(textOf(R.id.seenTxt)));
        assertTrue(info("101").isWatched());
        // The "how was it?" prompt writes a comment in the after-watching mode.
        TextView howWasIt = text(activity.getWindow().getDecorView(), "چطور بود؟");
        assertNotNull(howWasIt);
        howWasIt.performClick();
        Intent intent = started(app);
        assertEquals(PostCommentActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("endm", false));

        // A second tap clears the flag, both on the page and on the server.
        activity.findViewById(R.id.seenBtn).performClick();
        waitFor(() -> app.getString(R.string.not_seen).equals(textOf(R.id.seenTxt)));
        assertFalse(info("101").isWatched());
    }

    @Test
    public void wishListLikeAndDislikeAreKeptAndTheLikersOpen() throws Exception {
        openFilm("101", true);
        // Adding to the wish list is checked the same way: the label text on the page, then the
        // flag on the server.
        activity.findViewById(R.id.wishListPic).performClick();
        waitFor(() -> "در انتظار".equals(textOf(R.id.wishListTxt)));
        assertTrue(info("101").isInTheWishList());

        // choose(1) is a dislike and is stored as -1. choose(0) then turns it into a like of 1
        // with totals of 1 and 0, so the like replaces the dislike rather than adding to it.
        choose(1);
        waitFor(() -> "حال نکردم".equals(textOf(R.id.likeText)));
        assertEquals(-1, info("101").getLikedValue());
        choose(0);
        waitFor(() -> "خوب بود".equals(textOf(R.id.likeText)));
        MovieDetails info = info("101");
        assertEquals(1, info.getLikedValue());
        assertEquals(1, info.getTotalLike());
        assertEquals(0, info.getTotalDislike());
        assertEquals("1", textOf(R.id.totalLikeHead));

        // The likers layout opens UserLikedListActivity for the film, with the "Like" extra set to
        // true.
        Intent intent = click(R.id.allLikeLayout);
        assertEquals(UserLikedListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("id"));
        assertTrue(intent.getBooleanExtra("Like", false));
    }

    @Test
    public void linksStayLockedWithoutSubscription() throws Exception {
        // Signed out: the film's link offers the login.
        openFilm("102", false);
        // Signed out, the play and download section stays hidden and the prompt holds a single
        // link, which opens the login.
        assertEquals(View.GONE, activity.findViewById(R.id.playDownloadLayout).getVisibility());
        List<ClickableSpan> spans = prompt();
        assertEquals(1, spans.size());
        spans.get(0).onClick(activity.findViewById(R.id.userLoginBuy));
        assertEquals(LoginRegisterActivity.class.getName(), started(app).getComponent().getClassName());

        // Signed in without a subscription: the film from the home screen offers buying or the
        // free subscription, and the server keeps the links back.
        AppStart.signIn(app, "tester", "Test-1234");
        // The page is opened again from the home screen after signing in, so it is built in the
        // signed-in state.
        activity = showFilm(fromHome());
        spans = prompt();
        // Two links: the first opens BuyActivity, the second shows a FreeSubscriptionDialog.
        assertEquals(2, spans.size());
        assertEquals(View.GONE, activity.findViewById(R.id.playDownloadLayout).getVisibility());
        spans.get(0).onClick(activity.findViewById(R.id.userLoginBuy));
        assertEquals(BuyActivity.class.getName(), started(app).getComponent().getClassName());
        spans.get(1).onClick(activity.findViewById(R.id.userLoginBuy));
        assertTrue(ShadowDialog.getLatestDialog() instanceof FreeSubscriptionDialog);
        // Besides hiding the section on the page, the server itself answers 403 when this user
        // asks for film 102's links.
        assertEquals(403, api(app).getMovieDownloadLinks(102).execute().code());
    }

    @Test
    public void linksOpenForFreeFilmsAndWithASubscriptionTheStandInGrants() throws Exception {
        // Film 103 is opened signed in and without a subscription, yet its play and download
        // section becomes shown.
        openFilm("103", true);
        waitFor(() -> activity.findViewById(R.id.playDownloadLayout).isShown());
        // A film with no comments still offers the first one.
        assertTrue(activity.findViewById(R.id.writeComment).isShown());
        assertEquals(PostCommentActivity.class.getName(), click(R.id.writeComment).getComponent().getClassName());

        // The "grant" hook gives tester a subscription with the argument "30". The home screen
        // opened by fromHome reads it, and the wait on hasUserActiveSubscription ensures the flag
        // is stored before the page is built.
        server.hook("grant", "tester", "30");
        Intent fromHome = fromHome();
        waitFor(() -> new Preferences(app).hasUserActiveSubscription());
        activity = showFilm(fromHome);
        waitFor(() -> activity.findViewById(R.id.playDownloadLayout).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.userLoginBuy).getVisibility());
        // After 200 ms of settling, the fragment tagged "dialog" has to be a
        // PlayComplexDialogFragment whose "dl" argument is set for downloading.
        activity.findViewById(R.id.downloadBtn).performClick();
        AppStart.settle(200);
        PlayComplexDialogFragment dialog = (PlayComplexDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        DownloadDialogModel model = (DownloadDialogModel) dialog.getArguments().getSerializable("dl");
        assertTrue(model.isForDownload());
        // The dialog lists the film's links.
        RecyclerView links = dialog.getView().findViewById(R.id.downloadRecyclers);
        // The link count is compared with the server's links for the id the dialog was given.
        assertEquals(call(api(app).getMovieDownloadLinks(Integer.parseInt(model.getId()))).size(), links.getAdapter().getItemCount());
    }

    @Test
    public void trailerDialogOpensByItselfWithTheTrlExtra() throws Exception {
        // This test does its own setup because the page comes from an intent rather than from a
        // link.
        server = StubProcess.start();
        AppStart.firstRun(app, server);
        AppStart.signIn(app, "tester", "Test-1234");
        // As a trailer notification opens the film: its id and the trailer's position.
        activity = showFilm(new Intent(app, MovieDetailsActivity.class).putExtra("id", "101").putExtra("trl", "0"));
        // The trailer dialog is looked up in the platform fragment manager, unlike the play dialog
        // above, which is in the support one.
        PlayTrailerDialogFragment dialog = (PlayTrailerDialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        View view = dialog.getView();
        assertEquals(call(api(app).getMovieDetails(101)).getTitle(), ((TextView) view.findViewById(R.id.name)).getText().toString());

        // The dialog's wish-list button updates the page's label and the server; onlinePlay starts
        // PlayerActivity; information removes the dialog.
        view.findViewById(R.id.wishlist).performClick();
        waitFor(() -> "در انتظار".equals(textOf(R.id.wishListTxt)));
        assertTrue(info("101").isInTheWishList());
        view.findViewById(R.id.onlinePlay).performClick();
        assertEquals(PlayerActivity.class.getName(), started(app).getComponent().getClassName());
        view.findViewById(R.id.information).performClick();
        AppStart.settle(200);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void reportNeedsAReasonAndADescription() throws Exception {
        openFilm("101", true);
        // Send is pressed three times: with nothing chosen, with a reason and a too-short
        // description, and with a full one.
        shadowOf(activity).clickMenuItem(R.id.report);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View send = dialog.findViewById(R.id.send);
        send.performClick();
        // Sending with no reason chosen gives the first toast, and the dialog stays open.
        assertEquals("لطفا یکی از گزینه های بالا را انتخاب نمایید", ShadowToast.getTextOfLatestToast());
        ((RadioButton) dialog.findViewById(R.id.onlinePlay)).setChecked(true);
        EditText description = dialog.findViewById(R.id.reportDescription);
        // A reason together with "bad" is still refused with the description toast; the longer
        // description is accepted.
        description.setText("bad");
        send.performClick();
        assertEquals("لطفا توضیح مربوطه را شرح نمایید", ShadowToast.getTextOfLatestToast());
        description.setText("Link 2 stops at minute 40");
        send.performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("گزارش شما با موفقیت به دست ما رسید", ShadowToast.getTextOfLatestToast());
        // Splitting the server log on the POST line with limit -1 keeps trailing empty pieces, so
        // a match at the very end still counts. One match gives two pieces, and 2 - 1 = 1 send.
        assertEquals(1, server.hook("log").split("POST /api/v3/Report/send 200", -1).length - 1);
    }

    @Test
    public void shareSendsThePosterFromThePageAndTheMenu() throws Exception {
        openFilm("101", true);
        // The page's share button starts a chooser whose SEND text contains the film's getFaTitle.
        activity.findViewById(R.id.shareLayout).performClick();
        Intent chooser = sharedPoster();
        assertTrue(chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT)
                .contains(call(api(app).getMovieDetails(101)).getFaTitle()));
        // The menu's share item (MovieDetailsActivity$60) shares the same way.
        assertTrue(((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.share, 0));
        sharedPoster();
        // The chooser in front stops the page; the file stays for the app it is sent to.
        activity.onStop();
        assertTrue(new java.io.File(activity.getCacheDir(), "images/shared_image.jpg").exists());
    }

    // ---- helpers ------------------------------------------------------------------------

    /** First run against the stand-in, optionally signed in as tester, then the film's /m/ link; returns the page's intent. */
    private Intent openFilm(String id, boolean signedIn) throws Exception {
        server = StubProcess.start();
        assertNotNull("the splash opened nothing", AppStart.firstRun(app, server));
        if (signedIn) {
            AppStart.signIn(app, "tester", "Test-1234");
        }
        // The link path "m/" + id has to resolve to a page intent that carries the same id.
        Intent page = openLink(app, "m/" + id);
        assertEquals(id, page.getStringExtra("id"));
        activity = showFilm(page);
        return page;
    }

    /** The home screen (its start reads the user's subscription), then the first film of its recently-visited row. */
    private Intent fromHome() throws Exception {
        // Builds a fresh home screen and waits until its recently-visited row holds more than one
        // item, then taps the first. The id in the tap's intent has to match the server's first
        // latest-visited film.
        StartBoyActivity home = Robolectric.buildActivity(StartBoyActivity.class).setup().get();
        RecyclerView row = home.findViewById(R.id.latestVisitedMovieRecycle);
        waitFor(() -> row.getAdapter() != null && row.getAdapter().getItemCount() > 1);
        Intent intent = tapItem(home, row, 0);
        assertEquals(call(api(app).getLatestVisitedMovie()).get(0).getMovieId(), intent.getStringExtra("id"));
        return intent;
    }

    private MovieDetails info(String id) throws Exception {
        return call(api(app).getMovieDetailsInfoV2(Integer.parseInt(id)));
    }

    private String textOf(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int items(int recyclerId) {
        return ((RecyclerView) activity.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    private Intent click(int id) {
        // Drains the activities already started, so started(app) returns the start caused by this
        // click.
        FilmScreens.drainStarted(app);
        activity.findViewById(id).performClick();
        return started(app);
    }

    /** Opens the like menu and picks its item: 0 like, 1 dislike. */
    private void choose(int item) throws Exception {
        activity.findViewById(R.id.likeLayout).performClick();
        // Waits 300 ms for the floating menu to open. The visitor always returns false and only
        // collects visible SubActionButtons, which makes find a plain walk over the window.
        AppStart.settle(300);
        List<View> buttons = new ArrayList<>();
        find(activity.getWindow().getDecorView(), v -> {
            if (v instanceof SubActionButton && v.isShown()) {
                buttons.add(v);
            }
            return false;
        });
        // Exactly two visible menu buttons are expected. The clickable child of the chosen button
        // that is not itself a SubActionButton receives the click.
        assertEquals(2, buttons.size());
        find(buttons.get(item), v -> v.hasOnClickListeners() && !(v instanceof SubActionButton)).performClick();
    }

    /** The locked links' prompt and its links. */
    private List<ClickableSpan> prompt() throws Exception {
        TextView prompt = activity.findViewById(R.id.userLoginBuy);
        // Waits until the prompt under userLoginBuy is visible, then returns all the
        // ClickableSpans in its text.
        waitFor(() -> prompt.getVisibility() == View.VISIBLE);
        Spanned text = (Spanned) prompt.getText();
        return List.of(text.getSpans(0, text.length(), ClickableSpan.class));
    }

    private Intent sharedPoster() throws Exception {
        // Waits until an activity start is queued, takes it, and checks it is a chooser wrapping
        // ACTION_SEND with an EXTRA_STREAM Uri.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri.class));
        return chooser;
    }
}
