/*
 * Fetches the box-office movie list and shows it in a RecyclerView. onCreate binds the views,
 * builds apiService through RestApiController and starts the asynchronous request. The Retrofit
 * callback either fills the list and hides the loading and error layouts, or hides loading and
 * shows the error layout, whose retry button shows loading again and repeats the request. Tapping
 * a row opens MovieDetailsActivity with that movie's id, poster and name. A help menu item opens
 * an explanatory dialog, and Up finishes the activity.
 */
package net.zalnera.pro.view.movie;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.movie.MovieBoxOfficeListAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.model.movie.UsBoxOfficeMovie;
import net.zalnera.pro.util.Preferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoxOfficeActivity extends AppCompatActivity {

    private RestApiController apiController;
    /**
     * Created in createApiService. If that step fails it stays null, and the request throws a
     * NullPointerException that the outer catch in requestBoxOfficeMovies prints.
     */
    private IApiService apiService;
    private FirebaseAnalytics analytics;
    /**
     * Held from onCreateOptionsMenu; it is only stored here.
     */
    private Menu menu;
    private Typeface font;
    private LinearLayout error500Layout;
    private RelativeLayout loadingLayout;
    private Button tryAgainButton;

    /**
     * enqueue returns at once and the response arrives later through the callback. Retrofit on
     * Android delivers callbacks on the main thread, so the callback can change views directly.
     */
    private void requestBoxOfficeMovies() {
        try {
            apiService.GetBoxOfficeMovie().enqueue(new Callback<List<UsBoxOfficeMovie>>() {
                @Override
                public void onResponse(Call<List<UsBoxOfficeMovie>> call, final Response<List<UsBoxOfficeMovie>> response) {
                    try {
                        // Success needs both a 2xx status and a non-empty list. For example, a 200
                        // with an empty list shows the error layout just as a failure does. A null
                        // body makes size() throw, and the catch below also shows the error
                        // layout.
                        if (response.isSuccessful() && response.body().size() > 0) {
                            Preferences preferences = new Preferences(BoxOfficeActivity.this);

                            // The RecyclerView is set up again on every successful response,
                            // including after a retry, and the new adapter replaces any earlier
                            // one.
                            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
                            final MovieBoxOfficeListAdapter adapter = new MovieBoxOfficeListAdapter(BoxOfficeActivity.this, response.body(), preferences.getImageUrl());
                            final LinearLayoutManager layout = new LinearLayoutManager(BoxOfficeActivity.this, LinearLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(layout);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setHasFixedSize(true);
                            // The cache is sized to the item count; with 10 movies, up to 10
                            // off-screen views are kept, so scrolling back does not rebind them.
                            recyclerView.setItemViewCacheSize(response.body().size());
                            recyclerView.setDrawingCacheEnabled(true);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setNestedScrollingEnabled(false);
                            recyclerView.setFocusable(false);

                            // The listener reads from the same response.body() list the adapter
                            // was given, so a clicked position indexes the movie that was shown
                            // there.
                            adapter.setOnItemClickListener(new MovieBoxOfficeListAdapter.onCastClickListener() {
                                @Override
                                public void onItemClick(View view, final int position) {
                                    try {
                                        // Starts the details screen after a 100 ms delay. new
                                        // Handler() binds to the looper of the current thread,
                                        // which is the main thread in this callback.
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent moveToCast = new Intent(BoxOfficeActivity.this, MovieDetailsActivity.class);
                                                moveToCast.putExtra("id", response.body().get(position).getMovieId());
                                                moveToCast.putExtra("pic", response.body().get(position).getPoster());
                                                moveToCast.putExtra("name", response.body().get(position).getName());
                                                startActivity(moveToCast);
                                            }
                                        }, 100);
                                    } catch (Exception ec) {
                                        ec.printStackTrace();
                                    }
                                }
                            });

                            // Both overlays are hidden only after the list and its listener are in
                            // place.
                            loadingLayout.setVisibility(View.GONE);
                            error500Layout.setVisibility(View.GONE);
                        } else {
                            loadingLayout.setVisibility(View.GONE);
                            error500Layout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ec) {
                        ec.printStackTrace();
                        loadingLayout.setVisibility(View.GONE);
                        error500Layout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<List<UsBoxOfficeMovie>> call, Throwable t) {
                    try {
                        loadingLayout.setVisibility(View.GONE);
                        error500Layout.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ec) {
            ec.printStackTrace();
        }
    }

    /**
     * Installs the custom title view with fixed box-office text in place of the default title.
     */
    private void setupActionBar() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            final View actionBarNormal = LayoutInflater.from(this).inflate(R.layout.actionbar_titleview, null);
            final TextView title = (TextView) actionBarNormal.findViewById(R.id.title);
            title.setText("باکس آفیس");
            getSupportActionBar().setCustomView(actionBarNormal);
        } catch (final Exception ec) {
            ec.printStackTrace();
        }
    }

    /**
     * RestApiController supplies the configured Retrofit instance, and create() turns IApiService
     * into a callable implementation.
     */
    private void createApiService() {
        try {
            apiController = new RestApiController(this);
            apiService = apiController.makeRequest().create(IApiService.class);
        } catch (Exception ec) {
            ec.printStackTrace();
        }
    }

    /**
     * The font loads inside the same try, so if it throws, the layouts and the retry listener stay
     * unbound.
     */
    private void bindViews() {
        try {
            font = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            loadingLayout = (RelativeLayout) findViewById(R.id.loading);
            error500Layout = (LinearLayout) findViewById(R.id.error500);
            tryAgainButton = (Button) findViewById(R.id.tryAgain);
            tryAgainButton.setTypeface(font);
            // Retry shows loading again and repeats the whole request, which rebuilds the list on
            // success.
            tryAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    error500Layout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    requestBoxOfficeMovies();
                }
            });
        } catch (final Exception ec) {
            ec.printStackTrace();
        }
    }

    /**
     * Order matters: setContentView before bindViews, and createApiService before
     * requestBoxOfficeMovies. Analytics is obtained after the request has been queued.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_box_office);
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            setupActionBar();
            bindViews();
            createApiService();
            requestBoxOfficeMovies();
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception ec) {
            ec.printStackTrace();
        }
    }

    /**
     * Returns true even if inflation throws, so the menu is still displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.help, menu);
            this.menu = menu;
        } catch (Exception ec) {
            ec.printStackTrace();
        }
        return true;
    }

    /**
     * Help and home are checked separately, and either way super's result is returned. Home
     * finishes the activity; help builds a dialog from emi_alert_dialog.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        try {
            if (item.getItemId() == R.id.help) {
                final View view = LayoutInflater.from(BoxOfficeActivity.this).inflate(R.layout.emi_alert_dialog, null);
                AlertDialog alertDialog = new AlertDialog.Builder(BoxOfficeActivity.this).create();
                alertDialog.setView(view);

                TextView title = (TextView) view.findViewById(R.id.title);
                TextView desc = (TextView) view.findViewById(R.id.desc);
                TextView button = (TextView) view.findViewById(R.id.button1);

                title.setText("باکس آفیس چیست؟");
                desc.setText("اصطلاح باکس آفیس در صنعت فیلم‌سازی برای نشان دادن میزان فروش و موفقیت فیلم‌های روی پرده سینما به‌کار می‌رود. این آمار با شمارش تعداد بلیت‌های فروخته شده و بررسی میزان درآمدزایی فیلم‌ها محاسبه می‌گردد و برای فیلم‌سازان و تهیه‌کنندگان و حتی هواداران فیلم‌ها حائز اهمیت است. " +
                        "آمار ارائه شده باکس آفیس ویدیو کلوب معتبر و از IMDB می باشد و منظور از 'فروش'، میزان درآمد کلی فیلم ها می باشد.");
                button.setText("بستن");

                // The dialog layout's title, text and button are made visible explicitly before
                // the dialog is shown.
                title.setVisibility(View.VISIBLE);
                desc.setVisibility(View.VISIBLE);
                button.setVisibility(View.VISIBLE);

                // The close button dismisses the same dialog it belongs to; alertDialog is
                // effectively final, so the listener can capture it.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        try {
                            alertDialog.dismiss();
                        } catch (final Exception ec) {
                            ec.printStackTrace();
                        }
                    }
                });

                alertDialog.show();
            }
            if (item.getItemId() == android.R.id.home) {
                finish();
            }
        } catch (Exception ec) {
            ec.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }
}
