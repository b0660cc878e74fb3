/*
 * Exercises the notification inbox end to end. setUp starts a fresh server, runs the first run and
 * drains the started-activity queue, so later reads see only what each test triggers. Messages are
 * delivered with Pushes.receive and the inbox is then built as an activity. The helpers work on
 * that built inbox: row lays out a list row, tap clicks it and returns the started intent,
 * position maps a message id to a list index, and badge reads the last badge broadcast. Reports
 * the app sends to the server are read with Pushes.reports and waited for with settleUntil.
 */
package net.zalnera.pro.view.notification;

import static net.zalnera.pro.fire.message.Pushes.message;
import static net.zalnera.pro.fire.message.Pushes.receive;
import static net.zalnera.pro.fire.message.Pushes.reports;
import static net.zalnera.pro.fire.message.Pushes.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonPrimitive;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.db.NotificationDBController;
import net.zalnera.pro.model.notification.NotificationModel;
import net.zalnera.pro.model.notification.NotificationType;
import net.zalnera.pro.model.player.VideoPlayer;
import net.zalnera.pro.view.main.AboutActivity;
import net.zalnera.pro.view.main.SplashSuperActivity;
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.player.PlayerActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;
import net.zalnera.pro.view.setting.NotificationSettingActivity;
import net.zalnera.pro.view.start.StartBoyActivity;
import net.zalnera.pro.view.user.TaskPageActivity;
import net.zalnera.pro.view.userlist.UserListDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The inbox after the first run: messages arrive through FCMService, are listed, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    /**
     * Action of the launcher badge broadcasts. The first test registers a receiver for it, and
     * badge() scans the sent broadcasts for it.
     */
    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";
    private StubProcess server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubProcess.start();
        AppStart.firstRun(app, server);
        // getNextStartedActivity removes each intent it returns, so this empty loop runs until the
        // queue is empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the first run's screens
        }
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void tappedNotificationOpensTheInboxWhereOpeningMarksSeenAndStartsTheTarget() throws Exception {
        // The launcher that shows the app's badge.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher.example";
        launcher.activityInfo.name = "launcher.example.BadgeReceiver";
        // Registered before the first message is received, so the receiver is already in place for
        // the badge update that follows.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(BADGE), launcher);
        // Message 51 of type Movie with two key/value extras; they come back below as the target's
        // "id" ("101") and "trl" ("2").
        receive(message(51, NotificationType.Movie, "MediaId", "101", "TrailerPosition", "2"));
        // One unseen message gives a badge of 1.
        assertEquals(1, badge());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        // The notification's PendingIntent holds its intents; the splash is built from the last of
        // them, as a tap would launch it.
        Intent[] tapped = shadowOf(posted.contentIntent).getSavedIntents();
        Robolectric.buildActivity(SplashSuperActivity.class, tapped[tapped.length - 1]).setup();
        // Waits up to 30000 ms for the splash to start its next screen.
        Intent inboxIntent = AppStart.nextStartedActivity(app, 30000);
        assertNotNull("the splash handed the notification on to nothing", inboxIntent);
        assertEquals(NotificationActivity.class.getName(), inboxIntent.getComponent().getClassName());
        // Opening through the splash removed the posted notification.
        assertEquals(0, shadowOf(manager).size());

        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class, inboxIntent).setup().get();
        // check2 is hidden while the message is unseen and shown once it has been opened.
        assertEquals(View.GONE, row(inbox, 0).findViewById(R.id.check2).getVisibility());
        assertEquals("Title 51", ((TextView) row(inbox, 0).findViewById(R.id.title2)).getText().toString());
        // One tap does four things: it starts the movie page, sets seen to 1 in the database,
        // drops the badge to 0 and reports id 51 to the server.
        Intent target = tap(inbox, 0);
        assertEquals(MovieDetailsActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("101", target.getStringExtra("id"));
        assertEquals("2", target.getStringExtra("trl"));
        assertEquals(1, new NotificationDBController().getAllNotification(app).get(0).getSeen());
        assertEquals(View.VISIBLE, row(inbox, 0).findViewById(R.id.check2).getVisibility());
        assertEquals(0, badge());
        // The report reaches the server asynchronously, so this polls for up to 10000 ms.
        assertTrue(settleUntil(() -> reports(server).getAsJsonArray("opened").contains(new JsonPrimitive(51)), 10000));

        // A second open reports nothing more.
        tap(inbox, 0);
        // The condition is never true, so this always waits the full 1000 ms, giving any second
        // report time to arrive before the count is checked.
        settleUntil(() -> false, 1000);
        assertEquals(1, reports(server).getAsJsonArray("opened").size());
    }

    @Test
    public void eachMessageTypeOpensItsTarget() throws Exception {
        // One message per type, ids 61 to 68. Rows are found by id through position(), so the test
        // does not depend on arrival order.
        receive(message(61, NotificationType.Series, "MediaId", "201"));
        receive(message(62, NotificationType.Video, "link", server.baseUrl() + "clips/1.mp4"));
        receive(message(63, NotificationType.Page, "link", server.baseUrl() + "pages/63.html"));
        receive(message(64, NotificationType.Link, "link", "https://www.exampleapp.example/news"));
        receive(message(65, NotificationType.TASK));
        receive(message(66, NotificationType.Activity, "Activity", AboutActivity.class.getName()));
        receive(message(67, NotificationType.UserList, "MediaId", "3"));
        receive(message(68, NotificationType.Message));
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();

        Intent series = tap(inbox, position(61));
        assertEquals(SeriesDetailsActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("201", series.getStringExtra("id"));
        // Message 61 carries no TrailerPosition, so no "trl" extra is set.
        assertNull(series.getStringExtra("trl"));

        Intent player = tap(inbox, position(62));
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        VideoPlayer video = (VideoPlayer) player.getSerializableExtra("videoPlayer");
        assertEquals(server.baseUrl() + "clips/1.mp4", video.getUrl());
        // The player's title is the message's title, "Title " followed by the message id.
        assertEquals("Title 62", video.getName());

        Intent page = tap(inbox, position(63));
        assertEquals(NotificationPageActivity.class.getName(), page.getComponent().getClassName());
        NotificationPageActivity pageActivity = Robolectric.buildActivity(NotificationPageActivity.class, page).setup().get();
        // The page activity loads the message's link in its WebView.
        assertEquals(server.baseUrl() + "pages/63.html",
                shadowOf((WebView) pageActivity.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("Title 63", pageActivity.getTitle().toString());

        Intent link = tap(inbox, position(64));
        // A Link message opens an ACTION_VIEW intent on the URL instead of naming a component.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.exampleapp.example/news", link.getDataString());
        assertEquals(TaskPageActivity.class.getName(), tap(inbox, position(65)).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), tap(inbox, position(66)).getComponent().getClassName());
        Intent userList = tap(inbox, position(67));
        assertEquals(UserListDetailsActivity.class.getName(), userList.getComponent().getClassName());
        // The MediaId "3" arrives as an int extra; the default of -1 would mean it was missing.
        assertEquals(3, userList.getIntExtra("id", -1));
        // A plain Message starts nothing, so tap returns null.
        assertNull(tap(inbox, position(68)));
    }

    @Test
    public void menuOpensTheSettingsAndDeletesEveryMessage() throws Exception {
        receive(message(71, NotificationType.Message));
        receive(message(72, NotificationType.Series, "MediaId", "201"));
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals(2, ((RecyclerView) inbox.findViewById(R.id.list)).getAdapter().getItemCount());

        shadowOf(inbox).clickMenuItem(R.id.menu_setting);
        assertEquals(NotificationSettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        shadowOf(inbox).clickMenuItem(R.id.menu_delete);
        // The delete menu item asks for confirmation first. Clicking button1 of the latest dialog
        // is what leads to the emptied inbox checked below.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.button1).performClick();
        // Deletion finishes asynchronously, so this waits up to 10000 ms for the empty-state text.
        assertTrue(settleUntil(() -> inbox.findViewById(R.id.noMessageText).getVisibility() == View.VISIBLE, 10000));
        assertEquals(0, new NotificationDBController().getAllNotification(app).size());
        assertEquals(0, ((RecyclerView) inbox.findViewById(R.id.list)).getAdapter().getItemCount());
        // Deleting every message also removes the posted notifications.
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        // Up leads home, as the splash opened the inbox in place of the home screen.
        shadowOf(inbox).clickMenuItem(android.R.id.home);
        assertEquals(StartBoyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Up finishes the inbox as well as starting the home screen.
        assertTrue(inbox.isFinishing());
    }

    /** The inbox's position of a message (newest first, as the screen lists them). */
    private int position(int messageId) {
        // Reads the same database the inbox lists. An id that is absent fails the test with that
        // id instead of returning a bad index.
        List<NotificationModel> inbox = new NotificationDBController().getAllNotification(app);
        for (int i = 0; i < inbox.size(); i++) {
            if (inbox.get(i).getMessageId() == messageId) {
                return i;
            }
        }
        throw new AssertionError("message " + messageId + " is not in the inbox");
    }

    private View row(NotificationActivity inbox, int position) {
        RecyclerView list = inbox.findViewById(R.id.list);
        // Scrolling and idling the main looper let the adapter bind the row. The explicit measure
        // and layout at 1080x1920 give it a view holder; findViewHolderForAdapterPosition returns
        // null otherwise and the .itemView would throw.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row; what the inbox starts 100 ms later, or null. */
    private Intent tap(NotificationActivity inbox, int position) throws Exception {
        // Drains intents started earlier, so the one returned below can only come from this tap.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier screens
        }
        row(inbox, position).findViewById(R.id.layout).performClick();
        // The condition is never true, so this always waits the full 300 ms. The returned intent
        // is null when the tap started nothing.
        settleUntil(() -> false, 300);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The count the app last showed on its launcher icon. */
    private int badge() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Walks backwards so the most recent badge broadcast wins. It returns -1 when there was
        // none, or when that broadcast lacks badge_count.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (BADGE.equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }
}
