/*
 * Shows a toolbar whose up arrow closes the screen, above a ViewPager of two tab pages whose
 * labels are restyled with a bundled bold font. onCreate loads the typeface into the field first,
 * because setupTabs reads it when it walks the tab views. The inner ViewPagerAdapter hands out
 * fragments and titles in the order they were added, and TabLayout.setupWithViewPager builds one
 * tab per page from those titles. Any exception during setup is printed and swallowed, which
 * leaves the activity open with whatever was built up to that point.
 */
package net.zalnera.pro.view.wishlist;

import android.graphics.Typeface;
import android.os.Bundle;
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
import net.zalnera.pro.fragment.wishlist.MovieWishListFragment;
import net.zalnera.pro.fragment.wishlist.SeriesWishListFragment;

/**
 * The user's wish list ("می خواهم ببینم", the drawer's nav_wish_list): two tabs, the wish-listed
 * films (MovieWishListFragment) and series (SeriesWishListFragment). The tabs load their own pages
 * and prompt for login when the server answers 401.
 */
public class WishListActivity extends AppCompatActivity {

    /**
     * Set in onCreate before setupTabs runs. If createFromAsset throws, the try block is left at
     * once and setupTabs never runs, so the labels never get a null typeface.
     */
    private Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_list);
        try {
            typeface = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");
            // Right-to-left layout for the whole window, which mirrors the toolbar and tabs.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // getSupportActionBar returns this toolbar only because setSupportActionBar was called
            // with the layout's toolbar on the line before.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setTitle("می خواهم ببینم");
            setupTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupTabs() {
        ViewPager viewPager = findViewById(R.id.pager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new MovieWishListFragment(), "فیلم");
        adapter.addFrag(new SeriesWishListFragment(), "سریال");
        // A limit of 1 keeps one page on each side of the current one. With only two pages, both
        // stay attached, so switching tabs does not recreate the other page's view.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // This must run before the styling loop, because it is what creates the tab views that the
        // loop then finds.
        tabLayout.setupWithViewPager(viewPager);
        // Child 0 of the TabLayout holds one view per tab; their TextView children are the labels.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        // With two pages, j runs over two tab views. Inside each, every TextView child gets the
        // font and a text size of 17 (sp by default); children that are not TextViews are left as
        // they are.
        for (int j = 0; j < tabStrip.getChildCount(); j++) {
            ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(j);
            for (int i = 0; i < tabView.getChildCount(); i++) {
                if (tabView.getChildAt(i) instanceof TextView) {
                    ((TextView) tabView.getChildAt(i)).setTypeface(typeface);
                    ((TextView) tabView.getChildAt(i)).setTextSize(17);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate. finish returns to whichever
        // screen started this one, and returning true stops further handling of the item.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Fragments and tab titles as parallel lists, in the order of addFrag. */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * addFrag is the only place either list changes, so the two lists always have the same
         * length. Any index valid for getCount is therefore valid for both getItem and
         * getPageTitle.
         */
        void addFrag(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Always returns the same instance that was added for this position.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
