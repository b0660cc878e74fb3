/*
 * Shows a toolbar screen with a tabbed pager of up to four music-video list fragments and a search
 * shortcut. onCreate sets the layout, starts analytics, installs the toolbar, builds the tabs
 * through setupTabs, then puts a custom title view into the action bar. Tabs are added only when a
 * stored preference string contains both markers; otherwise the adapter stays empty and the tab
 * strip shows no tabs. TabPagerAdapter keeps fragments and titles in two parallel lists indexed by
 * page. A timed analytics event opened in onCreate is closed in onStop.
 */
package net.zalnera.pro.view.musicvideo;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.fragment.musicvideo.FirstTabFragment;
import net.zalnera.pro.fragment.musicvideo.FourthTabFragment;
import net.zalnera.pro.fragment.musicvideo.SecondTabFragment;
import net.zalnera.pro.fragment.musicvideo.ThirdTabFragment;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.search.SearchBoyActivity;

public class MusicVideoActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FirebaseAnalytics analytics;

    /*******************************************************************************************************************************************************/
    /**************************************************************** Base Method  *************************************************************************/
    /*******************************************************************************************************************************************************/

    private void setupTabs()
    {
        try {
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
            Preferences preferenceStore = new Preferences(this);
            // Both substrings must appear: a value like "---true" passes, while "true" alone or
            // "---false" fails and leaves the pager with zero pages.
            if (preferenceStore.getMusicVideo().contains("---") && preferenceStore.getMusicVideo().contains("true")) {
                // Titles are added together with their fragments, so page i always shows title i.
                adapter.addFragment(new FirstTabFragment(), "تازه ها");
                adapter.addFragment(new SecondTabFragment(), "منتخب");
                adapter.addFragment(new ThirdTabFragment(), "محبوب");
                adapter.addFragment(new FourthTabFragment(), "داغ روز");
            }
            // A limit of 4 keeps all four pages alive beside the current one, so switching tabs
            // never recreates a fragment.
            viewPager.setOffscreenPageLimit(4);
            viewPager.setAdapter(adapter);
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            // This creates one tab per adapter page, labelled by getPageTitle, so it must come
            // after setAdapter.
            tabLayout.setupWithViewPager(viewPager);

            Typeface mFont = Typeface.createFromAsset(getAssets(),
                    "fonts/iransans.ttf");

            // The TabLayout's first child holds one view per tab; walking its children reaches
            // each tab's TextView so the font can be changed after the tabs exist.
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            int tabsCount = vg.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                int tabChildsCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildsCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    // setTextSize with a plain float uses scaled pixels, so 17 follows the user's
                    // font-size setting.
                    if (tabViewChild instanceof TextView) {
                        ((TextView) tabViewChild).setTypeface(mFont);
                        ((TextView) tabViewChild).setTextSize(17);
                        ((TextView) tabViewChild).setSingleLine(true);
                    }
                }
            }
            tabLayout.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.tab_layout_bg, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*******************************************************************************************************************************************************/
    /**************************************************************** Activity Method  *********************************************************************/
    /*******************************************************************************************************************************************************/

    @Override
    public void onBackPressed() {
        try {
            // When fragments have been pushed onto the back stack, back pops one of them and shows
            // the tab strip again, instead of leaving the activity.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
                tabLayout.setVisibility(View.VISIBLE);
                getSupportFragmentManager().popBackStack();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_music_video);

            // logEvent with true opens a timed event; onStop closes it under the same name, so the
            // two names must stay identical.
            FlurryAgent.onPageView();
            analytics = FirebaseAnalytics.getInstance(this);
            FlurryAgent.logEvent("MusicVideoList", true);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // setupTabs has its own try block, so a failure while building tabs does not stop the
            // action bar setup below.
            setupTabs();

            // setSupportActionBar just above makes getSupportActionBar return the toolbar's action
            // bar here.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            LayoutInflater mInflater = LayoutInflater.from(this);
            // Inflated with no parent, so layout parameters declared on the layout's root are not
            // applied.
            View mCustomView = mInflater.inflate(R.layout.actionbar_titleview, null);
            TextView mTitleTextView = (TextView) mCustomView
                    .findViewById(R.id.title);
            // getTitle returns the activity's label, shown in the custom view because the default
            // title is hidden just above.
            mTitleTextView.setText(getTitle());
            getSupportActionBar().setCustomView(mCustomView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // The search menu is shared with other screens; its help item is hidden on this one.
        menu.findItem(R.id.help).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home closes the screen; the method does not return here, so it continues to the search
        // check and the super call.
        if (id == android.R.id.home) {
            finish();

        }
        if (id == R.id.menu_search) {
            Intent intent = new Intent(this, SearchBoyActivity.class);
            // The media type travels as a serializable enum extra under the key "type".
            intent.putExtra("type", TypeOfMedia.MusicVideo);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        try {
            // Closes the timed event opened in onCreate; the catch keeps super.onStop running if
            // the analytics call throws.
            FlurryAgent.endTimedEvent("MusicVideoList");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * The pager adapter reads from two parallel lists that addFragment always appends to together.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragment = new ArrayList<>();
        private final List<String> mFragmentTitle = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Zero when setupTabs added nothing, which leaves the pager and the tab strip empty.
            return mFragment.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return mFragmentTitle.get(i);
        }

        @Override
        public Fragment getItem(int i) {
            return mFragment.get(i);
        }

        /**
         * Must be called before setAdapter, since the pager reads the count when the adapter is
         * attached.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragment.add(fragment);
            mFragmentTitle.add(title);
        }
    }
}
