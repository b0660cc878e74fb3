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
            for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                if (className.equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
