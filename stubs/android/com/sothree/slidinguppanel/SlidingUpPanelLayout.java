/*
 * Stand-in for com.sothree.slidinguppanel:library (SlidingUpPanelLayout). The served 3.4.0 is
 * built on the old support library (android.support.v4 ViewCompat, ScrollerCompat, v7
 * RecyclerView), which this AndroidX build does not have. Written from the project's callers only
 * (MusicPlayer2Activity's playlist panel): the first child is the main content, the second the
 * panel; the panel is hidden while COLLAPSED and covers the content while EXPANDED, and a
 * downward fling on it collapses it again. Listeners hear each change of state.
 */
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingUpPanelLayout extends FrameLayout {

    public enum PanelState {EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING}

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private final GestureDetector flingDetector;
    private PanelState state = PanelState.COLLAPSED;
    private ScrollableViewHelper scrollableViewHelper = new ScrollableViewHelper();

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 != null && e2.getY() - e1.getY() > Math.abs(e2.getX() - e1.getX())
                        && scrollableViewHelper.getScrollableViewScrollPosition(getPanel(), true) == 0) {
                    setPanelState(PanelState.COLLAPSED);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyState();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public void setScrollableViewHelper(ScrollableViewHelper helper) {
        scrollableViewHelper = helper;
    }

    public PanelState getPanelState() {
        return state;
    }

    /** A disabled layout keeps its panel collapsed. */
    public void setPanelState(PanelState newState) {
        if (newState == null || newState == state || (!isEnabled() && newState != PanelState.COLLAPSED)) {
            return;
        }
        PanelState previous = state;
        state = newState;
        applyState();
        for (PanelSlideListener listener : new ArrayList<>(listeners)) {
            listener.onPanelSlide(getPanel(), newState == PanelState.EXPANDED ? 1f : 0f);
            listener.onPanelStateChanged(getPanel(), previous, newState);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return state == PanelState.EXPANDED && flingDetector.onTouchEvent(event) || super.onInterceptTouchEvent(event);
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private void applyState() {
        View panel = getPanel();
        if (panel != null) {
            panel.setVisibility(state == PanelState.EXPANDED || state == PanelState.ANCHORED ? VISIBLE : GONE);
        }
    }
}
