/*
 * Robolectric tests of the home drawer's information screens, each run after setUp has started a
 * StubProcess server and completed AppStart.firstRun, so the stored config points at that server.
 * One test taps every drawer item and checks which activity it starts. Another checks that About,
 * the change log and both help pages load their WebView from the config's website address, and
 * that the server answers those URLs with HTML holding the expected title. Two more fill in the
 * feedback and film-request forms and read what the server received through its hooks.
 * Asynchronous answers are awaited by running the main looper in waitFor.
 */
package net.zalnera.pro.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.model.help.HelpModel;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.setting.SettingActivity;
import net.zalnera.pro.view.start.StartBoyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The drawer's information pages against the stand-in: each item opens its screen, the pages are
 * the ones the stand-in serves at the config's website address, and feedback and film requests
 * reach the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {
    private StubProcess server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubProcess.start();
        // Every test relies on the config the first run stores, notably the website address and
        // base URL, so a splash that opened nothing leaves nothing to test against.
        assertNotNull("the splash opened nothing", AppStart.firstRun(app, server));
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        StartBoyActivity home = Robolectric.buildActivity(StartBoyActivity.class).setup().get();
        // The home screen starts screens on its own, which would otherwise be read as the result
        // of the first drawer tap.
        drainStarted();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // items and screens are parallel arrays: items[i] must open screens[i], so an entry added
        // to one needs its partner at the same index in the other.
        int[] items = {R.id.nav_manager, R.id.nav_feedback, R.id.nav_request, R.id.nav_about,
                R.id.nav_support, R.id.nav_changelog, R.id.nav_faq};
        Class<?>[] screens = {SettingActivity.class, FeedbackActivity.class, RequestActivity.class,
                AboutActivity.class, SupportActivity.class, ChangeLogActivity.class, HelpActivity.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction is true only when the menu or its listener handled the item.
            assertTrue(drawer.getMenu().performIdentifierAction(items[i], 0));
            // Gives the drawer 300 ms of main-looper time to close and launch before the started
            // intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Intent next = shadowOf(app).getNextStartedActivity();
            // The resource entry name, such as nav_faq, names the failing item in the assertion
            // message.
            assertNotNull(app.getResources().getResourceEntryName(items[i]) + " opened nothing", next);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void pagesAreTheOnesTheStandInServesAtTheWebsiteAddress() throws Exception {
        String site = new Preferences(app).getWebSite();
        // The config from the server puts the website at baseUrl plus "site/", and every page URL
        // below is built from it.
        assertEquals(server.baseUrl() + "site/", site);

        assertPage(Robolectric.buildActivity(AboutActivity.class).setup().get(), site + "app_assets/about.html", "درباره ما");
        ChangeLogActivity changeLog = Robolectric.buildActivity(ChangeLogActivity.class).setup().get();
        assertPage(changeLog, site + "app_assets/changelog.html", "تغییرات نسخه");
        // Showing the change log stores the installed versionCode, as a string, under the
        // change-log preference.
        assertEquals(String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode),
                new Preferences(app).getChangeLog());
        assertPage(Robolectric.buildActivity(HelpActivity.class).setup().get(), site + "app_assets/help/common.html", "راهنمای برنامه");
        // The type extra set to HelpModel.Download switches the help screen from the common page
        // to the download page.
        Intent download = new Intent(app, HelpActivity.class).putExtra("type", HelpModel.Download);
        assertPage(Robolectric.buildActivity(HelpActivity.class, download).setup().get(), site + "app_assets/help/download.html", "راهنمای دانلود");

        // SupportActivity is checked through the ACTION_VIEW intent it starts for the support
        // address, not through a WebView.
        Robolectric.buildActivity(SupportActivity.class).setup();
        Intent support = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, support.getAction());
        assertEquals(server.baseUrl() + "site/support", support.getDataString());
    }

    @Test
    public void feedbackReachesTheStandInOnlyWithARatingAndAMessage() throws Exception {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RatingBar rating = screen.findViewById(R.id.feedback_rating);
        EditText message = screen.findViewById(R.id.feedback_msg);
        Spinner type = screen.findViewById(R.id.feedback_type);
        // The type spinner holds four entries; selecting index 2 later must arrive at the server
        // as FeedBackType 2.
        assertEquals(4, type.getCount());

        message.setText("The subtitles of episode two are late.");
        screen.findViewById(R.id.feedback_send_btn).performClick();
        // First attempt has a message but no rating, which must raise a dialog instead of sending.
        assertTrue("no rating: the user is asked for one", ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        rating.setRating(4);
        message.setText("late");
        screen.findViewById(R.id.feedback_send_btn).performClick();
        // With a rating, the short message "late" is refused with an error on the field; the
        // single record checked at the end shows nothing was sent.
        assertNotNull(message.getError());

        type.setSelection(2);
        message.setText("The subtitles of episode two are late.");
        screen.findViewById(R.id.feedback_send_btn).performClick();
        // The send answers asynchronously, so the test waits for the dialog that follows a valid
        // send; by then the send button is disabled.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.findViewById(R.id.feedback_send_btn).isEnabled());

        // hook("feedback") gives the JSON array of feedback bodies the server received; a size of
        // 1 proves both refused attempts sent nothing.
        JsonArray received = JsonParser.parseString(server.hook("feedback")).getAsJsonArray();
        assertEquals(1, received.size());
        JsonObject sent = received.get(0).getAsJsonObject();
        assertEquals(2, sent.get("FeedBackType").getAsInt());
        assertEquals(4, sent.get("Rate").getAsInt());
        assertEquals("The subtitles of episode two are late.", sent.get("Message").getAsString());
    }

    @Test
    public void filmRequestReachesTheStandInWithTheSender() throws Exception {
        // Signs in first so the request carries a user name, which must reach the server as
        // "tester".
        AppStart.signIn(app, "tester", "Test-1234");
        RequestActivity screen = Robolectric.buildActivity(RequestActivity.class).setup().get();
        EditText message = screen.findViewById(R.id.request_msg);
        screen.findViewById(R.id.sendRequest).performClick();
        // An empty message is refused with an error set on the field's TextInputLayout, not on the
        // EditText.
        assertNotNull(((TextInputLayout) screen.findViewById(R.id.request_msg_layout)).getError());

        message.setText("Lighthouse Keepers, season 2");
        screen.findViewById(R.id.sendRequest).performClick();
        // The screen finishes once the server has answered, so isFinishing marks the point where
        // the request is recorded.
        waitFor(screen::isFinishing);

        JsonArray received = JsonParser.parseString(server.hook("requests")).getAsJsonArray();
        assertEquals(1, received.size());
        JsonObject sent = received.get(0).getAsJsonObject();
        assertEquals("Lighthouse Keepers, season 2", sent.get("Message").getAsString());
        assertEquals("tester", sent.get("UserName").getAsString());
    }

    // ---- helpers ------------------------------------------------------------------------

    /** The screen's WebView loads {@code url}, and the stand-in answers it with an HTML page holding {@code title}. */
    private static void assertPage(Activity screen, String url, String title) throws Exception {
        // The Robolectric WebView shadow only records the URL it was given, so the page content is
        // fetched separately with OkHttp from the same URL.
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(url, 200, response.code());
            // The Content-Type value doubles as the failure message, so a wrong type shows what
            // arrived.
            assertTrue(response.header("Content-Type"), response.header("Content-Type").startsWith("text/html"));
            assertTrue(url, response.body().string().contains(title));
        }
    }

    /**
     * Runs the main looper for 500 ms, then discards every intent started so far, so the next
     * getNextStartedActivity sees only what the test itself causes.
     */
    private void drainStarted() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the home screen opened by itself (the change log)
        }
    }

    /** Runs the main looper (answers arriving) until {@code condition} holds; fails after 15 s. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Wall-clock deadline of 15000 ms; each round lets AppStart.settle(50) process pending
        // work before the condition is checked again.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppStart.settle(50);
        }
    }
}
