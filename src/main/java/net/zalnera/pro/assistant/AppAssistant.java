/*
 * Shows one-off tutorial overlays with the TapTargetView library. Each of four static methods
 * loads a font asset and a VidioCloobAssistantPreferences store into static fields, then posts a
 * Runnable that highlights a view or toolbar item with a title and description. Posted Runnables
 * and listeners read those fields through the static getters, so whichever method ran last decides
 * which font and store they see. Three methods record their key only when the user taps the
 * target, while LYRIC_ICON_ASSISTANT records its key as soon as its two-step sequence starts. No
 * method reads isDisplayed, so each shows its overlay whenever it is called.
 */
package net.zalnera.pro.assistant;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.getkeepsafe.taptargetview.TapTargetView;

import net.zalnera.pro.R;

public class AppAssistant {

    /**
     * Font loaded by the most recent method call. Every overlay reads it through getTypeface(),
     * including overlays that are still waiting to be posted.
     */
    private static Typeface typeface;
    /**
     * Store created by the most recent method call. Listeners fetch it through getPreferences()
     * only when the user taps, so a later call may replace it before then.
     */
    private static VidioCloobAssistantPreferences preferences;
    /**
     * Preference key that ALL_LINK_PLAYER_ASSISTANT marks as displayed; each key constant shares
     * the name of the method that records it.
     */
    public static String ALL_LINK_PLAYER_ASSISTANT = "ALL_LINK_PLAYER_ASSISTANT";

    /**
     * Key recorded by EXTERNAL_ICON_ASSISTANT only when its target is tapped.
     */
    public static String EXTERNAL_ICON_ASSISTANT = "EXTERNAL_ICON_ASSISTANT";
    public static Handler EXTERNAL_ICON_ASSISTANT_HANDLER;

    /**
     * Key recorded by HISTORY_ICON_ASSISTANT only when its toolbar item target is tapped.
     */
    public static String HISTORY_ICON_ASSISTANT = "HISTORY_ICON_ASSISTANT";
    public static Handler HISTORY_ICON_ASSISTANT_HANDLER;

    /**
     * Key recorded by LYRIC_ICON_ASSISTANT as soon as its sequence starts, whatever the user then
     * does.
     */
    public static String LYRIC_ICON_ASSISTANT = "LYRIC_ICON_ASSISTANT";


    /**
     * Package-private access to the store last created here. It returns null until some method has
     * run past its store creation.
     */
    static VidioCloobAssistantPreferences getPreferences() {
        return preferences;
    }

    /**
     * Returns null until a method has loaded the font; the overlays pass its value to
     * textTypeface.
     */
    static Typeface getTypeface() {
        return typeface;
    }

    /**
     * Highlights targetView on top of the given dialog. showFor receives the dialog rather than an
     * activity, so the overlay is added to the dialog's own window.
     */
    public static void ALL_LINK_PLAYER_ASSISTANT(final Dialog dialog, final View targetView) {
        try {
            // createFromAsset throws if the font asset is missing; the outer catch prints the
            // error, and then no store is created and no overlay is posted.
            typeface = Typeface.createFromAsset(dialog.getContext().getAssets(), "fonts/iransans.ttf");
            preferences = new VidioCloobAssistantPreferences(dialog.getContext());
            // new Handler() binds to the calling thread's Looper, so the caller must be on a
            // thread that has one, normally the main thread; otherwise the constructor throws into
            // the outer catch. A 0 ms delay still defers the overlay until after this method has
            // returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // dimColorInt takes a raw color int, unlike the other color setters, which
                        // take resource ids, so the black dim color goes through Color.parseColor.
                        TapTargetView.showFor(dialog,
                                TapTarget.forView(targetView,
                                        "\u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0644\u06cc\u0646\u06a9 \u0647\u0627",
                                        "\u0628\u0627 \u0644\u0645\u0633 \u0628\u0631 \u0631\u0648\u06cc \u0627\u06cc\u0646 \u062f\u06a9\u0645\u0647 \u0634\u0645\u0627 \u0645\u06cc \u062a\u0648\u0646\u06cc\u062f \u0628\u0647 \u062a\u0645\u0627\u0645 \u0644\u06cc\u0646\u06a9 \u0647\u0627\u06cc \u067e\u062e\u0634 \u0622\u0646\u0644\u0627\u06cc\u0646 (\u06a9\u0645 \u062d\u062c\u0645/\u0638\u0631\u0641\u06cc\u062a \u0628\u0627\u0644\u0627) \u0648\u06cc\u062f\u06cc\u0648\u06a9\u0644\u0648\u0628 \u062f\u0633\u062a\u0631\u0633\u06cc \u062f\u0627\u0634\u062a\u0647 \u0628\u0627\u0634\u06cc\u062f.")
                                        .outerCircleColor(R.color.color_9)
                                        .outerCircleAlpha(0.9f)
                                        .targetCircleColor(R.color.white)
                                        .titleTextSize(20)
                                        .titleTextColor(R.color.white)
                                        .descriptionTextSize(13)
                                        .descriptionTextColor(R.color.white)
                                        .textColor(R.color.white)
                                        .textTypeface(getTypeface())
                                        .dimColorInt(Color.parseColor("#000000"))
                                        .drawShadow(true)
                                        .cancelable(true)
                                        .tintTarget(false)
                                        .transparentTarget(true)
                                        .targetRadius(85),
                                new TapTargetView.Listener() {
                                    // Cancelling this cancelable target dismisses the overlay
                                    // without recording the key, so the tutorial is not marked as
                                    // seen.
                                    @Override
                                    public void onTargetCancel(TapTargetView view) {
                                        super.onTargetCancel(view);
                                        view.dismiss(true);
                                        view.clearFocus();
                                    }

                                    // Only a tap on the target records ALL_LINK_PLAYER_ASSISTANT
                                    // as displayed.
                                    @Override
                                    public void onTargetClick(TapTargetView view) {
                                        super.onTargetClick(view);
                                        try {
                                            // getPreferences() is read at tap time and returns
                                            // whichever store the latest call created; every store
                                            // opens the same preference file, so the flag lands in
                                            // the same place.
                                            getPreferences().setDisplayed(ALL_LINK_PLAYER_ASSISTANT);
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                    }

                                    // Runs after any dismissal, whether it came from a cancel, a
                                    // tap or the code itself. It only tidies the view and records
                                    // nothing.
                                    @Override
                                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                                        super.onTargetDismissed(view, userInitiated);
                                        view.dismiss(true);
                                        view.clearFocus();

                                    }

                                });
                    } catch (Exception e) {
                        // This Runnable runs after the outer try has already returned, so errors
                        // from showFor are caught only here.
                        e.printStackTrace();
                    }

                }
            }, 0);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the same kind of dialog overlay as ALL_LINK_PLAYER_ASSISTANT, with a different outer
     * color and different texts, 1000 ms after the call instead of 0.
     */
    public static void EXTERNAL_ICON_ASSISTANT(final Dialog dialog, final View targetView) {
        try {
            typeface = Typeface.createFromAsset(dialog.getContext().getAssets(), "fonts/iransans.ttf");
            preferences = new VidioCloobAssistantPreferences(dialog.getContext());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        TapTargetView.showFor(dialog,
                                TapTarget.forView(targetView,
                                        "\u062f\u0631\u06cc\u0627\u0641\u062a \u0644\u06cc\u0646\u06a9 \u0645\u0633\u062a\u0642\u06cc\u0645",
                                        "\u0628\u0627 \u0644\u0645\u0633 \u0628\u0631 \u0631\u0648\u06cc \u0627\u06cc\u0646 \u0622\u06cc\u06a9\u0648\u0646\u060c \u0644\u06cc\u0646\u06a9 \u0645\u0633\u062a\u0642\u06cc\u0645 \u0641\u0627\u06cc\u0644\u060c \u0628\u0631\u0627\u06cc \u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0627 ADM \u062f\u0631 \u062d\u0627\u0641\u0638\u0647 \u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u06a9\u067e\u06cc \u0645\u06cc \u0634\u0648\u062f. \u0647\u0645\u0648\u0627\u0631\u0647 \u0628\u0631\u0627\u06cc \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0628\u06cc\u0634\u062a\u0631 \u0628\u0631 \u0631\u0648\u06cc \u0631\u0627\u0647\u0646\u0645\u0627 \u0644\u0645\u0633 \u06a9\u0646\u06cc\u062f.")
                                        .outerCircleColor(R.color.color_10)
                                        .outerCircleAlpha(0.9f)
                                        .targetCircleColor(R.color.white)
                                        .titleTextSize(20)
                                        .titleTextColor(R.color.white)
                                        .descriptionTextSize(13)
                                        .descriptionTextColor(R.color.white)
                                        .textColor(R.color.white)
                                        .textTypeface(getTypeface())
                                        .dimColorInt(Color.parseColor("#000000"))
                                        .drawShadow(true)
                                        .cancelable(true)
                                        .tintTarget(false)
                                        .transparentTarget(true)
                                        .targetRadius(85),
                                new TapTargetView.Listener() {
                                    // Only click is overridden, so a cancel or dismiss gets the
                                    // library's default handling and never records
                                    // EXTERNAL_ICON_ASSISTANT.
                                    @Override
                                    public void onTargetClick(TapTargetView view) {
                                        super.onTargetClick(view);
                                        try {
                                            getPreferences().setDisplayed(EXTERNAL_ICON_ASSISTANT);
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 1000);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highlights a toolbar menu item in the activity's window. menuItemId must name an item in the
     * toolbar's menu by the time the Runnable runs, 1000 ms after the call.
     */
    public static void HISTORY_ICON_ASSISTANT(final Activity activity, final Toolbar toolbar, final int menuItemId) {
        try {
            // The font and the store come from the activity here, not from a dialog's context.
            typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/iransans.ttf");
            preferences = new VidioCloobAssistantPreferences(activity);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        TapTargetView.showFor(activity,
                                TapTarget.forToolbarMenuItem(toolbar, menuItemId,
                                        "\u0622\u062e\u0631\u06cc\u0646 \u0628\u0627\u0632\u062f\u06cc\u062f \u0647\u0627\u06cc \u0645\u0646",
                                        "\u0648\u06cc\u062f\u06cc\u0648 \u06a9\u0644\u0648\u0628 \u0628\u0627\u0632\u062f\u06cc\u062f \u0647\u0627\u06cc \u0627\u062e\u06cc\u0631 \u062a\u0648 \u0631\u0648 \u062f\u0631 \u0641\u0636\u0627\u06cc \u0627\u0628\u0631\u06cc \u0628\u0631\u0627\u062a \u0630\u062e\u06cc\u0631\u0647 \u0645\u06cc\u06a9\u0646\u0647 \u062a\u0627 \u062f\u0641\u0639\u0627\u062a \u0628\u0639\u062f \u0631\u0627\u062d\u062a \u0628\u0647 \u0641\u06cc\u0644\u0645 \u0648 \u0633\u0631\u06cc\u0627\u0644 \u0647\u0627\u06cc\u06cc \u06a9\u0647 \u062f\u06cc\u062f\u06cc \u0648 \u0622\u0647\u0646\u06af \u0647\u0627\u06cc\u06cc \u06a9\u0647 \u0634\u0646\u06cc\u062f\u06cc \u062f\u0633\u062a\u0631\u0633\u06cc \u062f\u0627\u0634\u062a\u0647 \u0628\u0627\u0634\u06cc.")
                                        .outerCircleColor(R.color.color_9)
                                        .outerCircleAlpha(0.9f)
                                        .targetCircleColor(R.color.white)
                                        .titleTextSize(20)
                                        .titleTextColor(R.color.white)
                                        .descriptionTextSize(13)
                                        .descriptionTextColor(R.color.white)
                                        .textColor(R.color.white)
                                        .textTypeface(getTypeface())
                                        .dimColorInt(Color.parseColor("#000000"))
                                        .drawShadow(true)
                                        .cancelable(true)
                                        .tintTarget(false)
                                        .transparentTarget(true)
                                        .targetRadius(85),
                                new TapTargetView.Listener() {
                                    // Only a tap on the highlighted item records
                                    // HISTORY_ICON_ASSISTANT; cancelling leaves the key unset.
                                    @Override
                                    public void onTargetClick(TapTargetView view) {
                                        super.onTargetClick(view);
                                        try {
                                            getPreferences().setDisplayed(HISTORY_ICON_ASSISTANT);
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 1000);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows two targets in order, lyricView and then playlistView, as one TapTargetSequence that
     * starts 1000 ms after the call.
     */
    public static void LYRIC_ICON_ASSISTANT(final Activity activity, final View lyricView, final View playlistView) {
        try {
            typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/iransans.ttf");
            preferences = new VidioCloobAssistantPreferences(activity);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The first target is cancelable and not transparent. The second is
                        // transparent and cannot be cancelled, so the user has to tap playlistView
                        // to end its step.
                        new TapTargetSequence(activity)
                                .targets(
                                        TapTarget.forView(lyricView,
                                                "\u0634\u0639\u0631 \u06cc\u0627\u062f\u062a \u0646\u0631\u0647 \ud83d\ude09",
                                                "\u0628\u0627 \u0644\u0645\u0633 \u0631\u0648\u06cc \u0627\u06cc\u0646 \u0622\u06cc\u06a9\u0648\u0646 \u0648 \u06cc\u0627 \u06a9\u0634\u06cc\u062f\u0646 \u0627\u0646\u06af\u0634\u062a \u0628\u0647 \u067e\u0627\u06cc\u06cc\u0646 \u0628\u0631 \u0631\u0648\u06cc \u06a9\u0627\u0648\u0631 \u0622\u0647\u0646\u06af \u0645\u06cc\u062a\u0648\u0646\u06cc \u0628\u0647 \u0645\u062a\u0646 \u0634\u0639\u0631 \u0622\u0647\u0646\u06af \u062f\u0633\u062a\u0631\u0633\u06cc \u062f\u0627\u0634\u062a\u0647 \u0628\u0627\u0634\u06cc.")
                                                .outerCircleColor(R.color.color_10)
                                                .outerCircleAlpha(0.9f)
                                                .targetCircleColor(R.color.white)
                                                .titleTextSize(20)
                                                .titleTextColor(R.color.white)
                                                .descriptionTextSize(13)
                                                .descriptionTextColor(R.color.white)
                                                .textColor(R.color.white)
                                                .textTypeface(getTypeface())
                                                .dimColorInt(Color.parseColor("#000000"))
                                                .drawShadow(true)
                                                .cancelable(true)
                                                .tintTarget(false)
                                                .transparentTarget(false)
                                                .targetRadius(85),
                                        TapTarget.forView(playlistView,
                                                "\u0644\u06cc\u0633\u062a \u0645\u0648\u0633\u06cc\u0642\u06cc \u0645\u0646",
                                                "\u0644\u06cc\u0633\u062a \u062e\u0648\u062f\u062a \u0631\u0648 \u062f\u0631\u0633\u062a \u06a9\u0646\u060c \u0644\u06cc\u0633\u062a \u0628\u0627\u0634\u06af\u0627\u0647\u060c \u0644\u06cc\u0633\u062a \u0645\u0627\u0634\u06cc\u0646\u060c \u0644\u06cc\u0633\u062a \u0622\u0647\u0646\u06af \u0647\u0627\u06cc \u0622\u0631\u0648\u0645 \u0648 \u062d\u0633\u06cc. \u0645\u06cc\u062a\u0648\u0646\u06cc \u0644\u06cc\u0633\u062a \u0631\u0648 \u0647\u0645 \u0628\u0647 \u0627\u0634\u062a\u0631\u0627\u06a9 \u0628\u0630\u0627\u0631\u06cc \u06cc\u0627 \u0634\u062e\u0635\u06cc \u0628\u0633\u0627\u0632\u06cc\u0634. \u0647\u0645\u06cc\u0646 \u0627\u0644\u0627\u0646 \u0634\u0631\u0648\u0639 \u06a9\u0646 \ud83e\udd18")
                                                .outerCircleColor(R.color.color_9)
                                                .outerCircleAlpha(0.9f)
                                                .targetCircleColor(R.color.white)
                                                .titleTextSize(20)
                                                .titleTextColor(R.color.white)
                                                .descriptionTextSize(13)
                                                .descriptionTextColor(R.color.white)
                                                .textColor(R.color.white)
                                                .textTypeface(getTypeface())
                                                .dimColorInt(Color.parseColor("#000000"))
                                                .drawShadow(true)
                                                .cancelable(false)
                                                .tintTarget(false)
                                                .transparentTarget(true)
                                                .targetRadius(85))
                                .listener(new TapTargetSequence.Listener() {
                                    // All three sequence callbacks are empty, so how the sequence
                                    // ends is neither checked nor stored.
                                    @Override
                                    public void onSequenceCanceled(TapTarget lastTarget) {
                                    }

                                    @Override
                                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                                    }

                                    @Override
                                    public void onSequenceFinish() {


                                    }
                                }).start();
                        // The key is stored right after start(), before the user acts on either
                        // step, so even a cancelled sequence counts as displayed. If start()
                        // throws, this line is skipped.
                        getPreferences().setDisplayed(LYRIC_ICON_ASSISTANT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 1000);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
