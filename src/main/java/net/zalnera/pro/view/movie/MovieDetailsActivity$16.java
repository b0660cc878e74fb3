package net.zalnera.pro.view.movie;

import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

class MovieDetailsActivity$16 extends ClickableSpan {
    int val$spanEnd;
    int val$spanStart;
    SpannableStringBuilder val$spannedText;

    @Override
    public void onClick(View view) {
        // Throws if spanStart or spanEnd fall outside the text, or start exceeds end.
        Log.d("emi", this.val$spannedText.toString().substring(this.val$spanStart, this.val$spanEnd));
    }
}
