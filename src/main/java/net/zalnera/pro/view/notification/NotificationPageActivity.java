/*
 * Shows a web page whose URL and title arrive as the "extra" and "name" intent extras, as sent for
 * Page notifications. onCreate sets the layout, the back arrow and the WebView reference before
 * reading the extras, since the WebView field stays null until setupWebView runs. The home button
 * always goes to StartBoyActivity and finishes this screen.
 */
package net.zalnera.pro.view.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.zalnera.pro.R;
import net.zalnera.pro.view.start.StartBoyActivity;

public class NotificationPageActivity extends AppCompatActivity {

    private WebView webView;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Only caches the WebView from the layout, so it must run after setContentView and before any
     * use of webView.
     */
    private void setupWebView() {

        try {
            webView = (WebView) findViewById(R.id.webview);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupActionBar() {
        try {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_result);
        try {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            firebaseAnalytics = FirebaseAnalytics.getInstance(this);

            setupActionBar();
            setupWebView();

            Bundle extras = getIntent().getExtras();
            // Without extras nothing is loaded and the WebView stays blank.
            if (extras != null) {
                webView.loadUrl(extras.getString("extra"));
                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                webView.getSettings().setLoadsImagesAutomatically(true);
                // JavaScript is enabled, and zoom works by pinch gestures with the on-screen zoom
                // buttons hidden.
                webView.getSettings().setJavaScriptEnabled(true);
                // set ActionBar Title
                setTitle(extras.getString("name"));


                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true tells the WebView not to load the requested URL, and
                        // nothing else opens it, so tapping a link leaves the current page in
                        // place.
                        return true;
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Unlike NotificationActivity, there is no finishOnBack choice here: home always
            // restarts StartBoyActivity.
            startActivity(new Intent(NotificationPageActivity.this, StartBoyActivity.class));
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
