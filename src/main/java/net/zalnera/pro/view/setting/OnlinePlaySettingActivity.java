/*
 * Settings screen for online playback that shows three checkboxes and writes each toggle straight
 * to Preferences. onCreate forces right-to-left layout, applies a custom font from assets and
 * loads each box's saved state. Only after that does it attach the listeners, so the initial load
 * neither saves anything nor shows a toast. Each listener stores the new value through the
 * matching Preferences setter, then shows the same confirmation toast. onPause reads the
 * high-quality flag back into a local map of enable or disable strings.
 */
package net.zalnera.pro.view.setting;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import net.zalnera.pro.R;
import net.zalnera.pro.util.Preferences;

public class OnlinePlaySettingActivity extends AppCompatActivity {

    CheckBox highQualityCheckBox;
    CheckBox cleanSubtitleCheckBox;
    CheckBox dualSubtitleCheckBox;
    Preferences preferences;
    private FirebaseAnalytics analytics;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_play_setting);

        // All setup shares one catch. If any step fails, such as a missing view, the font asset or
        // analytics, the trace is logged and the later steps, including listener registration, are
        // never done.
        try {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            analytics = FirebaseAnalytics.getInstance(this);

            highQualityCheckBox = (CheckBox) findViewById(R.id.highQuality);
            cleanSubtitleCheckBox = (CheckBox) findViewById(R.id.cleanSubtitle);
            dualSubtitleCheckBox = (CheckBox) findViewById(R.id.dualSubtitle);

            preferences = new Preferences(this);

            // Loaded once and shared by all three checkboxes; createFromAsset throws when the
            // asset path is absent, and the outer catch handles that.
            Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            highQualityCheckBox.setTypeface(custom_font);
            cleanSubtitleCheckBox.setTypeface(custom_font);
            dualSubtitleCheckBox.setTypeface(custom_font);

            // State is applied before the listeners below exist, so these setChecked calls do not
            // trigger a save or a toast.
            highQualityCheckBox.setChecked(preferences.isPlayHighQualityMovieOrSeries());
            cleanSubtitleCheckBox.setChecked(preferences.isCleanSubtitle());
            dualSubtitleCheckBox.setChecked(preferences.showDualSubtitle());

            highQualityCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // CompoundButton ignores a setChecked call that matches its current state, so
                    // re-setting the box here does not fire the listener again. The preference
                    // write is what persists the choice.
                    if (isChecked) {
                        highQualityCheckBox.setChecked(true);
                        preferences.setPlayHighQualityMovieOrSeries(true);
                    } else {
                        highQualityCheckBox.setChecked(false);
                        preferences.setPlayHighQualityMovieOrSeries(false);
                    }
                    // The toast is shown on every toggle, in either direction, after the value has
                    // been written.
                    try {
                        Toast.makeText(OnlinePlaySettingActivity.this, "تغییرات انجام و با موفقیت ذخیره شد.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            cleanSubtitleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        cleanSubtitleCheckBox.setChecked(true);
                        preferences.setCleanSubtitle(true);
                    } else {
                        cleanSubtitleCheckBox.setChecked(false);
                        preferences.setCleanSubtitle(false);
                    }
                    try {
                        Toast.makeText(OnlinePlaySettingActivity.this, "تغییرات انجام و با موفقیت ذخیره شد.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dualSubtitleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        dualSubtitleCheckBox.setChecked(true);
                        preferences.setShowDualSubtitle(true);
                    } else {
                        dualSubtitleCheckBox.setChecked(false);
                        preferences.setShowDualSubtitle(false);
                    }
                    try {
                        Toast.makeText(OnlinePlaySettingActivity.this, "تغییرات انجام و با موفقیت ذخیره شد.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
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
        // preferences is only assigned inside onCreate's try block; if setup failed before that
        // point, the null dereference here is caught and logged.
        try {
            Map<String, String> params = new HashMap<>();
            if (preferences.isPlayHighQualityMovieOrSeries()) {
                params.put("highQualityMovieOrSeries", "enable");
            } else {
                params.put("highQualityMovieOrSeries", "disable");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
