/*
 * Shows a changelog web page in a right-to-left window and makes the user wait for it to load
 * before it can be closed, then shows a reminder dialog on close. onCreate calls initViews first,
 * which binds the views and records the installed versionCode through Preferences, and then
 * configures the WebView and loads the page. The WebViewClient drives the rest: a finished load
 * hides the loading layout, reveals the page and enables the close button, while a load error
 * finishes the activity. Each step sits in its own try/catch that only prints the stack trace.
 */
package net.zalnera.pro.view.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.zalnera.pro.R;
import net.zalnera.pro.util.Preferences;

public class ChangeLogActivity extends AppCompatActivity {
    private WebView webView;
    private Preferences preferences;
    private FirebaseAnalytics analytics;
    private LinearLayout error500Layout;
    private Button closeButton;
    private RelativeLayout loadingLayout;


    /**
     * Runs in a single try, so a failure on an early line leaves the later fields null. The first
     * use of webView in onCreate then throws into onCreate's outer catch.
     */
    private void initViews() {
        try {
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            loadingLayout = findViewById(R.id.loading);
            error500Layout = findViewById(R.id.error500);
            webView = findViewById(R.id.webview);
            closeButton = findViewById(R.id.close_btn);
            closeButton.setTypeface(tf);
            // Stays disabled until onPageFinished, so the page must finish loading before the user
            // can leave through this button.
            closeButton.setEnabled(false);
            preferences = new Preferences(this);
            // getPackageInfo can throw NameNotFoundException, which the catch below absorbs;
            // preferences is already assigned by then, so the page URL can still be built.
            preferences.setChangeLog(String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_log);

        try {
            // Forces right-to-left layout on the whole window whatever the device locale.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            analytics = FirebaseAnalytics.getInstance(this);
            initViews();
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            // Consuming the long click by returning true, together with setLongClickable(false),
            // keeps the WebView from starting text selection or a context menu.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            webView.setLongClickable(false);
            webView.setWebViewClient(new WebViewClient() {

                // This is the only place that reveals the WebView and unlocks the close button.
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    try {
                        loadingLayout.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        closeButton.setEnabled(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Block any navigation away from the changelog page
                    return true;
                }

                // The request-based overload is the one called on API 23 and later, and it fires
                // for every failing resource, not just the main page, so a broken image or script
                // also closes the activity.
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    try {
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Older platforms call this deprecated overload instead; both overloads just
                // finish().
                @SuppressWarnings("deprecation")
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    try {
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The relative path is appended with no separator added, so the base from getWebSite()
            // must already end with a slash.
            webView.loadUrl(preferences.getWebSite() + "app_assets/changelog.html");
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        LayoutInflater myLayout = LayoutInflater.from(ChangeLogActivity.this);
                        View view = myLayout.inflate(R.layout.emi_alert_dialog, null);
                        final AlertDialog myDialog = new AlertDialog.Builder(ChangeLogActivity.this).create();
                        myDialog.setView(view);
                        TextView title = view.findViewById(R.id.title);
                        TextView message = view.findViewById(R.id.desc);
                        TextView button1 = view.findViewById(R.id.button1);
                        TextView button2 = view.findViewById(R.id.button2);
                        // With both cancel paths off, back presses and outside taps do nothing, so
                        // the dialog can only be left through its two buttons.
                        myDialog.setCancelable(false);
                        myDialog.setCanceledOnTouchOutside(false);
                        title.setText("لطفا به خاطر بسپارید");
                        title.setVisibility(View.VISIBLE);
                        // One sentence split into concatenated literals; the pieces join with no
                        // spaces added between them.
                        message.setText("ای" + "ن برنامه دارای راهنما در هر بخ" + "ش می باشد، هر زمان که نیاز به راهنمای" + "ی و توضیحات در عملکرد برنامه داشتی" + "د، کافیست از منوی بالای برنامه گزی" + "نه راهنما یا آیکون سوال را کلیک کنی" + "د تا تمامی مفاهیم و امکانات همان بخ" + "ش به شما نشان داده شود.");
                        message.setVisibility(View.VISIBLE);
                        button1.setVisibility(View.VISIBLE);
                        button2.setVisibility(View.VISIBLE);
                        button1.setText("باشه، یادم میمونه");
                        button2.setText("راهنمای استفاده");

                        // Dismisses before finishing so the dialog is not left attached to a
                        // finishing activity's window.
                        button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    myDialog.dismiss();
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                        button2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    myDialog.dismiss();
                                    // Opens the help screen and then finishes, so backing out of
                                    // help does not return to this changelog.
                                    startActivity(new Intent(ChangeLogActivity.this,HelpActivity.class));
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                        myDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
