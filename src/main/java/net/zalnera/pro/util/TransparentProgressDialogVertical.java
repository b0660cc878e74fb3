/*
 * Builds a non-cancelable, undimmed dialog that shows a fixed message above a determinate progress
 * bar. The dialog is centred horizontally and offset vertically by an amount based on screen
 * density. The constructor does all layout in one try block, and setProgress later drives the bar
 * from 0 to 100. If any step throws, for example because the font asset is missing, the remaining
 * steps are skipped and the exception is printed.
 */
package net.zalnera.pro.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.zalnera.pro.R;

public class TransparentProgressDialogVertical extends Dialog {
    private ProgressBar progressBar;
    private TextView messageView;
    private Typeface typeface;

    public TransparentProgressDialogVertical(Context context) {
        super(context, R.style.TransparentProgressDialog);
        try {
            float density = context.getResources().getDisplayMetrics().density;
            WindowManager.LayoutParams wlmp = getWindow().getAttributes();
            wlmp.gravity = Gravity.CENTER_HORIZONTAL;
            // The offset scales with screen density: a densityDpi of 480 gives 360 pixels, and 160
            // gives 120.
            wlmp.y = (int) (context.getResources().getDisplayMetrics().densityDpi * 0.75);
            getWindow().setAttributes(wlmp);
            setTitle(null);
            setCancelable(false);
            setOnCancelListener(null);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            // The width is 200 dp converted to pixels, for example 600 px at density 3.0; the same
            // params are reused later for the outer layout.
            LinearLayout.LayoutParams progBarParms = new LinearLayout.LayoutParams(
                    (int) (200 * density),
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout.LayoutParams messageParms = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            messageParms.gravity = Gravity.CENTER_HORIZONTAL;
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setVisibility(View.VISIBLE);
            Drawable drawableProgress = progressBar.getIndeterminateDrawable();
            drawableProgress.setColorFilter(0xFFE65100, PorterDuff.Mode.MULTIPLY);
            // Values passed to setProgress are measured against this maximum of 100.
            progressBar.setMax(100);
            // createFromAsset throws if the font file is absent, which aborts the rest of the
            // constructor, so neither the message nor the bar is added.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/iransans.ttf");
            messageView = new TextView(context);
            messageView.setVisibility(View.VISIBLE);
            messageView.setTypeface(typeface);
            messageView.setText("\u062f\u0631 \u062d\u0627\u0644 \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc");
            messageView.setTextColor(0xFFBCBCBC);
            messageView.setGravity(Gravity.CENTER_HORIZONTAL);
            messageView.setLayoutParams(messageParms);

            // In the vertical layout, adding the message first places it above the progress bar.
            layout.addView(messageView);
            layout.addView(progressBar, progBarParms);
            addContentView(layout, progBarParms);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requires the constructor to have reached the bar's creation; otherwise progressBar is null.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void show() {
        super.show();
    }
}
