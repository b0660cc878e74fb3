/*
 * Stand-in for net.cachapa:expandablelayout (ExpandableLayout), which the registry does not serve.
 * Written from the project's callers only (MovieDetailsActivity inflates it from XML and calls
 * toggle()): a container that starts collapsed and animates its height between 0 and the full
 * height of its content each time toggle() is called.
 */
package net.cachapa.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    private static final int DURATION = 300;

    /** 0 = collapsed, 1 = expanded; values in between while animating. */
    private float expansion = 0f;
    private boolean expanded = false;
    private ValueAnimator animator;

    public ExpandableLayout(Context context) {
        super(context);
    }

    /**
     * XML attributes such as el_expanded and el_duration are not read, so this layout always
     * starts collapsed and always animates for 300 ms, while the library honours them.
     */
    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void toggle() {
        expanded = !expanded;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(expansion, expanded ? 1f : 0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                expansion = (Float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        // The children keep their full size and are clipped to this (partly open) height.
        setMeasuredDimension(getMeasuredWidth(), Math.round(height * expansion));
    }
}
