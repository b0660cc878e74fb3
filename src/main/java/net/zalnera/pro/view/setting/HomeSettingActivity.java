/*
 * Settings screen for the home-page layout, with simple and advanced radio options. Whatever the
 * user picks, the stored home setting is written as "1"; choosing simple only shows a toast saying
 * that mode is disabled. onPause derives an action label from the stored value.
 */
package net.zalnera.pro.view.setting;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import net.zalnera.pro.R;
import net.zalnera.pro.util.Preferences;

public class HomeSettingActivity extends AppCompatActivity {
    private RadioGroup homeGroup;
    private RadioButton simpleRadio, advancedRadio;
    private Preferences preferences;
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_setting);
        try {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            analytics = FirebaseAnalytics.getInstance(this);
            homeGroup = findViewById(R.id.rg_home);
            simpleRadio = findViewById(R.id.rb_simple);
            advancedRadio = findViewById(R.id.rb_advanced);
            preferences = new Preferences(HomeSettingActivity.this);
            // A missing font asset makes createFromAsset throw, and the catch then skips the
            // selection and listener setup below.
            Typeface type = Typeface.createFromAsset(this.getAssets(), "fonts/iransans.ttf");
            simpleRadio.setTypeface(type);
            advancedRadio.setTypeface(type);

            // The simple home mode is disabled, so the stored setting is always the advanced one ("1")
            if (preferences.getHomeSetting().contains("0")) {
                preferences.setHomeSetting("1");
                homeGroup.check(R.id.rb_simple);
            } else {
                preferences.setHomeSetting("1");
                homeGroup.check(R.id.rb_advanced);
            }
            // Registered after check(), so the initial selection neither rewrites the preference
            // nor triggers the toast; the simple radio stays visually selected after the toast.
            homeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == R.id.rb_simple) {
                        preferences.setHomeSetting("1");
                        Toast.makeText(HomeSettingActivity.this, "انتخاب پوسته حالت ساده در این نسخه غیر فعال شده است.", Toast.LENGTH_SHORT).show();
                    } else if (i == R.id.rb_advanced) {
                        preferences.setHomeSetting("1");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            Map<String, Object> map = new HashMap<>();
            // Once onCreate has run the value is "1", so the label resolves to "Advanced"; a null
            // preferences field left by a failed onCreate is only logged.
            if (preferences.getHomeSetting().equals("1")) {
                map.put("action", "Advanced");
            } else {
                map.put("action", "Simple");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
