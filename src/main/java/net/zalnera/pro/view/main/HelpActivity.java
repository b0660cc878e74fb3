/*
 * Shows one help topic as a web page from the website. It switches between three views: the
 * loading layout, the WebView and the error layout. loadHelp clears the error flag, shows the
 * loading layout and starts the load. While the page loads, the WebViewClient's error callbacks
 * may set hasLoadError, and onPageFinished reads it to show either the WebView or the error
 * layout. The try-again button runs loadHelp again, so the same cycle repeats, and every link goes
 * through openOutside.
 */
package net.zalnera.pro.view.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import net.zalnera.pro.R;
import net.zalnera.pro.model.help.HelpModel;
import net.zalnera.pro.util.Preferences;

/**
 * Help page of one topic. Callers pass the topic as the Serializable extra "type" (a HelpModel);
 * without it (the drawer's FAQ item, the changelog's "usage guide" button) the general topic,
 * HelpModel.Common, is shown. There is no help endpoint in IApiService and HelpModel holds only
 * the topic names, so, like AboutActivity and ChangeLogActivity, the page is served from the
 * website's app_assets folder: getWebSite() + "app_assets/help/" + topic in lower case + ".html".
 */
public class HelpActivity extends AppCompatActivity {
    private WebView webView;
    private RelativeLayout loadingLayout;
    private LinearLayout errorLayout;
    private Preferences preferences;
    /**
     * Stays HelpModel.Common unless the intent carries a HelpModel under "type".
     */
    private HelpModel type = HelpModel.Common;
    /**
     * The error callbacks set this during a load and onPageFinished reads it once. loadHelp clears
     * it first, so an earlier failure never hides a page that later loads.
     */
    private boolean hasLoadError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        try {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            preferences = new Preferences(this);
            // instanceof is false for a missing extra (null) and for a value of another type.
            // Neither case throws a ClassCastException, and the default topic stays.
            if (getIntent().getSerializableExtra("type") instanceof HelpModel) {
                type = (HelpModel) getIntent().getSerializableExtra("type");
            }
            setupActionBar();
            webView = findViewById(R.id.webview);
            loadingLayout = findViewById(R.id.loading);
            errorLayout = findViewById(R.id.error500);
            Button tryAgainButton = findViewById(R.id.tryAgain);
            tryAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A retry reruns the whole load cycle: the flag is cleared and the loading
                    // layout shown again.
                    loadHelp();
                }
            });
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            // Both forms of shouldOverrideUrlLoading are overridden: newer Android versions call
            // the WebResourceRequest one and older ones the String one. Each defers to
            // openOutside, and a true result stops the WebView from loading the link itself.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return openOutside(request.getUrl());
                }

                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return openOutside(Uri.parse(url));
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Errors of sub-resources such as an image or a script are ignored; only a
                    // failed main page switches to the error layout.
                    if (request.isForMainFrame()) {
                        hasLoadError = true;
                    }
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // This older callback has no request to test, so every error it reports marks
                    // the load as failed.
                    hasLoadError = true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // onPageFinished is also called after a failed load. That makes it the one
                    // place where the loading layout goes away and exactly one of the WebView and
                    // the error layout becomes visible.
                    loadingLayout.setVisibility(View.GONE);
                    webView.setVisibility(hasLoadError ? View.GONE : View.VISIBLE);
                    errorLayout.setVisibility(hasLoadError ? View.VISIBLE : View.GONE);
                }
            });
            // Runs last, after the client is set, so the first load already reports to it.
            loadHelp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupActionBar() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            View customActionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_titleview, null);
            TextView pageTitleTextView = customActionBarView.findViewById(R.id.title);
            pageTitleTextView.setText("راهنما");
            getSupportActionBar().setCustomView(customActionBarView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadHelp() {
        hasLoadError = false;
        errorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        // Locale.ENGLISH keeps the lower-casing independent of the device locale; under a Turkish
        // locale, for instance, "I" would become a dotless i. No slash is added before
        // "app_assets", so the path joins directly onto whatever getWebSite() returns. Example:
        // the default topic Common gives getWebSite() + "app_assets/help/common.html".
        webView.loadUrl(preferences.getWebSite() + "app_assets/help/" + type.name().toLowerCase(Locale.ENGLISH) + ".html");
    }

    /**
     * Pages on the website's host stay in the WebView; any other link is handed to another app.
     */
    private boolean openOutside(Uri uri) {
        try {
            // The website's host is read again on every call, from the same base URL that loadHelp
            // uses.
            String host = Uri.parse(preferences.getWebSite()).getHost();
            if (uri.getHost() != null && host != null && uri.getHost().contains(host)) {
                return false;
            }
            // Hands the link to whichever app handles ACTION_VIEW for it; if none does, the
            // exception is caught and logged.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True even after a failed startActivity, so an outside link is never loaded in the
        // WebView.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first walks through the pages visited inside the WebView and closes the screen only
        // when there is no history left. The null check covers an onCreate that threw before
        // webView was set.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
