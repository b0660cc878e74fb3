/*
 * Handles the first confirm tap of the admin forward dialog: it hides the description, shows the
 * caption box, the clip range bar and its two labels, then rebinds both dialog buttons to the next
 * step. The fields are package-visible so the later listeners (RangeChangeListener,
 * ForwardSendClickListener, SendClickListener, DismissListener, CancelSendListener) all read the
 * same views, dialog and MusicForward through this one object.
 */
package net.zalnera.pro.view.music;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar;

import java.util.concurrent.TimeUnit;

import net.zalnera.pro.R;
import net.zalnera.pro.model.music.MusicForward;

class ForwardClickListener implements View.OnClickListener {
    final MusicPlayer2Activity activity;
    final TextView descriptionView;
    final EditText captionEdit;
    final RangeSeekBar rangeBar;
    final TextView startLabel;
    final TextView endLabel;
    final TextView confirmButton;
    final MusicForward forward;
    final AlertDialog dialog;
    final TextView cancelButton;

    ForwardClickListener(MusicPlayer2Activity activity, TextView descriptionView, EditText captionEdit,
                         RangeSeekBar rangeBar, TextView startLabel, TextView endLabel,
                         TextView confirmButton, MusicForward forward, AlertDialog dialog, TextView cancelButton) {
        this.activity = activity;
        this.descriptionView = descriptionView;
        this.captionEdit = captionEdit;
        this.rangeBar = rangeBar;
        this.startLabel = startLabel;
        this.endLabel = endLabel;
        this.confirmButton = confirmButton;
        this.forward = forward;
        this.dialog = dialog;
        this.cancelButton = cancelButton;
    }

    @Override
    public void onClick(View v) {
        descriptionView.setVisibility(View.GONE);
        captionEdit.setVisibility(View.VISIBLE);
        rangeBar.setVisibility(View.VISIBLE);
        startLabel.setVisibility(View.VISIBLE);
        endLabel.setVisibility(View.VISIBLE);
        // The range runs from 0 to the track length in whole seconds, reading the player's seek
        // bar maximum as milliseconds; e.g. a maximum of 215000 gives a range of 0 to 215.
        rangeBar.setRangeValues(0L, TimeUnit.MILLISECONDS.toSeconds(MusicPlayer2Activity.seekBar.getMax()));
        // The preselected clip is 30 to 60 seconds, and notifying while dragging keeps the start
        // and end labels current during a drag.
        rangeBar.setSelectedMinValue(30);
        rangeBar.setSelectedMaxValue(60);
        rangeBar.setNotifyWhileDragging(true);
        rangeBar.setOnRangeSeekBarChangeListener(new RangeChangeListener(this));
        confirmButton.setText(activity.getResources().getString(R.string.forward_continue2));
        confirmButton.setOnClickListener(new ForwardSendClickListener(this));
        cancelButton.setOnClickListener(new DismissListener(this));
    }
}
