/*
 * Keeps the forward dialog's start and end labels in step with the range bar, reading each Object
 * value through toString as a long count of seconds and formatting it with
 * PlayerUtils.formatSeconds.
 */
package net.zalnera.pro.view.music;

import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar;

import net.zalnera.pro.util.PlayerUtils;

class RangeChangeListener implements RangeSeekBar.OnRangeSeekBarChangeListener {
    private final ForwardClickListener forwardListener;

    RangeChangeListener(ForwardClickListener forwardListener) {
        this.forwardListener = forwardListener;
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object min, Object max) {
        forwardListener.startLabel.setText(PlayerUtils.formatSeconds(Long.parseLong(min.toString())));
        forwardListener.endLabel.setText(PlayerUtils.formatSeconds(Long.parseLong(max.toString())));
    }
}
