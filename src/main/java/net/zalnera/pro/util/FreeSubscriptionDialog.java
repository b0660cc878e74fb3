/*
 * Builds a modal dialog whose whole content is set up in the constructor. It inflates a layout,
 * forces the title, description and two buttons visible, and picks a random title from a fixed
 * array. It then assembles a multi-line description chosen by whether the user is logged in and,
 * if so, by whether the remaining count is above one. Each button dismisses the dialog and then
 * forwards to an optional Listener, which is how the caller learns which button was tapped. No
 * state is kept on the instance beyond what the Dialog base holds.
 */
package net.zalnera.pro.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.Random;

import net.zalnera.pro.R;

/**
 * All setup happens in the constructor, so a caller only needs to construct the dialog and call
 * show(); there are no setters to change the text afterwards.
 */
public class FreeSubscriptionDialog extends Dialog {

    /**
     * Receives the user's choice. Each method is called only when a non-null listener was passed,
     * and only after dismiss() has already run for this dialog.
     */
    public interface Listener {
        void onPrimaryAction();

        void onSecondaryAction();
    }

    /**
     * remainingCount is read only when isLoggedIn is true. Example: (true, 3) takes the first
     * logged-in branch, (true, 1) or (true, 0) takes the second, and (false, any count) takes the
     * guest branch.
     */
    public FreeSubscriptionDialog(Context context,
                                  boolean isLoggedIn,
                                  int remainingCount,
                                  Listener listener) {
        super(context);

        // Inflated with a null parent, so layout parameters declared on the layout's root are not
        // applied against any container; the dialog window decides the size.
        View view = LayoutInflater.from(context).inflate(R.layout.emi_alert_dialog, null);
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(view);
        // Back presses and taps outside both leave the dialog open, so the user can close it only
        // through one of the two buttons below.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // The layout must define all four ids, because each view is used below without a null
        // check.
        TextView title = view.findViewById(R.id.title);
        TextView description = view.findViewById(R.id.desc);
        TextView primaryBtn = view.findViewById(R.id.button1);
        TextView secondaryBtn = view.findViewById(R.id.button2);

        // Forced visible here whatever visibility the layout itself declares for these views.
        title.setVisibility(View.VISIBLE);
        description.setVisibility(View.VISIBLE);
        primaryBtn.setVisibility(View.VISIBLE);
        secondaryBtn.setVisibility(View.VISIBLE);

        // Six fixed title strings, one of which is shown per dialog instance.
        String[] titles = {
                "\ud83c\udf81 \u0628\u062f\u0648\u0646 \u067e\u0631\u062f\u0627\u062e\u062a\u060c \u0627\u0634\u062a\u0631\u0627\u06a9 \u0628\u06af\u06cc\u0631!",
                "\ud83d\udd25 \u0627\u0634\u062a\u0631\u0627\u06a9 \u0631\u0627\u06cc\u06af\u0627\u0646 \u0628\u0627 \u06cc\u0647 \u062d\u0631\u06a9\u062a \u0633\u0627\u062f\u0647!",
                "\ud83c\udfac \u0641\u06cc\u0644\u0645 \u0628\u0628\u06cc\u0646\u060c \u067e\u0648\u0644 \u0646\u062f\u0647!",
                "\ud83c\udf7f \u0631\u0627\u0647\u0634 \u0627\u06cc\u0646\u0647: \u0627\u0634\u062a\u0631\u0627\u06a9 \u0645\u062c\u0627\u0646\u06cc!",
                "\ud83d\udcf2 \u0641\u0642\u0637 \u06a9\u062f\u062a \u0631\u0648 \u0628\u0641\u0631\u0633\u062a\u060c \u0647\u0645\u06cc\u0646!",
                "\ud83c\udf89 \u0647\u0631 \u0627\u0634\u062a\u0631\u0627\u06a9\u060c \u06cc\u0647 \u0645\u0627\u0647 \u0647\u062f\u06cc\u0647 \u0628\u0647 \u062a\u0648!"
        };
        // nextInt(titles.length) returns 0 through length-1, so the index is always in range; with
        // six entries each title has a one-in-six chance, and a fresh Random is created for every
        // dialog.
        String selectedTitle = titles[new Random().nextInt(titles.length)];
        title.setText(selectedTitle);

        // The description is joined with the platform line separator, and every branch starts with
        // one, so the text opens with an empty first line.
        StringBuilder message = new StringBuilder();
        // Login state picks between the two logged-in texts and the single guest text.
        if (isLoggedIn) {
            // The test is strictly greater than one, so a count of exactly 1 falls to the else
            // branch together with 0 and negative values.
            if (remainingCount > 1) {
                message.append(System.getProperty("line.separator"));
                message.append("\ud83c\udf89 \u0645\u06cc\u200c\u062e\u0648\u0627\u06cc \u0628\u062f\u0648\u0646 \u067e\u0631\u062f\u0627\u062e\u062a\u060c \u0627\u0634\u062a\u0631\u0627\u06a9\u062a \u0631\u0648 \u062a\u0645\u062f\u06cc\u062f \u06cc\u0627 \u0637\u0648\u0644\u0627\u0646\u06cc\u200c\u062a\u0631 \u06a9\u0646\u06cc\u061f");
                message.append(System.getProperty("line.separator"));
                message.append("\u06a9\u0627\u0641\u06cc\u0647 \u06a9\u062f\u062a \u0631\u0648 \u0628\u0627 \u062f\u0648\u0633\u062a\u0627\u062a \u0628\u0647 \u0627\u0634\u062a\u0631\u0627\u06a9 \u0628\u0630\u0627\u0631\u06cc!");
                // Two separators in a row produce a blank line, which splits the message into
                // paragraphs; every branch uses the same pattern.
                message.append(System.getProperty("line.separator"));
                message.append(System.getProperty("line.separator"));
                message.append("\u0647\u0631\u06a9\u06cc \u0628\u0627 \u06a9\u062f\u062a \u0627\u0634\u062a\u0631\u0627\u06a9 \u0628\u062e\u0631\u0647\u060c \u062e\u0648\u062f\u0634 \u06f5\u06f0\u066a \u062a\u062e\u0641\u06cc\u0641 \u0645\u06cc\u200c\u06af\u06cc\u0631\u0647");
                message.append(System.getProperty("line.separator"));
                message.append("\u0648 \u062a\u0648 \u0647\u0645 \u06f1 \u0645\u0627\u0647 \u0628\u0647 \u0627\u0634\u062a\u0631\u0627\u06a9\u062a \u0627\u0636\u0627\u0641\u0647 \u0645\u06cc\u200c\u06a9\u0646\u06cc \ud83d\ude0d");
                message.append(System.getProperty("line.separator"));
                message.append(System.getProperty("line.separator"));
                message.append("\u0648 \u0648\u0642\u062a\u06cc \u0628\u0647 \u0646\u0641\u0631 \u067e\u0646\u062c\u0645 \u0628\u0631\u0633\u06cc\u060c \u06cc\u0647 \u0633\u0627\u0644 \u06a9\u0627\u0645\u0644 \u0627\u0634\u062a\u0631\u0627\u06a9 \u0647\u062f\u06cc\u0647 \u0645\u06cc\u200c\u06af\u06cc\u0631\u06cc! \u06cc\u0639\u0646\u06cc \u062c\u0645\u0639\u0627\u064b \u06f1\u06f6 \u0645\u0627\u0647 \ud83c\udf81");
                message.append(System.getProperty("line.separator"));
                message.append("\u0647\u0645 \u0627\u0634\u062a\u0631\u0627\u06a9 \u0645\u06cc\u200c\u0645\u0648\u0646\u0647\u060c \u0647\u0645 \u0631\u0641\u0627\u0642\u062a \u0645\u06cc\u200c\u0686\u0633\u0628\u0647!");
                // The branch ends with a trailing separator, so the description finishes with an
                // empty line.
                message.append(System.getProperty("line.separator"));
            } else {
                // Same layout as the branch above with different strings: a leading separator,
                // paragraphs split by doubled separators, and a trailing separator.
                message.append(System.getProperty("line.separator"));
                message.append("\ud83c\udf89 \u0645\u06cc\u200c\u062f\u0648\u0646\u06cc \u0645\u06cc\u200c\u062a\u0648\u0646\u06cc \u0648\u06cc\u062f\u06cc\u0648\u06a9\u0644\u0648\u0628 \u0631\u0648 \u0631\u0627\u06cc\u06af\u0627\u0646 \u0628\u0628\u06cc\u0646\u06cc\u061f");
                message.append(System.getProperty("line.separator"));
                message.append("\u0641\u0642\u0637 \u06a9\u0627\u0641\u06cc\u0647 \u06a9\u062f\u062a \u0631\u0648 \u0628\u0631\u0627\u06cc \u062f\u0648\u0633\u062a\u0627\u062a \u0628\u0641\u0631\u0633\u062a\u06cc!");
                message.append(System.getProperty("line.separator"));
                message.append(System.getProperty("line.separator"));
                message.append("\u0647\u0631\u06a9\u06cc \u0628\u0627 \u06a9\u062f\u062a \u0627\u0634\u062a\u0631\u0627\u06a9 \u0628\u062e\u0631\u0647\u060c \u062e\u0648\u062f\u0634 \u06f5\u06f0\u066a \u062a\u062e\u0641\u06cc\u0641 \u0645\u06cc\u200c\u06af\u06cc\u0631\u0647\u060c");
                message.append(System.getProperty("line.separator"));
                message.append("\u0648 \u062a\u0648 \u0647\u0645 \u0628\u0647\u200c\u0627\u0632\u0627\u06cc \u0647\u0631 \u062e\u0631\u06cc\u062f\u060c \u06f1 \u0645\u0627\u0647 \u0627\u0634\u062a\u0631\u0627\u06a9 \u0631\u0627\u06cc\u06af\u0627\u0646 \u0645\u06cc\u200c\u06af\u06cc\u0631\u06cc! \ud83d\ude0d");
                message.append(System.getProperty("line.separator"));
                message.append(System.getProperty("line.separator"));
                message.append("\u0648 \u0627\u06af\u0647 \u0628\u0647 \u0646\u0641\u0631 \u067e\u0646\u062c\u0645 \u0628\u0631\u0633\u06cc\u060c \u06cc\u0647 \u0633\u0627\u0644 \u06a9\u0627\u0645\u0644 \u0647\u062f\u06cc\u0647 \u0645\u06cc\u200c\u06af\u06cc\u0631\u06cc! \u06cc\u0639\u0646\u06cc \u062f\u0631 \u0645\u062c\u0645\u0648\u0639 \u06f1\u06f6 \u0645\u0627\u0647 \u0631\u0627\u06cc\u06af\u0627\u0646! \ud83c\udfac");
                message.append(System.getProperty("line.separator"));
            }
        } else {
            // Reached whenever isLoggedIn is false; remainingCount plays no part here.
            message.append(System.getProperty("line.separator"));
            message.append("\u0628\u0631\u0627\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0631\u0627\u06cc\u06af\u0627\u0646 \u0627\u0632 \u0648\u06cc\u062f\u06cc\u0648\u06a9\u0644\u0648\u0628\u060c \u0627\u0648\u0644 \u0628\u0627\u06cc\u062f \u0639\u0636\u0648 \u0628\u0634\u06cc \u270c\ufe0f");
            message.append(System.getProperty("line.separator"));
            message.append("\u0628\u0639\u062f\u0634 \u06cc\u0647 \u06a9\u062f \u0631\u0641\u0631\u0627\u0644 \u0628\u0647\u062a \u0645\u06cc\u200c\u062f\u06cc\u0645\u060c \u0641\u0642\u0637 \u06a9\u0627\u0641\u06cc\u0647 \u0627\u0648\u0646 \u0631\u0648 \u0628\u0631\u0627\u06cc \u062f\u0648\u0633\u062a\u0627\u062a \u0628\u0641\u0631\u0633\u062a\u06cc!");
            message.append(System.getProperty("line.separator"));
            message.append(System.getProperty("line.separator"));
            message.append("\u0647\u0631\u06a9\u06cc \u0628\u0627 \u06a9\u062f\u062a \u0627\u0634\u062a\u0631\u0627\u06a9 \u0628\u062e\u0631\u0647\u060c \u062e\u0648\u062f\u0634 \u06f5\u06f0\u066a \u062a\u062e\u0641\u06cc\u0641 \u0645\u06cc\u200c\u06af\u06cc\u0631\u0647");
            message.append(System.getProperty("line.separator"));
            message.append("\u0648 \u062a\u0648 \u0647\u0645 \u06f1 \u0645\u0627\u0647 \u0627\u0634\u062a\u0631\u0627\u06a9 \u0631\u0627\u06cc\u06af\u0627\u0646 \u0645\u06cc\u200c\u06af\u06cc\u0631\u06cc \ud83d\ude0d");
            message.append(System.getProperty("line.separator"));
            message.append(System.getProperty("line.separator"));
            message.append("\u0648 \u0627\u06af\u0647 \u0628\u0647 \u0646\u0641\u0631 \u067e\u0646\u062c\u0645 \u0628\u0631\u0633\u06cc\u060c \u06cc\u0647 \u0633\u0627\u0644 \u06a9\u0627\u0645\u0644 \u0647\u062f\u06cc\u0647 \u0645\u06cc\u200c\u06af\u06cc\u0631\u06cc! \u06cc\u0639\u0646\u06cc \u062c\u0645\u0639\u0627\u064b \u06f1\u06f6 \u0645\u0627\u0647 \u0631\u0627\u06cc\u06af\u0627\u0646! \ud83c\udf89");
            message.append(System.getProperty("line.separator"));
        }

        // The text is set once; nothing in this class updates it after construction.
        description.setText(message.toString());
        // Besides the description, the primary label is the only text that depends on login state;
        // the secondary label is the same in every case.
        primaryBtn.setText(isLoggedIn ? "\u0628\u0632\u0646 \u0628\u0631\u06cc\u0645" : "\u0639\u0636\u0648\u06cc\u062a \u0633\u0631\u06cc\u0639");
        secondaryBtn.setText("\u0628\u0630\u0627\u0631 \u0628\u0639\u062f\u0627\u064b \ud83d\udcc5");

        // dismiss() runs before the callback, so anything the listener opens or navigates to
        // starts after this dialog is already closing; with a null listener the button only closes
        // the dialog.
        primaryBtn.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onPrimaryAction();
        });

        // Same order as the primary button: dismiss first, then the optional callback.
        secondaryBtn.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onSecondaryAction();
        });
    }
}
