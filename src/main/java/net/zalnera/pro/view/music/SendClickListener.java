/*
 * Final forward step: copies the chosen clip range, the caption and, when present, the current
 * track's lyric into the MusicForward, closes the dialog and enqueues the forward on
 * MusicPlayer2Activity.forwardApi, with SendCallback reporting the result.
 */
package net.zalnera.pro.view.music;

import android.view.View;
import android.widget.Toast;

import net.zalnera.pro.util.TextValidation;

class SendClickListener implements View.OnClickListener {
    final ForwardSendClickListener forwardSendListener;

    SendClickListener(ForwardSendClickListener forwardSendListener) {
        this.forwardSendListener = forwardSendListener;
    }

    @Override
    public void onClick(View view) {
        // Range values are taken as int seconds, e.g. 30 and 60 for the default selection.
        forwardSendListener.forwardListener.forward.setStart(forwardSendListener.forwardListener.rangeBar.getSelectedMinValue().intValue());
        forwardSendListener.forwardListener.forward.setEnd(forwardSendListener.forwardListener.rangeBar.getSelectedMaxValue().intValue());
        forwardSendListener.forwardListener.forward.setCaption(forwardSendListener.forwardListener.captionEdit.getText().toString());

        // The lyric is stored as the forward's codec only when it passes TextValidation.nullCheck;
        // otherwise the codec is not set.
        if (TextValidation.nullCheck(PlayerState.playlist.get(PlayerState.currentIndex).getLyric())) {
            forwardSendListener.forwardListener.forward.setCodec(PlayerState.playlist.get(PlayerState.currentIndex).getLyric());
        }

        forwardSendListener.forwardListener.dialog.dismiss();
        Toast.makeText(forwardSendListener.forwardListener.activity, "Sending...", Toast.LENGTH_LONG).show();
        MusicPlayer2Activity.forwardApi.sendMusicForward(forwardSendListener.forwardListener.forward).enqueue(new SendCallback(this));
    }
}
