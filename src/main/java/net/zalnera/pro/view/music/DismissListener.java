/*
 * Dismisses the forward dialog from the cancel button after ForwardClickListener has shown the
 * caption and range controls, so nothing is sent.
 */
package net.zalnera.pro.view.music;

import android.view.View;

class DismissListener implements View.OnClickListener {
    private final ForwardClickListener forwardListener;

    DismissListener(ForwardClickListener forwardListener) {
        this.forwardListener = forwardListener;
    }

    @Override
    public void onClick(View view) {
        forwardListener.dialog.dismiss();
    }
}
