/*
 * Holds static fields only, so every part of the player reads and writes the same queue, flags and
 * handlers. Nothing here synchronizes access or resets the values between sessions.
 */
package net.zalnera.pro.view.music;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import net.zalnera.pro.model.music.Music;

/**
 * What the music player's screen (MusicPlayer2Activity), its service (SongService) and the
 * media-button receiver (NotificationBroadcast) share: the queue, the song that plays, the player's
 * state and the handlers through which each asks the others to act. The service creates the handlers
 * that act on the player, the screen those that act on its views.
 */
public class PlayerState {
    /** The queue and the index of the song that plays in it. */
    public static List<Music> playlist = new ArrayList<>();
    /**
     * PlayerControls keeps this between 0 and playlist.size()-1 whenever the queue is non-empty.
     * It starts at 0 even while the queue is empty.
     */
    public static int currentIndex = 0;

    /** True while playback is paused: the screen then shows its play button. */
    public static boolean paused = false;
    /** Where a seek goes, in milliseconds; set before seekHandler is sent. */
    public static int seekPosition = 0;
    /** -1 not known yet, 0 not liked, 1 liked. */
    public static int likeState = -1;
    public static boolean likeRequestPending = false;
    public static boolean repeatOne = false;
    public static boolean repeatAll = false;
    public static boolean shuffleEnabled = false;
    /** The colour taken from the cover, for the screen's seek bar and buttons. */
    public static int primaryColor = 0;
    public static boolean playbackEnded = false;
    public static int playbackStatus = 0;
    public static int pendingPosition = -1;

    // the screen's
    public static Handler finishHandler;
    public static Handler subscribeHandler;
    public static Handler colorHandler;
    /** Gets Integer[]{position, duration, percent} from the service. */
    public static Handler progressHandler;
    public static Handler noopHandler;

    // the service's
    /** Plays the song at currentIndex. */
    public static Handler playSongHandler;
    /** Sets the player up again and plays the song at currentIndex. */
    public static Handler restartHandler;
    /**
     * Like the screen's handlers, these stay null until the service creates them.
     */
    public static Handler stopHandler;
    public static Handler notificationHandler;
    /** Gets the play or pause string (R.string.play, R.string.pause). */
    public static Handler playPauseHandler;
    /** Seeks to seekPosition. */
    public static Handler seekHandler;
    public static Handler idleTimeoutHandler;
}
