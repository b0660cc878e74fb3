/*
 * Displays one person's images full screen in a swipeable pager with a horizontal thumbnail strip
 * beneath it. onCreate reads the person id from the intent, sets up a transparent toolbar and a
 * full-screen window, creates the preferences and the REST service, then requests the image list.
 * The success callback stores the list and builds both views in setupViews. Tapping a thumbnail
 * moves the pager, scrolling the pager scrolls the strip, and a page transformer dims and flattens
 * pages outside the visible range. The pager, the page count and the selected index are static, so
 * every instance of this activity shares them.
 */
package net.zalnera.pro.view.person;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.person.ThumbnailAdapter;
import net.zalnera.pro.adapter.slider.FullScreenSliderImageAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.model.person.PersonImagesModel;
import net.zalnera.pro.util.HackyProblematicViewPager;
import net.zalnera.pro.util.Preferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonImagesActivity extends AppCompatActivity {

    private IApiService apiService;
    private RestApiController retrofitProvider;
    /**
     * Read from the "id" extra and sent as the parameter of the image request.
     */
    private String personId;
    private Preferences preferenceStore;
    /**
     * Filled by the image request; its order fixes both the pager order and the thumbnail order.
     */
    private List<PersonImagesModel> images;
    /**
     * Static, so it outlives the activity instance and is replaced each time setupViews runs.
     */
    private static ViewPager viewPager;
    private RecyclerView thumbnails;
    private static int pageCount;
    /**
     * The last tapped thumbnail position, kept in a static field.
     */
    private static int selectedIndex;
    private FirebaseAnalytics analytics;

    /***************************************************************************************************************************/
    /********************************************************* Activity Methods ************************************************/
    /***************************************************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_images);

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // getString returns null when there is no "id" key.
                personId = extras.getString("id");
            } else{
                // finish only schedules closing the activity; the setup below still runs during
                // this call.
                PersonImagesActivity.this.finish();
            }


            // setupToolbar also calls setupWindow, so window flags are set here too.
            setupToolbar();
            initPreferences();
            // Preferences and the API service must exist before loadImages, and setupViews later
            // reads preferenceStore.
            initApi();

            loadImages();

            // Analytics errors are caught on their own, so they cannot skip the Firebase call
            // after them.
            try {
                FlurryAgent.onPageView();
                FlurryAgent.logEvent("PersonImage");
            } catch (Exception e) {
                e.printStackTrace();
            }
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /***************************************************************************************************************************/
    /********************************************************* Base Methods ****************************************************/
    /***************************************************************************************************************************/

    private void setupWindow() {
        try {
            int currentapiVersion = Build.VERSION.SDK_INT;
            // Before Lollipop the status bar is made see-through with the translucent flag.
            if (currentapiVersion < Build.VERSION_CODES.LOLLIPOP) {

                setTranslucentStatusBar(true);
            }

            // These flags let the content draw behind the status bar while keeping its layout
            // stable when system bars change.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            // From Lollipop on, the translucent flag is cleared and a transparent status bar
            // colour is set instead; setStatusBarColor exists only from that API level.
            if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                setTranslucentStatusBar(false);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadImages() {
        try {
            // The call is asynchronous; the views are built only inside its success callback.
            apiService.PersonImages(personId).enqueue(new Callback<List<PersonImagesModel>>() {
                @Override
                public void onResponse(Call<List<PersonImagesModel>> call, Response<List<PersonImagesModel>> response) {
                    try {
                        // An unsuccessful response or a failure leaves the pager and the strip
                        // unconfigured.
                        if (response.isSuccessful()) {
                            images = response.body();
                            setupViews();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<List<PersonImagesModel>> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPreferences() {
        preferenceStore = new Preferences(this);
    }

    private void initApi() {
        try {
            retrofitProvider = new RestApiController(this);

            // makeRequest supplies the Retrofit instance from which the IApiService implementation
            // is created.
            apiService = retrofitProvider.makeRequest().create(IApiService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupToolbar() {
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // In #AARRGGBB form the alpha byte here is 00, so the action bar background is fully
            // transparent.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000ff")));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            setupWindow();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void setTranslucentStatusBar(boolean on) {
        try {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                // OR sets only the translucent-status bit, leaving other window flags as they
                // were.
                winParams.flags |= bits;
            } else {
                // AND with the inverted mask clears only that bit.
                winParams.flags &= ~bits;
            }
            // Changed attributes take effect only once they are written back to the window.
            win.setAttributes(winParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViews() {
        try {
            // The layout's pager view must be a HackyProblematicViewPager, or the cast throws and
            // the catch below skips the rest of the setup.
            viewPager = (HackyProblematicViewPager) findViewById(R.id.pager);

            FullScreenSliderImageAdapter personImagePagerAdapter;
            ThumbnailAdapter thumbnailAdapter;
            // Paths are collected in the same order as images, so pager page i and thumbnail i
            // show the same image.
            List<String> paths = new ArrayList<>();
            for (PersonImagesModel image : images) {
                paths.add(image.getFilePath());
            }
            personImagePagerAdapter = new FullScreenSliderImageAdapter(this, paths);
            viewPager.setAdapter(personImagePagerAdapter);
            pageCount = images.size();
            thumbnails = (RecyclerView) findViewById(R.id.thumbs);
            // The thumbnail adapter receives the image base URL from preferences and the full
            // models, not only the paths.
            thumbnailAdapter = new ThumbnailAdapter(this, preferenceStore.getImageUrl(), images);
            // Kept final so the page-change listener below can scroll the same layout manager.
            final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            thumbnails.setLayoutManager(layoutManager);
            thumbnails.setItemAnimator(new DefaultItemAnimator());
            thumbnails.setHasFixedSize(true);
            thumbnails.setAdapter(thumbnailAdapter);
            thumbnails.setNestedScrollingEnabled(false);
            thumbnails.setFocusable(false);


            thumbnailAdapter.setThumbnailClickListener(new ThumbnailAdapter.ThumbnailClickListener() {
                @Override
                public void onThumbnailClick(View view, int position) {
                    try {
                        selectedIndex = position;
                        // Passing true animates the move, and the animation also fires
                        // onPageScrolled, which scrolls the strip.
                        viewPager.setCurrentItem(selectedIndex, true);


                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            });


            // Keep the thumbnail strip in step with the pager
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // During a swipe, position is the page at the left edge, so the strip keeps
                    // that page's thumbnail in view.
                    layoutManager.scrollToPosition(position);


                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {


                }
            });


            // Dim and shrink pages that lie outside the visible range
            viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View view, float position) {
                    // The position argument is not used; the offset is recomputed from the page's
                    // left edge and the pager's scroll, in page widths.
                    int pageWidth = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
                    int pageHeight = viewPager.getHeight();
                    int paddingLeft = viewPager.getPaddingLeft();
                    // Example: page width 1000, no padding, scrollX 2000, view left 3000 gives
                    // (3000 - 2000) / 1000 = 1.0, one page to the right.
                    float transformPos = (float) (view.getLeft() - (viewPager.getScrollX() + paddingLeft)) / (float) pageWidth;


                    int yPosition = (int) (pageHeight / 10);
                    // Pages further than one page width away on either side are dimmed; -1 and 1
                    // themselves count as visible, and NaN also fails the <= 1 test.
                    if (transformPos < -1 || !(transformPos <= 1)) {

                        // A page at 1.5, for example, is drawn at half opacity and 70% height.
                        view.setAlpha((float) 0.5);
                        view.setScaleY((float) 0.7);

                    }
                    else {

                        // The values are reset because the same page views move back into range
                        // and would otherwise stay dimmed.
                        view.setAlpha(1);
                        view.setScaleY(1);

                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
