/*
 * Shows the TV splash layout, then immediately starts SplashSuperActivity and finishes, so this
 * screen is not kept on the back stack.
 */
package net.zalnera.pro.view.tv;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.zalnera.pro.R;
import net.zalnera.pro.view.main.SplashSuperActivity;

public class SplashTvActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_tv);
        Intent intent = new Intent(this, SplashSuperActivity.class);
        startActivity(intent);
        finish();
    }
}
