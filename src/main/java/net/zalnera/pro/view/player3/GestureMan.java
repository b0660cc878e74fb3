/*
 * Turns scroll gestures on the player into volume, brightness and seek steps. onDown resets the
 * step counter and seek offset for each touch. onScroll picks the gesture kind only while
 * PlayerActivity.GESTURE_IN_USE is false, sets that flag, then applies one step every fifth scroll
 * event. Volume is changed here on both the seek bar and the music stream, while brightness and
 * seek steps are posted as messages to static handlers on PlayerActivity.
 */
package net.zalnera.pro.view.player3;

import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import net.zalnera.pro.model.player.PlayerGesture;
import net.zalnera.pro.view.player.PlayerActivity;

class GestureMan extends GestureDetector.SimpleOnGestureListener {
    private final AudioManager audioManager;
    private final SeekBar volumeSeekBar;
    private final RelativeLayout overlayLayout;
    private final TextView overlayText;

    long timestamp = 0;
    int counter = 0;
    /**
     * Minimum scroll per event, in pixels, before a move picks a gesture kind: 1% of the display,
     * e.g. 10 for a 1080-wide screen.
     */
    int horizontalThreshold = 0;
    int verticalThreshold = 0;
    /**
     * Vertical scrolls that start left of this x adjust volume; those to the right adjust
     * brightness.
     */
    int halfWidth = 0;
    private PlayerGesture gesture;
    /**
     * Seek offset accumulated since the last onDown, sent whole with each step rather than as a
     * delta.
     */
    private int seekPosition;

    public GestureMan(AudioManager audioManager, SeekBar volumeSeekBar, RelativeLayout overlayLayout, TextView overlayText) {
        this.audioManager = audioManager;
        this.volumeSeekBar = volumeSeekBar;
        this.overlayLayout = overlayLayout;
        this.overlayText = overlayText;
        halfWidth = PlayerActivity.WIDTH_OF_DISPLAY / 2;
        horizontalThreshold = PlayerActivity.WIDTH_OF_DISPLAY / 100;
        verticalThreshold = PlayerActivity.HEIGHT_OF_DISPLAY / 100;
        gesture = PlayerGesture.Volume;
        seekPosition = 0;

        Log.d("emi", "Inite Gesture");
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Log.d("emi", "onDown: ");
        // Each touch starts its own step count and seek offset.
        counter = 0;
        seekPosition = 0;
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {

        try {
            // This class sets the shared flag but never clears it, so later scrolls keep the
            // chosen kind. If the first scroll is below both thresholds, the previous kind stays.
            if(!PlayerActivity.GESTURE_IN_USE) {
                PlayerActivity.GESTURE_IN_USE = true;
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    if (Math.abs(distanceX) > horizontalThreshold) {
                        gesture = PlayerGesture.Seek;
                    }
                } else if (Math.abs(distanceY) > verticalThreshold) {
                    Log.d("emi", "Y");
                    // Up - Down
                    if (halfWidth > 0) {
                        if (event1.getX() < halfWidth) {
                            Log.d("emi", "Half One");
                            gesture = PlayerGesture.Volume;
                        } else {
                            Log.d("emi", "Half Two");
                            gesture = PlayerGesture.Brightness;
                        }
                    }
                }
            }

            Log.d("emi", "counter : " + counter);
            // Only every fifth scroll event is applied, to slow the gesture down
            if (counter % 5 == 3) {
                Log.d("emi", "Gesture Accepted");
                switch (gesture) {
                    case Volume:
                        int progress = volumeSeekBar.getProgress();
                        // distanceY is the previous position minus the current one, so a downward
                        // drag gives a negative value and lowers the volume.
                        if (distanceY < 0) {
                            Log.d("emi", "Volume Down");
                            volumeSeekBar.setProgress(progress - 1);
                            // The same value goes to the music stream, so the bar and the system
                            // volume move together.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress - 1, 0);
                        } else {
                            Log.d("emi", "Volume Up");
                            volumeSeekBar.setProgress(progress + 1);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress + 1, 0);
                        }
                        overlayText.setText(volumeSeekBar.getProgress() + "");
                        overlayLayout.setVisibility(RelativeLayout.VISIBLE);
                        volumeSeekBar.setVisibility(RelativeLayout.VISIBLE);
                        break;
                    case Brightness:
                        if (distanceY < 0) {
                            Log.d("emi", "Brightness Down");
                            Handler brightnessHandler = PlayerActivity.BRIGHTNESS_HANDLER;
                            // Message what 0 asks for darker and 1 for brighter; the step itself
                            // is left to BRIGHTNESS_HANDLER.
                            brightnessHandler.sendMessage(brightnessHandler.obtainMessage(0));
                        } else {
                            Log.d("emi", "Brightness Up");
                            Handler brightnessHandler = PlayerActivity.BRIGHTNESS_HANDLER;
                            brightnessHandler.sendMessage(brightnessHandler.obtainMessage(1));
                        }
                        break;
                    case Seek:
                        // A rightward drag gives a negative distanceX and seeks forward; e.g.
                        // three forward steps send 5, then 10, then 15.
                        if (distanceX < 0) {
                            Log.d("emi", "Seeking Forward");
                            seekPosition += 5;
                        } else {
                            Log.d("emi", "Seeking Backward");
                            seekPosition -= 5;
                        }

                        PlayerActivity.SEEK_BAR_GESTURE_HANDLER.sendMessage(PlayerActivity.SEEK_BAR_GESTURE_HANDLER.obtainMessage(seekPosition));
                        break;
                }
            }
            counter++;
        } catch (Exception e) {
            // Any exception makes the scroll count as not handled.
            return false;
        }
        return true;
    }
}
