/*
 * Builds the series tab of the start screen: a recommended carousel, keyword buttons, an image
 * mini slider, fixed series rows each filled by its own filtered request, and filter rows appended
 * while the user scrolls. onCreateView inflates the layout, sizes posters and carousel, and
 * creates the API services; the first visible hint afterwards schedules loadAllSections, which
 * enqueues the requests. Row callbacks defined elsewhere read and replace the fragment's lists and
 * views through the static accessors near the end, and click listeners resolve taps against those
 * lists. Paging state (currentPage, itemIndex, pendingLoads, loadingInProgress) lets only one
 * scroll batch run at a time.
 */
package net.zalnera.pro.fragment.start;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.recommended.RecommendedSeriesListAdapter;
import net.zalnera.pro.adapter.slider.MiniSliderMovieAdapter;
import net.zalnera.pro.adapter.tvseries.LatestSeriesAdapter;
import net.zalnera.pro.adapter.tvseries.LatestSeriesBigViewAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.device.DeviceType;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.movie.CandidateMovieImage;
import net.zalnera.pro.model.movie.MovieFilter;
import net.zalnera.pro.model.movie.MovieList;
import net.zalnera.pro.model.recommended.RecommendedDimension;
import net.zalnera.pro.model.slider.SliderModel;
import net.zalnera.pro.model.slider.SliderType;
import net.zalnera.pro.model.tvseries.LatestSeries;
import net.zalnera.pro.model.userlist.ListFilter;
import net.zalnera.pro.model.userlist.UserList;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.RecyclerPaddingDecoration;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.movie.AllMovieActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;
import net.zalnera.pro.view.start.StartBoyActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment displaying series content
 */
public class SeriesFragment extends Fragment {

    /**
     * The inflated fragment_series_tab view. Every lookup in this class searches below it, and so
     * does every lookup in the row callbacks, which reach it through getRootView.
     */
    private View rootView;
    private RestApiController apiController;
    /**
     * Carries every request made in this class, including the appended rows and the backdrop
     * lookups.
     */
    private IApiService apiService;
    /**
     * Built from the music base URL held in preferences, so preferences must already exist;
     * initViews creates it before initApiServices runs.
     */
    private IApiService musicApiService;
    /**
     * Created in initViews. It supplies the saved filter lists, the image base URL and the music
     * base URL.
     */
    private Preferences preferences;
    /**
     * The covering loader. It is shown when setUserVisibleHint schedules the load and hidden at
     * most once by hideLoaderOnce.
     */
    private RelativeLayout loaderLayout;
    /**
     * The outer scroll container. Its scrollY is compared with the content height to decide when
     * more rows load.
     */
    NestedScrollView nestedLayout;
    ScrollView filteredScrollView;
    /**
     * Receives every row appended by loadNextItems and the user-list rows. Its height is part of
     * the scroll threshold.
     */
    LinearLayout filteredHolder;
    /**
     * Serves as the inflation parent for appended rows, for their layout params only, and is the
     * subject of the child-count test in loadNextItems.
     */
    LinearLayout includeHolder;
    /**
     * The block of fixed rows above filteredHolder. Its height is the other part of the scroll
     * threshold.
     */
    LinearLayout masterRestLayout;
    /**
     * Set on the first hideLoaderOnce call, so the loader is hidden at most once per view; cleared
     * by initViews with sectionsRequested.
     */
    private boolean loaderHidden = false;
    /**
     * Set when setUserVisibleHint schedules the full load; cleared by initViews for a new view.
     */
    private boolean sectionsRequested = false;
    /**
     * Created empty by initViews. setUserVisibleHint tests its size, and latestSeriesClickListener
     * and onBigViewKeywordClick resolve taps against it.
     */
    private List latestSeries;
    private List topKRSeries;
    /**
     * The monthly most-watched row, which callbacks reach through getTopWeekSeries and
     * setTopWeekSeries. Several of these lists are exposed under accessor names that differ from
     * their field names, so check the accessor block before renaming any of them.
     */
    private List trendingSeries;
    private List animationSeries;
    private List animeSeries;
    /**
     * The airing row. It is exposed as getLatestOnAirSeries and setLatestOnAirSeries and read by
     * latestOnAirClickListener.
     */
    private List airingSeries;
    private List koreanSeries;
    private List turkishSeries;
    private List recentSeries;
    /**
     * Not created by initViews, so it stays null until the latest anime callback stores its list.
     */
    private List latestAnimeSeries;
    private List topTRSeries;
    /**
     * Set from the most-popular answer before the recommended adapter is built, so
     * onRecommendedItemClick and the adapter see the same order.
     */
    private List mostPopularSeries;
    /**
     * Holds UserList items rather than series. It stays null until the user-list callback stores
     * them.
     */
    private List popularSeries;
    /**
     * Looked up in onCreateView. It stays hidden unless setupMiniSlider has image filters to show.
     */
    private CardView miniSliderCard;
    /**
     * Every saved filter after parsing and shuffling; parseSeriesFilterList splits it into the
     * three lists below.
     */
    private List filterList;
    /**
     * Filters that carry an image. It feeds the mini slider, and onSliderItemClick indexes it with
     * the adapter's positions.
     */
    private List imageList;
    /**
     * Filters without an image whose keyword is longer than two characters; the first buttonCount
     * of them become buttons.
     */
    private List keywordList;
    /**
     * Filters without an image whose title is longer than two characters. loadNextItems pages
     * through it and appends one row per item. An item can be in both this list and keywordList.
     */
    private List titleList;
    private RecommendedSeriesListAdapter recommendedAdapter;
    private RecyclerView recommendedRecycler;
    private GridLayoutManager recommendedLayoutManager;
    /**
     * Card and image sizes computed in initViews for the current device type and orientation, then
     * handed to the recommended adapter.
     */
    private RecommendedDimension recommendedDimension;
    private Typeface fontBold;
    /**
     * Poster size in pixels, scaled from 152 by 230 in initViews. It is passed to every series
     * adapter built here and exposed to the row callbacks.
     */
    private int posterWidth;
    private int posterHeight;
    /**
     * Half the screen width in pixels, passed to RecyclerPaddingDecoration in the backdrop rows.
     */
    private int halfScreenWidth;
    /**
     * Upper bound on the number of keyword buttons. buildKeywordButtons lowers it to the keyword
     * count when there are fewer keywords, and nothing raises it again for this fragment instance.
     */
    private int buttonCount = 9;
    /**
     * Requests of the current scroll batch that have not yet answered. It is set to the batch
     * size, decremented by each success or failure callback, and tested by loadNextItems and
     * onBatchComplete.
     */
    private int pendingLoads = 0;

    /**
     * One-based page of titleList being loaded. attachScrollListener sets it to 1 and
     * loadNextItems advances it.
     */
    private int currentPage;
    /**
     * Last page loadNextItems will load, computed by attachScrollListener.
     */
    private int totalPages;
    /**
     * Position within the current page of the next title to request. It moves in steps of
     * batchSize and returns to zero on a page change.
     */
    private int itemIndex = 0;
    /**
     * Number of rows requested per scroll trigger.
     */
    private final int batchSize = 2;
    /**
     * True from the moment a batch is enqueued until onBatchComplete sees every answer in. While
     * it is true, scroll events load nothing.
     */
    private boolean loadingInProgress = false;
    /**
     * Titles per page for getPage. It is also part of the view id given to each appended row.
     */
    private int itemsPerPage = 24;
    private boolean deferredStarted = false;
    int scrollCounter = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: rootView must exist before initViews looks up views, and initViews
        // creates preferences before initApiServices reads the music base URL. Any exception makes
        // the method return null, which leaves the fragment without a view.
        try {
            rootView = inflater.inflate(R.layout.fragment_series_tab, container, false);
            miniSliderCard = rootView.findViewById(R.id.miniSliderLayout);
            initViews();
            initApiServices();
            return rootView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView. latestSeries is then still null, so nothing is
        // scheduled and a later visible hint does the work.
        if (isVisibleToUser) {
            try {
                // latestSeries stays an empty list until the updated-series request returns a
                // non-empty body. Only the first hint that becomes visible after initViews
                // schedules the full load, even if that request fails or returns nothing.
                if (!sectionsRequested && latestSeries != null && latestSeries.size() == 0) {
                    sectionsRequested = true;
                    // Shown at once, so the tab stays covered during the 350 ms delay and while
                    // the first answers arrive.
                    loaderLayout.setVisibility(View.VISIBLE);

                    // Load the sections after a short delay
                    Handler handler = new Handler(Looper.getMainLooper());
                    // Posted to the main looper, so loadAllSections and every view it touches run
                    // on the UI thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loadAllSections();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 350);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * parseSeriesFilterList must run first, because buildKeywordButtons reads keywordList and the
     * later scroll listener reads titleList. The load methods only enqueue requests. Each fixed
     * row has its own place in fragment_series_tab and is shown when its own answer arrives with
     * series; the user-list rows are added to filteredHolder in the order their answers arrive.
     */
    private void loadAllSections() {
        try {
            parseSeriesFilterList();
            buildKeywordButtons();
            // Reads the imageList filled by parseSeriesFilterList. With no saved filters the card
            // simply stays hidden.
            setupMiniSlider();
            // From here on each call only enqueues requests and returns; the answers arrive later,
            // in any order.
            loadRecommendedAndSlider();
            loadAiringSeries();
            loadUpdatedSeries();
            loadUpdatedTurkish();
            loadDisplayTurkish();
            loadUpdatedKorean();
            loadDisplayKorean();
            loadUpdatedAnimation();
            loadDisplayAnime();
            loadLatestAnime();
            loadRecentSeries();
            loadMonthlyPopular();
            loadUserLists();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the containers, resets the per-view lists and flags, and computes the poster sizes and
     * the recommended carousel size for the device type. It runs once per onCreateView, so a
     * recreated view starts with empty lists and cleared flags.
     */
    private void initViews() {
        try {
            // Created first because initApiServices, called right after initViews, needs it.
            preferences = new Preferences(getActivity());
            fontBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iransansbold.ttf");
            DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
            // Scales the 152 by 230 base by xdpi over DENSITY_DEFAULT (160), so a screen with xdpi
            // 320 gets 304 by 460 pixels. xdpi is the measured horizontal dots per inch, not the
            // density bucket, so the size follows the physical screen.
            posterWidth = Math.round(152 * (dm.xdpi / DisplayMetrics.DENSITY_DEFAULT));
            posterHeight = Math.round(230 * (dm.xdpi / DisplayMetrics.DENSITY_DEFAULT));
            // For example, a screen 1080 px wide gives 540.
            halfScreenWidth = dm.widthPixels / 2;
            loaderLayout = rootView.findViewById(R.id.loaderLayout);
            nestedLayout = rootView.findViewById(R.id.nestedLayout);
            filteredScrollView = rootView.findViewById(R.id.scrollViewFilteredHolder);
            filteredHolder = rootView.findViewById(R.id.filteredHolder);
            includeHolder = rootView.findViewById(R.id.include_holder_layout);
            masterRestLayout = rootView.findViewById(R.id.layoutOfMasterRest);
            // A fresh empty list each time the view is created. Together with the two flag resets
            // below, it lets the next visible hint schedule the load again.
            latestSeries = new ArrayList();
            sectionsRequested = false;
            loaderHidden = false;
            // These lists start empty rather than null until their rows' callbacks replace them.
            // latestAnimeSeries, mostPopularSeries and popularSeries are not created here.
            topKRSeries = new ArrayList();
            animationSeries = new ArrayList();
            trendingSeries = new ArrayList();
            airingSeries = new ArrayList();
            koreanSeries = new ArrayList();
            turkishSeries = new ArrayList();
            animeSeries = new ArrayList();
            recentSeries = new ArrayList();
            topTRSeries = new ArrayList();

            RelativeLayout layoutRecommended = rootView.findViewById(R.id.recommended_series_layout);
            float mDensity = getResources().getDisplayMetrics().density;
            // Writes the default display's metrics into dm; deviceWidth below comes from this
            // call.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int deviceWidth = dm.widthPixels;
            int orientation = getResources().getConfiguration().orientation;
            int columnWidth;
            int imageHeight;
            // Chooses the recommended column width from device type and orientation: about 90% of
            // the width on a portrait MOBILE and half in landscape, half or a third on TABLET7, a
            // third or a quarter on TABLET10, and a quarter on TV. Every branch derives the
            // remaining sizes from the column width the same way.
            switch (StartBoyActivity.DEVICE_TYPE) {
                case MOBILE:
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // For a width of 1080 px: 1080 − 108 = 972.
                        columnWidth = (int) (deviceWidth - 0.1F * deviceWidth);
                    } else {
                        columnWidth = deviceWidth / 2;
                    }
                    // The image height is 0.5641026 of the column width, so a 972 px column gives
                    // 548 (548.3 truncated).
                    imageHeight = (int) (0.5641026F * columnWidth);
                    // The last two arguments are the width divided by 4.5 and 1.5 times that
                    // value; for a 972 px column they are 216 and 324.
                    recommendedDimension = new RecommendedDimension(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT, columnWidth, imageHeight, (int) (columnWidth / 4.5F), (int) ((columnWidth / 4.5F) * 1.5F));
                    // The carousel container is the image height plus 70 dp. At density 3 that is
                    // 548 + 210 = 758 px.
                    layoutRecommended.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (imageHeight + (70 * mDensity))));
                    break;
                case TABLET7:
                    columnWidth = orientation == Configuration.ORIENTATION_PORTRAIT ? deviceWidth / 2 : deviceWidth / 3;
                    imageHeight = (int) (0.5641026F * columnWidth);
                    recommendedDimension = new RecommendedDimension(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT, columnWidth, imageHeight, (int) (columnWidth / 4.5F), (int) ((columnWidth / 4.5F) * 1.5F));
                    layoutRecommended.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (imageHeight + (70 * mDensity))));
                    break;
                case TABLET10:
                    columnWidth = orientation == Configuration.ORIENTATION_PORTRAIT ? deviceWidth / 3 : deviceWidth / 4;
                    imageHeight = (int) (0.5641026F * columnWidth);
                    recommendedDimension = new RecommendedDimension(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT, columnWidth, imageHeight, (int) (columnWidth / 4.5F), (int) ((columnWidth / 4.5F) * 1.5F));
                    layoutRecommended.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (imageHeight + (70 * mDensity))));
                    break;
                case TV:
                    columnWidth = deviceWidth / 4;
                    imageHeight = (int) (0.5641026F * columnWidth);
                    recommendedDimension = new RecommendedDimension(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT, columnWidth, imageHeight, (int) (columnWidth / 4.5F), (int) ((columnWidth / 4.5F) * 1.5F));
                    layoutRecommended.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (imageHeight + (70 * mDensity))));
                    break;
                // Any other device type uses the portrait MOBILE width.
                default:
                    columnWidth = (int) (deviceWidth - 0.1F * deviceWidth);
                    imageHeight = (int) (0.5641026F * columnWidth);
                    recommendedDimension = new RecommendedDimension(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT, columnWidth, imageHeight, (int) (columnWidth / 4.5F), (int) ((columnWidth / 4.5F) * 1.5F));
                    layoutRecommended.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (imageHeight + (70 * mDensity))));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates both services from one RestApiController. If this throws, apiService stays null, and
     * loadAllSections stops inside its own catch at the first request it enqueues.
     */
    private void initApiServices() {
        try {
            apiController = new RestApiController(getActivity());
            // apiService uses the base URL chosen by makeRequest; musicApiService uses the music
            // base URL from preferences.
            apiService = apiController.makeRequest().create(IApiService.class);
            musicApiService = apiController.musicRequest(preferences.getMusicBaseUrl()).create(IApiService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Attaches the infinite-scroll listener after a 1000ms delay
    private void scheduleDeferredStart() {
        try {
            // The only caller is the monthly-popular row (SeriesFragment$23, through
            // onTopWeekSeriesLoaded) on a successful answer, empty or not. Infinite scroll is
            // therefore never attached when that request fails.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!deferredStarted) {
                        deferredStarted = true;
                    }
                    attachScrollListener();
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns page pageNumber (one-based) of pageSize items as a subList view backed by objects.
     * With 30 items and size 24, page 1 holds items 0 to 23, page 2 holds 24 to 29, and page 3 is
     * empty. A page number or size of zero or less is caught here, and the whole list comes back
     * instead.
     */
    public static <T> List<T> getPage(List<T> objects, int pageNumber, int pageSize) {
        try {
            if (pageSize <= 0 || pageNumber <= 0) {
                throw new IllegalArgumentException("invalid page size: " + pageSize);
            }

            int fromIndex = (pageNumber - 1) * pageSize;
            // A null list gives an empty list. A fromIndex equal to the size passes this test, and
            // subList then returns an empty range.
            if (objects == null || objects.size() < fromIndex) {
                return Collections.emptyList();
            }

            // The end index is clipped to the size, so a short last page holds only the items that
            // remain.
            return objects.subList(fromIndex, Math.min(pageSize + fromIndex, objects.size()));
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
            return objects;
        }
    }

    /**
     * Decodes the saved filter JSON from preferences into MovieList items and splits them by
     * content. When the saved string is missing or no longer than 15 characters, nothing changes
     * and the lists stay null on a first load. buildKeywordButtons, setupMiniSlider and
     * attachScrollListener then find nothing to do.
     */
    private void parseSeriesFilterList() {
        try {
            if (TextValidation.nullCheck(preferences.getSeriesFilterList()) && preferences.getSeriesFilterList().length() > 15) {
                // Created fresh on each parse; the decoded list replaces filterList right after.
                filterList = new ArrayList<MovieList>();
                imageList = new ArrayList<MovieList>();
                keywordList = new ArrayList<MovieList>();
                titleList = new ArrayList<MovieList>();
                Gson gson = new Gson();
                Type type = new TypeToken<List<MovieList>>() {}.getType();
                filterList = gson.fromJson(preferences.getSeriesFilterList(), type);
                // Shuffled before the split, and each sublist is shuffled again afterwards, so the
                // order differs between loads.
                Collections.shuffle(filterList);
                for (MovieList ob : (List<MovieList>) filterList) {
                    // An item with an image goes only to imageList, whatever its keyword or title.
                    if (TextValidation.nullCheck(ob.getImage())) {
                        imageList.add(ob);
                    } else {
                        // Keyword and title each need more than two characters. An item may enter
                        // both lists or neither.
                        if (TextValidation.nullCheck(ob.getKeyword()) && ob.getKeyword().length() > 2) {
                            keywordList.add(ob);
                        }
                        if (TextValidation.nullCheck(ob.getTitle()) && ob.getTitle().length() > 2) {
                            titleList.add(ob);
                        }
                    }
                }
                Collections.shuffle(keywordList);
                Collections.shuffle(titleList);
                Collections.shuffle(imageList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one button per keyword filter, up to buttonCount. Each button opens AllMovieActivity
     * for series with that filter's query and the frm flag set. Nothing is added when keywordList
     * is null or empty.
     */
    private void buildKeywordButtons() {
        try {
            if (keywordList != null && keywordList.size() > 0) {
                // All buttons go into this one layout because scrollView1, a HorizontalScrollView,
                // accepts a single child. A second call would throw when adding, and the catch
                // would swallow it.
                LinearLayout layout = new LinearLayout(getActivity());
                layout.setOrientation(LinearLayout.HORIZONTAL);
                // Five keywords with buttonCount 9 give five buttons; twelve keywords give nine,
                // the first nine after shuffling.
                if (keywordList.size() <= buttonCount) {
                    buttonCount = keywordList.size();
                }
                for (int i = 0; i < buttonCount; i++) {
                    Button btntag = new Button(getActivity());
                    btntag.setText(((MovieList) keywordList.get(i)).getKeyword());
                    btntag.setTextColor(Color.parseColor("#202020"));
                    final float mDensity = getActivity().getResources().getDisplayMetrics().density;
                    // At density 3 this gives 45 px side padding, a 90 px height, 15 px side
                    // margins and a 45 px bottom margin.
                    int mSize = (int) (15 * mDensity);
                    int m5 = (int) (5 * mDensity);
                    btntag.setPadding(mSize, 0, mSize, 0);
                    LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (30 * mDensity));
                    pp.setMargins(m5, 0, m5, mSize);
                    btntag.setLayoutParams(pp);
                    btntag.setBackground(getResources().getDrawable(R.drawable.charts_genre_btn_style));
                    btntag.setTypeface(fontBold);
                    final MovieFilter tk = ((MovieList) keywordList.get(i)).getQuery();
                    // The listener keeps the index and reads keywordList again when the button is
                    // clicked.
                    final int j = i;
                    btntag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), AllMovieActivity.class);
                            intent.putExtra("type", TypeOfMedia.Series);
                            intent.putExtra("filter", ((MovieList) keywordList.get(j)).getQuery());
                            intent.putExtra("frm", true);
                            startActivity(intent);
                        }
                    });
                    layout.addView(btntag);
                }
                ((HorizontalScrollView) rootView.findViewById(R.id.scrollView1)).addView(layout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The filters with an image (imageList), two to a row, each opening its series list
     * (onSliderItemClick). When imageList is null or empty, the mini slider card stays hidden.
     */
    private void setupMiniSlider() {
        if (imageList != null && imageList.size() > 0) {
            MiniSliderMovieAdapter miniSliderAdapter = new MiniSliderMovieAdapter(getActivity(), imageList);
            RecyclerView miniSliderRecycle = (RecyclerView) rootView.findViewById(R.id.miniSliderRecycle);
            miniSliderRecycle.setNestedScrollingEnabled(false);
            // Horizontal with reverseLayout true, so items are laid out starting from the row's
            // end edge.
            miniSliderRecycle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
            miniSliderRecycle.setAdapter(miniSliderAdapter);
            // Set after the adapter, so taps go through onSliderItemClick and resolve against
            // imageList.
            miniSliderAdapter.setOnItemClickListener(onSliderItemClick);
            miniSliderCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the page count for titleList and registers a view-tree scroll listener. The listener
     * calls loadNextItems when the outer scroll nears the bottom of the content. Nothing is
     * attached when titleList is null or empty, and each call registers one more listener.
     */
    private void attachScrollListener() {
        try {
            if (titleList != null && titleList.size() > 0) {
                currentPage = 1;
                // With at least 24 titles the page count is ceil(size / 24), so 50 titles make 3
                // pages. With fewer titles, totalPages becomes the title count, say 10. Page 1
                // then holds all ten, page 2 is empty, and loadNextItems adds no rows there.
                if (itemsPerPage <= titleList.size()) {
                    double total = Math.ceil((double) titleList.size() / itemsPerPage);
                    totalPages = (int) total;
                } else {
                    totalPages = titleList.size();
                }
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // The threshold margin is 1.2 screen heights, which is 2880 px on a 2400 px
                // display.
                final int scrollWindowHeight = (int) (size.y * 1.2);
                // A view-tree listener fires for scrolling anywhere in the window, so the position
                // is read from nestedLayout rather than from the event.
                filteredHolder.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        try {
                            // Loads once scrollY passes the content height minus the margin. Fixed
                            // rows of 5000 px and appended rows of 3000 px with a 2880 px margin
                            // give a trigger point of 5120.
                            if (nestedLayout.getScrollY() > ((masterRestLayout.getHeight() + filteredHolder.getHeight()) - scrollWindowHeight)) {
                                if (!loadingInProgress) {
                                    Log.d("emi", "Scroll threshold reached, attempting to load more items...");
                                    loadNextItems();
                                } else {
                                    Log.d("emi", "Scroll threshold reached but already loading items");
                                }
                            }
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

    /**
     * Requests the next batch of up to two rows from titleList and appends them to filteredHolder.
     * The gate stays closed until every request of the batch has answered.
     */
    private void loadNextItems() {
        try {
            // Both values describe the open batch, and either one blocks a new request.
            if (loadingInProgress || pendingLoads > 0) {
                Log.d("emi", "Already loading or waiting for previous load. Counter: " + pendingLoads);
                return;
            }
            // For example, with 3 pages, loading ends once currentPage reaches 4.
            if (currentPage > totalPages) {
                Log.d("emi", "Reached total pages or conditions not met. Page: " + currentPage + "/" + totalPages);
                return;
            }
            // Recomputed on each call from the shuffled titleList.
            List<MovieList> currentPageItems = getPage(titleList, currentPage, itemsPerPage);
            if (currentPageItems.size() > 0) {
                // The page is used up: only the page number moves here, and rows for the new page
                // load on the next scroll event.
                if (itemIndex >= currentPageItems.size()) {
                    currentPage++;
                    itemIndex = 0;
                    Log.d("emi", "Moving to next page: " + currentPage);
                    return;
                }
                // itemIndex moves in steps of two from zero. On a last page of 23 titles,
                // itemIndex 22 gives loadCount 23 and a single row.
                int loadCount = Math.min(itemIndex + batchSize, currentPageItems.size());
                loadingInProgress = true;
                // Set before any request is enqueued. Retrofit on Android calls back on the main
                // thread, which is busy running this method, so no answer can arrive before the
                // count is in place.
                pendingLoads = loadCount - itemIndex;
                Log.d("emi", "Loading items from " + itemIndex + " to " + loadCount + " of page " + currentPage);
                for (int i = itemIndex; i < loadCount; i++) {
                    // nextInt(11) gives 0 to 10. Values 0 to 7, eight chances in eleven, pick the
                    // plain row; values 8 to 10, three chances in eleven, pick the row with a
                    // backdrop image.
                    int mGen = new Random().nextInt(11);
                    if (mGen <= 7) {
                        LayoutInflater inflater_default = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // The parent only supplies layout params. With attachToRoot false, the row
                        // has no parent until it is added below.
                        final View mainLinear_default = inflater_default.inflate(R.layout.include_movie_list, (ViewGroup) rootView.findViewById(R.id.include_holder_layout), false);
                        // The id is 100 plus the title's overall index, so page 2, item 3 gives
                        // 100 + 24 + 3 = 127.
                        mainLinear_default.setId(100 + ((currentPage - 1) * itemsPerPage) + i);
                        TextView mTvTitle_default = mainLinear_default.findViewById(R.id.title);
                        TextView mSlogan_default = mainLinear_default.findViewById(R.id.description);
                        final RecyclerView mRecyclerView_default = mainLinear_default.findViewById(R.id.RecyclerGirl);
                        RelativeLayout headerLayout_default = mainLinear_default.findViewById(R.id.headerLayout);
                        final Button mBtn_default = mainLinear_default.findViewById(R.id.btn);
                        CardView actionCardView_default = mainLinear_default.findViewById(R.id.cardViewLayout);
                        if (mainLinear_default.getParent() != null) {
                            if (includeHolder.getChildCount() == 1) {
                                ((ViewGroup) mainLinear_default.getParent()).removeView(mainLinear_default);
                            }
                        }
                        // The row is added before its request is sent, so it shows its title and
                        // description at once. Its poster list fills in when the answer arrives.
                        filteredHolder.addView(mainLinear_default);
                        mTvTitle_default.setText(((MovieList) currentPageItems.get(i)).getTitle());
                        mSlogan_default.setText(((MovieList) currentPageItems.get(i)).getDescription());

                        apiService.getFilteredSeries(((MovieList) currentPageItems.get(i)).getQuery()).enqueue(new Callback<List<LatestSeries>>() {
                            @Override
                            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                                try {
                                    Log.d("emi", "ONE FETCH COMPLETED (Default). Remaining: " + (pendingLoads - 1));
                                    // Counted down before the body is touched, so a null body or a
                                    // later exception still releases the batch gate.
                                    pendingLoads--;
                                    onBatchComplete();
                                    // Shuffles the response list in place, so the adapter and the
                                    // tap listener share that order.
                                    Collections.shuffle(response.body());
                                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
                                    LatestSeriesAdapter mAdapter = new LatestSeriesAdapter(getActivity(), preferences.getImageUrl(), response.body(), posterWidth, posterHeight);
                                    mRecyclerView_default.setHasFixedSize(true);
                                    // The cache size equals the item count, so every poster view
                                    // of the row stays cached once built.
                                    mRecyclerView_default.setItemViewCacheSize(response.body().size());
                                    mRecyclerView_default.setDrawingCacheEnabled(true);
                                    mRecyclerView_default.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                    mRecyclerView_default.setItemAnimator(new DefaultItemAnimator());

                                    mRecyclerView_default.setAdapter(mAdapter);
                                    mRecyclerView_default.setNestedScrollingEnabled(false);
                                    mRecyclerView_default.setLayoutManager(layoutManager);
                                    // This listener receives the adapter's own list, so taps
                                    // resolve against the row's data and need no fragment field.
                                    mAdapter.setOnItemClickListenerWithList(onLatestItemClick);
                                    mBtn_default.setTypeface(fontBold);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
                                try {
                                    Log.d("emi", "ONE FETCH FAILED (Default). Remaining: " + (pendingLoads - 1));
                                    pendingLoads--;
                                    onBatchComplete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        LayoutInflater inflater_default = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View mainLinear_default = inflater_default.inflate(R.layout.include_movie_list_bg, (ViewGroup) rootView.findViewById(R.id.include_holder_layout), false);
                        mainLinear_default.setId(100 + ((currentPage - 1) * itemsPerPage) + i);
                        TextView mTvTitle_default = mainLinear_default.findViewById(R.id.title);
                        TextView mSlogan_default = mainLinear_default.findViewById(R.id.description);
                        final RecyclerView mRecyclerView_default = mainLinear_default.findViewById(R.id.RecyclerGirl);
                        RelativeLayout headerLayout_default = mainLinear_default.findViewById(R.id.headerLayout);
                        final Button mBtn_default = mainLinear_default.findViewById(R.id.btn);
                        CardView actionCardView_default = mainLinear_default.findViewById(R.id.cardViewLayout);
                        final ImageView mImg_default = mainLinear_default.findViewById(R.id.bg);
                        if (mainLinear_default.getParent() != null) {
                            if (includeHolder.getChildCount() == 1) {
                                ((ViewGroup) mainLinear_default.getParent()).removeView(mainLinear_default);
                            }
                        }
                        filteredHolder.addView(mainLinear_default);
                        mTvTitle_default.setText(((MovieList) currentPageItems.get(i)).getTitle());
                        mSlogan_default.setText(((MovieList) currentPageItems.get(i)).getDescription());
                        apiService.getFilteredSeries(((MovieList) currentPageItems.get(i)).getQuery()).enqueue(new Callback<List<LatestSeries>>() {
                            @Override
                            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                                try {
                                    Log.d("emi", "ONE FETCH COMPLETED (With BG). Remaining: " + (pendingLoads - 1));
                                    pendingLoads--;
                                    onBatchComplete();
                                    Collections.shuffle(response.body());
                                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
                                    LatestSeriesBigViewAdapter mAdapter = new LatestSeriesBigViewAdapter(getActivity(), preferences.getImageUrl(), response.body(), posterWidth, posterHeight);
                                    mRecyclerView_default.setHasFixedSize(true);
                                    mRecyclerView_default.setItemViewCacheSize(response.body().size());
                                    mRecyclerView_default.setDrawingCacheEnabled(true);
                                    mRecyclerView_default.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                    mRecyclerView_default.setItemAnimator(new DefaultItemAnimator());

                                    mRecyclerView_default.setAdapter(mAdapter);
                                    mRecyclerView_default.setNestedScrollingEnabled(false);
                                    mRecyclerView_default.setLayoutManager(layoutManager);
                                    // Gives the decoration the item count and half the screen
                                    // width.
                                    mRecyclerView_default.addItemDecoration(new RecyclerPaddingDecoration(response.body().size(), halfScreenWidth));
                                    mAdapter.setOnItemClickListenerWithList(onBigViewItemClick);
                                    mBtn_default.setTypeface(fontBold);
                                    List<Integer> movieIds = new ArrayList<>();
                                    // With more than four results, the first three ids after the
                                    // shuffle are sent for a backdrop. With four or fewer, three
                                    // copies of 7 are sent.
                                    if (response.body().size() > 4) {
                                        for (int i = 0; i <= 2; i++) {
                                            // Ids are parsed as ints. A non-numeric id throws into
                                            // the catch, and no backdrop request is sent.
                                            movieIds.add(Integer.parseInt(response.body().get(i).getTvShowId()));
                                        }
                                    } else {
                                        for (int i = 0; i <= 2; i++) {
                                            movieIds.add(i, 7);
                                        }
                                    }
                                    CandidateMovieImage candidateMovieImage = new CandidateMovieImage();
                                    candidateMovieImage.setMovieList(movieIds);
                                    // The backdrop request is not counted in the batch, so its
                                    // outcome never affects loadingInProgress.
                                    apiService.getCandidateSeriesImage(candidateMovieImage).enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {
                                            try {
                                                if (response.isSuccessful()) {
                                                    // The URL joins the image base URL, the returned
                                                    // path and the size suffix from Config. The
                                                    // placeholder shows until the image loads, and the
                                                    // error image shows if loading fails.
                                                    GlideMi.getInstance().load(rootView.getContext(), preferences.getImageUrl() + response.body() + Config.getSliderImageSize(getActivity()), mImg_default, R.drawable.placeholder_backdrop, R.drawable.placeholder_backdrop_error, null, true);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
                                try {
                                    Log.d("emi", "ONE FETCH FAILED (With BG). Remaining: " + (pendingLoads - 1));
                                    // A failed request also counts down, so the gate reopens even
                                    // when a whole batch fails.
                                    pendingLoads--;
                                    onBatchComplete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
                // Moves past the requested rows at once, although their answers may still be
                // pending.
                itemIndex = loadCount;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reopens the gate only when the last pending request of the batch has answered. For example,
     * a batch of two sets the count to 2. The first answer leaves 1 and the gate stays shut; the
     * second brings it to 0 and reopens the gate.
     */
    private void onBatchComplete() {
        if (pendingLoads <= 0) {
            loadingInProgress = false;
            Log.d("emi", "✓ Batch loading complete! Ready for next batch.");
        }
    }

    private void hideLoaderOnce() {
        try {
            // Called by the most-popular success path and by the on-air row's successful answer
            // (onLatestOnAirSeriesLoaded), so the loader stays visible only when both fail.
            if (!loaderHidden) {
                loaderHidden = true;
                // The loader is removed from layout 1000 ms after the first success, not at once.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loaderLayout.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the recommended carousel and requests its items from the most-popular endpoint. It
     * separately requests the header slider, which StartBoyActivity shows. Either request can fail
     * without affecting the other.
     */
    private void loadRecommendedAndSlider() {
        final LottieAnimationView recAnim = rootView.findViewById(R.id.recommended_series_animation);
        recommendedRecycler = rootView.findViewById(R.id.recommended_series_recycle);
        // A one-row horizontal grid with reverse layout, so cards are laid out from the end edge.
        recommendedLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, true);
        recommendedRecycler.setDrawingCacheEnabled(true);
        recommendedRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recommendedRecycler.setLayoutManager(recommendedLayoutManager);
        recommendedRecycler.setItemAnimator(new DefaultItemAnimator());
        recommendedRecycler.setNestedScrollingEnabled(false);
        // On MOBILE devices a swipe settles on a single card.
        if (StartBoyActivity.DEVICE_TYPE == DeviceType.MOBILE) {
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(recommendedRecycler);
        }
        apiService.getImdbMostPopularSeries().enqueue(new Callback<List<LatestSeries>>() {
            @Override
            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                try {
                    // A failed or empty answer leaves the card hidden and the animation running,
                    // and it does not hide the loader.
                    if (response.isSuccessful() && !response.body().isEmpty()) {
                        // Stored before the adapter is built, so onRecommendedItemClick resolves
                        // against the same list.
                        mostPopularSeries = response.body();
                        recommendedRecycler.setHasFixedSize(true);
                        recommendedRecycler.setItemViewCacheSize(response.body().size());
                        recommendedAdapter = new RecommendedSeriesListAdapter(getActivity(), preferences.getImageUrl(), response.body(), recommendedDimension);
                        recommendedRecycler.setAdapter(recommendedAdapter);
                        recommendedAdapter.setOnItemClickListener(onRecommendedItemClick);
                        recommendedRecycler.setItemViewCacheSize(mostPopularSeries.size());
                        // new Handler() binds to the current thread's looper. This callback runs
                        // on the main thread, so the animation is hidden there 100 ms later.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    recAnim.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 100);
                        ((CardView) rootView.findViewById(R.id.recommendedSeriesLayout)).setVisibility(View.VISIBLE);
                        // One of the two paths that hide the loader; the on-air row's answer is
                        // the other.
                        hideLoaderOnce();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
            }
        });
        apiService.getSeriesSlider().enqueue(new Callback<List<SliderModel>>() {
            @Override
            public void onResponse(Call<List<SliderModel>> call, Response<List<SliderModel>> response) {
                try {
                    // Passes the items to the hosting StartBoyActivity. With any other host the
                    // cast throws, and the catch swallows it.
                    if (response.isSuccessful() && !response.body().isEmpty()) {
                        ((StartBoyActivity) getActivity()).showSlider(response.body(), SliderType.Tv);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<List<SliderModel>> call, Throwable t) {
            }
        });
    }

    /**
     * The monthly most-watched row, in the top-week place (seriesTopWeekLayout), filled by
     * SeriesFragment$23. Its successful answer starts infinite scroll through
     * onTopWeekSeriesLoaded.
     */
    private void loadMonthlyPopular() {
        MovieFilter filter = new MovieFilter();
        // openFilteredList passes this filter on only when its filter text equals an entry of the
        // saved series filter array. The text must match that array for the row's more button to
        // open a filtered list.
        filter.setFilter("پربازدید ماه");
        apiService.getFilteredSeries(filter).enqueue(new SeriesFragment$23(this, filter));
    }

    /**
     * The airing-series row (latestOnAirSeriesLayout), filled by LatestOnAirCallback. Its
     * successful answer also hides the loader through onLatestOnAirSeriesLoaded.
     */
    private void loadAiringSeries() {
        MovieFilter filter = new MovieFilter();
        // Its successful answer is the second path to hideLoaderOnce, besides the recommended
        // answer.
        filter.setFilter("در حال پخش");
        apiService.getFilteredSeries(filter).enqueue(new LatestOnAirCallback(this, filter));
    }

    /**
     * The updated-series row (latestSeriesLayout), filled by LatestSeriesCallback. Its non-empty
     * answer is what stops setUserVisibleHint from scheduling further loads.
     */
    private void loadUpdatedSeries() {
        MovieFilter filter = new MovieFilter();
        // The Turkish, Korean and animation variants below reuse the same filter text, narrowed by
        // country or genre.
        filter.setFilter("آپدیت شده");
        apiService.getFilteredSeries(filter).enqueue(new LatestSeriesCallback(this, filter));
    }

    /**
     * The updated Turkish series row (latestTRSeriesLayout), filled by LatestTRSeriesCallback.
     */
    private void loadUpdatedTurkish() {
        MovieFilter filter = new MovieFilter();
        filter.setFilter("آپدیت شده");
        filter.setCountry("ترکیه");
        apiService.getFilteredSeries(filter).enqueue(new LatestTRSeriesCallback(this, filter));
    }

    /**
     * The Turkish display row (topTRSeriesLayout), filled by TopTRSeriesCallback, which keeps at
     * most 25 of the answer in random order.
     */
    private void loadDisplayTurkish() {
        MovieFilter filter = new MovieFilter();
        filter.setFilter("نمایش");
        filter.setCountry("ترکیه");
        // Requests page 1 with 100 items, so the row's random pick comes from that larger pool.
        filter.setPage(1);
        filter.setPageSize(100);
        apiService.getFilteredSeries(filter).enqueue(new TopTRSeriesCallback(this, filter));
    }

    /**
     * The updated Korean series row (latestKRSeriesLayout), filled by LatestKRSeriesCallback.
     */
    private void loadUpdatedKorean() {
        MovieFilter filter = new MovieFilter();
        filter.setFilter("آپدیت شده");
        filter.setCountry("کره جنوبی");
        apiService.getFilteredSeries(filter).enqueue(new LatestKRSeriesCallback(this, filter));
    }

    /**
     * The Korean display row (topKRSeriesLayout), page 1, page size 60, filled by
     * TopKRSeriesCallback, which keeps at most 25 in random order.
     */
    private void loadDisplayKorean() {
        MovieFilter filter = new MovieFilter();
        filter.setFilter("نمایش");
        filter.setCountry("کره جنوبی");
        filter.setPage(1);
        filter.setPageSize(60);
        apiService.getFilteredSeries(filter).enqueue(new TopKRSeriesCallback(this, filter));
    }

    /**
     * The updated animation row (seriesPersianLatestLayout), filled by SeriesFragment$22, which
     * has no constructor: its fields are set here before the call is enqueued.
     */
    private void loadUpdatedAnimation() {
        MovieFilter filter = new MovieFilter();
        filter.setFilter("آپدیت شده");
        filter.setGenres("انیمیشن");
        SeriesFragment$22 callback = new SeriesFragment$22();
        callback.fragment = this;
        callback.filter = filter;
        apiService.getFilteredSeries(filter).enqueue(callback);
    }

    /**
     * The anime display row (topAnimeSeriesLayout), page 1, page size 40, filled by
     * SeriesFragment$21, which keeps at most 25 in random order.
     */
    private void loadDisplayAnime() {
        MovieFilter filter = new MovieFilter();
        filter.setFilter("نمایش");
        filter.setGenres("انیمیشن");
        filter.setPage(1);
        filter.setPageSize(40);
        apiService.getFilteredSeries(filter).enqueue(new SeriesFragment$21(this, filter));
    }

    /**
     * The latest anime row (latestAnimeSeriesLayout): updated Japanese animation, filled by
     * SeriesFragment$20.
     */
    private void loadLatestAnime() {
        MovieFilter filter = new MovieFilter();
        filter.setFilter("آپدیت شده");
        filter.setGenres("انیمیشن");
        filter.setCountry("ژاپن");
        apiService.getFilteredSeries(filter).enqueue(new SeriesFragment$20(this, filter));
    }

    /**
     * The recent series row (recentSeriesLayout): the newest series, filled by
     * RecentSeriesCallback.
     */
    private void loadRecentSeries() {
        MovieFilter filter = new MovieFilter();
        filter.setFilter("جدیدترین");
        apiService.getFilteredSeries(filter).enqueue(new RecentSeriesCallback(this, filter));
    }

    /**
     * The featured user lists: UserListCallback adds one row to filteredHolder per list that holds
     * series. It has no constructor, so its fragment is set before the call is enqueued.
     */
    private void loadUserLists() {
        ListFilter listFilter = new ListFilter();
        listFilter.setFeatured(true);
        listFilter.setPage(1);
        // Asks for the first ten featured lists.
        listFilter.setPageSize(10);
        UserListCallback callback = new UserListCallback();
        callback.fragment = this;
        apiService.GetUserList(listFilter).enqueue(callback);
    }

    // ------------------------------------------------------------------------------------------
    // Members read by the row callbacks (LatestSeriesCallback and the other *Callback classes,
    // SeriesFragment$20..$23, UserListCallback) and their button and header listeners.
    // ------------------------------------------------------------------------------------------

    static Preferences getPreferences(SeriesFragment fragment) {
        return fragment.preferences;
    }

    /**
     * These accessors read or replace the field at call time, so a callback that answers after the
     * view was recreated works on the new rootView and lists.
     */
    static View getRootView(SeriesFragment fragment) {
        return fragment.rootView;
    }

    static Typeface getFontBold(SeriesFragment fragment) {
        return fragment.fontBold;
    }

    static int getPosterWidth(SeriesFragment fragment) {
        return fragment.posterWidth;
    }

    static int getPosterHeight(SeriesFragment fragment) {
        return fragment.posterHeight;
    }

    static int getHalfScreenWidth(SeriesFragment fragment) {
        return fragment.halfScreenWidth;
    }

    static IApiService getApiService(SeriesFragment fragment) {
        return fragment.apiService;
    }

    /** The "more" button and the header of a row: the series list with the row's filter. */
    static void openSeriesList(SeriesFragment fragment, MovieFilter filter) {
        fragment.openFilteredList(filter);
    }

    /** The on-air row has answered: the loader is hidden (at most once). */
    static void onLatestOnAirSeriesLoaded(SeriesFragment fragment) {
        fragment.hideLoaderOnce();
    }

    /** The monthly most-watched row has answered: infinite scroll starts. */
    static void onTopWeekSeriesLoaded(SeriesFragment fragment) {
        fragment.scheduleDeferredStart();
    }

    static List<LatestSeries> getLatestSeries(SeriesFragment fragment) {
        return fragment.latestSeries;
    }

    static void setLatestSeries(SeriesFragment fragment, List<LatestSeries> list) {
        fragment.latestSeries = list;
    }

    static List<LatestSeries> getLatestOnAirSeries(SeriesFragment fragment) {
        return fragment.airingSeries;
    }

    static void setLatestOnAirSeries(SeriesFragment fragment, List<LatestSeries> list) {
        fragment.airingSeries = list;
    }

    static List<LatestSeries> getLatestTRSeries(SeriesFragment fragment) {
        return fragment.turkishSeries;
    }

    static void setLatestTRSeries(SeriesFragment fragment, List<LatestSeries> list) {
        fragment.turkishSeries = list;
    }

    static List<LatestSeries> getTopTRSeries(SeriesFragment fragment) {
        return fragment.topTRSeries;
    }

    static void setTopTRSeries(SeriesFragment fragment, List<LatestSeries> list) {
        fragment.topTRSeries = list;
    }

    static List<LatestSeries> getLatestKRSeries(SeriesFragment fragment) {
        return fragment.koreanSeries;
    }

    static void setLatestKRSeries(SeriesFragment fragment, List<LatestSeries> list) {
        fragment.koreanSeries = list;
    }

    static List<LatestSeries> getTopKRSeries(SeriesFragment fragment) {
        return fragment.topKRSeries;
    }

    static void setTopKRSeries(SeriesFragment fragment, List<LatestSeries> list) {
        fragment.topKRSeries = list;
    }

    static List<LatestSeries> getAnimationSeries(SeriesFragment fragment) {
        return fragment.animationSeries;
    }

    static void setAnimationSeries(SeriesFragment fragment, List<LatestSeries> list) {
        fragment.animationSeries = list;
    }

    static List<LatestSeries> getTopAnimeSeries(SeriesFragment fragment) {
        return fragment.animeSeries;
    }

    static void setTopAnimeSeries(SeriesFragment fragment, List<LatestSeries> list) {
        fragment.animeSeries = list;
    }

    static List<LatestSeries> getLatestAnimeSeries(SeriesFragment fragment) {
        return fragment.latestAnimeSeries;
    }

    static void setLatestAnimeSeries(SeriesFragment fragment, List<LatestSeries> list) {
        fragment.latestAnimeSeries = list;
    }

    static List<LatestSeries> getTopWeekSeries(SeriesFragment fragment) {
        return fragment.trendingSeries;
    }

    static void setTopWeekSeries(SeriesFragment fragment, List<LatestSeries> list) {
        fragment.trendingSeries = list;
    }

    static List<LatestSeries> getRecentSeries(SeriesFragment fragment) {
        return fragment.recentSeries;
    }

    static void setRecentSeries(SeriesFragment fragment, List<LatestSeries> list) {
        fragment.recentSeries = list;
    }

    /** The featured user lists (UserListCallback). */
    static List<UserList> getPopularSeries(SeriesFragment fragment) {
        return fragment.popularSeries;
    }

    static void setPopularSeries(SeriesFragment fragment, List<UserList> list) {
        fragment.popularSeries = list;
    }

    /**
     * Opens AllMovieActivity for series. The row's filter is passed only when its filter text
     * appears in the saved series filter array; otherwise the list opens without a filter. When
     * the saved array cannot be read, filterArray is null, the loop throws, and nothing opens.
     */
    private void openFilteredList(MovieFilter filter) {
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<String[]>() {}.getType();
            String[] filterArray = gson.fromJson(preferences.getFilterArraySeries(), type);
            Intent intent = new Intent(getActivity(), AllMovieActivity.class);
            intent.putExtra("type", TypeOfMedia.Series);
            int filterIndex = -1;
            // A linear search in which the first equal entry wins. With entries A, B, C and filter
            // text B, the index is 1.
            for (int i = 0; i < filterArray.length; i++) {
                if (filterArray[i].equals(filter.getFilter())) {
                    filterIndex = i;
                    break;
                }
            }
            if (filterIndex == -1) {
                startActivity(intent);
            } else {
                intent.putExtra("filter", filter);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves position against airingSeries (the on-air row). The position must index that list at click time, or
     * the catch swallows the error and nothing opens.
     */
    LatestSeriesAdapter.OnItemClickListener latestOnAirClickListener = new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                intent.putExtra("id", ((LatestSeries) airingSeries.get(position)).getTvShowId());
                intent.putExtra("pic", ((LatestSeries) airingSeries.get(position)).getPoster());
                intent.putExtra("name", ((LatestSeries) airingSeries.get(position)).getName());
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Resolves position against koreanSeries (the updated Korean row).
     */
    LatestSeriesAdapter.OnItemClickListener latestKRSeriesClickListener = new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                intent.putExtra("id", ((LatestSeries) koreanSeries.get(position)).getTvShowId());
                intent.putExtra("pic", ((LatestSeries) koreanSeries.get(position)).getPoster());
                intent.putExtra("name", ((LatestSeries) koreanSeries.get(position)).getName());
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Resolves position against animeSeries (the anime display row).
     */
    LatestSeriesAdapter.OnItemClickListener onTopAnimeSeriesClick = new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                intent.putExtra("id", ((LatestSeries) animeSeries.get(position)).getTvShowId());
                intent.putExtra("pic", ((LatestSeries) animeSeries.get(position)).getPoster());
                intent.putExtra("name", ((LatestSeries) animeSeries.get(position)).getName());
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Resolves position against latestAnimeSeries (the latest anime row).
     */
    LatestSeriesAdapter.OnItemClickListener onLatestAnimeSeriesClick = new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                intent.putExtra("id", ((LatestSeries) latestAnimeSeries.get(position)).getTvShowId());
                intent.putExtra("pic", ((LatestSeries) latestAnimeSeries.get(position)).getPoster());
                intent.putExtra("name", ((LatestSeries) latestAnimeSeries.get(position)).getName());
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Resolves position against topKRSeries (the Korean display row).
     */
    LatestSeriesAdapter.OnItemClickListener topKRSeriesClickListener = new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                intent.putExtra("id", ((LatestSeries) topKRSeries.get(position)).getTvShowId());
                intent.putExtra("pic", ((LatestSeries) topKRSeries.get(position)).getPoster());
                intent.putExtra("name", ((LatestSeries) topKRSeries.get(position)).getName());
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Resolves position against trendingSeries (the monthly most-watched row).
     */
    LatestSeriesAdapter.OnItemClickListener onTopWeekSeriesClick = new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                intent.putExtra("id", ((LatestSeries) trendingSeries.get(position)).getTvShowId());
                intent.putExtra("pic", ((LatestSeries) trendingSeries.get(position)).getPoster());
                intent.putExtra("name", ((LatestSeries) trendingSeries.get(position)).getName());
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Resolves position against recentSeries (the recent series row).
     */
    LatestSeriesAdapter.OnItemClickListener onRecentItemClick = new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                intent.putExtra("id", ((LatestSeries) recentSeries.get(position)).getTvShowId());
                intent.putExtra("pic", ((LatestSeries) recentSeries.get(position)).getPoster());
                intent.putExtra("name", ((LatestSeries) recentSeries.get(position)).getName());
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Resolves position against turkishSeries (the updated Turkish row).
     */
    LatestSeriesAdapter.OnItemClickListener latestTRSeriesClickListener = new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                intent.putExtra("id", ((LatestSeries) turkishSeries.get(position)).getTvShowId());
                intent.putExtra("pic", ((LatestSeries) turkishSeries.get(position)).getPoster());
                intent.putExtra("name", ((LatestSeries) turkishSeries.get(position)).getName());
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Resolves position against topTRSeries (the Turkish display row).
     */
    LatestSeriesAdapter.OnItemClickListener topTRSeriesClickListener = new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                intent.putExtra("id", ((LatestSeries) topTRSeries.get(position)).getTvShowId());
                intent.putExtra("pic", ((LatestSeries) topTRSeries.get(position)).getPoster());
                intent.putExtra("name", ((LatestSeries) topTRSeries.get(position)).getName());
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Used by the plain appended rows. The position indexes the list handed over by the adapter,
     * so no fragment field is involved.
     */
    LatestSeriesAdapter.OnItemClickListenerWithList onLatestItemClick = new LatestSeriesAdapter.OnItemClickListenerWithList() {
        @Override
        public void onItemClick(View view, int position, List<LatestSeries> data) {
            try {
                Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                intent.putExtra("id", data.get(position).getTvShowId());
                intent.putExtra("pic", data.get(position).getPoster());
                intent.putExtra("name", data.get(position).getName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Works like onLatestItemClick, for the backdrop rows built with LatestSeriesBigViewAdapter.
     */
    LatestSeriesBigViewAdapter.OnItemClickListenerWithList onBigViewItemClick = new LatestSeriesBigViewAdapter.OnItemClickListenerWithList() {
        @Override
        public void onItemClick(View view, int position, List<LatestSeries> data) {
            try {
                Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                intent.putExtra("id", data.get(position).getTvShowId());
                intent.putExtra("pic", data.get(position).getPoster());
                intent.putExtra("name", data.get(position).getName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Resolves position against mostPopularSeries, the list given to the recommended adapter.
     */
    RecommendedSeriesListAdapter.OnItemClickListener onRecommendedItemClick = new RecommendedSeriesListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent mDetailIntent = new Intent(getActivity(), SeriesDetailsActivity.class);
                mDetailIntent.putExtra("id", ((LatestSeries) mostPopularSeries.get(position)).getTvShowId());
                mDetailIntent.putExtra("pic", ((LatestSeries) mostPopularSeries.get(position)).getPoster());
                mDetailIntent.putExtra("name", ((LatestSeries) mostPopularSeries.get(position)).getName());
                startActivity(mDetailIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens AllMovieActivity for series with the query of the tapped image filter, taken from
     * imageList.
     */
    MiniSliderMovieAdapter.OnItemClickListener onSliderItemClick = new MiniSliderMovieAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                // Each slider row holds two items: even on one side, odd on the other
                int mCurrent = position;
                // In row 3, the even side opens item 6 and the odd side opens item 7. Any other
                // view id uses the position as given.
                if (view.getId() == R.id.layoutEven) {
                    mCurrent = position * 2;
                } else if (view.getId() == R.id.layoutOdd) {
                    mCurrent = (position * 2) + 1;
                }
                Intent mAllInt = new Intent(getActivity(), AllMovieActivity.class);
                mAllInt.putExtra("type", TypeOfMedia.Series);
                // imageList keeps the order the adapter received, so the computed index matches
                // the tapped image.
                mAllInt.putExtra("filter", ((MovieList) imageList.get(mCurrent)).getQuery());
                startActivity(mAllInt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Resolves position against latestSeries (the updated row).
     */
    LatestSeriesAdapter.OnItemClickListener latestSeriesClickListener = new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent mDetailIntent = new Intent(getActivity(), SeriesDetailsActivity.class);
                mDetailIntent.putExtra("id", ((LatestSeries) latestSeries.get(position)).getTvShowId());
                mDetailIntent.putExtra("pic", ((LatestSeries) latestSeries.get(position)).getPoster());
                mDetailIntent.putExtra("name", ((LatestSeries) latestSeries.get(position)).getName());
                getActivity().startActivity(mDetailIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Resolves position against latestSeries, the same list as latestSeriesClickListener.
     */
    LatestSeriesBigViewAdapter.OnItemClickListener onBigViewKeywordClick = new LatestSeriesBigViewAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent mDetailIntent = new Intent(getActivity(), SeriesDetailsActivity.class);
                mDetailIntent.putExtra("id", ((LatestSeries) latestSeries.get(position)).getTvShowId());
                mDetailIntent.putExtra("pic", ((LatestSeries) latestSeries.get(position)).getPoster());
                mDetailIntent.putExtra("name", ((LatestSeries) latestSeries.get(position)).getName());
                getActivity().startActivity(mDetailIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Resolves position against animationSeries (the updated animation row).
     */
    LatestSeriesAdapter.OnItemClickListener onTitleListClick = new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent mDetailIntent = new Intent(getActivity(), SeriesDetailsActivity.class);
                mDetailIntent.putExtra("id", ((LatestSeries) animationSeries.get(position)).getTvShowId());
                mDetailIntent.putExtra("pic", ((LatestSeries) animationSeries.get(position)).getPoster());
                mDetailIntent.putExtra("name", ((LatestSeries) animationSeries.get(position)).getName());
                getActivity().startActivity(mDetailIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
