/*
 * Shows a two-tab screen. onCreate sets the layout, installs the toolbar as the action bar, loads
 * a bold font from assets, puts a custom title view into the action bar, then fills a ViewPager
 * with two fragments and links it to a TabLayout. ViewPagerAdapter keeps fragments and titles in
 * two parallel lists, so tab i shows fragment i under title i. Order matters: setupToolbar has to
 * come before setupActionBar, whose getSupportActionBar calls use that toolbar, and loadFont
 * before setupViewPager, which applies the font to the tabs.
 */
package net.zalnera.pro.view.moboi;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.fragment.moboi.MoboiInformationFragment;
import net.zalnera.pro.fragment.wishlist.SeriesWishListFragment;

public class MoboiActivity extends AppCompatActivity {
    /**
     * Null until loadFont runs; setupViewPager reads it when styling the tab titles.
     */
    Typeface font;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new MoboiInformationFragment(), "اطلاعات");
        adapter.addFrag(new SeriesWishListFragment(), "تراکنش ها");
        // With only two pages, a limit of 2 keeps both fragments alive while swiping between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Creates one tab per adapter page using getPageTitle, so the font loop below must run
        // after this call or there are no tab views to style.
        tabLayout.setupWithViewPager(viewPager);

        // Apply the custom font to every tab title
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        // Assumes the TabLayout's first child holds one ViewGroup per tab. setTextSize with no
        // unit is read as sp, so every tab title becomes 17sp.
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(font);
                    ((TextView) tabViewChild).setTextSize(17);
                }
            }
        }
    }

    /**
     * Throws if the asset is missing; onCreate catches that, which skips setupActionBar and
     * setupViewPager.
     */
    private void loadFont() {
        font = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");
    }

    private void setupActionBar() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            final View actionBarNormal = LayoutInflater.from(this).inflate(R.layout.actionbar_titleview, null);
            final TextView title = (TextView) actionBarNormal.findViewById(R.id.title);
            // Uses the activity's own title from getTitle(), unlike the other screens, which set
            // fixed text.
            title.setText(getTitle());
            getSupportActionBar().setCustomView(actionBarNormal);
        } catch (final Exception ec) {
            ec.printStackTrace();
        }
    }

    private void setupToolbar() {
        try {
            // Forces right-to-left layout before the toolbar becomes the action bar.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
        } catch (Exception ec) {
            ec.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moboi);
        try {
            setupToolbar();
            loadFont();
            setupActionBar();
            setupViewPager();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Up finishes the activity at once; there is no in-page history to step back through.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * fragments and titles are raw Lists kept the same length by addFrag, so every position below
     * getCount is valid in both. The raw types are why getItem and getPageTitle cast.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List fragments = new ArrayList<>();
        private final List titles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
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
            return (Fragment) fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence) titles.get(position);
        }
    }
}
