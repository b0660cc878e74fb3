/*
 * Handles a tap on the skip button: it tells the ads loader to skip the ad, then marks the ad
 * complete on the activity reached through the countdown that installed this listener. Errors are
 * printed and ignored.
 */
package net.zalnera.pro.view.player;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
    final SkipCountdown countdown;

    SkipClickListener(SkipCountdown countdown) {
        this.countdown = countdown;
    }

    @Override
    public void onClick(View v) {
        try {
            PlayerActivity.getAdsLoader(countdown.activity).skipAd();
            PlayerActivity.completeAd(countdown.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
