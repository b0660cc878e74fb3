/*
 * TextView that applies a custom typeface named by the customFont attribute and loaded from the
 * fonts asset folder. Only the two constructors that take an AttributeSet read the attribute.
 */
package net.zalnera.pro.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.zalnera.pro.R;

public class eMiTextEnglish extends AppCompatTextView {
    Context context;
    AttributeSet attrs;

    public eMiTextEnglish(Context context) {
        super(context);
        this.context = context;
    }

    public eMiTextEnglish(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        this.context = context;
        applyAttributes(context, attrs);
    }

    public eMiTextEnglish(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attrs = attrs;
        this.context = context;
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {

        try {
            // Uses the eMiTextPersian styleable, so both views share the same customFont
            // attribute.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.eMiTextPersian);
            String fontPath = a.getString(R.styleable.eMiTextPersian_customFont);
            setCustomFont(context, fontPath);
            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false and keeps the current typeface when the asset cannot be loaded; with a null
     * asset the path becomes "fonts/null", which normally does not exist.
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
}
