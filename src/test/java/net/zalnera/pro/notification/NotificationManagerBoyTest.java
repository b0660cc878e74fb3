/*
 * Checks the notification channels made during first run, then how
 * NotificationManagerBoy.permission reacts to the WishList channel's importance. While the channel
 * is on, permission returns true. Once it is muted, permission returns false and shows a dialog:
 * button1 opens the system settings page for that channel, and button2, with the true argument,
 * finishes the calling screen. Only first run needs the server.
 */
package net.zalnera.pro.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.view.notification.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The channels the splash makes, and the prompt a screen shows before a wish-list action when one is muted. */
@RunWith(RobolectricTestRunner.class)
public class NotificationManagerBoyTest {

    @Test
    public void mutedWishListChannelAsksToBeTurnedBackOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Try-with-resources closes the server right after first run, since the rest of the test
        // uses only channel state and dialogs.
        try (StubProcess server = StubProcess.start()) {
            AppStart.firstRun(app, server);
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel wishList = manager.getNotificationChannel(NotificationChannels.WishList.name());
        // The WishList channel must be created at low importance and named from
        // wishlist_service_channel_name.
        assertEquals(NotificationManager.IMPORTANCE_LOW, wishList.getImportance());
        assertEquals(app.getString(R.string.wishlist_service_channel_name), wishList.getName().toString());
        assertNotNull(manager.getNotificationChannel(NotificationChannels.MusicPlayer.name()));
        assertNotNull(manager.getNotificationChannel(NotificationChannels.DownloadManager.name()));

        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        NotificationManagerBoy boy = new NotificationManagerBoy();
        // The channel is on at this point, so no prompt should be shown and true comes back.
        assertTrue(boy.permission(screen, true, NotificationChannels.WishList));

        // The user mutes the channel in the system's settings.
        wishList.setImportance(NotificationManager.IMPORTANCE_NONE);
        // With importance none, permission refuses and shows a prompt. Each call shows a new
        // dialog, so getLatestDialog picks this one.
        assertFalse(boy.permission(screen, true, NotificationChannels.WishList));
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.button1).performClick();
        // button1 must start the system page for this one channel, named by EXTRA_CHANNEL_ID and
        // EXTRA_APP_PACKAGE.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(NotificationChannels.WishList.name(), settings.getStringExtra(Settings.EXTRA_CHANNEL_ID));
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // "Later" on a prompt that asked to leave closes the screen.
        assertFalse(boy.permission(screen, true, NotificationChannels.WishList));
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.button2).performClick();
        // The true passed to permission is what makes button2 finish the screen.
        assertTrue(screen.isFinishing());
    }
}
