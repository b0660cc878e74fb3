/*
 * ImageView subclass whose three constructors each call an init hook, skipped in the layout
 * editor's edit mode, and print any exception instead of failing inflation.
 */
package net.zalnera.pro.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class eMiLoader extends ImageView {

    public eMiLoader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            if (!isInEditMode()) {
                init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public eMiLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            if (!isInEditMode()) {
                init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public eMiLoader(Context context) {
        super(context);
        try {
            if (!isInEditMode()) {
                init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no body; code added here runs from all three constructors, but never in edit mode.
     */
    private void init() {
    }
}
