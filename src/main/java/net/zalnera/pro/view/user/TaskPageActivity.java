/*
 * Shows a task web page whose link and title are read from Preferences, adding the logged-in
 * user's id, or "0" for a guest, to the link. onCreate creates the WebView and Preferences in
 * initViews, then uses the stored title for the action bar, then validates the stored link and
 * title and loads the page. If either value fails validation, the activity closes itself. Links
 * tapped inside the page are not followed.
 */
package net.zalnera.pro.view.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.zalnera.pro.R;
import net.zalnera.pro.util.Preferences;

public class TaskPageActivity extends AppCompatActivity {
    private WebView webView;
    private Preferences preferences;
    private String pageUrl;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Preferences must be created here, because both setupActionBar and the checks in onCreate
     * read from it afterwards.
     */
    private void initViews() {
        try {
            webView = (WebView) findViewById(R.id.webview);
            preferences = new Preferences(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the default title with the inflated actionbar_titleview showing the stored task
     * title. If the theme provides no support action bar, getSupportActionBar() returns null and
     * the exception is only printed.
     */
    private void setupActionBar() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            LayoutInflater inflater = LayoutInflater.from(TaskPageActivity.this);
            View view = inflater.inflate(R.layout.actionbar_titleview, null);
            (((TextView) view.findViewById(R.id.title))).setText(preferences.getTaskTitle());
            getSupportActionBar().setCustomView(view);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_page);
        try {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            initViews();
            setupActionBar();
            // The page loads only when neither stored value is the string "notSet", the link is
            // longer than 10 characters and the title is longer than 3. For example, a 2-character
            // title closes the screen even when the link is valid.
            if (!preferences.getTaskLink().equals("notSet")
                    && preferences.getTaskLink().length() > 10
                    && !preferences.getTaskTitle().equals("notSet")
                    && preferences.getTaskTitle().length() > 3) {
                if (preferences.hasUserLoggedIn()) {
                    // The id is appended with no separator, so the stored link must already end
                    // where the id belongs. For example, a link ending in "id=" with user 42
                    // becomes "...id=42".
                    pageUrl = preferences.getTaskLink() + preferences.getUserId();
                } else {
                    pageUrl = preferences.getTaskLink() + "0";
                }
                webView.loadUrl(pageUrl);
                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                webView.getSettings().setLoadsImagesAutomatically(true);
                webView.getSettings().setJavaScriptEnabled(true);
                setTitle(preferences.getTaskTitle());
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);//hide zoom buttons
                // Returning true tells the WebView the app handled the navigation, so link taps
                // inside the page load nothing.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return true;
                    }
                });
            } else {
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the page and returns to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            TaskPageActivity.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
