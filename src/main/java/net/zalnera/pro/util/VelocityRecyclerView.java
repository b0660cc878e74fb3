/*
 * Subclasses RecyclerView without adding state or behaviour; its three constructors only forward
 * to the matching superclass constructors, so it behaves exactly like a plain RecyclerView.
 */
package net.zalnera.pro.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class VelocityRecyclerView extends RecyclerView {



    public VelocityRecyclerView(Context context) {
        super(context);
    }

    public VelocityRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VelocityRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
