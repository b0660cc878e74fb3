/*
 * Shows bookmarked movies, series and people as three swipeable tabs, either for the signed-in
 * user or for another user whose id, name and list type arrive in the launching intent. onCreate
 * reads the extras into the static userId and the instance fields. It then sets up the toolbar,
 * loads the font, fills the action bar title and finally builds the pager. That order matters
 * because the action bar only exists after setSupportActionBar, and the tab styling uses the
 * loaded font. getUserId_2 and getName expose the chosen user id and name to callers.
 */
package net.zalnera.pro.view.bookmark;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.fragment.bookmark.MovieBookmarkFragment;
import net.zalnera.pro.fragment.bookmark.PersonBookmarkFragment;
import net.zalnera.pro.fragment.bookmark.SeriesBookmarkFragment;
import net.zalnera.pro.model.user.UserActivityType;
import net.zalnera.pro.util.Preferences;

public class BookmarkActivity extends AppCompatActivity {

    private FirebaseAnalytics analytics;
    /**
     * Static, so its value is shared by every instance of this activity and outlives a finished
     * one; onCreate overwrites it each time, either from the extras or from the stored
     * preferences.
     */
    public static String userId = "";
    Preferences preferences;
    private UserActivityType activityType;
    /**
     * Display name of the other user; it is only set from the extras and stays empty in default
     * mode.
     */
    private String name = "";
    /**
     * True when showing the signed-in user's own bookmarks; onCreate clears it only when the
     * extras carry a userId, which changes the title text and lets activityType choose the
     * starting tab.
     */
    private boolean isDefaultMode = true;

    /**
     * Loaded by loadFont and applied to every tab label in setupTabs, so loadFont has to run
     * before setupTabs.
     */
    Typeface typeface;

    private void setupTabs() {

        viewPager = (ViewPager) findViewById(R.id.pager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Adding pages in this order fixes their positions: 0 for movies, 1 for series and 2 for
        // people, which the switch below relies on.
        adapter.addFrag(new MovieBookmarkFragment(), "فیلم");

        adapter.addFrag(new SeriesBookmarkFragment(), "سریال");

        adapter.addFrag(new PersonBookmarkFragment(), "بازیگر");


        // Keeps up to three pages on each side of the current one alive, so with three tabs no
        // bookmark fragment is destroyed while swiping between them.
        viewPager.setOffscreenPageLimit(3);


        // The adapter must be set before setCurrentItem, since the pager needs the page count to
        // select a page.
        viewPager.setAdapter(adapter);


        // In default mode the pager stays on page 0; otherwise the list type from the extras picks
        // the starting tab, for example Person selects position 2, the people page.
        if (!isDefaultMode) {
            switch (activityType) {

                case LikedMovie:
                    viewPager.setCurrentItem(0);
                    break;

                case LikedSeries:
                    viewPager.setCurrentItem(1);
                    break;
                case LikedRJ:
                    viewPager.setCurrentItem(3);
                    break;

                case LikedF:
                    viewPager.setCurrentItem(4);
                    break;

                case Person:
                    viewPager.setCurrentItem(2);
                    break;

            }
        }


        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per adapter page, titled by getPageTitle, so the
        // styling loop below has to run after it to find the tab views.
        tabLayout.setupWithViewPager(viewPager);

        // The TabLayout's first child holds one view per tab; each tab view's TextView children
        // are found by type and given the loaded font, 17sp text and a single line.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabCount = vg.getChildCount();
        for (int j = 0; j < tabCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    //make changes here to the TextViews for the Tabs
                    TextView tv = (TextView) tabViewChild;
                    tv.setTypeface(typeface);
                    tv.setTextSize(17);
                    tv.setSingleLine(true);
                }
            }
        }

        tabLayout.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.tab_layout_bg, null));

    }

    private void loadFont() {
        typeface = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");
    }

    private void setupActionBar() {

        // Any exception here, for example when getSupportActionBar returns null because no toolbar
        // was installed, is printed and the action bar is left as far as it got.
        try {


            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            // The built-in title is hidden and replaced by the inflated custom view, whose title
            // shows the activity title in default mode or a text built around the other user's
            // name otherwise.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            LayoutInflater inflater = LayoutInflater.from(this);

            View Actionbar = inflater.inflate(R.layout.actionbar_titleview, null);
            if (isDefaultMode)
                ((TextView) Actionbar.findViewById(R.id.title)).setText(getTitle());

            else {

                ((TextView) Actionbar.findViewById(R.id.title)).setText("علاقه‌مندی های '" + name + "'");

            }

            getSupportActionBar().setCustomView(Actionbar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupToolbar() {
        try {
            // Forces a right-to-left layout for the whole window, whatever the device locale is.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            // Installing the toolbar as the action bar is what makes getSupportActionBar in
            // setupActionBar return it.
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    ViewPager viewPager;
    TabLayout tabLayout;

    public String getName() {
        return name;
    }

    public String getUserId_2() {
        return userId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The layout must be set before the setup methods look up the toolbar, pager and tabs by
        // id.
        setContentView(R.layout.activity_bookmark);
        // Any exception during setup is printed and the remaining setup steps are skipped, leaving
        // the activity open with whatever was built so far.
        try {

            getWindow().setStatusBarColor(Color.parseColor("#E65100"));
            preferences = new Preferences(this);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A userId extra marks a request for another user's bookmarks, and name and type
                // are then read from the same extras; extras without userId, or no extras at all,
                // fall back to the stored signed-in user id.
                if (extras.get("userId") != null) {

                    userId = extras.getString("userId");
                    name = extras.getString("name");
                    activityType = (UserActivityType) extras.get("type");
                    isDefaultMode = false;
                } else {
                    userId = preferences.getUserId();
                }
            } else {
                userId = preferences.getUserId();
            }


            this.analytics = FirebaseAnalytics.getInstance(this);
            setupToolbar();
            loadFont();
            setupActionBar();
            setupTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is the back arrow set in setupActionBar; pressing it closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }


    /**
     * Pager adapter kept as two parallel lists, where index i holds both the fragment and the tab
     * title for page i; addFrag keeps them aligned, and pages are added before setAdapter because
     * getCount reads the list size.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List fragments = new ArrayList();
        private final List titles = new ArrayList();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        public void addFrag(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {


            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {


            // Returns the stored instance rather than creating a new one; FragmentPagerAdapter
            // only calls this when the fragment for that position is not already attached.
            return (Fragment) fragments.get(position);
        }


        @Override
        public CharSequence getPageTitle(int position) {

            return (CharSequence) titles.get(position);

        }


    }
}
