/*
 * Shows an about page in a WebView, loaded from the site address stored in preferences followed by
 * app_assets/about.html, in a right-to-left window with a close button that finishes the screen.
 * initViews runs first because it sets webView, closeButton and preferences, which onCreate then
 * uses; if it fails, those fields stay null and the rest of the setup stops at onCreate's catch.
 */
package net.zalnera.pro.view.main;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.zalnera.pro.R;
import net.zalnera.pro.util.Preferences;

public class AboutActivity extends AppCompatActivity {
    private WebView webView;
    private Button closeButton;
    private Preferences preferences;
    private FirebaseAnalytics analytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Window window = getWindow();
        window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        try{
            analytics= FirebaseAnalytics.getInstance(this);
            initViews();
            // The page address is the stored site value with app_assets/about.html appended, so
            // that value needs its trailing slash.
            webView.loadUrl(preferences.getWebSite() + "app_assets/about.html");
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            // Consuming every long press and turning long clicks off keeps the page from starting
            // text selection or a context menu.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            webView.setLongClickable(false);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void initViews(){
        try{
            Typeface typeface=Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            webView=(WebView)findViewById(R.id.webview);
            closeButton=(Button)findViewById(R.id.close_btn);
            closeButton.setTypeface(typeface);
            preferences=new Preferences(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
