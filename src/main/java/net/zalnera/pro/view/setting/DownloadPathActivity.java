/*
 * Settings screen that lets the user choose internal or removable storage for downloads. It stores
 * the choice as "0" or "1" through Preferences and shows the path of each location. It falls back
 * to internal when no removable path is configured. onPause builds an action map from the stored
 * choice.
 */
package net.zalnera.pro.view.setting;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.util.Preferences;

public class DownloadPathActivity extends AppCompatActivity {

    private RadioGroup downloadGroup;
    private RadioButton internalRadio, externalRadio;
    private TextView internalPathText, externalPathText;
    private Preferences preferences;
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_path);
        try {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            analytics = FirebaseAnalytics.getInstance(this);
            downloadGroup = findViewById(R.id.rg_download);
            internalRadio = findViewById(R.id.rb_internal);
            externalRadio = findViewById(R.id.rb_external);
            internalPathText = findViewById(R.id.tv_internal);
            externalPathText = findViewById(R.id.tv_external);
            preferences = new Preferences(DownloadPathActivity.this);
            // The internal path shown is the external storage root plus a fixed folder name and a
            // trailing separator.
            String internalPath = Environment
                    .getExternalStorageDirectory().getAbsolutePath() + File.separator + "VidioCloob" + File.separator;
            internalPathText.setText(internalPath);
            // Without a removable path the external option is hidden and the stored choice is
            // forced to "0", so the switch below always selects internal.
            if (Config.getRemovablePath() == null) {
                externalRadio.setVisibility(View.GONE);
                internalPathText.setVisibility(View.GONE);
                preferences.setDownloadPath("0");
            } else {
                externalPathText.setText(Config.getRemovablePath());
            }
            // A non-numeric stored value makes parseInt throw, and the catch then skips installing
            // the listener, so later changes are not saved. Any number other than 0 or 1, such as
            // "2", checks internal without rewriting the stored value.
            switch (Integer.parseInt(preferences.getDownloadPath())) {
                case 0: {
                    downloadGroup.check(R.id.rb_internal);
                    break;
                }
                case 1: {
                    downloadGroup.check(R.id.rb_external);
                    break;
                }
                default: {
                    downloadGroup.check(R.id.rb_internal);
                    break;
                }
            }
            // Installed after the initial check(), so restoring the selection does not write the
            // preference back.
            downloadGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == R.id.rb_internal) {
                        preferences.setDownloadPath("0");
                    } else if (i == R.id.rb_external) {
                        preferences.setDownloadPath("1");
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
            // Anything other than exactly "1" counts as internal here; if onCreate failed before
            // preferences was set, the resulting NullPointerException is only logged.
            if (preferences.getDownloadPath().equals("1")) {
                map.put("action", "external");
            } else {
                map.put("action", "internal");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
