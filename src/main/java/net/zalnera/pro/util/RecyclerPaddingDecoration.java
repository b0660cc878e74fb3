/*
 * Computes per-item offsets for a RecyclerView. Only the items at adapter positions 0 and count -
 * 1 get any offset. The side is worked out from the LinearLayoutManager's orientation and reverse
 * flag, and flipped for right-to-left horizontal layouts. Any other layout manager is treated as a
 * horizontal list that is not reversed.
 */
package net.zalnera.pro.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds padding before the first item and after the last of a list of count items, on the sides
 * where the list starts and ends. The sides follow the orientation, reverseLayout and the layout
 * direction, so a reversed horizontal row gets the first item's padding on its right.
 */
public class RecyclerPaddingDecoration extends RecyclerView.ItemDecoration {
    /**
     * The count is fixed at construction. If the adapter later grows or shrinks, the end padding
     * stays on position count - 1.
     */
    private final int count;
    private final int padding;

    public RecyclerPaddingDecoration(int count, int padding) {
        this.count = count;
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that is being removed or is not yet bound has no adapter position, so it gets no
        // offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        boolean first = position == 0;
        // With a count of 1, the single item is both first and last, so it gets padding on both
        // ends.
        boolean last = position == count - 1;
        if (!first && !last) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        boolean vertical = false;
        boolean reversed = false;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            vertical = linearLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL;
            reversed = linearLayoutManager.getReverseLayout();
        }
        // Horizontal lists run right to left under RTL, so this flip stacks with reverseLayout;
        // reversed plus RTL puts the first item back on the left. Vertical lists ignore the layout
        // direction.
        if (!vertical && parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            reversed = !reversed;
        }
        if (vertical) {
            if (first) {
                if (reversed) {
                    // A reversed vertical list stacks from the bottom, so its first item sits at
                    // the bottom edge.
                    outRect.bottom = padding;
                } else {
                    outRect.top = padding;
                }
            }
            if (last) {
                if (reversed) {
                    outRect.top = padding;
                } else {
                    outRect.bottom = padding;
                }
            }
        } else {
            if (first) {
                if (reversed) {
                    outRect.right = padding;
                } else {
                    outRect.left = padding;
                }
            }
            if (last) {
                if (reversed) {
                    outRect.left = padding;
                } else {
                    outRect.right = padding;
                }
            }
        }
    }
}
