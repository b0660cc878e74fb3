/*
 * Shows a discount offer on the home screen when the server reports one with uses left. It picks a
 * coupon image and message depending on whether the discount is a fixed price or a percentage. It
 * then starts a countdown from the remaining value, fades the discount card in and makes the card
 * open the purchase screen when tapped. The couponImage, couponText and homeFragment fields must
 * all be set before the response arrives.
 */
package net.zalnera.pro.fragment.start;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import cn.iwgang.countdownview.CountdownView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.io.File;

import net.zalnera.pro.R;
import net.zalnera.pro.model.user.Discount;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.view.subscribe.BuyActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class HomeFragment$32 implements Callback<Discount> {
    ImageView couponImage;
    TextView couponText;
    HomeFragment homeFragment;

    @Override
    public void onResponse(Call<Discount> call, Response<Discount> response) {
        try {
            // A remaining value of zero or less means there is no offer, and nothing is shown; a
            // null body throws and is caught, with the same result.
            if (response.isSuccessful() && ((Discount) response.body()).getRemaining() > 0) {
                Log.d("emi", ((Discount) response.body()).getRemaining() + " Remaining");
                // The message starts with a fixed prefix; the amount, a unit suffix, the code and
                // closing text are then appended in that order.
                StringBuilder text = new StringBuilder();
                text.append("\u0641\u0631\u0635\u062a \u0628\u0627\u0642\u06cc\u0645\u0627\u0646\u062f\u0647 \u0628\u0631\u0627\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u06a9\u0648\u067e\u0646 \u062a\u062e\u0641\u06cc\u0641 ");
                // A zero percent marks a fixed-price coupon. For price 50000, the image path is
                // the image base URL followed by app_assets, the path separator and
                // coupon_50000.jpg. For a 20 percent discount, the path uses the same folder with
                // coupon_p_20.jpg.
                if (((Discount) response.body()).getDiscountPercent() == 0) {
                    GlideMi.getInstance().load(HomeFragment.getRootView(this.homeFragment).getContext(), HomeFragment.getPreferences(this.homeFragment).getImageUrl() + "app_assets" + File.separator + "coupon_" + ((Discount) response.body()).getPrice() + ".jpg", this.couponImage, R.drawable.placeholder_trailer, R.drawable.placeholder_trailer_error, null, true);
                    text.append(((Discount) response.body()).getPrice());
                    text.append(" \u0631\u06cc\u0627\u0644\u06cc");
                } else {
                    text.append(((Discount) response.body()).getDiscountPercent());
                    text.append(" \u062f\u0631\u0635\u062f\u06cc");
                    GlideMi.getInstance().load(HomeFragment.getRootView(this.homeFragment).getContext(), HomeFragment.getPreferences(this.homeFragment).getImageUrl() + "app_assets" + File.separator + "coupon_p_" + ((Discount) response.body()).getDiscountPercent() + ".jpg", this.couponImage, R.drawable.placeholder_trailer, R.drawable.placeholder_trailer_error, null, true);
                }
                // The coupon code goes right after the amount and its suffix, followed by fixed
                // closing text.
                text.append(" \u0628\u0627 \u06a9\u062f ").append(((Discount) response.body()).getCode()).append(" . \u0628\u0631\u0627\u06cc \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0628\u06cc\u0634\u062a\u0631 \u0644\u0645\u0633 \u06a9\u0646\u06cc\u062f.");
                this.couponText.setText(text.toString());
                View discountLayout = (CardView) HomeFragment.getRootView(this.homeFragment).findViewById(R.id.discountLayout);
                ((CountdownView) HomeFragment.getRootView(this.homeFragment).findViewById(R.id.discountCounter)).start(((Discount) response.body()).getRemaining());
                discountLayout.setVisibility(View.VISIBLE);
                // The card is made visible before the one-second fade-in starts, so the animation
                // can be seen.
                YoYo.with(Techniques.FadeIn).duration(1000).playOn(discountLayout);
                discountLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            HomeFragment$32.this.homeFragment.startActivity(new Intent(HomeFragment$32.this.homeFragment.getActivity(), BuyActivity.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed request leaves the discount card as it was.
     */
    @Override
    public void onFailure(Call<Discount> call, Throwable t) {
    }
}
