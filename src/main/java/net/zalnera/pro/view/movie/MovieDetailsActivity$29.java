/*
 * Handles the server's reply to a request that marks the movie as seen, updating the activity's
 * seen button, seen label and snackbars. Both callbacks set the activity's canMarkSeen flag back
 * to true so another request can be made. On failure, an indefinite snackbar offers a retry. On a
 * successful true reply, the button shows a check and a snackbar offers to write a comment. On a
 * successful false reply, the button shows a minus and the label reads not seen.
 */
package net.zalnera.pro.view.movie;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.R;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MovieDetailsActivity$29 implements Callback<Boolean> {
    final MovieDetailsActivity activity;
    final View seenView;

    /**
     * Holds the activity to update and the view that started the request, which the retry action
     * passes back in.
     */
    MovieDetailsActivity$29(MovieDetailsActivity movieDetailsActivity, View view) {
        this.activity = movieDetailsActivity;
        this.seenView = view;
    }

    @Override
    public void onFailure(Call<Boolean> call, Throwable th) {
        this.activity.canMarkSeen = true;
        // The retry action reruns markAsSeen with the same view.
        Snackbar action = Snackbar.make(this.activity.seenButton, "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE).setAction("تلاش مجدد", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MovieDetailsActivity$29.this.activity.markAsSeen(MovieDetailsActivity$29.this.seenView);
            }
        });
        // The bold font is applied to both the message and the action text views, found through
        // the Material library's snackbar ids.
        View view = action.getView();
        TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
        TextView textView2 = (TextView) view.findViewById(R.id.snackbar_action);
        textView.setTypeface(this.activity.boldFont);
        textView2.setTypeface(this.activity.boldFont);
        action.show();
    }

    @Override
    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
        this.activity.canMarkSeen = true;
        // An unsuccessful HTTP status leaves the button and label unchanged and shows no snackbar.
        if (response.isSuccessful()) {
            if (response.body().booleanValue()) {
                this.activity.seenButton.setImageDrawable(ContextCompat.getDrawable(this.activity, net.zalnera.pro.R.drawable.check));
                // The duration is in milliseconds, so 20000 keeps the snackbar visible for twenty
                // seconds.
                Snackbar action = Snackbar.make(this.activity.titleText, "من این فیلم رو دیدم", 20000).setAction("چطور بود؟", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Any exception from opening the comment form is only printed, so the
                            // tap then has no visible effect.
                            MovieDetailsActivity$29.this.activity.writeCommentModel(true, null, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                View view = action.getView();
                TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
                TextView textView2 = (TextView) view.findViewById(R.id.snackbar_action);
                textView.setTypeface(this.activity.boldFont);
                textView2.setTypeface(this.activity.boldFont);
                action.show();
                this.activity.seenText.setText(this.activity.getResources().getString(net.zalnera.pro.R.string.seen));
                // Returning here skips the not-seen update below.
                return;
            }
            this.activity.seenButton.setImageDrawable(ContextCompat.getDrawable(this.activity, net.zalnera.pro.R.drawable.minus));
            this.activity.seenText.setText(this.activity.getResources().getString(net.zalnera.pro.R.string.not_seen));
        }
    }
}
