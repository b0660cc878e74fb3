/*
 * Counts activity lifecycle transitions across the app. Whenever the stop count catches up with
 * the start count, it clears the cache in the background using the application context held by
 * ConfigApplication.
 */
package net.zalnera.pro.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import net.zalnera.pro.config.ConfigApplication;

public class LifecycleHandler implements Application.ActivityLifecycleCallbacks {
    /**
     * The counters only ever increase and are never reset, so the check compares running totals;
     * the resumed and paused counts are not read anywhere in this class.
     */
    private int resumedCount;

    private int startedCount, stoppedCount;
    private int pausedCount;

    public LifecycleHandler() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedCount;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++resumedCount;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++pausedCount;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Example: two starts and one stop give 2 > 1, so nothing happens; a second stop gives 2
        // <= 2 and starts the clear.
        ++stoppedCount;
        // every started activity has stopped: the app went to the background
        if (startedCount <= stoppedCount)
            ClearCache.clearInBackground(ConfigApplication.CONTEXT.getCacheDir(), ConfigApplication.CONTEXT.getApplicationInfo().dataDir);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
