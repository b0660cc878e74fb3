/*
 * Stand-in for com.zl.reik:dilatingdotsprogressbar (not served by the registry this build uses).
 * Written from the project's callers only (show(), showNow(), hide(), hide(int), hideNow()): a
 * row of three dots that grow and shrink one after another while the bar is shown. show() and
 * showNow() make it visible and start the animation; hide()/hideNow() stop it and make it
 * invisible; hide(delayMs) does the same after the given delay. Until show() is called it draws
 * nothing.
 */
package com.zl.reik.dilatingdotsprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class DilatingDotsProgressBar extends View {

    private static final int DOT_COUNT = 3;
    private static final long CYCLE_MS = 1200;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radiusPx;
    private final float spacingPx;
    private boolean running;
    private long startTime;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideNow();
        }
    };

    public DilatingDotsProgressBar(Context context) {
        this(context, null);
    }

    public DilatingDotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dot radius, spacing, count and colour are fixed here (4 dp, three radii apart, three
        // dots, the theme accent or grey). The library's own XML attributes for them go only to
        // View and are not read.
        radiusPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        spacingPx = radiusPx * 3;
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(accentColor(context));
    }

    private static int accentColor(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return Color.GRAY;
    }

    public void show() {
        showNow();
    }

    public void showNow() {
        removeCallbacks(hideRunnable);
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
        }
        setVisibility(VISIBLE);
        postInvalidateOnAnimation();
    }

    public void hide() {
        hideNow();
    }

    public void hide(int delayMs) {
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, delayMs);
    }

    public void hideNow() {
        removeCallbacks(hideRunnable);
        running = false;
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxRadius = radiusPx * 1.5f;
        int w = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + (DOT_COUNT - 1) * spacingPx + 2 * maxRadius);
        int h = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * maxRadius);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float cx0 = getPaddingLeft() + (contentWidth - (DOT_COUNT - 1) * spacingPx) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        long elapsed = (SystemClock.uptimeMillis() - startTime) % CYCLE_MS;
        for (int i = 0; i < DOT_COUNT; i++) {
            // each dot swells during its own third of the cycle, then rests
            float phase = (elapsed - i * (CYCLE_MS / (float) (DOT_COUNT + 1))) / (CYCLE_MS / 2f);
            float grow = (phase > 0f && phase < 1f) ? (float) Math.sin(Math.PI * phase) : 0f;
            canvas.drawCircle(cx0 + i * spacingPx, cy, radiusPx * (1f + 0.5f * grow), dotPaint);
        }
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
