/*
 * A clickable span that, when tapped, logs the part of spannedText between its start and end
 * offsets.
 */
package net.zalnera.pro.view.movie;

import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

class MovieDetailsActivity$16 extends ClickableSpan {
    int spanEnd;
    int spanStart;
    SpannableStringBuilder spannedText;

    @Override
    public void onClick(View view) {
        // substring throws if spanStart exceeds spanEnd or either offset lies outside spannedText.
        Log.d("emi", this.spannedText.toString().substring(this.spanStart, this.spanEnd));
    }
}
