/*
 * Applies one fixed Typeface to a run of text both when it is measured and when it is drawn, so
 * the measured widths match what is painted. Both paths go through one helper, which also fakes
 * any bold or italic that the paint already carried but the new typeface lacks.
 */
package net.zalnera.pro.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan that draws with a given Typeface, such as one loaded from assets. Bold or italic
 * asked for by the surrounding text but missing from the typeface is faked.
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        applyTypeface(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint);
    }

    private void applyTypeface(Paint paint) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? Typeface.NORMAL : old.getStyle();
        // These are the style bits the old paint had that the new typeface lacks. An old
        // BOLD_ITALIC (3) over a NORMAL (0) typeface leaves 3, so both bold and skew are faked,
        // while an old BOLD over a BOLD typeface leaves 0.
        int missing = oldStyle & ~typeface.getStyle();
        if ((missing & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((missing & Typeface.ITALIC) != 0) {
            // A negative horizontal skew leans the glyphs to the right, which imitates italic.
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }
}
