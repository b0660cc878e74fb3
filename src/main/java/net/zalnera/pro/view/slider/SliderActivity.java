/*
 * Full-screen image slider. The launching Intent supplies a string list of images, a start
 * position and a title, and onCreate reads them before building the views. initViews binds the
 * title and a close button that finishes the activity. setupViewPager feeds the list to
 * FullScreenSliderImageAdapter, links a page indicator and jumps to the start page. After that,
 * the position field tracks the page reported while the user scrolls.
 */
package net.zalnera.pro.view.slider;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.rd.PageIndicatorView;
import com.rd.animation.AnimationType;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.slider.FullScreenSliderImageAdapter;
import net.zalnera.pro.util.HackyProblematicViewPager;

public class SliderActivity extends AppCompatActivity {

    private ViewPager viewPager;
    /**
     * Image entries taken from the Intent's "list" extra and handed as-is to the adapter.
     */
    private List images;
    private int position;
    private RelativeLayout rootLayout, infoLayout;
    private String baseUrl, sliderName;
    private TextView titleView;
    private ImageView closeButton;
    private FirebaseAnalytics analytics;

    private void initViews() {
        try {
            rootLayout = findViewById(R.id.layout);
            // The cast requires the vpSlider view to be a HackyProblematicViewPager; otherwise the
            // ClassCastException is caught and the rest of initViews is skipped.
            viewPager = (HackyProblematicViewPager) findViewById(R.id.vpSlider);
            infoLayout = findViewById(R.id.infoSection);
            rootLayout = findViewById(R.id.layout);
            closeButton = findViewById(R.id.close);
            titleView = findViewById(R.id.title);
            // sliderName must already be read from the Intent, which onCreate does before it calls
            // initViews.
            titleView.setText(sliderName);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViewPager() {
        try {
            viewPager = (HackyProblematicViewPager) findViewById(R.id.vpSlider);
            viewPager.setAdapter(new FullScreenSliderImageAdapter(SliderActivity.this, images));
            PageIndicatorView pageIndicatorView = findViewById(R.id.pageIndicatorView);
            pageIndicatorView.setViewPager(viewPager);
            pageIndicatorView.setInteractiveAnimation(true);
            pageIndicatorView.setRadius(4);
            pageIndicatorView.setSelectedColor(Color.parseColor("#eb1414"));
            pageIndicatorView.setAnimationType(AnimationType.THIN_WORM);
            pageIndicatorView.setVisibility(View.VISIBLE);
            // Called after the indicator is linked, so both start on the same page; for example,
            // position 2 shows the third image.
            viewPager.setCurrentItem(position);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
                    // onPageScrolled reports the leftmost visible page. During a swipe from page 1
                    // to page 2, this stays 1 until the scroll settles on 2.
                    position = pos;
                }

                @Override
                public void onPageSelected(int pos) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EdgeToEdge.enable(this);

            // requestWindowFeature has to run before setContentView, because Android rejects
            // feature requests once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.activity_slider);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            final Intent intent = getIntent();
            images = intent.getStringArrayListExtra("list");
            // finish() only schedules the close; onCreate keeps running through the remaining
            // setup.
            if (images == null) {
                finish();
            }
            // Defaults to the first image when no "position" extra is sent.
            position = intent.getIntExtra("position", 0);
            baseUrl = intent.getStringExtra("baseUrl");
            sliderName = intent.getStringExtra("name");

            initViews();
            setupViewPager();

            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
