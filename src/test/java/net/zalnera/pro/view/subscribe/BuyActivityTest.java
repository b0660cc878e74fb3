/*
 * Tests BuyActivity, the purchase WebView screen, against a StubProcess server. Each test first
 * calls start, which runs the first launch, signs in or stays a guest, and lets the home screen
 * store the user id that the purchase URL carries. The test then builds a screen and checks what
 * it loads or starts. page fetches the server's HTML directly with OkHttp. request builds the
 * WebResourceRequest needed to call the WebViewClient's link check by hand. tearDown closes the
 * server that start opened.
 */
package net.zalnera.pro.view.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.setting.DownloadSchedulingActivity;
import net.zalnera.pro.view.shop.ShopActivity;
import net.zalnera.pro.view.start.StartBoyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The purchase page against the stand-in: a signed-in user gets it in the WebView, a signed-out one
 * is sent to login; links leave the app by the host and payment-outside rules; the payment site's
 * return link closes it; the scheduling screen and the player ads' shop offer it.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {
    /**
     * Set only in start(), so tearDown checks it for null.
     */
    private StubProcess server;
    private Application app;
    private Preferences preferences;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        preferences = new Preferences(app);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void signedInUserGetsThePurchasePageWhichTheReturnLinkCloses() throws Exception {
        start(true);
        ActivityController<BuyActivity> controller = Robolectric.buildActivity(BuyActivity.class,
                new Intent(app, BuyActivity.class)).setup();
        BuyActivity buy = controller.get();
        // Robolectric's WebView renders nothing; its shadow records the URL passed to loadUrl, and
        // that URL is what the screen is judged by.
        String url = shadowOf((WebView) buy.findViewById(R.id.browser)).getLastLoadedUrl();
        // With user id 1001 the expected URL is the server base followed by site/buy?user=1001.
        assertEquals(server.baseUrl() + "site/buy?user=" + preferences.getUserId(), url);
        // Fetched outside the WebView to check that the page served for that URL links on to
        // payment for the same user.
        String page = page(url);
        assertTrue(page, page.contains("payment/stand-in?user=" + preferences.getUserId()));
        assertFalse(buy.isFinishing());

        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.exampleapp.example/buy/return"));
        // The server's payment page must contain the return link, so finishing a payment leads the
        // browser back to it.
        assertTrue(page(server.baseUrl() + "site/payment/stand-in").contains(back.getDataString()));
        // Resolving through the package manager checks that the manifest routes the return link to
        // BuyActivity itself.
        ResolveInfo target = app.getPackageManager().resolveActivity(back, 0);
        assertEquals(BuyActivity.class.getName(), target.activityInfo.name);
        // The link is delivered to the running screen as a new intent, wrapped in the pause and
        // resume Android performs; it must make the screen finish.
        controller.pause().newIntent(back).resume();
        assertTrue(buy.isFinishing());
    }

    @Test
    public void signedOutUserIsSentToLogin() throws Exception {
        start(false);
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, new Intent(app, BuyActivity.class)).setup().get();
        // A guest is sent to LoginRegisterActivity with a toast, and the purchase screen finishes.
        assertEquals(LoginRegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("شما باید ابتدا عضو برنامه شوید", ShadowToast.getTextOfLatestToast());
        assertTrue(buy.isFinishing());
        // No URL was ever loaded, so the purchase page is never requested for a guest.
        assertEquals(null, shadowOf((WebView) buy.findViewById(R.id.browser)).getLastLoadedUrl());
    }

    @Test
    public void linksStayOnThePurchaseHostUnlessTheyLeadToPayment() throws Exception {
        start(true);
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, new Intent(app, BuyActivity.class)).setup().get();
        WebView browser = buy.findViewById(R.id.browser);
        String own = server.baseUrl() + "site/buy?user=" + preferences.getUserId();
        // false lets the WebView load the URL itself: a page on the purchase host stays inside the
        // app and starts nothing.
        assertFalse(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, request(own)));
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        String payment = server.baseUrl() + "site/payment/stand-in?user=" + preferences.getUserId();
        String elsewhere = "https://pay.example.org/checkout";
        // The payment page on the same host and a page on another host must both leave the
        // WebView. The check returns true, and an ACTION_VIEW intent carries the exact URL.
        for (String link : new String[]{payment, elsewhere}) {
            assertTrue(link, shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, request(link)));
            Intent outside = nextStarted();
            assertEquals(Intent.ACTION_VIEW, outside.getAction());
            assertEquals(link, outside.getDataString());
        }
    }

    @Test
    public void schedulingScreenOffersThePurchasePageToAUserWithoutSubscription() throws Exception {
        start(true);
        DownloadSchedulingActivity scheduling = Robolectric.buildActivity(DownloadSchedulingActivity.class,
                new Intent(app, DownloadSchedulingActivity.class)).setup().get();
        // The test name holds that the signed-in tester has no subscription; the scheduling action
        // must then show a purchase offer dialog.
        scheduling.findViewById(R.id.schedulingAction).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no purchase offer", dialog);
        assertTrue(dialog.isShowing());
        // Tapping the dialog's button1 must start BuyActivity, while the scheduling preference
        // stays at "notSet".
        dialog.findViewById(R.id.button1).performClick();
        Intent buy = nextStarted();
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("notSet", preferences.getDownloadScheduling());
    }

    @Test
    public void playerAdShopHandsBuyingOnToThePurchasePage() throws Exception {
        // Even for a guest, the shop's buy button must start BuyActivity.
        start(false);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, new Intent(app, ShopActivity.class)).setup().get();
        shop.findViewById(R.id.buy_btn).performClick();
        assertEquals(BuyActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ---- helpers ------------------------------------------------------------------------

    /**
     * First run against the stand-in, optionally signed in as tester; then the home screen, which
     * loads the user's status (user id and purchase link) as it does after a login.
     */
    private void start(boolean signedIn) throws Exception {
        server = StubProcess.start();
        assertNotNull("the splash opened nothing", AppStart.firstRun(app, server));
        if (signedIn) {
            AppStart.signIn(app, "tester", "Test-1234");
        }
        // The home screen's status call stores the user id that BuyActivity builds its URL from,
        // so it has to arrive before any test screen opens.
        Robolectric.buildActivity(StartBoyActivity.class).setup();
        long end = System.currentTimeMillis() + 15000;
        // Only a signed-in user gets an id, so a guest skips the wait; a signed-in user gets up to
        // 15 s, with AppStart.settle(50) between checks.
        while (signedIn && preferences.getUserId().equals("notSet")) {
            assertTrue("the user's status never arrived", System.currentTimeMillis() < end);
            AppStart.settle(50);
        }
        // Half a second of looper time lets the home screen finish the work it posted, so whatever
        // it starts is queued before the drain below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the home screen opened by itself (the change log)
        }
    }

    /**
     * Takes the next started intent at once, without waiting, and fails if there is none; the
     * action under test must therefore start its screen synchronously.
     */
    private Intent nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }

    /** The page at {@code url} as the stand-in serves it (HTML, 200). */
    private static String page(String url) throws Exception {
        // A plain OkHttp call, separate from the app's own clients; try-with-resources closes the
        // response after the body is read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(url, 200, response.code());
            // The Content-Type header is the assertion message, so a wrong type shows up in the
            // failure.
            assertTrue(response.header("Content-Type"), response.header("Content-Type").startsWith("text/html"));
            return response.body().string();
        }
    }

    private static WebResourceRequest request(String url) {
        // A main-frame GET with a user gesture and no redirect, as a tapped link would be; only
        // getUrl varies between calls.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
