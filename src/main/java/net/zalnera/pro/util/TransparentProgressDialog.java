/*
 * Builds a non-cancelable, undimmed dialog that holds only an indeterminate horizontal progress
 * bar, placed at the bottom centre of the screen. All setup runs in the constructor inside one try
 * block, so an exception is printed and leaves the dialog with whatever steps had already
 * finished.
 */
package net.zalnera.pro.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import net.zalnera.pro.R;

public class TransparentProgressDialog extends Dialog {
    private ProgressBar progressBar;

    public TransparentProgressDialog(Context context) {
        super(context, R.style.TransparentProgressDialog);
        try {
            float density = context.getResources().getDisplayMetrics().density;
            WindowManager.LayoutParams wlmp = getWindow().getAttributes();
            wlmp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            wlmp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wlmp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // NOT_TOUCH_MODAL sends touches outside the dialog to the windows behind it, and
            // NOT_FOCUSABLE leaves key input with them, so the screen stays usable while the
            // dialog shows.
            wlmp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            wlmp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            getWindow().setAttributes(wlmp);
            setTitle(null);
            // Neither the back key nor an outside tap can dismiss it, so callers must call dismiss
            // themselves.
            setCancelable(false);
            setOnCancelListener(null);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            layout.addView(progressBar, parms);
            addContentView(layout, parms);
            // Removes the dimming layer, so the window behind stays at full brightness.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void show() {
        super.show();
    }
}
