/*
 * Computes slider heights in pixels from the display metrics, rereading them on every call. The
 * orientation is chosen by the caller rather than read from the device.
 */
package net.zalnera.pro.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes for full-width 16:9 image sliders, from the display metrics.
 */
public class DeviceDensity {
    private final Context context;

    public DeviceDensity(Context context) {
        this.context = context;
    }

    /**
     * The height of a 16:9 slot as wide as the screen's long side when landscape is true, or its
     * short side otherwise, whatever the current orientation. A 1080 x 1920 screen gives 607 for
     * false and 1080 for true.
     */
    public Scale getDynamicScale(boolean landscape) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = landscape
                ? Math.max(metrics.widthPixels, metrics.heightPixels)
                : Math.min(metrics.widthPixels, metrics.heightPixels);
        // Multiplying before dividing keeps precision, and the division truncates. A long side of
        // 1920 gives exactly 1080, and a short side of 1080 gives 607 rather than 607.5.
        return new Scale(width * 9 / 16);
    }

    public static class Scale {
        public final int height;

        Scale(int height) {
            this.height = height;
        }
    }
}
