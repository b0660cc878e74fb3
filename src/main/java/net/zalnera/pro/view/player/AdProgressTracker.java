/*
 * Self-rescheduling task that drives the ad progress bar and countdown text from the wall-clock
 * time since the ad started. Each run computes elapsed seconds, posts the view updates to the UI
 * thread, and reposts itself on the activity's ad progress handler every 100 ms until the duration
 * is reached or the ad stops playing.
 */
package net.zalnera.pro.view.player;

import android.util.Log;

import net.zalnera.pro.model.ads.Ads;

class AdProgressTracker implements Runnable {
    final PlayerActivity activity;
    final Ads ads;
    final double adDuration;

    AdProgressTracker(PlayerActivity activity, Ads ads, double duration) {
        this.activity = activity;
        this.ads = ads;
        this.adDuration = duration;
    }

    @Override
    public void run() {
        try {
            if (PlayerActivity.isAdPlaying(activity) && ads != null) {
                long currentTime = System.currentTimeMillis();
                double elapsed = (currentTime - PlayerActivity.getAdStartTime(activity)) / 1000.0;
                // Example: an ad started 2500 ms ago with a 10 s duration gives elapsed 2.5,
                // progress 25 and remaining 7.5, which is shown as 7 after truncation.
                double progress = (elapsed / adDuration) * 100;
                double remaining = Math.max(0, adDuration - elapsed);

                activity.runOnUiThread(() -> {
                    if (PlayerActivity.getAdProgressBar(activity) != null) {
                        // Progress is capped at 100 because the last run usually fires a little
                        // after the duration has passed.
                        PlayerActivity.getAdProgressBar(activity).setProgress((int) Math.min(progress, 100));
                    }
                    if (PlayerActivity.getAdCountdownText(activity) != null) {
                        PlayerActivity.getAdCountdownText(activity).setText((int) remaining + " ثانیه");
                    }
                });

                // The run that finds elapsed at or past the duration still sets the bar to 100 and
                // the text to 0, then posts nothing further.
                if (elapsed < adDuration && PlayerActivity.isAdPlaying(activity)) {
                    PlayerActivity.getAdProgressHandler(activity).postDelayed(this, 100);
                }
            }
        } catch (Exception e) {
            Log.e("AdProgress", "Error tracking ad progress", e);
        }
    }
}
