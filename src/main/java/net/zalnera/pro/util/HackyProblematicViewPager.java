/*
 * Wraps ViewPager's two touch entry points so that an IllegalArgumentException from either is
 * printed and swallowed instead of reaching the framework. All other behaviour, including paging,
 * is inherited unchanged.
 */
package net.zalnera.pro.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager for pages holding zoomable images. Pinch gestures handed between the page and the
 * pager can make ViewPager throw IllegalArgumentException ("pointerIndex out of range"); such an
 * event is dropped instead of crashing.
 */
public class HackyProblematicViewPager extends ViewPager {

    public HackyProblematicViewPager(Context context) {
        super(context);
    }

    public HackyProblematicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Returning false means the pager does not intercept, so the event still goes on to
            // the child page and the pinch carries on there.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Returning false reports the event as unhandled, so only this gesture is lost rather
            // than the whole activity.
            return false;
        }
    }
}
