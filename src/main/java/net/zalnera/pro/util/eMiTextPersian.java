/*
 * TextView that replaces ASCII digits with other digit characters whenever text is set, unless the
 * numberFormat attribute contains "en", and applies a custom font from the fonts asset folder.
 * Every setText call reaches the overridden two-argument setText, which converts plain text
 * directly and rebuilds Spanned text so that its spans survive. Attributes are read only after the
 * superclass constructor has already set the XML text, so that text is first shown with converted
 * digits.
 */
package net.zalnera.pro.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.zalnera.pro.R;

public class eMiTextPersian extends AppCompatTextView {

    /**
     * Set from attributes after construction; when true, setText passes text through untouched.
     */
    private boolean englishNumbers = false;

    Context context;
    AttributeSet attrs;

    public eMiTextPersian(Context context) {
        super(context);
        this.context = context;
    }

    public eMiTextPersian(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        this.context = context;
        readAttributes(context, attrs);
    }

    public eMiTextPersian(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attrs = attrs;
        this.context = context;
        readAttributes(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Each replacement swaps one character for exactly one character, so the result keeps the
     * original length, and the span copying in setText depends on that.
     */
    private String convertDigits(CharSequence text) {
        if (text == null) return null;
        if (englishNumbers) return text.toString();
        return text.toString().replaceAll("1", "\u0661")
                .replaceAll("2", "\u0662")
                .replaceAll("3", "\u0663")
                .replaceAll("4", "\u06f4")
                .replaceAll("5", "\u06f5")
                .replaceAll("6", "\u06f6")
                .replaceAll("7", "\u06f7")
                .replaceAll("8", "\u06f8")
                .replaceAll("9", "\u06f9")
                .replaceAll("0", "\u06f0");
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.eMiTextPersian);
            String fontPath = a.getString(R.styleable.eMiTextPersian_customFont);
            String numberFormat = a.getString(R.styleable.eMiTextPersian_numberFormat);
            if (TextValidation.nullCheck(numberFormat)) {
                if (numberFormat.toLowerCase().contains("en")) {
                    englishNumbers = true;
                    // The superclass constructor already showed converted digits, so android:text
                    // is read again and reset now that englishNumbers is true, which restores the
                    // original digits.
                    TypedArray t = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
                    CharSequence raw = t.getText(0);
                    t.recycle();
                    if (raw != null) setText(raw);
                }
            }
            setCustomFont(context, fontPath);
            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false and keeps the current typeface if the asset cannot be loaded.
     */
    public boolean setCustomFont(Context c, String asset) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(c.getAssets(), "fonts/" + asset);
        } catch (Exception e) {
            return false;
        }
        setTypeface(tf);
        return true;
    }

    /**
     * TextView's one-argument setText delegates here, so text set from XML and text set from code
     * both pass through this method.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        try {
            if (text instanceof Spanned) {
                if (englishNumbers) {
                    super.setText(text, type);
                    return;
                }
                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                String originalString = ssb.toString();
                String converted = convertDigits(originalString);
                // Rebuilds only when a digit actually changed; otherwise the original Spanned
                // object goes to super as given.
                if (!originalString.equals(converted)) {
                    Object[] spans = ssb.getSpans(0, ssb.length(), Object.class);
                    SpannableStringBuilder newSsb = new SpannableStringBuilder(converted);
                    for (Object span : spans) {
                        int start = ssb.getSpanStart(span);
                        int end = ssb.getSpanEnd(span);
                        int flags = ssb.getSpanFlags(span);
                        // Span positions carry over because the lengths match; the check still
                        // drops any span whose range would fall outside the new text.
                        if (start >= 0 && end <= newSsb.length() && start <= end) {
                            newSsb.setSpan(span, start, end, flags);
                        }
                    }
                    super.setText(newSsb, type);
                } else {
                    super.setText(text, type);
                }
            } else {
                super.setText(convertDigits(text), type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the unconverted text is set, so the content is still shown.
            super.setText(text, type);
        }
    }
}
