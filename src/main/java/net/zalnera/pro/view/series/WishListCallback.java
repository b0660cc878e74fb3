/*
 * Handles the server's reply to a wish-list toggle request from the series screen. On any reply or
 * failure it first re-enables wish-list requests. On a reply it then sets the bookmark icon and
 * label from the returned flag, and confirms an addition with a snackbar. On a network failure it
 * shows a persistent snackbar whose retry action re-sends the request through the activity with
 * the same anchor view.
 */
package net.zalnera.pro.view.series;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class WishListCallback implements Callback<Boolean> {

    final SeriesDetailsActivity activity;
    final View anchorView;

    WishListCallback(SeriesDetailsActivity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
    }

    @Override
    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
        try {
            // Re-enabled before anything else, so a later exception in this method cannot leave
            // the wish-list control blocked.
            SeriesDetailsActivity.setCanWishList(activity, true);
            // A non-success HTTP status changes nothing on screen beyond re-enabling requests.
            if (response.isSuccessful()) {
                // A null body makes requireNonNull throw, and the catch below only logs it; true
                // means the series is now on the wish list, false that it is not.
                if (Objects.requireNonNull(response.body())) {
                    SeriesDetailsActivity.getWishListIcon(activity).setImageDrawable(ContextCompat.getDrawable(activity, net.zalnera.pro.R.drawable.bookmark_fill));
                    Snackbar snackbar = Snackbar.make(SeriesDetailsActivity.getRootLayout(activity), "سریال " + SeriesDetailsActivity.getSeriesDetails2(activity).getName() + " به لیست انتظار شما اضافه شد، از صفحه اصلی و منوی برنامه میتونید به بخش لیست انتظار دسترسی داشته باشید", Snackbar.LENGTH_LONG);
                    snackbar.setAction("باشه", new WishListSnackbarAction(this, snackbar));
                    View snackbarView = snackbar.getView();
                    // These ids come from the Material library's R imported above, while the app's
                    // own drawables use the fully qualified app R.
                    TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                    TextView actionTextView = snackbarView.findViewById(R.id.snackbar_action);
                    textView.setTypeface(SeriesDetailsActivity.getBoldFont(activity));
                    actionTextView.setTypeface(SeriesDetailsActivity.getBoldFont(activity));
                    snackbar.show();
                    SeriesDetailsActivity.getWishListText(activity).setText("در انتظار");
                } else {
                    SeriesDetailsActivity.getWishListIcon(activity).setImageDrawable(ContextCompat.getDrawable(activity, net.zalnera.pro.R.drawable.bookmark));
                    SeriesDetailsActivity.getWishListText(activity).setText("خبرم کن");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<Boolean> call, Throwable t) {
        try {
            SeriesDetailsActivity.setCanWishList(activity, true);
            // LENGTH_INDEFINITE keeps the message on screen until the user retries or it is
            // dismissed.
            Snackbar snackbar = Snackbar.make(SeriesDetailsActivity.getRootLayout(activity), "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE)
                    .setAction("تلاش مجدد", new WishListRetryAction(this));
            View snackbarView = snackbar.getView();
            TextView textView = snackbarView.findViewById(R.id.snackbar_text);
            TextView actionTextView = snackbarView.findViewById(R.id.snackbar_action);
            textView.setTypeface(SeriesDetailsActivity.getBoldFont(activity));
            actionTextView.setTypeface(SeriesDetailsActivity.getBoldFont(activity));
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
