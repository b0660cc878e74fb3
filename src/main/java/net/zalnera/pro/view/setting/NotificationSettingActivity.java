/*
 * Settings screen with four notification checkboxes for movies, series, music and a multi
 * category, each mirroring a boolean in Preferences. onCreate loads the stored flags into the
 * boxes before attaching listeners, and each listener saves its box's new state at once. The music
 * box is hidden but is still loaded and wired. onPause reads all four flags back into an
 * enable/disable map.
 */
package net.zalnera.pro.view.setting;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import net.zalnera.pro.R;
import net.zalnera.pro.util.Preferences;

public class NotificationSettingActivity extends AppCompatActivity {
    /**
     * Package-private fields, assigned in onCreate and read again by the listeners and onPause.
     */
    CheckBox movieCheck, seriesCheck, musicCheck, multiCheck;
    Preferences preferences;
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);
        try {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            analytics = FirebaseAnalytics.getInstance(this);
            movieCheck = findViewById(R.id.movieNotif);
            seriesCheck = findViewById(R.id.seriesNotif);
            musicCheck = findViewById(R.id.musicNotif);
            multiCheck = findViewById(R.id.multiNotif);
            preferences = new Preferences(this);
            // If the font asset is missing, createFromAsset throws and the catch skips loading
            // state and attaching listeners, so toggles are not saved.
            Typeface type = Typeface.createFromAsset(this.getAssets(), "fonts/iransans.ttf");
            movieCheck.setTypeface(type);
            seriesCheck.setTypeface(type);
            musicCheck.setTypeface(type);
            multiCheck.setTypeface(type);

            // Hidden rather than removed: its stored flag is still loaded, can still be changed in
            // code, and is still reported in onPause.
            musicCheck.setVisibility(View.GONE);

            // Flags are applied before any listener is attached, so restoring them does not write
            // the preferences back.
            if (preferences.isMovieNotif()) {
                movieCheck.setChecked(true);
            } else {
                movieCheck.setChecked(false);
            }
            if (preferences.isSeriesNotif()) {
                seriesCheck.setChecked(true);
            } else {
                seriesCheck.setChecked(false);
            }
            if (preferences.isMusicNotif()) {
                musicCheck.setChecked(true);
            } else {
                musicCheck.setChecked(false);
            }
            if (preferences.isMultiNotif()) {
                multiCheck.setChecked(true);
            } else {
                multiCheck.setChecked(false);
            }

            movieCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                    // Calling setChecked with the state the box already has returns without firing
                    // the listener again, so this does not recurse; the preference is written on
                    // every toggle.
                    if (state) {
                        movieCheck.setChecked(true);
                        preferences.setMovieNotif(true);
                    } else {
                        movieCheck.setChecked(false);
                        preferences.setMovieNotif(false);
                    }
                }
            });

            seriesCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                    // Same pattern as the movie box: the series flag follows the box on each
                    // toggle.
                    if (state) {
                        seriesCheck.setChecked(true);
                        preferences.setSeriesNotif(true);
                    } else {
                        seriesCheck.setChecked(false);
                        preferences.setSeriesNotif(false);
                    }
                }
            });

            musicCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                    // Since the box is hidden, this runs only if its checked state is changed in
                    // code.
                    if (state) {
                        musicCheck.setChecked(true);
                        preferences.setMusicNotif(true);
                    } else {
                        musicCheck.setChecked(false);
                        preferences.setMusicNotif(false);
                    }
                }
            });

            multiCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                    // Saves the multi flag on each toggle, like the other boxes.
                    if (state) {
                        multiCheck.setChecked(true);
                        preferences.setMultiNotif(true);
                    } else {
                        multiCheck.setChecked(false);
                        preferences.setMultiNotif(false);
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
        // If onCreate failed before preferences was assigned, the NullPointerException here is
        // only logged.
        try {
            Map<String, Object> map = new HashMap<>();
            // Each flag maps to "enable" or "disable" under its own key; for example, movie on and
            // music off give movie=enable and music=disable.
            if (preferences.isMovieNotif()) {
                map.put("movie", "enable");
            } else {
                map.put("movie", "disable");
            }
            if (preferences.isSeriesNotif()) {
                map.put("series", "enable");
            } else {
                map.put("series", "disable");
            }
            if (preferences.isMusicNotif()) {
                map.put("music", "enable");
            } else {
                map.put("music", "disable");
            }
            if (preferences.isMultiNotif()) {
                map.put("multi", "enable");
            } else {
                map.put("multi", "disable");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
