/*
 * Each test gets its own server process, runs the splash's first run against it and signs in
 * "tester", so every case starts with a valid session stored in Preferences. The server's hooks
 * then expire or revoke the tokens before a screen or the splash makes its calls. The assertions
 * read the outcome from the views, the next started activity, the stored tokens and the latest
 * toast. tearDown destroys the server process.
 */
package net.zalnera.pro.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.main.SplashSuperActivity;
import net.zalnera.pro.view.start.StartBoyActivity;
import net.zalnera.pro.view.user.UserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The session's tokens: an answer 401 makes RestApiController refresh them and repeat the call,
 * the splash refreshes them at each start, and a refused refresh token ends the session.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {
    private StubProcess server;
    private Application app;
    private Preferences preferences;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubProcess.start();
        // firstRun runs first so the splash has stored the app's config before signIn calls the
        // server.
        assertNotNull(AppStart.firstRun(app, server));
        AppStart.signIn(app, "tester", "Test-1234");
        preferences = new Preferences(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void expiredAccessTokenIsRefreshedAndTheCallRepeated() throws Exception {
        String refreshToken = preferences.getRefresh_token();
        // Expiring the tokens makes the stored access token draw a 401, which takes the request
        // down the refresh path under test.
        server.hook("expire-tokens");

        UserActivity page = Robolectric.buildActivity(UserActivity.class, new Intent(app, UserActivity.class)).setup().get();
        TextView name = page.findViewById(R.id.full_name_text);
        // Polls in 50 ms steps for up to 15 s until the page shows the user's full name, which
        // happens only once the repeated call has succeeded.
        for (long end = System.currentTimeMillis() + 15000; !"Test User".contentEquals(name.getText()); ) {
            assertTrue("the page did not load", System.currentTimeMillis() < end);
            AppStart.settle(50);
        }
        assertEquals(View.VISIBLE, page.findViewById(R.id.user_layout).getVisibility());
        // A new refresh token shows that a refresh really happened, rather than the old access
        // token still being accepted.
        assertNotEquals(refreshToken, preferences.getRefresh_token());
        assertTrue(preferences.hasUserLoggedIn());
    }

    @Test
    public void refusedRefreshTokenOpensTheLoginScreen() throws Exception {
        // Revoking the tokens makes the refresh call itself fail, so the 401 cannot be recovered.
        server.hook("revoke-tokens", "tester");

        UserActivity page = Robolectric.buildActivity(UserActivity.class, new Intent(app, UserActivity.class)).setup().get();
        Intent next = AppStart.nextStartedActivity(app, 15000);
        assertNotNull("nothing was opened", next);
        assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());
        // The login screen must be opened with invalidGrant set to "ok", the stored session must
        // be cleared, and the page must finish.
        assertEquals("ok", next.getStringExtra("invalidGrant"));
        assertFalse(preferences.hasUserLoggedIn());
        assertTrue(page.isFinishing());
    }

    @Test
    public void splashRefreshesTheSessionAtEachStart() throws Exception {
        String refreshToken = preferences.getRefresh_token();
        // Built without an intent, unlike firstRun's config link, so the splash runs as an
        // ordinary launch with the config already stored.
        Robolectric.buildActivity(SplashSuperActivity.class).setup();

        Intent next = AppStart.nextStartedActivity(app, 15000);
        assertNotNull(next);
        assertEquals(StartBoyActivity.class.getName(), next.getComponent().getClassName());
        assertNotEquals(refreshToken, preferences.getRefresh_token());
        assertTrue(preferences.hasUserLoggedIn());
    }

    @Test
    public void splashWithARefusedRefreshTokenLogsTheUserOut() throws Exception {
        server.hook("revoke-tokens", "tester");
        Robolectric.buildActivity(SplashSuperActivity.class).setup();

        Intent next = AppStart.nextStartedActivity(app, 15000);
        assertNotNull(next);
        // Even with the session refused, the splash still moves on to the home screen. Only the
        // login state is dropped, and a toast containing the asserted word is shown.
        assertEquals(StartBoyActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(preferences.hasUserLoggedIn());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("لاگین"));
    }
}
