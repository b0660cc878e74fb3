/*
 * Places child views in rows that wrap. onMeasure walks the visible children in order and wraps a
 * row when the next child's outer width would pass the available width, summing row heights and
 * tracking the widest row. onLayout repeats the same break rule against the final width to find
 * each child's position, mirroring x in RTL. The layout-params overrides make sure every child
 * carries MarginLayoutParams, because both passes cast to that type.
 */
package net.zalnera.pro.chipmoos;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout for tag chips: children are placed side by side in rows and a child that does not
 * fit in the remaining width starts a new row. Rows start at the right edge when the layout
 * direction is RTL. Children's margins are honoured; GONE children take no space.
 */
public class eMiTagLayout extends ViewGroup {

    public eMiTagLayout(Context context) {
        super(context);
    }

    public eMiTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public eMiTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        // With an unspecified width everything goes on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - paddingH;

        int lineWidth = 0;
        int lineHeight = 0;
        int widestLine = 0;
        int totalHeight = 0;
        int childState = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // widthUsed is 0, so each child may measure up to the full width, less this view's
            // padding and the child's own margins, whatever row it ends up on.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Collects too-small flags from the children, so the parent learns that some child
            // wanted more space.
            childState = combineMeasuredStates(childState, child.getMeasuredState());

            // The lineWidth > 0 test means a child wider than the whole line takes a row by
            // itself, with no empty row before it. Example: with max 300 and outer widths 120, 120
            // and 100, the third child finds 240 + 100 = 340 > 300 and starts row two.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                widestLine = Math.max(widestLine, lineWidth);
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last row is never closed inside the loop, so it is added here. With no visible
        // children, both sums stay 0 and only the padding counts.
        widestLine = Math.max(widestLine, lineWidth);
        totalHeight += lineHeight;

        int width = Math.max(widestLine + paddingH, getSuggestedMinimumWidth());
        int height = Math.max(totalHeight + paddingV, getSuggestedMinimumHeight());
        // The height state is shifted so that resolveSizeAndState sets the height's too-small bit
        // and not the width's.
        setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, childState),
                resolveSizeAndState(height, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        int width = r - l;
        int start = getPaddingLeft();
        int end = width - getPaddingRight();
        // Rows are recomputed from the final width. With the same break rule as onMeasure, they
        // match the measured rows whenever this width equals the measured width.
        int maxLineWidth = end - start;

        int lineUsed = 0;
        int lineTop = getPaddingTop();
        int lineHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int outerWidth = childWidth + lp.leftMargin + lp.rightMargin;
            int outerHeight = childHeight + lp.topMargin + lp.bottomMargin;

            // The same break test as onMeasure, using outer widths that include margins.
            if (lineUsed > 0 && lineUsed + outerWidth > maxLineWidth) {
                lineTop += lineHeight;
                lineUsed = 0;
                lineHeight = 0;
            }
            // The child sits at the top of its row, not centred, so shorter children leave space
            // below them.
            int top = lineTop + lp.topMargin;
            int left;
            if (rtl) {
                // In RTL, lineUsed counts from the right edge. Example: with end 400, lineUsed 0,
                // right margin 8 and width 80, the child gets left = 312.
                left = end - lineUsed - lp.rightMargin - childWidth;
            } else {
                left = start + lineUsed + lp.leftMargin;
            }
            child.layout(left, top, left + childWidth, top + childHeight);
            lineUsed += outerWidth;
            lineHeight = Math.max(lineHeight, outerHeight);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Keeping every child's params as MarginLayoutParams guarantees that the casts in
        // onMeasure and onLayout succeed.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        // Plain params keep their width and height and get zero margins.
        return new MarginLayoutParams(p);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // This is not a scrolling container, so a child shows its pressed state at once.
        return false;
    }
}
