/*
 * Runs a tabbed search in which the toolbar field's text is trimmed into the shared static
 * SearchQuery, and each edit of two or more characters is posted to the Handler of whichever pager
 * page is current. onCreate first reads the extras and then builds the toolbar, the field and the
 * pager in that order, because the pager's pages and first page depend on type and fromUserList. A
 * given name is typed in only after the pager's first layout, which routes it through the same
 * text watcher. ViewPagerAdapter only holds the pages and their titles in the order setupTabs adds
 * them.
 */
package net.zalnera.pro.view.search;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import net.zalnera.pro.fragment.search.MovieSearchFragment;
import net.zalnera.pro.fragment.search.MusicSearchFragment;
import net.zalnera.pro.fragment.search.PersonSearchFragment;
import net.zalnera.pro.fragment.search.SeriesSearchFragment;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.util.TextValidation;

/**
 * Search screen with three tabs: 0 the all-types search (MovieSearchFragment), 1 series, 2
 * persons. The text of the search field in the toolbar is kept in SearchQuery and, from 2
 * characters on, sent as a SearchQueryModel to the SearchTaxi handler of the visible tab; a tab
 * that becomes visible later picks SearchQuery up by itself (setUserVisibleHint).
 * Extras: "type" (TypeOfMedia) picks the first tab and, with "ul" = true (started for result 356
 * from a user list), the type of the list; the tabs then hand the picked "id" and "type" back
 * with RESULT_OK. "name" fills the search field. A music type (RMusic, FMusic, MusicVideo) adds
 * a fourth tab, MusicSearchFragment, which opens first and searches that music (with "filter").
 */
public class SearchBoyActivity extends AppCompatActivity {

    /**
     * Text of the search field, shared with the tabs. Static, so it is reset on every onCreate;
     * otherwise a new screen would search the previous screen's text.
     */
    public static String SearchQuery = "";

    /**
     * Page indexes. They must equal the order in which setupTabs adds the fragments, because
     * sendQuery and getFirstTab switch on them.
     */
    private static final int TAB_MOVIE = 0;
    private static final int TAB_SERIES = 1;
    private static final int TAB_PERSON = 2;
    /**
     * Exists as a page only for a music type. getFirstTab returns it for exactly the types for
     * which setupTabs adds the fourth page, so it is never selected when the pager has three
     * pages.
     */
    private static final int TAB_MUSIC = 3;

    /**
     * Callers that send no "type" (the drawer entry) get the default, as the user-list callers do.
     */
    private TypeOfMedia type = TypeOfMedia.Movie;
    /**
     * Read from "ul". It stays false when that extra, or the whole extras bundle, is missing.
     */
    private boolean fromUserList = false;
    /**
     * Read from "name". It may be null, and TextValidation.nullCheck in onCreate decides whether
     * it is typed in.
     */
    private String name;

    /**
     * The bold face is for the tab labels; the search field gets the regular face in
     * setupSearchField.
     */
    private Typeface typeface;
    private EditText searchField;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * True when started with "ul" (pick an item for a user list): the tabs return the tapped item
     * instead of opening it.
     */
    public boolean isFromUserList() {
        return fromUserList;
    }

    /**
     * The "type" extra; in user-list mode the all-types tab keeps only results of this type
     * (General keeps all).
     */
    public TypeOfMedia getTypeOfUserList() {
        return type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_boy);
        try {
            SearchQuery = "";
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The default is replaced only when the extra is present. A value of another class
                // makes the cast throw, and the outer catch logs it.
                if (extras.get("type") != null) {
                    type = (TypeOfMedia) extras.get("type");
                }
                // A missing flag means normal browsing, where the tabs open the tapped item.
                fromUserList = extras.getBoolean("ul", false);
                name = extras.getString("name");
            }

            // Must be loaded before setupTabs, which applies it to every tab label.
            typeface = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");
            // Order matters here. setupTabs reads type and typeface and calls getFirstTab, and the
            // post below needs searchField and viewPager to exist.
            setupToolbar();
            setupSearchField();
            setupTabs();

            // The tabs create their fragments (and SearchTaxi handlers) in the pager's first
            // layout, so the given name is typed in only after it. On recreation the field
            // restores its own text instead.
            if (savedInstanceState == null && TextValidation.nullCheck(name)) {
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            searchField.setText(name);
                            searchField.setSelection(searchField.getText().length());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupToolbar() {
        try {
            // Right-to-left layout for the whole window, which mirrors the toolbar and tabs.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            // The search field takes the title's place.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupSearchField() {
        searchField = findViewById(R.id.editText);
        searchField.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf"));
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed first, so a text of " a " counts as one character. SearchQuery is always
                // updated, even when the text is too short to be sent.
                SearchQuery = s.toString().trim();
                // A text shorter than two characters after trimming sends nothing. The visible tab
                // keeps whatever it last received, while a tab made visible later reads the
                // shorter SearchQuery.
                if (SearchQuery.length() >= 2) {
                    sendQuery();
                }
            }
        });
        // The search key only closes the keyboard; the text has already been sent while typing.
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Returning false for any other action lets
                // the field's default handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Sends SearchQuery to the visible tab. The tab ignores a query equal to its last one, and
     * runs the search 500 ms later.
     */
    private void sendQuery() {
        try {
            Handler taxi;
            // Routing follows the current page index, so the TAB_* values must match the order in
            // setupTabs. Page 0 and any unknown index fall to SearchTaxi.Movie.
            switch (viewPager.getCurrentItem()) {
                case TAB_SERIES:
                    taxi = SearchTaxi.Series;
                    break;
                case TAB_PERSON:
                    taxi = SearchTaxi.Person;
                    break;
                case TAB_MUSIC:
                    // The music page has one handler per music kind, chosen by type. FMusic and
                    // MusicVideo pick their own handler, and RjMusic takes RMusic and any other
                    // type.
                    taxi = type == TypeOfMedia.FMusic ? SearchTaxi.FMusic
                            : type == TypeOfMedia.MusicVideo ? SearchTaxi.MusicVideo : SearchTaxi.RjMusic;
                    break;
                default:
                    taxi = SearchTaxi.Movie;
                    break;
            }
            // The query travels as the message's obj, wrapped in a new SearchQueryModel each time.
            taxi.sendMessage(taxi.obtainMessage(0, new SearchQueryModel(SearchQuery)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A pick for a user list opens on the all-types tab, which filters by the list's type.
     * Otherwise the tab follows "type".
     */
    private int getFirstTab() {
        if (fromUserList) {
            return TAB_MOVIE;
        }
        // For example, Tv opens page 1, the series page, and Person opens page 2. Movie and every
        // type not listed open page 0.
        switch (type) {
            case Series:
            case Tv:
                return TAB_SERIES;
            case Person:
                return TAB_PERSON;
            case RMusic:
            case FMusic:
            case MusicVideo:
                return TAB_MUSIC;
            default:
                return TAB_MOVIE;
        }
    }

    /**
     * Builds the pages, selects the first one and styles the tab labels. It needs type and
     * typeface set beforehand.
     */
    private void setupTabs() {
        viewPager = findViewById(R.id.pager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Page index follows insertion order and must match TAB_MOVIE, TAB_SERIES, TAB_PERSON, TAB_MUSIC.
        adapter.addFrag(new MovieSearchFragment(), "فیلم");
        adapter.addFrag(new SeriesSearchFragment(), "سریال");
        adapter.addFrag(new PersonSearchFragment(), "بازیگر");
        // A fourth page is added only for the three music types, and its title names the kind. For
        // every other type the pager has three pages.
        if (type == TypeOfMedia.RMusic) {
            adapter.addFrag(new MusicSearchFragment(), "آهنگ های ایرانی");
        } else if (type == TypeOfMedia.FMusic) {
            adapter.addFrag(new MusicSearchFragment(), "آهنگ های خارجی");
        } else if (type == TypeOfMedia.MusicVideo) {
            adapter.addFrag(new MusicSearchFragment(), "موزیک ویدیو");
        }
        // All tabs stay alive, so each keeps its SearchTaxi handler and its last results.
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
        viewPager.setAdapter(adapter);
        // Called after setAdapter, because before that the pager has no pages to select.
        viewPager.setCurrentItem(getFirstTab());

        tabLayout = findViewById(R.id.tabs);
        // Creates one tab per page, titled by getPageTitle. The label styling below must follow
        // this call, since the tab views are created here.
        tabLayout.setupWithViewPager(viewPager);

        // Child 0 of the TabLayout holds one view per tab; their TextView children are the labels.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int j = 0; j < tabStrip.getChildCount(); j++) {
            ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(j);
            for (int i = 0; i < tabView.getChildCount(); i++) {
                if (tabView.getChildAt(i) instanceof TextView) {
                    TextView label = (TextView) tabView.getChildAt(i);
                    label.setTypeface(typeface);
                    // One-argument setTextSize is in sp. A single line stops a long title from
                    // wrapping inside its tab.
                    label.setTextSize(17);
                    label.setSingleLine(true);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen (no result in user-list mode).
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Keeps fragments and titles as parallel lists. Built with the one-argument constructor, so
     * the tabs get setUserVisibleHint calls, which they use to pick up SearchQuery.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists. addFrag is their only writer, so both always have the same size and
         * index i pairs a page with its title.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        /**
         * FragmentPagerAdapter asks this adapter for pages by position through getItem.
         */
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
            // Returns the same instance that setupTabs built for this position, every time it is
            // asked.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
