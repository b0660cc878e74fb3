/*
 * Static helpers for player screens. They check whether a service is running by its class name and
 * format durations as minutes and seconds.
 */
package net.zalnera.pro.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Helpers shared by the screens that drive the app's own services.
 */
public class PlayerUtils {

    /**
     * True when a service of this app whose class name is className is running. From Android O
     * on, getRunningServices only lists the caller's own services, which is all this needs.
     */
    public static boolean isServiceRunning(String className, Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for the whole list. Matching is against the service's full
            // class name, so the name passed in must be the fully qualified one.
            for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                if (className.equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a missing system service, is printed, and the
            // method then reports the service as not running.
            e.printStackTrace();
        }
        return false;
    }

    /** m:ss of a duration in milliseconds: 83000 gives "1:23". */
    public static String formatDuration(int millis) {
        return formatSeconds(millis / 1000);
    }

    /** m:ss of a duration in seconds: 83 gives "1:23". */
    public static String formatSeconds(long seconds) {
        // Minutes are not wrapped into hours, so 3725 seconds gives "62:05".
        return String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
