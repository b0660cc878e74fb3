/*
 * Drives the account panel in the home screen's Extra tab under Robolectric, against a StubProcess
 * server started before and closed after every test. setUp boots the app through
 * AppStart.firstRun. Each test then opens the tab logged out, or signs in first through
 * signInAndOpen. The helpers view, tap and waitFor read the panel's views, take the intent a click
 * started, and pump the main looper until server answers arrive. openExtraTab sets home and panel,
 * so it must run before view or tap is used.
 */
package net.zalnera.pro.fragment.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.download.DownloadBoyActivity;
import net.zalnera.pro.fragment.start.ExtraFragment;
import net.zalnera.pro.fragment.wishlist.MovieWishListFragment;
import net.zalnera.pro.fragment.wishlist.SeriesWishListFragment;
import net.zalnera.pro.model.oauth.ChangeType;
import net.zalnera.pro.model.user.UserActivityType;
import net.zalnera.pro.model.userlist.ListFilter;
import net.zalnera.pro.oauth.ChangePassword;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.bookmark.BookmarkActivity;
import net.zalnera.pro.view.history.HistoryActivity;
import net.zalnera.pro.view.main.SplashSuperActivity;
import net.zalnera.pro.view.moboi.MoboiActivity;
import net.zalnera.pro.view.setting.SettingActivity;
import net.zalnera.pro.view.start.StartBoyActivity;
import net.zalnera.pro.view.subscribe.BuyActivity;
import net.zalnera.pro.view.user.AvatarActivity;
import net.zalnera.pro.view.user.SetFullNameProfileActivity;
import net.zalnera.pro.view.user.SetProfilePictureActivity;
import net.zalnera.pro.view.user.UserActivity;
import net.zalnera.pro.view.userlist.UserListV2Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The Extra tab's account panel (UserFragment): its items, the log-out, and the avatar it sends. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {
    /**
     * A new server is started in setUp for each test and closed in tearDown, even when the test
     * fails.
     */
    private StubProcess server;
    private Application app;
    private StartBoyActivity home;
    private UserFragment panel;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubProcess.start();
        // Setup stops here if firstRun returns null, so no test runs on a half-started app.
        assertNotNull(AppStart.firstRun(app, server));
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void loggedOutUserIsOfferedTheLogin() throws Exception {
        // No sign-in happens first, so the panel must show the login block and hide user_layout.
        openExtraTab();
        assertEquals(View.GONE, view(R.id.user_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.login).getVisibility());
        assertEquals(LoginRegisterActivity.class.getName(), tap(R.id.loginButton).getComponent().getClassName());
    }

    @Test
    public void eachItemOpensWhatItNames() throws Exception {
        signInAndOpen();
        // Each row pairs a clickable view id with the activity class its click must start. The
        // fullname, mobile and email rows all expect SetFullNameProfileActivity and differ only in
        // the "type" extra checked below.
        Object[][] items = {
                {R.id.profile_picture_layout, UserActivity.class}, {R.id.user_page_layout, UserActivity.class},
                {R.id.buy_layout, BuyActivity.class}, {R.id.change_fullname_text, SetFullNameProfileActivity.class},
                {R.id.change_profile_picture_text, SetProfilePictureActivity.class}, {R.id.change_avatar_text, AvatarActivity.class},
                {R.id.change_mobile_text, SetFullNameProfileActivity.class}, {R.id.change_email_text, SetFullNameProfileActivity.class},
                {R.id.change_password_text, ChangePassword.class}, {R.id.bookmarkBtn, BookmarkActivity.class},
                {R.id.user_list_layout, UserListV2Activity.class}, {R.id.history, HistoryActivity.class},
                {R.id.transaction_layout, MoboiActivity.class}, {R.id.downloadManager, DownloadBoyActivity.class},
                {R.id.setting_layout, SettingActivity.class}};
        // tap removes exactly one started intent per row, so each row is checked only against what
        // its own click started.
        for (Object[] item : items) {
            Intent intent = tap((Integer) item[0]);
            // The resource entry name is the failure message, so a mismatch names the row that
            // broke.
            assertEquals(app.getResources().getResourceEntryName((Integer) item[0]),
                    ((Class<?>) item[1]).getName(), intent.getComponent().getClassName());
            if (item[0].equals(R.id.change_mobile_text)) {
                assertEquals(ChangeType.ChangeMobile, intent.getSerializableExtra("type"));
            } else if (item[0].equals(R.id.change_email_text)) {
                assertEquals(ChangeType.ChangeEmail, intent.getSerializableExtra("type"));
            } else if (item[0].equals(R.id.change_fullname_text)) {
                assertEquals(ChangeType.ChangeFullName, intent.getSerializableExtra("type"));
            } else if (item[0].equals(R.id.user_list_layout)) {
                // "1001" is the user id signInAndOpen waited for in Preferences, so the list
                // filter must carry the signed-in user's id.
                assertEquals("1001", ((ListFilter) intent.getSerializableExtra("lif")).getUserId());
            }
        }

        // These rows open a fragment in the panel's own fragment_container instead of an activity.
        // Both comment rows expect CommentedMovieByUserFragment, and the series one is told apart
        // by its "type" argument.
        Object[][] overPanel = {{R.id.movie_wishlist_layout, MovieWishListFragment.class},
                {R.id.series_wishlist_layout, SeriesWishListFragment.class},
                {R.id.comment_movie_layout, CommentedMovieByUserFragment.class},
                {R.id.comment_series_layout, CommentedMovieByUserFragment.class}};
        for (Object[] item : overPanel) {
            view((Integer) item[0]).performClick();
            // The click commits a fragment transaction, and settling lets it run before
            // findFragmentById looks for the result.
            AppStart.settle(100);
            Fragment shown = panel.getChildFragmentManager().findFragmentById(R.id.fragment_container);
            assertEquals(((Class<?>) item[1]).getName(), shown.getClass().getName());
            assertEquals(View.VISIBLE, view(R.id.fragment_holder).getVisibility());
            if (item[0].equals(R.id.comment_series_layout)) {
                assertEquals(UserActivityType.CommentedSeries, shown.getArguments().getSerializable("type"));
                assertEquals("1001", shown.getArguments().getString("userId"));
            }
            // Closing the overlay hides fragment_holder again, so the next row starts from a
            // hidden holder and its VISIBLE check means something.
            view(R.id.overlay_close).performClick();
            AppStart.settle(100);
            assertEquals(View.GONE, view(R.id.fragment_holder).getVisibility());
        }
    }

    @Test
    public void logOutEndsTheSessionAndStartsTheAppAgain() throws Exception {
        signInAndOpen();
        // Log-out asks first: the click shows a dialog, and its button2 is the choice that carries
        // the log-out through.
        view(R.id.log_out_layout).performClick();
        AppStart.settle(100);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button2).performClick();

        // Waits up to 15000 ms for the restart, because log-out ends the session with the server
        // before starting the splash.
        Intent next = AppStart.nextStartedActivity(app, 15000);
        assertNotNull(next);
        assertEquals(SplashSuperActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(new Preferences(app).hasUserLoggedIn());
    }

    @Test
    public void avatarChosenBySexBecomesTheProfilePicture() throws Exception {
        signInAndOpen();
        // The intent captured from the click both builds AvatarActivity, so it gets the same
        // extras, and later carries the result back to home.
        Intent request = tap(R.id.change_avatar_text);
        Activity avatars = Robolectric.buildActivity(AvatarActivity.class, request).setup().get();
        RecyclerView list = avatars.findViewById(R.id.list);
        // The adapter is set only once the avatar list arrives. The first one is kept so that the
        // switch after tapping male can be seen by identity.
        waitFor(() -> list.getAdapter() != null);
        RecyclerView.Adapter<?> female = list.getAdapter();
        avatars.findViewById(R.id.male).performClick();
        waitFor(() -> list.getAdapter() != female);
        // Unattached views are not laid out, so this measure and layout pass with 1080 by 1920
        // makes the RecyclerView bind holders. Without it, findViewHolderForAdapterPosition
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.poster).performClick();
        avatars.findViewById(R.id.submitHolder).performClick();
        assertTrue(avatars.isFinishing());

        // Robolectric does not route a finished screen's result back by itself. The code and
        // intent are handed to home with the original request so they match it.
        shadowOf(home).receiveResult(request, shadowOf(avatars).getResultCode(), shadowOf(avatars).getResultIntent());
        // The profile is read through the app's own REST client, so the check sees what the server
        // stored, not what the panel shows.
        IApiService api = new RestApiController(app).makeRequest().create(IApiService.class);
        waitFor(() -> "avatar-m2.png".equals(profilePicture(api)));
    }

    /**
     * Checked failures become AssertionError so the call fits inside a BooleanSupplier lambda. A
     * null body ends the same way, since its exception is also caught.
     */
    private static String profilePicture(IApiService api) {
        try {
            return api.GetUserProfile().execute().body().getProfilePicture();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The wait covers both answers the sign-in brings: the full name drawn in the panel and the
     * user id saved in Preferences.
     */
    private void signInAndOpen() throws Exception {
        AppStart.signIn(app, "tester", "Test-1234");
        openExtraTab();
        TextView name = (TextView) view(R.id.full_name_text);
        waitFor(() -> "Test User".contentEquals(name.getText()) && "1001".equals(new Preferences(app).getUserId()));
        assertEquals(View.VISIBLE, view(R.id.user_layout).getVisibility());
    }

    /** The home screen on its Extra tab, which hosts the panel. */
    private void openExtraTab() throws Exception {
        // Each call builds a new home screen and moves the pager to page 3, which the test treats
        // as the Extra tab.
        home = Robolectric.buildActivity(StartBoyActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(3);
        AppStart.settle(200);
        // The panel is found among ExtraFragment's child fragments. If no UserFragment is there,
        // panel keeps its old value, null in a fresh test, and the assertion below fails.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExtraFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    panel = child instanceof UserFragment ? (UserFragment) child : panel;
                }
            }
        }
        assertNotNull("the Extra tab shows no account panel", panel);
        // Drains every activity the home screen started by itself, so a later tap sees only the
        // intent its own click produced.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the home screen started on its own
        }
    }

    private View view(int id) {
        // Looks ids up inside the panel's view rather than the activity, so ids repeated elsewhere
        // on the home screen are not picked up.
        return panel.getView().findViewById(id);
    }

    private Intent tap(int id) {
        view(id).performClick();
        // This takes the oldest queued intent. It belongs to this click only because openExtraTab
        // and earlier taps emptied the queue.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(app.getResources().getResourceEntryName(id) + " opened nothing", intent);
        return intent;
    }

    /** Runs the main looper (answers arriving) until {@code condition} holds; fails after 15 s. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // The condition is tested before the first settle, so one that already holds returns at
        // once. Otherwise each pass runs 50 ms of looper until the 15000 ms deadline.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppStart.settle(50);
        }
    }
}
