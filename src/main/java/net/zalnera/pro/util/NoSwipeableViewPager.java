/*
 * ViewPager that ignores touch swipes. swipeEnabled starts false and nothing here changes it, so
 * pages can only be changed from code.
 */
package net.zalnera.pro.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoSwipeableViewPager extends ViewPager {
    private boolean swipeEnabled = false;

    public NoSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * && short-circuits, so the superclass handlers never run while swipeEnabled is false.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return this.swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        return this.swipeEnabled && super.onTouchEvent(ev);
    }
}
