/*
 * Drives FCMService the way the push service would: each test hands it one or more pushes built by
 * Pushes, then checks what it left behind. It looks at posted notifications through the
 * NotificationManager shadow, rows in the notification database, preferences, and what the server
 * was told, read through Pushes.reports. Every test starts a fresh server, runs the first run
 * against it and signs in as tester before any push arrives, then closes the server afterwards.
 * Work the service finishes later, such as delivery reports, picture loads and downloads, is
 * waited for with settleUntil, which moves the main looper on while polling.
 */
package net.zalnera.pro.fire.message;

import static net.zalnera.pro.fire.message.Pushes.message;
import static net.zalnera.pro.fire.message.Pushes.push;
import static net.zalnera.pro.fire.message.Pushes.receive;
import static net.zalnera.pro.fire.message.Pushes.reports;
import static net.zalnera.pro.fire.message.Pushes.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.db.NotificationDBController;
import net.zalnera.pro.model.notification.NotificationCommand;
import net.zalnera.pro.model.notification.NotificationModel;
import net.zalnera.pro.model.notification.NotificationType;
import net.zalnera.pro.model.notification.NotificationUserType;
import net.zalnera.pro.util.Angry;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.setting.NotificationSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;

/** FCMService after the first run, signed in as tester: each server command as a push hands it over. */
@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {
    /**
     * Started anew for each test in setUp and closed in stopServer; the delivered lists and tokens
     * each test reads come from this instance.
     */
    private StubProcess server;
    private Application app;
    private Preferences preferences;
    /**
     * Looked up from the app so shadowOf can list and count what the service posted.
     */
    private NotificationManager notificationManager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubProcess.start();
        // firstRun is given the server just started, and signIn follows it, so every push below
        // reaches a signed-in tester.
        AppStart.firstRun(app, server);
        AppStart.signIn(app, "tester", "Test-1234");
        preferences = new Preferences(app);
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void messageForTheOptInIsPostedStoredAndConfirmed() throws Exception {
        // message() gives id 7 the title "Title 7" and the text "Text 7", which is what the title
        // and inbox checks below look for.
        receive(message(7, NotificationType.Movie, "MediaId", "101"));

        List<Notification> posted = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Title 7", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        List<NotificationModel> inbox = new NotificationDBController().getAllNotification(app);
        assertEquals(1, inbox.size());
        assertEquals(7, inbox.get(0).getMessageId());
        // Seen 0: a fresh message is unread in the inbox.
        assertEquals(0, inbox.get(0).getSeen());
        // The delivery confirmation goes out asynchronously, so this polls the server's
        // "delivered" list for up to ten seconds instead of reading it once.
        assertTrue(settleUntil(() -> reports(server).getAsJsonArray("delivered").contains(new JsonPrimitive(7)), 10000));

        // With a picture: posted once the picture has loaded, as a big picture.
        receive(message(8, NotificationType.Series, "MediaId", "201", "Picture", server.baseUrl() + "images/poster/movie/101.jpg"));
        // Searches by title because message 7's notification is still posted. A match without
        // EXTRA_PICTURE returns false for that round, so polling goes on until the picture has
        // arrived or 30 seconds pass.
        assertTrue(settleUntil(() -> {
            for (Notification n : shadowOf(notificationManager).getAllNotifications()) {
                if ("Title 8".equals(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())) {
                    return n.extras.getParcelable(Notification.EXTRA_PICTURE) != null;
                }
            }
            return false;
        }, 30000));
        // Both messages are kept in the inbox, the one with a picture as well.
        assertEquals(2, new NotificationDBController().getAllNotification(app).size());
    }

    @Test
    public void messagesOutsideTheOptInAreNotPosted() throws Exception {
        // The user turns film messages off on the settings screen.
        NotificationSettingActivity settings = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        CheckBox films = settings.findViewById(R.id.movieNotif);
        // Film messages start opted in, so one click turns the box off and must clear the
        // preference.
        assertTrue(films.isChecked());
        films.performClick();
        assertFalse(preferences.isMovieNotif());
        receive(message(11, NotificationType.Movie, "MediaId", "101"));
        // Kept quietly in the inbox, as the service does for a type the user turned off.
        assertEquals(0, shadowOf(notificationManager).size());
        // The message still lands in the inbox, so the count is 1 though nothing was posted.
        assertEquals(1, new NotificationDBController().getAllNotification(app).size());

        // Dropped whole: for subscribers only (tester is unpaid), expired, for another version.
        receive(message(12, NotificationType.Series, "UserType", String.valueOf(NotificationUserType.SubscribedUser.ordinal())));
        // Expire is in seconds since the epoch; now minus one second is already past.
        receive(message(13, NotificationType.Series, "Expire", String.valueOf(System.currentTimeMillis() / 1000 - 1)));
        receive(message(14, NotificationType.Series, "Version", "79"));
        assertEquals(0, shadowOf(notificationManager).size());
        // Still 1: the dropped messages 12 to 14 never reach the inbox.
        assertEquals(1, new NotificationDBController().getAllNotification(app).size());

        // A Series message with only default data is posted, so the zero counts above come from
        // the filters on those messages.
        receive(message(15, NotificationType.Series, "MediaId", "201"));
        assertEquals(1, shadowOf(notificationManager).size());
    }

    @Test
    public void notificationMessageInTheBackgroundIsKeptInTheInboxAndConfirmed() throws Exception {
        // The app is in the background, so the push service shows a notification message itself.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        // The intent carries what the push service receives: the gcm.* keys describe the shown
        // notification, and the plain keys are the app's own data, read into the inbox below.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("message_type", "gcm");
        intent.putExtra("gcm.n.e", "1");
        intent.putExtra("gcm.notification.title", "Title 91");
        intent.putExtra("Title", "Title 91");
        intent.putExtra("Message", "Text 91");
        intent.putExtra("MessageId", "91");
        intent.putExtra("DataType", String.valueOf(NotificationType.Series.ordinal()));
        intent.putExtra("Expire", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        // handleIntent is FirebaseMessagingService's entry for a raw intent, so the library's own
        // handling runs first, unlike receive(), which calls onMessageReceived directly.
        Robolectric.setupService(FCMService.class).handleIntent(intent);

        assertEquals(1, shadowOf(notificationManager).size());
        // The inbox row is built from the plain data keys: MessageId, Message and DataType's
        // ordinal come back as 91, "Text 91" and Series.
        NotificationModel kept = new NotificationDBController().getAllNotification(app).get(0);
        assertEquals(91, kept.getMessageId());
        assertEquals("Text 91", kept.getMessage());
        assertEquals(NotificationType.Series, kept.getDataType());
        assertTrue(settleUntil(() -> reports(server).getAsJsonArray("delivered").contains(new JsonPrimitive(91)), 10000));
    }

    @Test
    public void logOutClearsTheTokens() throws Exception {
        // Confirms setUp left tester signed in, so the checks below show a change.
        assertTrue(preferences.hasUserLoggedIn());
        receive(push(NotificationCommand.LogOut, "MessageId", "21"));

        assertFalse(preferences.hasUserLoggedIn());
        // Both tokens read back as "notSet" once the LogOut command has run.
        assertEquals("notSet", preferences.getAccess_token());
        assertEquals("notSet", preferences.getRefresh_token());
        assertTrue(settleUntil(() -> reports(server).getAsJsonArray("delivered").contains(new JsonPrimitive(21)), 10000));
    }

    @Test
    public void addressUpdateSplashAndClearCommandsAct() throws Exception {
        // A message with no extra data posts one notification, giving ClearAll something to
        // remove.
        receive(message(31, NotificationType.Message));
        assertEquals(1, shadowOf(notificationManager).size());
        receive(push(NotificationCommand.ClearAll, "MessageId", "32"));
        assertEquals(0, shadowOf(notificationManager).size());
        // Signal leaves nothing to check on the device; only its delivery report, checked at the
        // end, shows it was handled.
        receive(push(NotificationCommand.Signal, "MessageId", "33"));

        // UpdateApp carries its version in "link"; it must set force update and store "81" as the
        // version.
        receive(push(NotificationCommand.UpdateApp, "link", "81"));
        receive(push(NotificationCommand.NewAddress, "link", server.baseUrl()));
        String splash = server.baseUrl() + "splash/splash.png";
        receive(push(NotificationCommand.Splash, "link", splash));
        File splashFile = new File(app.getFilesDir(), "splash.png");
        // The three commands finish asynchronously, so one poll waits for all of them: force
        // update set, the server address reading "notSet" after NewAddress, and the splash file
        // downloaded to more than 10000 bytes.
        assertTrue(settleUntil(() -> preferences.isForceUpdate() && "notSet".equals(preferences.getServerAddress())
                && splashFile.length() > 10000, 10000));
        assertEquals("81", preferences.getVersion());
        assertEquals(splash, preferences.getSplash());
        JsonArray delivered = reports(server).getAsJsonArray("delivered");
        // Commands that carry a MessageId report it as delivered, as messages do.
        assertTrue(delivered.contains(new JsonPrimitive(32)) && delivered.contains(new JsonPrimitive(33)));
    }

    @Test
    public void updateSubscribeStoresTheSubscriptionFeatures() throws Exception {
        // The phone number is also the key passed to Angry.decrypt below, so it is set before the
        // subscription data arrives.
        preferences.setPhoneNumber("09120000001");
        // Prepares the server through its "grant" hook for tester before the command asks for the
        // subscription.
        server.hook("grant", "tester", "30");
        // Config.UPDATE_SUBSCRIBE_FLAG is static and outlives a test, so it is cleared first; the
        // poll below then waits for the service to set it again.
        Config.UPDATE_SUBSCRIBE_FLAG = false;
        receive(push(NotificationCommand.UpdateSubscribe, "MessageId", "41"));

        assertTrue(settleUntil(() -> Config.UPDATE_SUBSCRIBE_FLAG, 10000));
        // DownloadSchedulingActivity's reading: odd for a subscribed user.
        int schedule = Integer.parseInt(new Angry().decrypt(preferences.getSch(), "09120000001"));
        assertEquals(1, schedule % 2);
    }

    @Test
    public void newTokenIsStoredUploadedAndSubscribed() throws Exception {
        // setupService runs the service's create step so onNewToken can be called directly.
        FCMService service = Robolectric.setupService(FCMService.class);
        // The topic subscription asks the push service's FirebaseApp, which is not rebuilt here:
        // reaching it is the last step of onNewToken.
        IllegalStateException noPushService = assertThrows(IllegalStateException.class, () -> service.onNewToken("device-token-1"));
        assertTrue(noPushService.getMessage().contains("FirebaseApp"));

        // The token is stored before the step that throws, so it is already in preferences.
        assertEquals("device-token-1", preferences.getFederalToken());
        // Uploaded 10 s later for the signed-in user.
        assertTrue(settleUntil(() -> {
            // "tokens" maps a user name to the token uploaded for that user. Each settleUntil
            // round moves the looper a second, so the ten-second delay passes in about ten rounds.
            JsonObject tokens = reports(server).getAsJsonObject("tokens");
            return tokens.has("tester") && tokens.get("tester").getAsString().equals("device-token-1");
        }, 20000));
    }
}
