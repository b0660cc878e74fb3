/*
 * Builds the RemoteMessage objects FCMServiceTest feeds to FCMService, delivers them to a freshly
 * set-up service, reads the server's report hook and waits on the main looper. message() layers a
 * Message command's id, type, title and text on top of push(), which adds the command, an
 * all-users type and a one-hour expiry.
 */
package net.zalnera.pro.fire.message;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.zalnera.pro.StubProcess;
import net.zalnera.pro.model.notification.NotificationCommand;
import net.zalnera.pro.model.notification.NotificationType;
import net.zalnera.pro.model.notification.NotificationUserType;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;

/**
 * The push service is not rebuilt: tests hand FCMService a RemoteMessage as it would, with the
 * server's data as strings (commands, types and user types by their ordinal).
 */
public final class Pushes {
    /**
     * Condition polled by settleUntil; if it throws, the wait ends with that exception.
     */
    public interface Check {
        boolean done() throws Exception;
    }

    private Pushes() {
    }

    /** A push for every user that expires in an hour; pairs are further data keys and values. */
    public static RemoteMessage push(NotificationCommand command, String... pairs) {
        Bundle data = new Bundle();
        data.putString("NotificationCommand", String.valueOf(command.ordinal()));
        data.putString("UserType", String.valueOf(NotificationUserType.All.ordinal()));
        data.putString("Expire", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        // Pairs are read two at a time, key then value, after the defaults, so a repeated key
        // replaces them: a UserType or Expire given here wins. An odd count makes pairs[i + 1] run
        // past the end.
        for (int i = 0; i < pairs.length; i += 2) {
            data.putString(pairs[i], pairs[i + 1]);
        }
        return new RemoteMessage(data);
    }

    /** A Message of one type, with its id, a title and a text; pairs are further data. */
    public static RemoteMessage message(int id, NotificationType type, String... pairs) {
        // copyOf pads the eight fixed entries with nulls up to the full length, then arraycopy
        // fills them: message(7, Movie, "MediaId", "101") becomes ten strings ending in "MediaId",
        // "101".
        String[] all = Arrays.copyOf(new String[]{"MessageId", String.valueOf(id),
                "DataType", String.valueOf(type.ordinal()), "Title", "Title " + id, "Message", "Text " + id}, 8 + pairs.length);
        System.arraycopy(pairs, 0, all, 8, pairs.length);
        return push(NotificationCommand.Message, all);
    }

    /** Delivers a push to a new FCMService, as the push service does. */
    public static void receive(RemoteMessage message) {
        // A new service each time, so nothing held in one instance carries over to the next push.
        Robolectric.setupService(FCMService.class).onMessageReceived(message);
    }

    /** What the stand-in was told: {"delivered": [ids], "opened": [ids], "tokens": {user: token}}. */
    public static JsonObject reports(StubProcess server) throws Exception {
        return JsonParser.parseString(server.hook("fcm")).getAsJsonObject();
    }

    /** Runs the main looper (its clock a second a step) until done, or the time is up. */
    public static boolean settleUntil(Check check, long maxMillis) throws Exception {
        // The limit is wall time, while each round moves the looper's clock a second, so a task
        // posted 10 s ahead runs after about ten rounds. The short sleep gives background threads
        // time to progress.
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (check.done()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
