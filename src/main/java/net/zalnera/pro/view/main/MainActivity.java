/*
 * Shows a two-tab music browser whose tabs, toolbar title and search scope depend on the MusicType
 * passed in the launching intent's "type" extra, with RMusic as the default. onCreate configures
 * the toolbar and reads that extra, then calls setupViewPager, which relies on musicType already
 * being set to choose the fragment pair, binds the ViewPager to the TabLayout and restyles the tab
 * labels. Back presses pop the fragment back stack before the activity is closed. The search
 * action forwards a TypeOfMedia derived from musicType to SearchBoyActivity, and a timed
 * "MusicList" event is started in onCreate and ended in onStop.
 */
package net.zalnera.pro.view.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import net.zalnera.pro.fragment.music.DjNewFragment;
import net.zalnera.pro.fragment.music.DjTopMonthFragment;
import net.zalnera.pro.fragment.music.EditorPickFragment;
import net.zalnera.pro.fragment.music.NewReleasesFragment;
import net.zalnera.pro.fragment.music.RecentPlayedFragment;
import net.zalnera.pro.fragment.music.TopMonthFragment;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.music.charts.MusicType;
import net.zalnera.pro.model.search.SearchType;
import net.zalnera.pro.view.search.SearchBoyActivity;

public class MainActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Default until onCreate reads the intent extra; both setupViewPager and the search menu
     * branch on this value.
     */
    private MusicType musicType = MusicType.RMusic;

    private FirebaseAnalytics analytics;

    /**
     * Builds the tabs for the current musicType. Each case adds exactly two fragments with their
     * titles and sets the custom toolbar title, so the adapter always has two pages. Any exception
     * is printed and leaves the pager only partly set up.
     */
    private void setupViewPager() {
        try {
            viewPager = (ViewPager) findViewById(R.id.viewpager);

            MainActivity.TabPagerAdapter adapter = new MainActivity.TabPagerAdapter(getSupportFragmentManager());

            LayoutInflater inflater = LayoutInflater.from(this);
            // The inflated title view becomes the action bar's custom view; it is shown because
            // onCreate enabled custom display and hid the default title.
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.actionbar_titleview, null);
            TextView title = view.findViewById(R.id.title);
            // FMusic and RDJMusic get their own fragment pairs; every other value, including
            // RMusic, falls to the default case.
            switch (musicType) {
                case FMusic:
                    title.setText("آهنگ های خارجی");
                    adapter.addFragment(new EditorPickFragment(), "منتخب سردبیر");
                    adapter.addFragment(new RecentPlayedFragment(), "پخش شده اخیر");
                    break;
                case RDJMusic:
                    title.setText("دی جی و پادکَست ایرانی");
                    adapter.addFragment(new DjNewFragment(), "جدید");
                    adapter.addFragment(new DjTopMonthFragment(), "برتر ماه");
                    break;
                default:
                    title.setText("آهنگ های ایرانی");
                    adapter.addFragment(new NewReleasesFragment(), "جدید");
                    adapter.addFragment(new TopMonthFragment(), "برتر ماه");
                    break;
            }
            getSupportActionBar().setCustomView(view);
            // With exactly two pages, a limit of 2 keeps both fragments alive while switching
            // tabs.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(adapter);
            // setupWithViewPager creates one tab per adapter page from getPageTitle, so the tab
            // views exist before the font loop below walks them.
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            // apply the custom font to the tab titles
            Typeface tyFace = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            // The TabLayout's first child is the strip holding one ViewGroup per tab; every
            // TextView inside a tab gets the font, a size of 17sp and a single line. The casts
            // depend on that view hierarchy, and a ClassCastException would be caught below.
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            int tabsCount = vg.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                int tabChildsCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildsCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        ((TextView) tabViewChild).setTypeface(tyFace);
                        ((TextView) tabViewChild).setTextSize(17);
                        ((TextView) tabViewChild).setSingleLine(true);
                    }
                }
            }
            tabLayout.setBackgroundColor(ResourcesCompat.getColor(this.getResources(), R.color.tab_layout_bg, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Only a positive back stack count keeps the activity open, and the tab bar is made visible again
            // in that case.
            if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                TabLayout tab = findViewById(R.id.tabs);
                tab.setVisibility(View.VISIBLE);
                this.getSupportFragmentManager().popBackStack();
            } else
                super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Page view and event logging run before the toolbar setup; logEvent with true starts a
        // timed event that onStop closes with endTimedEvent.
        try {
            // log page view
            FlurryAgent.onPageView();
            // log custom event
            FlurryAgent.logEvent("MusicList", true);
            analytics = FirebaseAnalytics.getInstance(this);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // Enables the back arrow whose android.R.id.home click finishes the activity in
            // onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            Bundle b = getIntent().getExtras();
            // Without extras, or with a bundle without "type", the default RMusic is used.
            MusicType type = b != null ? (MusicType) b.getSerializable("type") : null;
            musicType = type != null ? type : MusicType.RMusic;

            // musicType has to be assigned before this call, since it selects the tabs and the
            // title.
            setupViewPager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the shared search menu and hides its help item; returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.help).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home finishes the activity but does not return, so execution still reaches the search
        // check and the superclass call.
        if (id == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.menu_search) {
            Intent intent = new Intent(this, SearchBoyActivity.class);
            TypeOfMedia typeOfMedia;
            // Only FMusic maps to its own media type; RDJMusic and RMusic both search as RMusic.
            // For example, launched with RDJMusic, the search opens with TypeOfMedia.RMusic.
            switch (musicType) {
                case FMusic:
                    typeOfMedia = TypeOfMedia.FMusic;
                    break;
                default:
                    typeOfMedia = TypeOfMedia.RMusic;
                    break;
            }
            intent.putExtra("type", typeOfMedia);
            // Goes through the startActivity override below; this intent has no ACTION_SEARCH
            // action, so no sType extra is added.
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        // Runs on every stop and ends the timed event begun in onCreate.
        FlurryAgent.endTimedEvent("MusicList");
        super.onStop();
    }

    /**
     * Every launch from this activity passes through here; only intents whose action is
     * ACTION_SEARCH get an sType extra of SearchType.Music added before they are started.
     */
    @Override
    public void startActivity(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.putExtra("sType", SearchType.Music);
        }
        super.startActivity(intent);
    }

    /**
     * Keeps fragments and titles in two parallel lists that only addFragment fills, so index i of
     * each belongs to the same tab. Pages are added before setAdapter, because the page count
     * comes from the list size.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
