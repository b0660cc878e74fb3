/*
 * Builds the home screen in a fixed order. onCreate works out the device class first, then creates
 * analytics, Preferences and the API service that later steps use. Next come the drawer, tabs,
 * slider, announcement and drawer header, then the user requests and the change-log check. Tab
 * fragments hand in slider lists through showSlider; these are cached per SliderType, and the
 * page-change listener swaps the single slider view between them. The drawer header is drawn from
 * Preferences, which loadUserStatus refreshes asynchronously before redrawing it and signalling
 * USER_STATUS_TYPE_HANDLER. Drawer choices and slider taps turn into Intents, some started after a
 * short delay, or into a reflective method call.
 */
package net.zalnera.pro.view.start;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rd.PageIndicatorView;
import com.rd.animation.AnimationType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.home.HomeSliderImageAdapter;
import net.zalnera.pro.adapter.start.StartViewPagerAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.download.DownloadBoyActivity;
import net.zalnera.pro.fragment.start.ExtraFragment;
import net.zalnera.pro.fragment.start.HomeFragment;
import net.zalnera.pro.fragment.start.MovieFragment;
import net.zalnera.pro.fragment.start.SeriesFragment;
import net.zalnera.pro.model.device.DeviceType;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.music.charts.MusicType;
import net.zalnera.pro.model.slider.SliderModel;
import net.zalnera.pro.model.slider.SliderType;
import net.zalnera.pro.model.user.Profile;
import net.zalnera.pro.model.user.UserStatus;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.CustomTypefaceSpan;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.bookmark.BookmarkActivity;
import net.zalnera.pro.view.chart.ChartsActivity;
import net.zalnera.pro.view.main.AboutActivity;
import net.zalnera.pro.view.main.ChangeLogActivity;
import net.zalnera.pro.view.main.FeedbackActivity;
import net.zalnera.pro.view.main.HelpActivity;
import net.zalnera.pro.view.main.MainActivity;
import net.zalnera.pro.view.main.RequestActivity;
import net.zalnera.pro.view.main.SupportActivity;
import net.zalnera.pro.view.monody.MonodyActivity;
import net.zalnera.pro.view.movie.AllMovieActivity;
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.musicvideo.MusicVideoActivity;
import net.zalnera.pro.view.notification.NotificationPageActivity;
import net.zalnera.pro.view.series.AllSeriesActivity;
import net.zalnera.pro.view.search.SearchBoyActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;
import net.zalnera.pro.view.setting.SettingActivity;
import net.zalnera.pro.view.subscribe.BuyActivity;
import net.zalnera.pro.view.user.ProfileActivity;
import net.zalnera.pro.view.userlist.UserListV2Activity;
import net.zalnera.pro.view.vClip.AllVClipActivity;
import net.zalnera.pro.view.wallpaper.WallpaperAllCategoryActivity;
import net.zalnera.pro.view.wishlist.WishListActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen: a toolbar with a drawer, four tabs (home, movies, series, extra) through
 * StartViewPagerAdapter, the slider of the movie and series tabs (they hand it over through
 * showSlider), and the plain announcement from the config. Opened by the splash, the intro and
 * every screen that returns "home"; with the "gbuy" extra it goes on to BuyActivity.
 */
public class StartBoyActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Device class of this screen, worked out in onCreate. MOBILE until then, because Config and
     * the tabs switch on it and a null would throw.
     */
    public static DeviceType DEVICE_TYPE = DeviceType.MOBILE;
    /** A discount offer is running (read by HomeFragment). */
    public static boolean DISCOUNT = false;
    /** Told (empty message) when the user status has been loaded and stored; HomeFragment replaces it. */
    public static Handler USER_STATUS_TYPE_HANDLER;
    /** The app was reached through a fallback server address (set by the splash). */
    public static boolean fallbackMode = false;

    /**
     * Page indexes of the movie and series tabs, in the order setupTabs adds them. They are the
     * only pages with a slider; home (0) and extra (3) have none.
     */
    private static final int TAB_MOVIE = 1;
    private static final int TAB_SERIES = 2;

    private Preferences preferences;
    private IApiService apiService;
    private FirebaseAnalytics analytics;
    private Typeface typeface;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ViewPager viewPager;
    private StartViewPagerAdapter pagerAdapter;

    private RelativeLayout sliderSection;
    private ViewPager sliderPager;
    private PageIndicatorView pageIndicatorView;
    /**
     * The list behind the slider that is currently bound. onSliderItemClick indexes into it, so
     * bindSlider replaces it together with the pager's adapter.
     */
    private List<SliderModel> sliders = new ArrayList<>();
    /**
     * Holds the last non-empty list received for each SliderType. A later list for the same type
     * replaces the earlier one.
     */
    private final Map<SliderType, List<SliderModel>> sliderCache = new EnumMap<>(SliderType.class);

    private ImageView profilePictureView;
    private TextView fullNameText;
    private TextView emailText;
    private RelativeLayout loggedUserLayout;
    private LinearLayout notLoggedUserLayout;
    private LinearLayout statusLayout;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Worked out before the layout is inflated and before the tab fragments are created, so
        // they see the real class rather than the MOBILE default.
        DEVICE_TYPE = detectDeviceType(this);
        setContentView(R.layout.activity_start_boy);
        try {
            analytics = FirebaseAnalytics.getInstance(this);
            // Created before setupDrawer, which reads the dynamic link settings from it, and
            // before loadUserStatus, which also needs apiService.
            preferences = new Preferences(this);
            apiService = new RestApiController(this).makeRequest().create(IApiService.class);
            typeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            setupDrawer();
            setupTabs();
            // Finds the slider views that onTabSelected and bindSlider use; showSlider calls that
            // arrive before this step fail and are logged.
            setupSlider();
            showAnnouncement();
            updateDrawerHeader();
            loadUserStatus();
            showChangeLogIfNew();
            // BuyActivity opens on top of the fully built home screen, so leaving it lands here.
            if (getIntent().getBooleanExtra(Config.GO_TO_BUY, false)) {
                startActivity(new Intent(this, BuyActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // Stored so that later getIntent calls see the new extras. When this instance is
            // reused, onCreate does not run again, so this is where the buy flag is honoured.
            setIntent(intent);
            if (intent.getBooleanExtra(Config.GO_TO_BUY, false)) {
                startActivity(new Intent(this, BuyActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the header from Preferences each time the screen comes back, for example after
        // ProfileActivity or LoginRegisterActivity, which the header opens.
        updateDrawerHeader();
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open drawer; only a press with the drawer closed leaves
        // the screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.start_boy, menu);
        // The details and player screens share this menu; the home toolbar only offers sharing.
        for (int i = 0; i < menu.size(); i++) {
            // An item is visible only if its id is action_share; every other item of the inflated
            // menu is hidden.
            menu.getItem(i).setVisible(menu.getItem(i).getItemId() == R.id.action_share);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            ShareApp(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ------------------------------------------------------------------------------------------
    // Members used by other classes
    // ------------------------------------------------------------------------------------------

    /** Opens the navigation drawer (HomeFragment's quick link). */
    public void openDrawer() {
        try {
            drawerLayout.openDrawer(GravityCompat.START);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the slider of one tab (Movie for the movie tab, Tv for the series tab) and shows it
     * when that tab is the current one.
     */
    public void showSlider(List<SliderModel> list, SliderType type) {
        try {
            // A null or empty list is ignored, so a list cached earlier for that type is kept.
            if (list == null || list.isEmpty()) {
                return;
            }
            sliderCache.put(type, list);
            // Only the visible tab's slider is bound; any other list waits in sliderCache until
            // onTabSelected. For example, a Tv list arriving while page 1 (movies) is shown is
            // only cached.
            if (type == sliderTypeOfTab(viewPager.getCurrentItem())) {
                bindSlider(list, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the app: the referral text from the config ("---" is a line break), the user's
     * referral code when known, and the closing share text; the app name and web site when the
     * config gives no text.
     */
    public static void ShareApp(Context context) {
        try {
            Preferences preferences = new Preferences(context);
            // Worked example: ref text "Hi---Join" and code "X1" give "Hi", "Join" and "X1" on
            // three lines. The end text is then appended directly after "X1" with no separator of
            // its own.
            String lineSeparator = System.getProperty("line.separator");
            StringBuilder message = new StringBuilder();
            if (TextValidation.nullCheck(preferences.getShareRefText())) {
                message.append(preferences.getShareRefText().replaceAll("---", lineSeparator));
            }
            if (TextValidation.nullCheck(preferences.getReferralCod())) {
                message.append(lineSeparator).append(preferences.getReferralCod());
            }
            if (TextValidation.nullCheck(preferences.getEndShareText())) {
                message.append(preferences.getEndShareText().replaceAll("---", lineSeparator));
            }
            // The fallback applies only when every piece is missing or blank. It gives the app
            // name, then the web site on the next line if one is set.
            if (message.toString().trim().isEmpty()) {
                message.append(context.getString(R.string.app_name));
                if (TextValidation.nullCheck(preferences.getWebSite())) {
                    message.append(lineSeparator).append(preferences.getWebSite());
                }
            }
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, message.toString());
            Intent chooser = Intent.createChooser(sendIntent, context.getString(R.string.app_name));
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
            if (!(context instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------------------------------
    // Setup
    // ------------------------------------------------------------------------------------------

    /** TV by UI mode, otherwise by the smallest screen width: 720dp and up TABLET10, 600dp TABLET7. */
    private static DeviceType detectDeviceType(Context context) {
        try {
            UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
            // Television mode wins even on a wide screen; the width test runs only otherwise.
            if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                return DeviceType.TV;
            }
            // smallestScreenWidthDp is the same in both orientations, so rotation never changes
            // the class. For example, 600 to 719 gives TABLET7, and below 600 falls through to
            // MOBILE.
            int smallestWidth = context.getResources().getConfiguration().smallestScreenWidthDp;
            if (smallestWidth >= 720) {
                return DeviceType.TABLET10;
            }
            if (smallestWidth >= 600) {
                return DeviceType.TABLET7;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also the result when the service or configuration lookup throws.
        return DeviceType.MOBILE;
    }

    private void setupDrawer() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(R.string.app_name);
            }
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            drawerLayout = findViewById(R.id.drawer_layout);
            // The toggle puts the drawer button in the toolbar, and syncState makes the icon match
            // the drawer's current state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(toggle);
            toggle.syncState();

            navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            Menu menu = navigationView.getMenu();
            // Every top-level item and every item of its submenu gets the app font; an item that
            // carries a submenu is styled as well.
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                SubMenu subMenu = item.getSubMenu();
                if (subMenu != null) {
                    for (int j = 0; j < subMenu.size(); j++) {
                        applyFontToMenuItem(subMenu.getItem(j));
                    }
                }
                applyFontToMenuItem(item);
            }

            MenuItem dynamicLink = menu.findItem(R.id.nav_dynamic_link);
            // The dynamic item is shown only when a link is set and its text is longer than 2
            // characters. onNavigationItemSelected also requires the link to be longer than 5
            // characters before opening it.
            if (TextValidation.nullCheck(preferences.getDynamicNavLink())
                    && TextValidation.nullCheck(preferences.getDynamicNavText())
                    && preferences.getDynamicNavText().length() > 2) {
                dynamicLink.setTitle(preferences.getDynamicNavText());
                applyFontToMenuItem(dynamicLink);
                if (dynamicLink.getIcon() != null) {
                    // SRC_ATOP tints the icon's own pixels and keeps its shape.
                    dynamicLink.getIcon().setColorFilter(Color.parseColor("#e51c23"), PorterDuff.Mode.SRC_ATOP);
                }
                dynamicLink.setVisible(true);
            } else {
                dynamicLink.setVisible(false);
            }

            MenuItem version = menu.findItem(R.id.nav_version);
            try {
                String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                // Shows the app name and versionName in a fixed colour. If the package lookup
                // fails, the item keeps its title from the menu.
                version.setTitle(Html.fromHtml("<font color='#E65100'>" + getString(R.string.app_name) + " " + versionName + "</font>"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Header views are kept in fields so that updateDrawerHeader and the profile callback
            // can change them later.
            View header = navigationView.getHeaderView(0);
            profilePictureView = header.findViewById(R.id.profilePicture);
            fullNameText = header.findViewById(R.id.fullName);
            emailText = header.findViewById(R.id.emailAddress);
            loggedUserLayout = header.findViewById(R.id.loggedUserLayout);
            notLoggedUserLayout = header.findViewById(R.id.NotLoggedUserLayout);
            statusLayout = header.findViewById(R.id.statusLayout);
            statusText = header.findViewById(R.id.statusText);
            fullNameText.setTypeface(typeface);
            emailText.setTypeface(typeface);
            statusText.setTypeface(typeface);
            // The drawer closes first, so it is not still open when the user returns. Then login
            // state picks profile or login.
            header.setOnClickListener(v -> {
                drawerLayout.closeDrawer(GravityCompat.START);
                if (preferences.hasUserLoggedIn()) {
                    startActivity(new Intent(StartBoyActivity.this, ProfileActivity.class));
                } else {
                    startActivity(new Intent(StartBoyActivity.this, LoginRegisterActivity.class));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyFontToMenuItem(MenuItem item) {
        try {
            // A title-less item is left untouched, since a SpannableString needs text.
            if (item.getTitle() == null) {
                return;
            }
            SpannableString title = new SpannableString(item.getTitle());
            // The span covers the whole title; INCLUSIVE_INCLUSIVE also covers text inserted at
            // either end.
            title.setSpan(new CustomTypefaceSpan("", typeface), 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            item.setTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tabs in the adapter's icon order: home, movies, series, extra. Each tab shows the adapter's
     * icon title in its own TextView, so the tab text style (all caps) cannot drop the icon span.
     */
    private void setupTabs() {
        try {
            viewPager = findViewById(R.id.viewpager);
            pagerAdapter = new StartViewPagerAdapter(getSupportFragmentManager(), this);
            pagerAdapter.addFrag(new HomeFragment());
            pagerAdapter.addFrag(new MovieFragment());
            pagerAdapter.addFrag(new SeriesFragment());
            pagerAdapter.addFrag(new ExtraFragment());
            // A limit of getCount (4) covers all three other pages, so no tab's fragment is
            // destroyed while it is off screen.
            viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
            viewPager.setAdapter(pagerAdapter);

            TabLayout tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab == null) {
                    continue;
                }
                TextView tabView = new TextView(this);
                tabView.setGravity(Gravity.CENTER);
                tabView.setAllCaps(false);
                tabView.setText(pagerAdapter.getPageTitle(i));
                tab.setCustomView(tabView);
            }

            // Page changes swap the slider. The first page gets no call on start, and home has no
            // slider anyway.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    onTabSelected(position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTabSelected(int position) {
        try {
            SliderType type = sliderTypeOfTab(position);
            // Home (0) and extra (3) map to no type, so the slider hides there. A slider tab whose
            // list has not arrived yet also hides it until showSlider delivers one.
            List<SliderModel> list = type == null ? null : sliderCache.get(type);
            if (list != null) {
                bindSlider(list, type);
            } else {
                sliderSection.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static SliderType sliderTypeOfTab(int position) {
        switch (position) {
            case TAB_MOVIE:
                return SliderType.Movie;
            case TAB_SERIES:
                return SliderType.Tv;
            default:
                return null;
        }
    }

    private void setupSlider() {
        try {
            sliderSection = findViewById(R.id.sliderSection);
            sliderPager = findViewById(R.id.vpSlider);
            pageIndicatorView = findViewById(R.id.pageIndicatorView);
            // A touch that ends close to where it started counts as a tap on the current slide.
            sliderPager.setOnTouchListener(new View.OnTouchListener() {
                // downX lives from ACTION_DOWN to ACTION_UP. touchSlop is in pixels, the same unit
                // as getX.
                float downX = 0;
                final float touchSlop = 5;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            // Returning false keeps the gesture going to the pager, so swiping
                            // still works.
                            return false;
                        case MotionEvent.ACTION_UP:
                            // Worked example: down at x=100 and up at x=103 is a tap on the
                            // current slide and consumes the up. Up at x=140 is a swipe and passes
                            // through.
                            if (Math.abs(downX - event.getX()) < touchSlop) {
                                onSliderItemClick(sliderPager.getCurrentItem());
                                return true;
                            }
                            downX = 0;
                            return false;
                        default:
                            return false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindSlider(List<SliderModel> list, SliderType type) {
        try {
            // The same list backs onSliderItemClick, so the positions the pager reports index
            // straight into it.
            sliders = list;
            sliderPager.setAdapter(new HomeSliderImageAdapter(this, sliders, type));
            pageIndicatorView.setViewPager(sliderPager);
            pageIndicatorView.setInteractiveAnimation(true);
            pageIndicatorView.setRadius(4);
            pageIndicatorView.setSelectedColor(Color.parseColor("#eb1414"));
            pageIndicatorView.setAnimationType(AnimationType.THIN_WORM);
            pageIndicatorView.setVisibility(View.VISIBLE);
            // The slide-in plays only when the section was hidden; switching between the movie and
            // series sliders just rebinds.
            if (sliderSection.getVisibility() != View.VISIBLE) {
                sliderSection.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInRight)
                        .duration(400)
                        .playOn(sliderSection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens what a slide points at; the slide's type says how its link is read. */
    public void onSliderItemClick(int position) {
        try {
            // position is the pager's current item in sliders. An index out of range throws, is
            // caught below, and nothing opens.
            SliderModel slider = sliders.get(position);
            Bundle params = new Bundle();
            // The event is logged before the switch, even for a slide whose type opens nothing.
            params.putString("type", String.valueOf(slider.getEntityType()));
            params.putString("name", slider.getEntityName());
            analytics.logEvent("HomeSlider", params);
            Intent intent;
            switch (slider.getEntityType()) {
                case Movie:
                    intent = new Intent(this, MovieDetailsActivity.class);
                    intent.putExtra("id", slider.getEntityId());
                    intent.putExtra("pic", slider.getEntityPicture());
                    intent.putExtra("name", slider.getEntityName());
                    break;
                case Tv:
                    intent = new Intent(this, SeriesDetailsActivity.class);
                    intent.putExtra("id", slider.getEntityId());
                    intent.putExtra("pic", slider.getEntityPicture());
                    intent.putExtra("name", slider.getEntityName());
                    break;
                case Activity:
                    // For Activity slides the link is a fully qualified class name loaded by
                    // reflection. An unknown name throws ClassNotFoundException, which is caught
                    // and logged.
                    intent = new Intent(this, Class.forName(slider.getEntityLink()));
                    break;
                case Ads:
                case Link:
                case App:
                    // Ads, Link and App slides all open their link with whatever app handles
                    // ACTION_VIEW for it. If none does, startActivity throws and the catch below
                    // logs it.
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(slider.getEntityLink()));
                    break;
                case Page:
                    intent = new Intent(this, NotificationPageActivity.class);
                    intent.putExtra("extra", slider.getEntityLink());
                    intent.putExtra("name", slider.getEntityDescription());
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    break;
                case Method:
                    // The link names a no-argument method of this activity (for example openDrawer).
                    Method method = getClass().getDeclaredMethod(slider.getEntityLink());
                    method.invoke(this);
                    return;
                default:
                    return;
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------------------------------
    // Announcement, user, change log
    // ------------------------------------------------------------------------------------------

    /** The plain announcement text from the config, over the tabs; a tap slides it away. */
    private void showAnnouncement() {
        try {
            // The value "notSet" means there is no announcement; any other value shows the
            // section.
            if (!preferences.getAnnouncement().equals("notSet")) {
                RelativeLayout announcement = findViewById(R.id.announcementSection);
                TextView announcementText = findViewById(R.id.announcementAlert);
                TextView announcementClose = findViewById(R.id.announcementClose);
                announcementText.setTypeface(typeface);
                // Text that TextValidation.isHtml accepts is rendered through Html.fromHtml;
                // anything else is shown as is.
                if (TextValidation.isHtml(preferences.getAnnouncement())) {
                    announcementText.setText(Html.fromHtml(preferences.getAnnouncement()));
                } else {
                    announcementText.setText(preferences.getAnnouncement());
                }
                // One listener serves both the section and its close button, so either tap hides
                // it. targetLayout is set before the listener is attached.
                AnnouncementCloseListener closeListener = new AnnouncementCloseListener();
                closeListener.targetLayout = announcement;
                announcement.setOnClickListener(closeListener);
                announcementClose.setOnClickListener(closeListener);
                announcement.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateDrawerHeader() {
        try {
            // Covers a setupDrawer that threw before the header fields were set; in that case
            // nothing is drawn.
            if (preferences == null || loggedUserLayout == null) {
                return;
            }
            if (preferences.hasUserLoggedIn()) {
                loggedUserLayout.setVisibility(View.VISIBLE);
                notLoggedUserLayout.setVisibility(View.GONE);
                fullNameText.setText(TextValidation.nullCheck(preferences.getFullName())
                        ? preferences.getFullName() : "نام و نام خانوادگی خود را وارد نمایید");
                emailText.setText(TextValidation.nullCheck(preferences.getUsername()) ? preferences.getUsername() : "");
                // Worked example: 0 still shows the remaining-days line, while any negative value
                // hides it.
                int remainingDays = preferences.getRemainingDays();
                if (remainingDays >= 0) {
                    statusText.setText(remainingDays + " روز اشتراک باقی مانده");
                    statusLayout.setVisibility(View.VISIBLE);
                } else {
                    statusLayout.setVisibility(View.GONE);
                }
            } else {
                loggedUserLayout.setVisibility(View.GONE);
                notLoggedUserLayout.setVisibility(View.VISIBLE);
                statusLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a signed-in user: stores the subscription status and the full name, shows the profile
     * picture and name in the drawer, then tells USER_STATUS_TYPE_HANDLER.
     */
    private void loadUserStatus() {
        try {
            if (!preferences.hasUserLoggedIn()) {
                return;
            }
            // Both requests run in parallel and may finish in either order; each callback redraws
            // the header on its own. Retrofit on Android delivers the callbacks on the main
            // thread, so they touch views directly.
            apiService.getCheckUser().enqueue(new Callback<UserStatus>() {
                @Override
                public void onResponse(@NonNull Call<UserStatus> call, @NonNull Response<UserStatus> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            UserStatus status = response.body();
                            preferences.setRemainingDays(String.valueOf(status.getRemainingDays()));
                            preferences.setUserStatusType(String.valueOf(status.getUserStatusType()));
                            preferences.setEmailConfirmed(status.isEmailConfirmed());
                            preferences.setUserId(String.valueOf(status.getUserId()));
                            // Stores the purchase link followed directly by the user id. For
                            // example, "p/" and 7 give "p/7".
                            preferences.setPurchaseLink("" + status.getPurchaseLink() + status.getUserId());
                            // Config.IS_ADMIN is static, so the rest of the app sees the new value
                            // at once.
                            Config.IS_ADMIN = status.isAdmin();
                            updateDrawerHeader();
                            if (USER_STATUS_TYPE_HANDLER != null) {
                                USER_STATUS_TYPE_HANDLER.sendEmptyMessage(0);
                            }
                            // A banned user's home screen closes after the status has been stored
                            // and announced.
                            if (status.isBanned()) {
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Failures are ignored, and the header keeps whatever Preferences already held.
                @Override
                public void onFailure(@NonNull Call<UserStatus> call, @NonNull Throwable t) {
                }
            });
            apiService.GetUserProfile().enqueue(new Callback<Profile>() {
                @Override
                public void onResponse(@NonNull Call<Profile> call, @NonNull Response<Profile> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            Profile profile = response.body();
                            preferences.setFullName(profile.getFullName());
                            updateDrawerHeader();
                            if (TextValidation.nullCheck(profile.getUserName())) {
                                // Only shown, not stored, so the next updateDrawerHeader puts the
                                // stored username back.
                                emailText.setText(profile.getUserName());
                            }
                            if (profile.getProfilePicture() != null) {
                                // The image URL is the base URL, then upload/UserProfile/, then
                                // the thumbnail name.
                                GlideMi.getInstance().load(StartBoyActivity.this,
                                        preferences.getBaseUrl() + "upload/UserProfile/" + profile.getProfilePictureThumb(),
                                        profilePictureView, R.drawable.profile, R.drawable.profile, null, false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Profile> call, @NonNull Throwable t) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows the change log once per installed version (ChangeLogActivity stores the version it showed). */
    private void showChangeLogIfNew() {
        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            String shown = preferences.getChangeLog();
            // Worked example: a stored "41" with versionCode 42 opens the change log, while "42"
            // does not. A non-numeric value throws in parseInt, and nothing is shown.
            if (shown.equals("notSet") || Integer.parseInt(shown) < versionCode) {
                startActivity(new Intent(this, ChangeLogActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------------------------------
    // Drawer
    // ------------------------------------------------------------------------------------------

    /**
     * Each item opens its screen once the drawer has closed.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        try {
            int id = item.getItemId();
            Intent intent = null;
            // Exactly one branch can match. An item without a branch, or an optional link that is
            // unset, leaves intent null, and the drawer just closes.
            if (id == R.id.nav_dynamic_link) {
                // The link must be longer than 5 characters, a stricter test than the 2-character
                // text check in setupDrawer.
                if (TextValidation.nullCheck(preferences.getDynamicNavLink()) && preferences.getDynamicNavLink().length() > 5) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(preferences.getDynamicNavLink()));
                }
            } else if (id == R.id.nav_search) {
                intent = new Intent(this, SearchBoyActivity.class);
            } else if (id == R.id.nav_faq) {
                intent = new Intent(this, HelpActivity.class);
            } else if (id == R.id.nav_wish_list) {
                intent = new Intent(this, WishListActivity.class);
            } else if (id == R.id.nav_bookmark) {
                intent = new Intent(this, BookmarkActivity.class);
            } else if (id == R.id.nav_movie) {
                intent = new Intent(this, AllMovieActivity.class).putExtra("type", TypeOfMedia.Movie);
            } else if (id == R.id.nav_series) {
                intent = new Intent(this, AllSeriesActivity.class);
            } else if (id == R.id.nav_video) {
                intent = new Intent(this, AllVClipActivity.class);
            } else if (id == R.id.nav_wallpaper) {
                intent = new Intent(this, WallpaperAllCategoryActivity.class);
            } else if (id == R.id.nav_manager) {
                intent = new Intent(this, SettingActivity.class);
            } else if (id == R.id.nav_feedback) {
                intent = new Intent(this, FeedbackActivity.class);
            } else if (id == R.id.nav_request) {
                intent = new Intent(this, RequestActivity.class);
            } else if (id == R.id.nav_about) {
                intent = new Intent(this, AboutActivity.class);
            } else if (id == R.id.nav_support) {
                intent = new Intent(this, SupportActivity.class);
            } else if (id == R.id.nav_changelog) {
                intent = new Intent(this, ChangeLogActivity.class);
            } else if (id == R.id.nav_music) {
                intent = new Intent(this, MainActivity.class).putExtra("type", MusicType.RMusic);
            } else if (id == R.id.nav_r_dj_music) {
                intent = new Intent(this, MainActivity.class).putExtra("type", MusicType.RDJMusic);
            } else if (id == R.id.nav_music_f) {
                intent = new Intent(this, ChartsActivity.class);
            } else if (id == R.id.nav_monody_music) {
                intent = new Intent(this, MonodyActivity.class);
            } else if (id == R.id.nav_music_video) {
                intent = new Intent(this, MusicVideoActivity.class);
            } else if (id == R.id.nav_download) {
                intent = new Intent(this, DownloadBoyActivity.class);
            } else if (id == R.id.nav_user_list) {
                intent = new Intent(this, UserListV2Activity.class);
            } else if (id == R.id.nav_website) {
                if (TextValidation.nullCheck(preferences.getWebSite())) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(preferences.getWebSite()));
                }
            } else if (id == R.id.nav_privacy_policy) {
                if (TextValidation.nullCheck(preferences.getPrivacyLink())) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(preferences.getPrivacyLink()));
                }
            } else if (id == R.id.nav_share) {
                // Sharing has no Intent of its own here; ShareApp runs after the same 250 ms delay
                // as the other items.
                new Handler(Looper.getMainLooper()).postDelayed(() -> ShareApp(StartBoyActivity.this), 250);
            }
            if (intent != null) {
                final Intent target = intent;
                // closeDrawer below runs in this same call, so the 250 ms delay lets the drawer
                // start closing before the next screen covers it.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    try {
                        startActivity(target);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, 250);
            }
            drawerLayout.closeDrawer(GravityCompat.START);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always true, which marks the tapped item as selected in the NavigationView.
        return true;
    }

    /**
     * Click handler that slides targetLayout out to the right and then hides it. targetLayout must be
     * assigned before the first click.
     */
    static final class AnnouncementCloseListener implements android.view.View.OnClickListener {
        /**
         * Assigned by showAnnouncement. If it were left null, onClick would throw and the catch
         * would log it.
         */
        android.widget.RelativeLayout targetLayout;

        @Override
        public void onClick(android.view.View view) {
            try {
                // The delay posted below matches this 300 ms duration, so change both together.
                com.daimajia.androidanimations.library.YoYo
                        .with(com.daimajia.androidanimations.library.Techniques.SlideOutRight)
                        .duration(300)
                        .playOn(this.targetLayout);
                // hide the layout once the slide-out animation has finished
                new android.os.Handler(android.os.Looper.getMainLooper())
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // GONE also frees the space the section took in the layout.
                                    AnnouncementCloseListener.this.targetLayout.setVisibility(android.view.View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 300);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
