/*
 * Drives the skip-ad button with a runnable that reruns once per second: while seconds remain it
 * keeps the button hidden, and at zero it shows the button with the message, side padding, a click
 * listener and a short scale pulse. Every run first requires that an ad is playing, the button
 * exists and the ad is skippable; if any check fails, the run does nothing and is not rescheduled,
 * which ends the countdown.
 */
package net.zalnera.pro.view.player;

import android.util.Log;
import android.util.TypedValue;
import android.view.View;

class SkipCountdown implements Runnable {
    final PlayerActivity activity;
    final int initialSeconds;
    final String message;
    /**
     * Decremented once per run; reaching zero is what reveals the button and stops rescheduling.
     */
    int remainingSeconds;

    SkipCountdown(PlayerActivity activity, int seconds, String message) {
        this.activity = activity;
        this.initialSeconds = seconds;
        this.message = message;
        this.remainingSeconds = seconds;
    }

    @Override
    public void run() {
        try {
            if (PlayerActivity.isAdPlaying(activity) && PlayerActivity.getSkipAdButton(activity) != null && PlayerActivity.isSkippable(activity)) {
                activity.runOnUiThread(() -> {
                    if (remainingSeconds > 0) {
                        PlayerActivity.getSkipAdButton(activity).setText("");
                        // While counting, the button is also made unclickable and gone, so it
                        // cannot be tapped early.
                        PlayerActivity.getSkipAdButton(activity).setClickable(false);
                        PlayerActivity.getSkipAdButton(activity).setVisibility(View.GONE);
                    } else {
                        // Enable skip button
                        int dp18 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, activity.getResources().getDisplayMetrics());
                        PlayerActivity.getSkipAdButton(activity).setText(message);
                        PlayerActivity.getSkipAdButton(activity).setPadding(dp18, PlayerActivity.getSkipAdButton(activity).getPaddingTop(), dp18, PlayerActivity.getSkipAdButton(activity).getPaddingBottom());
                        PlayerActivity.getSkipAdButton(activity).setClickable(true);
                        PlayerActivity.getSkipAdButton(activity).setVisibility(View.VISIBLE);
                        // The listener keeps this countdown so it can reach the activity when
                        // tapped.
                        PlayerActivity.getSkipAdButton(activity).setOnClickListener(new SkipClickListener(SkipCountdown.this));

                        // Short scale pulse to draw attention
                        PlayerActivity.getSkipAdButton(activity).animate()
                                .scaleX(1.1f)
                                .scaleY(1.1f)
                                .setDuration(200)
                                .withEndAction(() -> {
                                    PlayerActivity.getSkipAdButton(activity).animate()
                                            .scaleX(1.0f)
                                            .scaleY(1.0f)
                                            .setDuration(200)
                                            .start();
                                })
                                .start();
                    }
                });

                // Example: with 5 seconds, the first five runs hide the button and count 5 down to
                // 0; the sixth run, about 5 s after the first, reveals it and posts nothing more.
                // With 0 seconds the very first run reveals it.
                if (remainingSeconds > 0) {
                    remainingSeconds--;
                    PlayerActivity.getSkipCountdownHandler(activity).postDelayed(this, 1000);
                }
            }
        } catch (Exception e) {
            Log.e("SkipCountdown", "Error in skip countdown", e);
        }
    }
}
