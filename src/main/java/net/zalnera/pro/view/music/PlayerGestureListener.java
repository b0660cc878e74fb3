/*
 * Feeds touch events into a GestureDetector and turns its confirmed taps and flings into four
 * overridable callbacks, which do nothing by default.
 */
package net.zalnera.pro.view.music;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gestures on the player's cover: a fling left, right or up, and a tap. Subclasses override the
 * ones they act on.
 */
public class PlayerGestureListener implements View.OnTouchListener {
    private static final int MIN_DISTANCE = 100;
    private final GestureDetector detector;

    public PlayerGestureListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is needed: otherwise the detector gets no later events
                // and never reports a fling or a confirmed tap.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onShowDescription();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The starting event of a fling can be null, and then no direction can be
                // measured.
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Coordinates are in pixels. A fling counts as sideways when it moved more across
                // than up or down and by over 100 pixels: dx -150 with dy 40 is a left swipe.
                if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > MIN_DISTANCE) {
                    if (dx > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true;
                }
                // Y grows downward, so only an upward fling gives a negative dy: dx 30 with dy
                // -120 is a swipe up. Downward flings return false.
                if (-dy > MIN_DISTANCE) {
                    onSwipeUp();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public void onShowDescription() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeUp() {
    }
}
