/*
 * Defines the two interfaces a list screen implements and an ItemTouchHelper.Callback that
 * connects gestures to them. The helper asks getMovementFlags which directions are allowed, calls
 * onMove for each step of a drag and onSwiped once a row leaves. The callback forwards these to
 * the adapter by binding position. While a row is being swiped, onChildDraw paints a red strip
 * behind it and fades it, and clearView restores its opacity when the gesture ends.
 */
package net.zalnera.pro.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder and swipe-to-dismiss for RecyclerView rows through ItemTouchHelper.
 */
public class RecyclerViewSwipe {

    /**
     * The adapter owns the data and must update it and notify the RecyclerView itself; the
     * callback only reports positions.
     */
    public interface ItemTouchHelperAdapter {

        /**
         * Called for each step of a drag. Returning true accepts the move.
         */
        boolean onItemMove(int fromPosition, int toPosition);

        /**
         * Called once a row is swiped away. view is the RecyclerView, for anchoring a Snackbar.
         */
        void onItemDismiss(int position, View view);
    }

    /**
     * Lets code start a drag for a view holder directly, separately from the long press that the
     * callback enables.
     */
    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * A long press starts a drag (up and down, or in every direction in a grid), and a row can be
     * swiped off either side over a red background: the screens attach it as their drag and swipe
     * helper, and both adapters act on both (onItemMove, onItemDismiss with undo). The flag the
     * screens pass (true for a list's items, false for the lists themselves) changes neither.
     */
    public static class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
        private final ItemTouchHelperAdapter adapter;
        /**
         * This is the list handed to onItemDismiss as its view. It is kept separately from the
         * RecyclerView arguments the helper passes to each call.
         */
        private final RecyclerView recyclerView;
        /**
         * Created once and reused for every frame of a swipe, so onChildDraw allocates nothing.
         */
        private final Paint swipeBackground = new Paint();

        public SimpleItemTouchHelperCallback(Context context, ItemTouchHelperAdapter adapter, boolean itemRows,
                                             RecyclerView recyclerView) {
            this.adapter = adapter;
            this.recyclerView = recyclerView;
            swipeBackground.setColor(ContextCompat.getColor(context, android.R.color.holo_red_dark));
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            // In a grid, drags also go left and right, and the swipe flags are zero, so grid rows
            // cannot be swiped away.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = 0;
            }
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Rows of different view types never swap. Returning false leaves the dragged row
            // where it is.
            if (source.getItemViewType() != target.getItemViewType()) {
                return false;
            }
            // The adapter's answer decides whether ItemTouchHelper treats this step of the drag as
            // done.
            return adapter.onItemMove(source.getBindingAdapterPosition(), target.getBindingAdapterPosition());
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            int position = viewHolder.getBindingAdapterPosition();
            // A holder that was already removed has NO_POSITION, so the swipe is not reported for
            // it.
            if (position != RecyclerView.NO_POSITION) {
                adapter.onItemDismiss(position, recyclerView);
            }
        }

        @Override
        public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                View itemView = viewHolder.itemView;
                // A positive dX is a swipe toward the right. The strip then grows from the row's
                // left edge to where the row's left side has moved.
                if (dX > 0) {
                    canvas.drawRect(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + dX, itemView.getBottom(),
                            swipeBackground);
                } else if (dX < 0) {
                    canvas.drawRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom(),
                            swipeBackground);
                }
                if (itemView.getWidth() > 0) {
                    // Opacity falls linearly with distance. On a 1000-pixel row, a 250-pixel swipe
                    // leaves alpha 0.75, and a swipe of the full width reaches 0.
                    itemView.setAlpha(1.0f - Math.abs(dX) / itemView.getWidth());
                }
            }
            // The super call moves the row by dX and dY. The strip is drawn before it so that the
            // moving row stays on top.
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // The alpha is reset after the gesture because the view may be recycled for another
            // row and would otherwise keep the fade.
            viewHolder.itemView.setAlpha(1.0f);
        }
    }
}
