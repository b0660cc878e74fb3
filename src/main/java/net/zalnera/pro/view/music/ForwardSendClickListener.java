/*
 * Second step of the forward dialog: it swaps the description to the final confirmation text and
 * rebinds confirm to SendClickListener and cancel to CancelSendListener, both of which reach the
 * dialog through this object.
 */
package net.zalnera.pro.view.music;

import android.view.View;

import net.zalnera.pro.R;

class ForwardSendClickListener implements View.OnClickListener {
    final ForwardClickListener forwardListener;

    ForwardSendClickListener(ForwardClickListener forwardListener) {
        this.forwardListener = forwardListener;
    }

    @Override
    public void onClick(View view) {
        forwardListener.descriptionView.setText(forwardListener.activity.getResources().getString(R.string.forward_sure2));
        forwardListener.descriptionView.setVisibility(View.VISIBLE);
        forwardListener.confirmButton.setText(forwardListener.activity.getResources().getString(R.string.forward_send));
        forwardListener.confirmButton.setOnClickListener(new SendClickListener(this));
        forwardListener.cancelButton.setOnClickListener(new CancelSendListener(this));
    }
}
