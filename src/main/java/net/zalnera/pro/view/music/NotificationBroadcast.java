/*
 * Turns media-button key events and the custom play, pause, next, previous, delete and open
 * actions into calls on PlayerControls, and reads shared playback state from PlayerState. An
 * intent is handled only when it names an explicit component in this app's own package. Stop shuts
 * playback down and open relaunches MusicPlayer2Activity on the current playlist. Any exception,
 * such as a missing component, missing extras or a missing key event, is caught and the intent is
 * dropped.
 */
package net.zalnera.pro.view.music;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import java.io.Serializable;
import java.util.Objects;

import net.zalnera.pro.config.ConfigApplication;

public class NotificationBroadcast extends BroadcastReceiver {


    /**
     * Returns the runtime class name, so a subclass reports its own name.
     */
    public String getClassName() {
        return getClass().getName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // When no context is supplied, falls back to the application-wide context held in
        // ConfigApplication, which the later calls need for the package name and for starting
        // services and activities.
        if (context == null) {

            try {

                context = ConfigApplication.CONTEXT;

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

        try {

            // An implicit intent has no component, so requireNonNull throws and the catch below
            // drops the intent.
            if (Objects.requireNonNull(intent.getComponent()).getPackageName().equals(context.getPackageName())) {

                if (Objects.equals(intent.getAction(), Intent.ACTION_MEDIA_BUTTON)) {

                    Bundle extras = Objects.requireNonNull(intent.getExtras());

                    KeyEvent event = (KeyEvent) extras.get(Intent.EXTRA_KEY_EVENT);

                    // Each press delivers a down event and then an up event; acting only on down
                    // keeps one press from toggling twice.
                    if (event.getAction() != KeyEvent.ACTION_DOWN)
                        return;

                    rm:

                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_HEADSETHOOK:
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            // All four keys act on PlayerState.paused the same way. A separate
                            // PLAY or PAUSE key gets no distinct handling.
                            if (PlayerState.paused) {

                                PlayerControls.play(context);


                            } else {

                                PlayerControls.pause(context);

                            }
                            break rm;

                        case KeyEvent.KEYCODE_MEDIA_STOP:

                            // Stop broadcasts "stp" within this package, stops SongService, then
                            // posts an empty message to PlayerState.finishHandler; a null handler
                            // throws at that point and is caught.
                            Intent stopper = new Intent("stp");
                            stopper.setPackage(context.getPackageName());
                            context.sendBroadcast(stopper);
                            context.stopService(new Intent(context, SongService.class));
                            Handler handler = PlayerState.finishHandler;
                            handler.sendMessage(handler.obtainMessage());
                            break rm;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:

                            PlayerControls.playNext(context);
                            break rm;

                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:

                            PlayerControls.playPrevious(context);
                            break rm;

                    }

                } else if (Objects.equals(intent.getAction(), "net.zalnera.pro.view.music.play")) {


                    PlayerControls.play(context);

                } else if (Objects.equals(intent.getAction(), "net.zalnera.pro.view.music.pause")) {


                    PlayerControls.pause(context);


                } else if (Objects.equals(intent.getAction(), "net.zalnera.pro.view.music.next")) {


                    PlayerControls.playNext(context);

                } else if (Objects.equals(intent.getAction(), "net.zalnera.pro.view.music.delete")) {

                    // nothing to do for a dismissed notification

                } else if (Objects.equals(intent.getAction(), "net.zalnera.pro.view.music.previous")) {

                    PlayerControls.playPrevious(context);


                } else if (Objects.equals(intent.getAction(), "net.zalnera.pro.view.music.open")) {


                    Intent i = new Intent(context, MusicPlayer2Activity.class);
                    i.putExtra("id", PlayerState.currentIndex);
                    i.setPackage(context.getPackageName());
                    i.setComponent(new ComponentName(context.getPackageName(), MusicPlayer2Activity.class.getName()));
                    i.putExtra("mu", (Serializable) PlayerState.playlist);
                    // NEW_TASK is needed to start an activity from a receiver's non-activity
                    // context. The "id" and "mu" extras use the same keys MonodyAlbumTrackActivity
                    // uses to open the player.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);


                }

            }
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

}
