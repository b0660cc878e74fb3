/*
 * Stand-in for com.romandanylyk:pageindicatorview (not served by the registry this build uses).
 * Written from the project's callers only (setViewPager, setInteractiveAnimation, setRadius,
 * setSelectedColor, setAnimationType): a row of dots, one per page of the attached ViewPager,
 * with the selected page drawn in the selected colour. With THIN_WORM the selected mark is a thin
 * bar that stretches towards the next page while the pager is dragged (interactive animation) and
 * settles on the selected page.
 */
package com.rd;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rd.animation.AnimationType;

public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {

    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();

    private ViewPager viewPager;
    private PagerAdapter observedAdapter;
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    private boolean interactiveAnimation;
    private AnimationType animationType;
    private float radiusPx;
    private float gapPx;
    private int selectedPosition;
    private int scrollPosition;
    private float scrollOffset;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radiusPx = dp(6);
        gapPx = dp(8);
        unselectedPaint.setStyle(Paint.Style.FILL);
        unselectedPaint.setColor(Color.parseColor("#33ffffff"));
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(Color.parseColor("#ffffff"));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            observeAdapter(pager.getAdapter());
            pager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
                @Override
                public void onAdapterChanged(ViewPager vp, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                    if (vp == viewPager) {
                        observeAdapter(newAdapter);
                        requestLayout();
                        invalidate();
                    }
                }
            });
            selectedPosition = pager.getCurrentItem();
            scrollPosition = selectedPosition;
            scrollOffset = 0f;
        }
        requestLayout();
        invalidate();
    }

    private void observeAdapter(PagerAdapter adapter) {
        if (observedAdapter != null) {
            try {
                observedAdapter.unregisterDataSetObserver(adapterObserver);
            } catch (IllegalStateException ignored) {
                // was not registered
            }
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
    }

    public void setInteractiveAnimation(boolean interactiveAnimation) {
        this.interactiveAnimation = interactiveAnimation;
        invalidate();
    }

    /** Dot radius in dp. */
    public void setRadius(int radiusDp) {
        radiusPx = dp(radiusDp);
        gapPx = radiusPx * 2;
        requestLayout();
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedPaint.setColor(color);
        invalidate();
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
        invalidate();
    }

    private int getCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        float diameter = radiusPx * 2;
        int desiredWidth = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + (count > 0 ? count * diameter + (count - 1) * gapPx : 0));
        int desiredHeight = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + diameter);
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    private float centerX(int position, int count) {
        float diameter = radiusPx * 2;
        float total = count * diameter + (count - 1) * gapPx;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float start = getPaddingLeft() + Math.max(0f, (contentWidth - total) / 2f);
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        int index = rtl ? count - 1 - position : position;
        return start + radiusPx + index * (diameter + gapPx);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count <= 0) {
            return;
        }
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float cy = getPaddingTop() + contentHeight / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(centerX(i, count), cy, radiusPx, unselectedPaint);
        }

        int from = interactiveAnimation ? scrollPosition : selectedPosition;
        float offset = interactiveAnimation ? scrollOffset : 0f;
        if (from < 0 || from >= count) {
            return;
        }
        if (animationType == AnimationType.THIN_WORM) {
            int to = Math.min(from + 1, count - 1);
            float x1 = centerX(from, count);
            float x2 = centerX(to, count);
            // the worm's leading end moves over the first half of the drag, its tail over the second
            float head = x1 + (x2 - x1) * Math.min(1f, offset * 2f);
            float tail = x1 + (x2 - x1) * Math.max(0f, offset * 2f - 1f);
            float half = radiusPx / 2f;
            bar.set(Math.min(head, tail) - radiusPx, cy - half, Math.max(head, tail) + radiusPx, cy + half);
            canvas.drawRoundRect(bar, half, half, selectedPaint);
        } else {
            canvas.drawCircle(centerX(from, count), cy, radiusPx, selectedPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        if (interactiveAnimation) {
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectedPosition = position;
        if (!interactiveAnimation) {
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
            selectedPosition = viewPager.getCurrentItem();
            scrollPosition = selectedPosition;
            scrollOffset = 0f;
            invalidate();
        }
    }
}
