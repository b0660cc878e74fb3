/*
 * Opens the support link stored in Preferences outside the app. onCreate reads the link, builds
 * the custom action bar title and binds the views, then launches the link in a Custom Tab when the
 * package com.android.chrome is installed, or otherwise sends an ACTION_VIEW intent. The in-layout
 * WebView loads the same link only when the retry button calls setupWebView, and its client
 * records load errors in hasError. The back key and the Up button follow one rule: go back in
 * WebView history when possible, otherwise finish. Each step sits in a try/catch that prints the
 * stack trace, so a failing step ends that method early instead of crashing the activity.
 */
package net.zalnera.pro.view.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Random;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.eMiLoader;

public class SupportActivity extends AppCompatActivity {

    private LinearLayout error500Layout;
    private RelativeLayout loadingLayout;
    private Button tryAgainButton;
    private WebView webView;
    /**
     * Assigned in onCreate before setupActionBar reads it, so the action bar shows the built title
     * rather than this empty default.
     */
    private String title = "";
    private FirebaseAnalytics analytics;
    /**
     * Set to true by either WebViewClient error callback and never set back to false within this
     * class.
     */
    private boolean hasError = false;
    private Preferences preferences;
    /**
     * Read from Preferences in onCreate and used both for the external launch and for the WebView
     * load in setupWebView.
     */
    private String supportLink = "";

    /**
     * Hides the default title and installs the inflated actionbar_titleview layout as a custom
     * view. Its TextView local shadows the title field, which is why the field is read as
     * this.title.
     */
    private void setupActionBar() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // Inflated with no parent because setCustomView attaches it to the action bar
            // afterwards.
            final View actionBarNormal = LayoutInflater.from(this).inflate(R.layout.actionbar_titleview, null);
            final TextView title = (TextView) actionBarNormal.findViewById(R.id.title);
            title.setText(this.title);
            getSupportActionBar().setCustomView(actionBarNormal);
        } catch (final Exception ec) {
            ec.printStackTrace();
        }
    }

    /**
     * Configures the WebView and then loads supportLink. The loading layout is hidden before
     * loadUrl is called, not when the page finishes, so it disappears as soon as loading starts.
     */
    private void setupWebView() {
        try {
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            // Returning true marks every long press as handled, and together with
            // setLongClickable(false) it keeps long presses from reaching the WebView.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    return true;
                }

            });
            webView.setLongClickable(false);
            webView.setWebChromeClient(new WebChromeClient());
            // Both onReceivedError overloads are overridden because the request-based one is
            // delivered on newer API levels and the int-code one on older ones. Either one sets
            // hasError.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    hasError = true;
                }

                @Override
                public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    hasError = true;
                }

            });
            webView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            webView.loadUrl(supportLink);
        } catch (final Exception ec) {
            ec.printStackTrace();
        }
    }

    /**
     * Must run after setContentView, since every lookup reads the inflated activity_support
     * layout.
     */
    private void bindViews() {
        try {
            webView = (WebView) findViewById(R.id.browser);
            loadingLayout = (RelativeLayout) findViewById(R.id.loading);
            error500Layout = (LinearLayout) findViewById(R.id.error500);
            tryAgainButton = (Button) findViewById(R.id.tryAgain);
            // Retry hides the error layout and shows the loading layout, then setupWebView hides
            // the loading layout again just before it calls loadUrl.
            tryAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    error500Layout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    setupWebView();
                }
            });
        } catch (final Exception ec) {
            ec.printStackTrace();
        }
    }

    /**
     * Reads the orientation from the current resources rather than from newConfig. In landscape it
     * hides the eMiLoader view, and nothing here shows it again after a return to portrait.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final Configuration newConfig2 = getResources().getConfiguration();
        if (newConfig2.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            eMiLoader loading = (eMiLoader) findViewById(R.id.eMiLoader);
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Window window = getWindow();
            window.setStatusBarColor(Color.parseColor("#303f9f"));
            getWindow().setNavigationBarColor(Color.parseColor("#3f51b5"));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3f51b5")));
            setContentView(R.layout.activity_support);
            // Forces right-to-left layout on the whole window whatever the device locale.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            analytics = FirebaseAnalytics.getInstance(this);
            getIntent().getExtras();
            preferences = new Preferences(this);
            // Built before setupActionBar runs: a fixed prefix followed by the FaName string
            // resource.
            title = "پشتیبانی اپلیکیشن " + this.getResources().getString(R.string.FaName);
            supportLink = preferences.getAndroidSupportLink();
            setupActionBar();
            bindViews();
            // Chooses how the link opens. With com.android.chrome installed it opens in a Custom
            // Tab over this activity; otherwise ACTION_VIEW lets the system pick a handler, and if
            // there is none, startActivity throws ActivityNotFoundException, which the catch below
            // prints.
            if (Config.isPackageInstalled("com.android.chrome", getPackageManager())) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                CustomTabsIntent customTabsIntent = builder.build();
                builder.setStartAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                builder.setExitAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                Random random = new Random(1000);
                customTabsIntent.launchUrl(this, Uri.parse(supportLink));
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(supportLink));
                startActivity(intent);
            }
        } catch (Exception ec) {
            ec.printStackTrace();
        }
    }

    /**
     * Consumes only back-key ACTION_DOWN events and passes every other key to super. The null
     * check covers a failed bindViews, which leaves webView unassigned.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        try {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                return true;
            }
        } catch (final Exception ec) {
            ec.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The Up button uses the same go-back-or-finish rule as the back key. Other items fall through
     * to super.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        try {
            if (item.getItemId() == android.R.id.home) {
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                return true;
            }
        } catch (Exception ec) {
            ec.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }
}
