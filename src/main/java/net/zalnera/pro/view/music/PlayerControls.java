/*
 * Turns player commands into messages posted on the shared handlers of PlayerState. Commands that
 * change the track first move PlayerState.currentIndex and then ask playSongHandler to play
 * whatever that index now points at. The index must therefore be set before the message is sent.
 */
package net.zalnera.pro.view.music;

import android.content.Context;
import android.os.Handler;

import java.util.Random;

import net.zalnera.pro.R;

/**
 * The player's commands, for the screen, the notification and the media buttons: each posts to a
 * handler of the running SongService (PlayerState). Next and previous wrap around the queue; with
 * shuffle on, next picks another song at random.
 */
public class PlayerControls {
    private static final Random RANDOM = new Random();

    public static void play(Context context) {
        send(PlayerState.playPauseHandler, context.getString(R.string.play));
    }

    public static void pause(Context context) {
        send(PlayerState.playPauseHandler, context.getString(R.string.pause));
    }

    public static void playNext(Context context) {
        int size = PlayerState.playlist.size();
        if (size == 0) {
            return;
        }
        if (PlayerState.shuffleEnabled && size > 1) {
            // Adds between 1 and size-1 to the index, so shuffle never repeats the same song at
            // once. Example: size 5, index 2 and nextInt(4) returning 3 give (2+1+3)%5 = 1.
            PlayerState.currentIndex = (PlayerState.currentIndex + 1 + RANDOM.nextInt(size - 1)) % size;
        } else {
            PlayerState.currentIndex = (PlayerState.currentIndex + 1) % size;
        }
        send(PlayerState.playSongHandler, null);
    }

    public static void playPrevious(Context context) {
        int size = PlayerState.playlist.size();
        if (size == 0) {
            return;
        }
        // Adding size keeps the value non-negative: index 0 of 5 gives (0-1+5)%5 = 4, the last
        // song.
        PlayerState.currentIndex = (PlayerState.currentIndex - 1 + size) % size;
        send(PlayerState.playSongHandler, null);
    }

    public static void playAt(int position, Context context) {
        // A position outside the queue is ignored and the current song keeps playing.
        if (position < 0 || position >= PlayerState.playlist.size()) {
            return;
        }
        PlayerState.currentIndex = position;
        send(PlayerState.playSongHandler, null);
    }

    /** Seeks to PlayerState.seekPosition. */
    public static void seekTo(Context context) {
        send(PlayerState.seekHandler, null);
    }

    /**
     * A song has ended with repeat off: the next one plays, unless it was the last of the queue;
     * then playback stays paused.
     */
    public static void onPlaylistFinished(Context context) {
        // With shuffle on, reaching the end of the queue never pauses playback.
        if (PlayerState.shuffleEnabled || PlayerState.currentIndex < PlayerState.playlist.size() - 1) {
            playNext(context);
        } else {
            PlayerState.paused = true;
            send(PlayerState.notificationHandler, null);
            MusicPlayer2Activity.updatePlayPauseButton();
        }
    }

    /**
     * A handler is null until its service or screen creates it; in that case the command is
     * dropped.
     */
    private static void send(Handler handler, Object what) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(0, what));
        }
    }
}
