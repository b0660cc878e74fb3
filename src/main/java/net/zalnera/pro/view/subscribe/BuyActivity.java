/*
 * Shows a purchase page in a WebView to signed-in users, swapping between loading, purchase and
 * error layouts according to how the page load went. onCreate sets the window colors and action
 * bar, binds the views and calls setupWebView. setupWebView either loads the purchase link or
 * sends the user to LoginRegisterActivity and closes. The installed WebViewClient keeps links on
 * the purchase or web site hosts inside the WebView and hands every other link to a Custom Tab or
 * to an external app. hasLoadError is shared by the error callbacks, the delayed page-finished
 * task and the try-again button. Back and home step back through web history before closing.
 */
package net.zalnera.pro.view.subscribe;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import java.util.Random;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.util.eMiLoader;

public class BuyActivity extends AppCompatActivity {

    private WebView browser;
    private RelativeLayout loadingLayout;
    private LinearLayout errorLayout;
    private RelativeLayout buyLayout;
    private Button tryAgainButton;
    /**
     * Set by either onReceivedError overload and read by the delayed task posted from
     * onPageFinished. The try-again button clears it before reloading.
     */
    private boolean hasLoadError = false;
    /**
     * Created in onCreate before setupWebView runs, because both the load decision and every
     * navigation check read hosts and keys from it.
     */
    private Preferences preferences;

    /**
     * Replaces the default title with the actionbar_titleview layout holding a fixed title. If
     * there is no support action bar, the resulting exception is caught and only printed.
     */
    private void setupActionBar() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            View customActionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_titleview, null);
            TextView pageTitleTextView = customActionBarView.findViewById(R.id.title);
            pageTitleTextView.setText("کاربر طلایی");
            getSupportActionBar().setCustomView(customActionBarView);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }


    private void setupWebView() {

        try {
            browser.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            browser.getSettings().setLoadsImagesAutomatically(true);
            browser.getSettings().setJavaScriptEnabled(true);
            browser.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            // Returning true consumes the long press, so the WebView's own long-press handling
            // never runs.
            browser.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            browser.setLongClickable(false);
            browser.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    try {

                        // Uses a substring match on the host, so any host containing the
                        // purchase-link or web-site host (for example "sub.X" against "X") stays
                        // in the WebView. The exception is a lowercased URL containing the
                        // payment-outside key, which leaves the app. A URL with no host makes
                        // getHost return null; the exception is caught and the method returns
                        // true, so nothing loads.
                        if ((request.getUrl().getHost().contains(Uri.parse(preferences.getPurchaseLink()).getHost()) || request.getUrl().getHost().contains(Uri.parse(preferences.getWebSite()).getHost())) && !request.getUrl().toString().toLowerCase().contains(preferences.getPaymentOutSideKey())) //use for subdomain
                            return false;
                        else if (Config.isPackageInstalled("com.android.chrome", getPackageManager())) {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            CustomTabsIntent customTabsIntent = builder.build();
                            builder.setStartAnimations(BuyActivity.this, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                            builder.setExitAnimations(BuyActivity.this, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                            Random random = new Random(1000);
                            customTabsIntent.launchUrl(BuyActivity.this, request.getUrl());
                        } else {
                            // Falls back to any app that handles ACTION_VIEW for the URL. If none
                            // exists, startActivity throws, the exception is caught, and the
                            // WebView still does not load the link.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(request.getUrl());
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // True tells the WebView not to load the URL itself. This covers both
                    // external-launch paths and every caught exception.
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // onPageFinished still fires after a failed load, so this flag is what lets
                    // the delayed task show the error layout.
                    hasLoadError = true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    try {
                        // Runs on the main looper 2000 ms after the page finishes. It reads
                        // hasLoadError when it runs, not when it was posted, so an error reported
                        // during the delay still shows the error layout.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    loadingLayout.setVisibility(View.GONE);
                                    if (!hasLoadError)
                                        buyLayout.setVisibility(View.VISIBLE);
                                    else {
                                        buyLayout.setVisibility(View.GONE);
                                        errorLayout.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 2000);
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }

                }

                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        Uri uri = Uri.parse(url);
                        if (uri.getHost().contains(Uri.parse(preferences.getPurchaseLink()).getHost()) || uri.getHost().contains(Uri.parse(preferences.getWebSite()).getHost())) //use for subdomain
                            return false;
                        else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    hasLoadError = true;
                }
            });
            // Loads the page only when the user is logged in and the stored user id does not
            // contain "notSet". Otherwise it shows a toast, opens LoginRegisterActivity and closes
            // this screen.
            if (preferences.hasUserLoggedIn() && !preferences.getUserId().contains("notSet"))
                browser.loadUrl(preferences.getPurchaseLink());
            else {
                Toast.makeText(this, "شما باید ابتدا عضو برنامه شوید", Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, LoginRegisterActivity.class));
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "data_key" extra that startMyActivity puts into the current intent.
     */
    private void handleIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null) {
                String myDataKey = data.getString("data_key");
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context.
     * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance in the task.
     */
    public static void startMyActivity(Context context, String data) {
        Intent intent = new Intent(context, BuyActivity.class);
        intent.putExtra("data_key", data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private void bindViews() {
        try {
            browser = findViewById(R.id.browser);
            loadingLayout = findViewById(R.id.loading);
            errorLayout = findViewById(R.id.error500);
            tryAgainButton = findViewById(R.id.tryAgain);
            buyLayout = findViewById(R.id.buyLayout);
            // Retry resets the UI to the loading state and clears the error flag before calling
            // setupWebView. That call installs a fresh client and reloads the page, or redirects
            // to login.
            tryAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    hasLoadError = false;
                    setupWebView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The system calls this only for configuration changes the activity declares it handles. The
     * loader view is hidden in landscape and shown otherwise.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            eMiLoader eMiLoader = findViewById(R.id.eMiLoader);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                eMiLoader.setVisibility(View.GONE);
            } else {
                eMiLoader.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Window colors and the action bar background are set before the layout is inflated.
            getWindow().setStatusBarColor(Color.parseColor("#33691E"));
            getWindow().setNavigationBarColor(Color.parseColor("#689F38"));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#689F38")));
            setContentView(R.layout.activity_buy);

            EdgeToEdge.enable(this);
            // Forces right-to-left layout direction for the whole window.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            preferences=new Preferences(this);
            setupActionBar();
            bindViews();

            // finish() only schedules the activity to close. Execution continues into setupWebView
            // and handleIntentData in the same call.
            if(preferences.isGoogleConsole()){
                finish();
            }
            setupWebView();
            handleIntentData();

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                if (browser != null) {
                    if (browser.canGoBack()) {
                        browser.goBack();
                    } else
                        finish();
                } else
                    finish();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        String dataString = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && dataString != null) {
            try {
                Log.d("emi","HIIIII");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setIntent(intent);
        handleIntentData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // The action-bar home button behaves the same way as the back key in onKeyDown.
            if (item.getItemId() == android.R.id.home) {
                if (browser != null) {
                    if (browser.canGoBack()) {
                        browser.goBack();
                    } else
                        finish();
                } else
                    finish();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            Uri data = intent.getData();

            // Closes the screen when TextValidation.nullCheck accepts the intent's action and the
            // intent carries a data URI. This can happen after onNewIntent has stored a VIEW
            // intent with setIntent.
            if (TextValidation.nullCheck(action) && data != null) {
                Log.d("emi", action + " > " + data.toString());
                finish();
            }

        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }
}
