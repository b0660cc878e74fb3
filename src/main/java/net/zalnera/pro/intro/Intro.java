/*
 * Runs the walkthrough as an AppIntro activity. init builds four SlideManagement pages from
 * layouts intro1 to intro4, hides the skip button, status bar and action bar, and creates the
 * Preferences helper that the exit path needs. The back button never leaves this screen; it only
 * counts presses.
 */
package net.zalnera.pro.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.github.paolorotolo.appintro.AppIntro;
import com.google.firebase.analytics.FirebaseAnalytics;

import net.zalnera.pro.R;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.start.StartBoyActivity;

/**
 * Four-slide intro. Pressing Done or getStarted clears the show-intro preference and opens
 * StartBoyActivity in the intro's place.
 */
public class Intro extends AppIntro {
    private FirebaseAnalytics analytics;
    int backPressCount;
        private final int code = 109;
    Preferences preferences;

    /**
     * Clears the flag before starting the next screen, then finish() removes this activity so back
     * from StartBoyActivity cannot return here; any throw is printed and the intro stays.
     */
    private void openMainScreen() {
        try {
            preferences.setShowIntro(false);
            startActivity(new Intent(this, StartBoyActivity.class));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void finishIntro() {
        openMainScreen();
    }

    /**
     * Public with one View parameter, as an android:onClick handler in a layout requires.
     */
    public void getStarted(View v) {
        finishIntro();
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        // One try block covers every step, so a throw skips all later ones, including creating
        // preferences.
        try {
            getSupportActionBar().hide();
            addSlide(SlideManagement.newInstance(R.layout.intro1));
            addSlide(SlideManagement.newInstance(R.layout.intro2));
            analytics = FirebaseAnalytics.getInstance(this);
            addSlide(SlideManagement.newInstance(R.layout.intro3));
            addSlide(SlideManagement.newInstance(R.layout.intro4));
            showStatusBar(false);
            showSkipButton(false);
            setDoneText("بریم تو برنامه");
            preferences = new Preferences(this);
            backPressCount=0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Presses 1 and 2 do nothing; press 3 gives 3 % 3 == 0 and shows the hint, as do 6 and
            // 9.
            backPressCount++;
            // back is not allowed to leave the intro; every third press shows a hint instead
            if (backPressCount % 3 == 0) {
                Toast.makeText(this, "برای ادامه دکمه بعدی را لمس کنید", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDonePressed() {
        finishIntro();
    }

    @Override
    public void onSlideChanged() {

    }

    @Override
    public void onNextPressed() {

    }

    @Override
    public void setDoneText(@Nullable CharSequence text) {
        super.setDoneText(text);
    }
}
