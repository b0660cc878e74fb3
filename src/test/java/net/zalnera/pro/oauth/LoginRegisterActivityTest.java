/*
 * Drives LoginRegisterActivity through its login paths against a server run by StubProcess: a
 * mobile number with its one-time code, a user name with a password, a password reset, and Google
 * sign-in. setUp starts a fresh server and runs AppStart.firstRun so the app points at it, then
 * builds the activity; tearDown closes the server. Codes are not read from any message but asked
 * of the server through server.hook("code", mobile). Success is judged by the activity the app
 * starts next and by the login state that Preferences reads back.
 */
package net.zalnera.pro.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.main.SplashSuperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.BooleanSupplier;

/** LoginRegisterActivity against the stand-in: one-time codes, passwords, the password reset. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterActivityTest {
    private StubProcess server;
    private Application app;
    private LoginRegisterActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubProcess.start();
        // firstRun has to return an intent before the login screen is built; the activity then
        // talks to the server that firstRun configured.
        assertNotNull(AppStart.firstRun(app, server));
        activity = Robolectric.buildActivity(LoginRegisterActivity.class, new Intent(app, LoginRegisterActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void newUserLogsInWithAMobileNumberAndItsCode() throws Exception {
        // requestCode submits the number, waits for the code step and returns the code the server
        // issued for that number.
        String code = requestCode("09121234567");
        type(R.id.passcodeInput, code);
        click(R.id.button);

        // A successful login starts the splash screen again; 15000 ms is the time allowed for the
        // server round trip.
        Intent next = AppStart.nextStartedActivity(app, 15000);
        assertNotNull("the app was not started again", next);
        assertEquals(SplashSuperActivity.class.getName(), next.getComponent().getClassName());
        Preferences preferences = new Preferences(app);
        assertTrue(preferences.hasUserLoggedIn());
        assertEquals("09121234567", preferences.getUsername());
        // A positive expiry shows that a lifetime came back with the login and was stored.
        assertTrue(preferences.getExpireSecond() > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongCodeIsRefusedAndTheUserStaysLoggedOut() throws Exception {
        String code = requestCode("09121234567");
        // Any code other than the issued one will do: if the server issued 11111 the test types
        // 22222, otherwise it types 11111.
        type(R.id.passcodeInput, code.equals("11111") ? "22222" : "11111");
        click(R.id.button);

        // The refusal shows as a toast whose text starts with "B1"; waitFor keeps settling the
        // looper until that toast is the latest one.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("B1"));
        assertFalse(new Preferences(app).hasUserLoggedIn());
        assertFalse(activity.isFinishing());
        // No activity started within half a second confirms that the app stayed on this screen.
        assertNull(AppStart.nextStartedActivity(app, 500));
    }

    @Test
    public void persianDigitsAreTakenInTheNumberAndTheCode() throws Exception {
        // Each digit is typed as a Persian digit. The user name stored below must still come out
        // as the ASCII "09121234567", so the activity is expected to convert both the number and
        // the code.
        type(R.id.loginInput, persian("09121234567"));
        click(R.id.button);
        waitFor(() -> activity.findViewById(R.id.passcodeLayout).getVisibility() == View.VISIBLE);
        // The code is looked up under the ASCII number, stripped of its double quotes, and then
        // also typed in Persian digits.
        type(R.id.passcodeInput, persian(server.hook("code", "09121234567").replace("\"", "")));
        click(R.id.button);

        assertNotNull("the app was not started again", AppStart.nextStartedActivity(app, 15000));
        assertEquals("09121234567", new Preferences(app).getUsername());
    }

    @Test
    public void userNameAndPasswordLogIn() throws Exception {
        // An e-mail address first: its code button goes once the text is a user name.
        type(R.id.loginInput, "tester@zalnera.example");
        // With an e-mail-like text the code button is visible; a plain user name hides it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button).getVisibility());
        type(R.id.loginInput, "tester");
        assertEquals(View.GONE, activity.findViewById(R.id.button).getVisibility());
        type(R.id.passwordInput, "Test-1234");
        // click asserts that the button is visible, so typing the password has to bring back the
        // button that the user name hid.
        click(R.id.button);

        Intent next = AppStart.nextStartedActivity(app, 15000);
        assertNotNull("the app was not started again", next);
        assertEquals(SplashSuperActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tester", new Preferences(app).getUsername());
        assertTrue(new Preferences(app).hasUserLoggedIn());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeSentToTheUsersMobile() throws Exception {
        type(R.id.loginInput, "tester");
        click(R.id.forgotPasswordButton);
        waitFor(() -> activity.findViewById(R.id.restPasswordButton).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.passcodeLayout).getVisibility());

        // The user typed only the name "tester"; the code is fetched under 09120000001, the mobile
        // number the server sent it to.
        type(R.id.passcodeInput, server.hook("code", "09120000001").replace("\"", ""));
        type(R.id.newPasswordInput, "Fresh-5678");
        type(R.id.repeatPasswordInput, "Fresh-5678");
        click(R.id.restPasswordButton);

        // After the reset the app starts the login screen again rather than the splash.
        Intent next = AppStart.nextStartedActivity(app, 15000);
        assertNotNull("the login screen did not start again", next);
        assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());
        // signIn with the new password must pass, and the old one must make signIn throw
        // IllegalStateException; any other exception propagates and fails the test.
        AppStart.signIn(app, "tester", "Fresh-5678");
        try {
            AppStart.signIn(app, "tester", "Test-1234");
            fail("the old password still works");
        } catch (IllegalStateException expected) {
            // refused
        }
    }

    /**
     * The app's own Google code runs as far as the sign-in screen (play-services-auth's legacy
     * SignInHubActivity, request 2380); the test answers for the sign-in service with an account
     * whose ID token names a new e-mail address, and the stand-in logs that user in.
     */
    @Test
    public void googleSignInHandsTheIdTokenToTheServer() throws Exception {
        click(R.id.googleSignInButton);
        // Polls for up to 15 s, settling the looper 50 ms at a time, for an activity started for
        // result with request code 2380.
        ShadowActivity.IntentForResult request = null;
        for (long end = System.currentTimeMillis() + 15000; request == null && System.currentTimeMillis() < end; ) {
            AppStart.settle(50);
            for (ShadowActivity.IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                // Each queued start-for-result is drained; only a 2380 match replaces request, and
                // any other request leaves it unchanged.
                request = r.requestCode == 2380 ? r : request;
            }
        }
        assertNotNull("the Google sign-in screen was not opened", request);
        // Empties the application's started-activity queue, so the later check of the next started
        // activity does not find the sign-in screen.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the sign-in screen itself
        }

        String claims = "{\"email\":\"new.viewer@zalnera.example\",\"name\":\"New Viewer\"}";
        // Builds an unsigned JWT: a base64url header naming alg none, a base64url claims part
        // holding the e-mail and name, and an empty signature after the final dot.
        String idToken = base64("{\"alg\":\"none\"}") + "." + base64(claims) + ".";
        // The account is made from JSON that carries the ID token and the same e-mail address.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"g-1\",\"tokenId\":\"" + idToken
                + "\",\"email\":\"new.viewer@zalnera.example\",\"expirationTime\":4102444800,"
                + "\"obfuscatedIdentifier\":\"g-1\",\"grantedScopes\":[]}");
        // Delivers the account as a RESULT_OK reply to the captured request, under the extra
        // "googleSignInAccount".
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));

        Intent next = AppStart.nextStartedActivity(app, 15000);
        assertNotNull("the app was not started again", next);
        assertEquals(SplashSuperActivity.class.getName(), next.getComponent().getClassName());
        // The stored user name is the e-mail address from the token, so the server logged in the
        // new address.
        assertEquals("new.viewer@zalnera.example", new Preferences(app).getUsername());
        assertTrue(new Preferences(app).hasUserLoggedIn());
    }

    private static String base64(String text) {
        // Uses the URL-safe alphabet without '=' padding, which is the form JWT segments take.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private String requestCode(String mobile) throws Exception {
        type(R.id.loginInput, mobile);
        click(R.id.button);
        // the code step: its field and the two-minute countdown
        waitFor(() -> activity.findViewById(R.id.passcodeLayout).getVisibility() == View.VISIBLE);
        // As soon as the code field shows, the countdown field already reads 119.
        assertEquals("119", ((EditText) activity.findViewById(R.id.timerInput)).getText().toString());
        // Asks the server for the code it issued to this number; the double quotes are removed
        // from the answer before it is typed.
        String code = server.hook("code", mobile);
        return code.replace("\"", "");
    }

    private static String persian(String digits) {
        StringBuilder out = new StringBuilder();
        for (char c : digits.toCharArray()) {
            // Shifts each ASCII digit onto the Persian digit block: '5' gives U+06F0 + 5 = U+06F5.
            // Characters that are not digits map to unrelated code points.
            out.append((char) ('\u06F0' + c - '0'));
        }
        return out.toString();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        View view = activity.findViewById(id);
        // Asserting VISIBLE first makes a tap on a hidden view fail the test, instead of firing a
        // listener the user could not reach.
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
    }

    /** Runs the main looper (answers arriving) until {@code condition} holds; fails after 15 s. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // The condition is checked before each settle, so a condition that already holds returns
        // at once; the deadline is only checked between 50 ms steps, so a wait can run one step
        // past 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppStart.settle(50);
        }
    }
}
