/*
 * Keeps a per-Activity progress dialog in a static map and drives it from start, response and
 * failure events. handle drops contexts that are not an Activity and posts the work to the UI
 * thread. apply then creates, reuses or dismisses the dialog.
 */
package net.zalnera.pro.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows a TransparentProgressDialog on the calling Activity while a request runs. start shows it,
 * response and failure dismiss it. Each Activity has at most one such dialog, so a second start
 * before the answer, or several fragments of one Activity, share it. A context that is not an
 * Activity, including null from a detached fragment, only logs the step.
 */
public class RestProgress {

    public enum Step {start, response, failure}

    /**
     * Both keys and values are weak, so this map keeps neither a finished Activity nor a discarded
     * dialog alive.
     */
    private static final Map<Activity, WeakReference<TransparentProgressDialog>> dialogs = new WeakHashMap<>();

    public static void handle(final Step step, Context context) {
        Log.d("emi", "RestProgress " + step + " " + (context == null ? "null" : context.getClass().getSimpleName()));
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        // Some callers report from a background thread; the dialog is only touched on the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                apply(step, activity);
            }
        });
    }

    private static void apply(Step step, Activity activity) {
        try {
            WeakReference<TransparentProgressDialog> reference = dialogs.get(activity);
            TransparentProgressDialog dialog = reference == null ? null : reference.get();
            if (step == Step.start) {
                // Showing a dialog on a finishing or destroyed Activity can throw, so start is
                // skipped there. A dialog that is already showing is kept rather than opening a
                // second one.
                if (activity.isFinishing() || activity.isDestroyed() || (dialog != null && dialog.isShowing())) {
                    return;
                }
                dialog = new TransparentProgressDialog(activity);
                dialog.show();
                dialogs.put(activity, new WeakReference<>(dialog));
            } else {
                // The entry is removed before dismissing, so any response or failure clears it.
                // The shared dialog therefore closes on the first answer, even if other requests
                // started on the same Activity are still running.
                dialogs.remove(activity);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
