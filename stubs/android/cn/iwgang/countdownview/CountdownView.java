/*
 * Stand-in for iwgang's CountdownView library (com.github.iwgang:countdownview), which the registry
 * does not serve. Written from the project's callers only: fragment_home_tab.xml inflates it
 * (discountCounter) and HomeFragment$32 calls start(long millis) with the discount's remaining
 * time. A text view that counts down from the given milliseconds to zero, once a second, showing
 * the remaining time as [days:]hh:mm:ss; it stops at zero and pauses its ticking while off the window.
 */
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {

    private long endTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long remaining = Math.max(0, endTime - SystemClock.elapsedRealtime());
            show(remaining);
            if (remaining > 0 && running) {
                // Next tick at the next whole second of the remaining time.
                long delay = remaining % 1000;
                postDelayed(this, delay == 0 ? 1000 : delay);
            } else {
                running = false;
            }
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts (or restarts) counting down from millis milliseconds. */
    public void start(long millis) {
        removeCallbacks(tick);
        endTime = SystemClock.elapsedRealtime() + Math.max(0, millis);
        running = true;
        tick.run();
    }

    private void show(long remaining) {
        long seconds = (remaining + 999) / 1000;
        long days = seconds / 86400;
        long hours = (seconds / 3600) % 24;
        long minutes = (seconds / 60) % 60;
        long secs = seconds % 60;
        if (days > 0) {
            setText(String.format(Locale.US, "%d:%02d:%02d:%02d", days, hours, minutes, secs));
        } else {
            setText(String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            removeCallbacks(tick);
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
