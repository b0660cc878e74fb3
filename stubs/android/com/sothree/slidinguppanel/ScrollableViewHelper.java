/*
 * Stand-in for com.sothree.slidinguppanel.ScrollableViewHelper (see SlidingUpPanelLayout here):
 * tells how far the panel's scrollable content is scrolled, so that a fling down collapses the
 * panel only when its list is at the top.
 */
package com.sothree.slidinguppanel;

import android.view.View;

public class ScrollableViewHelper {

    /** 0 when the view is at its top (isSlidingUp) or bottom, else how far it is from there. */
    public int getScrollableViewScrollPosition(View scrollableView, boolean isSlidingUp) {
        if (scrollableView == null) {
            return 0;
        }
        return isSlidingUp ? scrollableView.getScrollY() : 0;
    }
}
