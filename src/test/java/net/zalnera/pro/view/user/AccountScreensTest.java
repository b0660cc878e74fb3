/*
 * Drives the account screens of a signed-in user against a StubProcess server. Each result is
 * checked on the screen and again through the server's API or the stored Preferences. setUp runs
 * the first launch and signs in tester before every test, and startHome adds the home screen when
 * a test needs user id 1001 stored. api and call make synchronous Retrofit calls, code reads a
 * one-time code from the server's hook, and waitFor runs the app until a screen reaches the state
 * under test.
 */
package net.zalnera.pro.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.model.oauth.ChangeType;
import net.zalnera.pro.model.oauth.LoginAccountModel;
import net.zalnera.pro.model.oauth.OauthAccountModel;
import net.zalnera.pro.model.user.Details;
import net.zalnera.pro.model.user.UserActivityType;
import net.zalnera.pro.model.userlist.ListFilter;
import net.zalnera.pro.fragment.user.CommentedMovieByUserFragment;
import net.zalnera.pro.oauth.ChangePassword;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.bookmark.BookmarkActivity;
import net.zalnera.pro.view.start.StartBoyActivity;
import net.zalnera.pro.view.userlist.UserListV2Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import retrofit2.Call;

/** The account screens a signed-in user opens from the Extra tab, each doing its job at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private StubProcess server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh server per test, so a password, name or login changed by one test does not carry
        // into the next.
        server = StubProcess.start();
        assertNotNull(AppStart.firstRun(app, server));
        AppStart.signIn(app, "tester", "Test-1234");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void changePasswordEndsTheSessionAndOffersTheLogin() throws Exception {
        ChangePassword screen = Robolectric.buildActivity(ChangePassword.class, new Intent(app, ChangePassword.class)).setup().get();
        type(screen, R.id.change_password_old, "Test-1234");
        type(screen, R.id.change_password_new, "Fresh-5678");
        type(screen, R.id.change_password_confirm, "Fresh-5678");
        // The three fields hold the current password and the new one twice; the click sends the
        // change to the server.
        screen.findViewById(R.id.btnChangePassword).performClick();

        // The screen signs the user out once the server accepts, so a logged-out Preferences marks
        // the change as done.
        waitFor(() -> !new Preferences(app).hasUserLoggedIn());
        // Signing in with the new password proves the server stored it, and leaves a session open
        // for the steps that follow.
        AppStart.signIn(app, "tester", "Fresh-5678");
        // Searched from the decor view so the whole window is covered, wherever the snackbar
        // attached.
        TextView action = screen.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        assertNotNull("no snackbar", action);
        action.performClick();
        Intent next = AppStart.nextStartedActivity(app, 1000);
        assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());
        // The login screen must be started with a "password" extra of "ok", which this assertion
        // pins.
        assertEquals("ok", next.getStringExtra("password"));
    }

    @Test
    public void wrongCurrentPasswordShowsTheServersReason() throws Exception {
        ChangePassword screen = Robolectric.buildActivity(ChangePassword.class, new Intent(app, ChangePassword.class)).setup().get();
        type(screen, R.id.change_password_old, "Wrong-0000");
        type(screen, R.id.change_password_new, "Fresh-5678");
        type(screen, R.id.change_password_confirm, "Fresh-5678");
        screen.findViewById(R.id.btnChangePassword).performClick();

        TextView error = screen.findViewById(R.id.changePasswordError);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // The server's reason appears as a bullet line ending in a newline, and the session stays
        // open.
        assertEquals("• The current password is incorrect.\n", error.getText().toString());
        assertTrue(new Preferences(app).hasUserLoggedIn());
    }

    @Test
    public void fullNameIsSaved() throws Exception {
        Activity screen = openEditor(ChangeType.ChangeFullName);
        type(screen, R.id.fullName_et, "کاربر آزمون");
        screen.findViewById(R.id.sendRequest).performClick();

        // The editor finishes on its own after the server answers, returning RESULT_OK and the
        // updated Details in its "model" extra.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("کاربر آزمون", ((Details) shadowOf(screen).getResultIntent().getSerializableExtra("model")).getFullName());
        // The profile is read back from the server, so the name must have been saved there and not
        // only returned to the caller.
        assertEquals("کاربر آزمون", call(api().GetUserProfile()).getFullName());
    }

    @Test
    public void mobileAndEmailChangeWithTheCodeSentToThem() throws Exception {
        Activity screen = openEditor(ChangeType.ChangeMobile);
        type(screen, R.id.mobile_et, "09127654321");
        screen.findViewById(R.id.sendRequest).performClick();
        // The first click only sends a code to the new number and reveals the code field; the
        // second click submits that code.
        waitFor(() -> screen.findViewById(R.id.mobileOTP_layout).getVisibility() == View.VISIBLE);
        // The code is the one the server issued for that number, read through its hook.
        type(screen, R.id.mobileOTP_et, code("09127654321"));
        screen.findViewById(R.id.sendRequest).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Logging in with a code sent to the new number must resolve to tester, which proves the
        // number now belongs to this account.
        assertEquals("tester", logInWithCode("09127654321"));

        // The email change follows the same two-click flow, with its own field and code layout.
        Activity emailScreen = openEditor(ChangeType.ChangeEmail);
        type(emailScreen, R.id.email_et, "moved@zalnera.example");
        emailScreen.findViewById(R.id.sendRequest).performClick();
        waitFor(() -> emailScreen.findViewById(R.id.emailOTP_layout).getVisibility() == View.VISIBLE);
        type(emailScreen, R.id.emailOTP_et, code("moved@zalnera.example"));
        emailScreen.findViewById(R.id.sendRequest).performClick();
        waitFor(emailScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(emailScreen).getResultCode());
        assertEquals("tester", logInWithCode("moved@zalnera.example"));
    }

    @Test
    public void pickedPictureIsCroppedAndUploaded() throws Exception {
        SetProfilePictureActivity screen = Robolectric.buildActivity(SetProfilePictureActivity.class,
                new Intent(app, SetProfilePictureActivity.class)).setup().get();
        // Opening the screen starts a gallery pick for result with request code 1, and the test
        // answers that request itself.
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1, gallery.requestCode);
        File picked = new File(app.getCacheDir(), "picked.png");
        // A blank 600 by 400 PNG, written with the JVM's ImageIO, gives the cropper a real image
        // file to decode.
        ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // The UCrop screen runs for real on the crop intent; once it finishes, its result code and
        // intent are passed back as the crop result.
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        waitFor(cropper::isFinishing);
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // After the upload, the server's profile must name the picture with a "p1001-" prefix.
        assertTrue(call(api().GetUserProfile()).getProfilePicture().startsWith("p1001-"));
    }

    @Test
    public void taskPageShowsTheTaskLinkOfTheUser() throws Exception {
        // The task URL carries the user id, and the id is stored by the home screen.
        startHome();
        TaskPageActivity screen = Robolectric.buildActivity(TaskPageActivity.class, new Intent(app, TaskPageActivity.class)).setup().get();
        // For user 1001 the page loaded is the server base plus site/tasks?user=1001.
        assertEquals(server.baseUrl() + "site/tasks?user=1001",
                shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void profileShowsTheUserAndLogsOff() throws Exception {
        ActivityController<StartBoyActivity> home = startHome();
        // The drawer's header keeps the name when it is drawn again (as on a later user status).
        TextView header = ((NavigationView) home.get().findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.fullName);
        waitFor(() -> "Test User".contentEquals(header.getText()));
        // Pausing and resuming redraws the header, and the name must survive the redraw.
        home.pause().resume();
        assertEquals("Test User", header.getText().toString());

        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class, new Intent(app, ProfileActivity.class)).setup().get();
        TextView name = screen.findViewById(R.id.fullName);
        waitFor(() -> "Test User".contentEquals(name.getText()));
        // The emailAddress view must show "tester", the login used at sign-in.
        assertEquals("tester", ((TextView) screen.findViewById(R.id.emailAddress)).getText().toString());
        String page = shadowOf((WebView) screen.findViewById(R.id.browser)).getLastLoadedUrl();
        // Only the start and end of the URL are checked, so the value of r is not pinned.
        assertTrue(page, page.startsWith(server.baseUrl() + "UserStatus/sub?r=") && page.endsWith("&UserID=1001"));

        shadowOf(screen).clickMenuItem(R.id.menu_log_off);
        // The log-off menu opens a dialog; after button2 is tapped the screen must finish and the
        // session must be gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        waitFor(screen::isFinishing);
        assertFalse(new Preferences(app).hasUserLoggedIn());
    }

    @Test
    public void homeToolbarSharesTheAppWithTheUsersReferralCode() throws Exception {
        StartBoyActivity home = startHome().get();
        // The profile screen stores the user's referral code.
        Robolectric.buildActivity(ProfileActivity.class, new Intent(app, ProfileActivity.class)).setup();
        // The share action needs the referral code in Preferences, and the test relies on the
        // profile screen's load to write it.
        waitFor(() -> "TEST1001".equals(new Preferences(app).getReferralCod()));
        MenuItem share = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_share);
        assertTrue(share.isVisible());
        // Drains the intents started so far, so the next one read comes from the share tap.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens opened before the tap
        }
        home.onOptionsItemSelected(share);
        // The tap starts a chooser; the send intent it wraps is read from EXTRA_INTENT and must
        // carry the referral code on its own line.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("با کد معرف من ثبت\u200cنام کن\nTEST1001\nبا اپلیکیشن زالنرا ببینید", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void userPageShowsTheUserAndEachItemOpensWhatItNames() throws Exception {
        // User 1002 is not the signed-in tester, so the page must show that other user's data.
        Intent intent = new Intent(app, UserActivity.class).putExtra("userId", "1002");
        UserActivity screen = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        TextView name = screen.findViewById(R.id.full_name_text);
        waitFor(() -> "List Curator".contentEquals(name.getText()));
        assertEquals("curator", ((TextView) screen.findViewById(R.id.userName_text)).getText().toString());
        assertEquals("1 نظر", ((TextView) screen.findViewById(R.id.total_comment)).getText().toString());

        // liked and types are parallel arrays. The holder at index i must open BookmarkActivity
        // with the type at index i; for example, series_like_holder goes with LikedSeries.
        int[] liked = {R.id.movie_like_holder, R.id.series_like_holder, R.id.person_holder};
        UserActivityType[] types = {UserActivityType.LikedMovie, UserActivityType.LikedSeries, UserActivityType.Person};
        for (int i = 0; i < liked.length; i++) {
            screen.findViewById(liked[i]).performClick();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(BookmarkActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("1002", opened.getStringExtra("userId"));
            assertEquals(types[i], opened.getSerializableExtra("type"));
        }
        screen.findViewById(R.id.user_list_layout).performClick();
        Intent lists = shadowOf(app).getNextStartedActivity();
        assertEquals(UserListV2Activity.class.getName(), lists.getComponent().getClassName());
        // The lists screen receives the user through a ListFilter in the "lif" extra, not a plain
        // userId.
        assertEquals("1002", ((ListFilter) lists.getSerializableExtra("lif")).getUserId());

        screen.findViewById(R.id.comment_movie_layout).performClick();
        // Settling lets the fragment transaction commit before the container is inspected.
        AppStart.settle(100);
        Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof CommentedMovieByUserFragment);
        assertEquals("1002", shown.getArguments().getString("userId"));
        assertEquals(UserActivityType.CommentedMovie, shown.getArguments().getSerializable("type"));
        screen.findViewById(R.id.overlay_close).performClick();
        AppStart.settle(100);
        // Closing the overlay must hide the whole fragment holder.
        assertEquals(View.GONE, screen.findViewById(R.id.fragment_holder).getVisibility());
    }

    /** The home screen, which stores the user's id (StartBoyActivity.loadUserStatus). */
    private ActivityController<StartBoyActivity> startHome() throws Exception {
        ActivityController<StartBoyActivity> home = Robolectric.buildActivity(StartBoyActivity.class).setup();
        // Waits until the home screen's status load has stored id 1001, so URLs built from it
        // afterwards carry that id.
        waitFor(() -> "1001".equals(new Preferences(app).getUserId()));
        return home;
    }

    private Activity openEditor(ChangeType type) {
        // One editor screen serves every ChangeType, and it starts from an empty Details model.
        Intent intent = new Intent(app, SetFullNameProfileActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("model", new Details());
        return Robolectric.buildActivity(SetFullNameProfileActivity.class, intent).setup().get();
    }

    /** Logs in with a one-time code sent to {@code login}, as LoginRegisterActivity does; the user name. */
    private String logInWithCode(String login) throws Exception {
        LoginAccountModel model = new LoginAccountModel();
        model.setLogin(login);
        // Asks the server to send a code to the login; the token login below then uses that code
        // as the password.
        call(api().ValidateORSendPassCode(model));
        // Token requests go through the controller's token() builder, separate from the
        // makeRequest() builder that api() uses.
        IApiService tokens = new RestApiController(app).token().create(IApiService.class);
        // Grant type "password" with the one-time code in the password slot; the last two
        // arguments are left empty.
        OauthAccountModel account = call(tokens.login("password", login, code(login), "", ""));
        return account.getUserName();
    }

    private String code(String recipient) throws Exception {
        // Every double quote is removed from the hook's answer, leaving the bare code.
        return server.hook("code", recipient).replace("\"", "");
    }

    private IApiService api() {
        return new RestApiController(app).makeRequest().create(IApiService.class);
    }

    private static <T> T call(Call<T> call) throws Exception {
        retrofit2.Response<T> response = call.execute();
        // The failure message holds the request URL and status code, so a refused call shows which
        // endpoint failed.
        assertTrue(call.request().url() + ": " + response.code(), response.isSuccessful());
        return response.body();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Runs the main looper (answers arriving) until {@code condition} holds; fails after 15 s. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // The 15 s limit is wall-clock time, checked before each AppStart.settle(50) round.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppStart.settle(50);
        }
    }
}
