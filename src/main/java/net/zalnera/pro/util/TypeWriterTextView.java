/*
 * Reveals text one character at a time by reposting a runnable on a Handler, so the shown prefix
 * grows each tick, and then notifies an optional listener. animateText starts or restarts the
 * cycle, and the delay and listener setters take effect on later ticks.
 */
package net.zalnera.pro.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TypeWriterTextView extends AppCompatTextView {

    private CharSequence text;
    private int index;
    private long characterDelay = 50;

    /**
     * Created with no Looper argument, so it posts to the thread that constructed the view.
     */
    private Handler typingHandler = new Handler();

    private Runnable tickRunnable = new Runnable() {
        public void run() {

            setText(text.subSequence(0, index++));

            // For "abc" the ticks show "", "a", "ab" and "abc"; after the last one index is 4,
            // which exceeds the length of 3, so the listener fires.
            if (index <= text.length()) {
                typingHandler.postDelayed(tickRunnable, characterDelay);
            } else {
                if (finishListener != null) {
                    finishListener.onFinished();
                }
            }
        }
    };

    private OnTypewriterFinishListener finishListener;

    public TypeWriterTextView(Context context) {
        super(context);
    }

    public TypeWriterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypeWriterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void animateText(CharSequence text) {
        this.text = text;
        index = 0;
        setText("");
        // Drops any pending tick, so restarting mid-animation does not leave two loops advancing
        // the shared index.
        typingHandler.removeCallbacks(tickRunnable);
        typingHandler.postDelayed(tickRunnable, characterDelay);
    }

    public void setCharacterDelay(long millis) {
        characterDelay = millis;
    }

    public void setOnTypewriterFinishListener(OnTypewriterFinishListener listener) {
        finishListener = listener;
    }

    public interface OnTypewriterFinishListener {
        void onFinished();
    }
}
