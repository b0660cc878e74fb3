/*
 * Shows a shop screen with fixed texts and a single buy button that starts BuyActivity without
 * extras. All view lookups and listeners sit in one try block, so an exception there is logged and
 * the steps after it are skipped.
 */
package net.zalnera.pro.view.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import net.zalnera.pro.R;
import net.zalnera.pro.view.subscribe.BuyActivity;

/**
 * Shop screen opened from a player ad's SHOP_VIP / SHOP_COIN / SHOP_GIFT action. It only shows
 * the shop and hands buying on to the app's purchase page, BuyActivity, started the same way
 * as the app's other buy entry points; it grants nothing itself.
 */
public class ShopActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        try {
            // Right-to-left layout for the whole window, the same as the app's other screens set.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            TextView title = findViewById(R.id.title);
            TextView desc = findViewById(R.id.desc);
            Button buyButton = findViewById(R.id.buy_btn);

            // The texts are set in code, so they replace whatever the layout holds.
            title.setText("فروشگاه");
            desc.setText("برای خرید، به صفحه پرداخت برنامه منتقل می شوید.");
            buyButton.setText("خرید");
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap starts a new BuyActivity on top. This screen is not finished, so
                    // back returns to it.
                    startActivity(new Intent(ShopActivity.this, BuyActivity.class));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
