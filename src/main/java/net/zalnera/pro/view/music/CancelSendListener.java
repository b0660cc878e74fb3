/*
 * Closes the forward dialog when cancel is pressed at the confirmation step, reaching the dialog
 * through ForwardSendClickListener and its ForwardClickListener.
 */
package net.zalnera.pro.view.music;

import android.view.View;

class CancelSendListener implements View.OnClickListener {
    private final ForwardSendClickListener forwardSendListener;

    CancelSendListener(ForwardSendClickListener forwardSendListener) {
        this.forwardSendListener = forwardSendListener;
    }

    @Override
    public void onClick(View view) {
        forwardSendListener.forwardListener.dialog.dismiss();
    }
}
