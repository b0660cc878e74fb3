/*
 * Shows a grid of music chart entries for one genre at a time, fetched from a REST service through
 * Retrofit. onCreate sets up the action bar, views and API client, then requests the genre list.
 * The first genre's chart loads at once, and each later genre gets a button in a horizontal strip
 * that reloads the grid. Each successful chart load replaces the shared chartEntries list and
 * builds a new adapter over it. Tapping an entry asks the server to check that song; if a file URL
 * comes back, the player opens with that single track, and otherwise a not-found dialog appears.
 */
package net.zalnera.pro.view.chart;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.music.ChartsAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.device.PosterSize;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.music.Music;
import net.zalnera.pro.model.music.charts.Charts;
import net.zalnera.pro.model.music.charts.ChartsEntry;
import net.zalnera.pro.model.music.charts.ChartsGenre;
import net.zalnera.pro.model.music.charts.ForeignMusic;
import net.zalnera.pro.model.music.charts.MusicType;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.music.MusicPlayer2Activity;
import net.zalnera.pro.view.search.SearchBoyActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChartsActivity extends AppCompatActivity {

    private Menu menu;

    private RelativeLayout rootLayout;
    private HorizontalScrollView genreScrollView;
    private RecyclerView chartsList;
    private GridLayoutManager layoutManager;
    ChartsAdapter chartsAdapter;
    /**
     * Screen width in dp, computed once in initViews and passed to every ChartsAdapter built here;
     * itemWidthDp below is set to the same value.
     */
    private int screenWidthDp;
    private int itemWidthDp;
    private LinearLayout errorLayout;
    private RelativeLayout loadingLayout;
    ImageView loadingLogoImage;

    private RestApiController retrofitProvider;
    private IApiService chartsApi;
    private Preferences appSettings;

    /**
     * Backs the current adapter and is indexed by click position in itemClickListener. It stays
     * null until the first chart response with entries arrives.
     */
    private List<ChartsEntry> chartEntries;

    /**
     * Switches to the loading state before the request so the old grid and any error view are
     * hidden while it runs. genreName only drives the "All" filter below.
     */
    private void loadCharts(String url, String genreName) {
        try {
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            chartsList.setVisibility(View.GONE);

            chartsApi.getCharts(url).enqueue(new Callback<Charts>() {
                @Override
                public void onResponse(Call<Charts> call, Response<Charts> response) {
                    try {
                        // A null body or feed throws inside this try and ends in showError. A feed
                        // with zero entries changes nothing, so the loading view stays up.
                        if (response.body().getFeed().getEntry().size() > 0) {
                            errorLayout.setVisibility(View.GONE);
                            loadingLayout.setVisibility(View.GONE);
                            chartsList.setVisibility(View.VISIBLE);

                            List<ChartsEntry> entries = new ArrayList<>();
                            for (ChartsEntry entry : response.body().getFeed().getEntry()) {
                                // the "All" chart leaves out "The Voice" entries
                                if (!genreName.equals("All") || !entry.getTitle().getLabel().toLowerCase().contains("the voice")) {
                                    // The match ignores case because the label is lowercased
                                    // first. Under genre "All", a title "THE VOICE Finale" is
                                    // dropped; under any other genre it is kept.
                                    entries.add(entry);
                                }
                            }

                            // The old list is emptied and the adapter notified before the
                            // reference is dropped, so the grid clears before the new data is
                            // attached.
                            if (chartEntries != null) {
                                chartEntries.clear();
                                chartsAdapter.notifyDataSetChanged();
                                chartEntries = null;
                            }

                            // Because the block above always nulls chartEntries, this branch runs
                            // on every load and the grid gets a fresh adapter over the filtered
                            // list.
                            if (chartEntries == null) {
                                chartEntries = entries;
                                chartsAdapter = new ChartsAdapter(ChartsActivity.this, chartEntries, screenWidthDp, itemWidthDp);
                                chartsList.setAdapter(chartsAdapter);
                            } else {
                                for (ChartsEntry chartsEntry : entries) {
                                    chartEntries.add(chartsEntry);
                                    chartsAdapter.notifyItemInserted(chartEntries.size() - 1);
                                }
                            }
                            // The listener has to be set again because the adapter instance was
                            // just replaced.
                            chartsAdapter.setOnItemClickListener(itemClickListener);
                            // Setting the cache size to the entry count keeps every created item
                            // view cached, so scrolling back does not rebind rows.
                            chartsList.setItemViewCacheSize(chartEntries.size());
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                        showError();
                    }
                }

                @Override
                public void onFailure(Call<Charts> call, Throwable t) {
                    try {
                        showError();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (loadingLogoImage == null) {
            loadingLogoImage = findViewById(R.id.loadingLogoImage);
        }
        try {
            if (layoutManager != null) {
                // The column count is recomputed from Config.getColumn for MusicSize, so the grid
                // follows the new screen configuration without recreating the activity.
                layoutManager.setSpanCount(Config.getColumn(ChartsActivity.this, PosterSize.MusicSize));
            }

            if (chartsAdapter != null && chartEntries != null) {
                chartsAdapter = new ChartsAdapter(ChartsActivity.this, chartEntries, screenWidthDp, itemWidthDp);
                chartsAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_charts);
            // Forces right-to-left layout for the whole window, whatever the device locale.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            FlurryAgent.onPageView();
            // Starts a timed event that onStop ends under the same name.
            FlurryAgent.logEvent("AllChartList", true);
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);

            // Order matters: loadGenres uses chartsApi from initApi and, in its callbacks, the
            // views from initViews. Each init method swallows its own exceptions, so if one fails,
            // later calls can hit nulls, which are caught below.
            initActionBar();
            initViews();
            initApi();
            loadGenres();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Genre buttons are built from the server's genre list. Index 0 is loaded straight away, and
     * the rest get buttons that call loadCharts with their own URL and name.
     */
    private void loadGenres() {
        chartsApi.getChartGenres().enqueue(new Callback<List<ChartsGenre>>() {
            @Override
            public void onResponse(Call<List<ChartsGenre>> call, Response<List<ChartsGenre>> response) {
                try {
                    // A successful but empty list builds nothing and shows no error. A successful
                    // response with a null body throws and is only logged.
                    if (response.isSuccessful() && response.body().size() > 0) {
                        LinearLayout linearLayout = new LinearLayout(ChartsActivity.this);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                        // the first genre is loaded directly and gets no button
                        for (int i = 1; i < response.body().size(); i++) {

                            final List<ChartsGenre> genres = response.body();
                            // Final copies are needed so the anonymous click listener can capture
                            // the index and URL for this iteration.
                            final int genreIndex = i;
                            final String genreUrl = response.body().get(i).getUrl();

                            Button button = new Button(ChartsActivity.this);
                            button.setText(response.body().get(i).getName());
                            button.setTextColor(Color.parseColor("#202020"));

                            // Converts dp to pixels. At density 2.0, p10 is 30 px (15 dp despite
                            // its name), p5 is 10 px and the button height below is 60 px.
                            float scale = getResources().getDisplayMetrics().density;
                            int p10 = (int) (15 * scale);
                            int p5 = (int) (5 * scale);
                            button.setPadding(p10, 0, p10, 0);

                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (30 * scale));
                            // Each button gets 5 dp margins left and right and 15 dp below.
                            layoutParams.setMargins(p5, 0, p5, p10);
                            button.setLayoutParams(layoutParams);
                            button.setBackground(getResources().getDrawable(R.drawable.charts_genre_btn_style));

                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.d("emi", genreUrl + "\n" + genres.get(genreIndex).getName());
                                    loadCharts(genreUrl, genres.get(genreIndex).getName());
                                }
                            });
                            linearLayout.addView(button);
                        }

                        // HorizontalScrollView holds only one direct child, so this add depends on
                        // loadGenres running once, from onCreate.
                        genreScrollView.addView(linearLayout);
                        loadCharts(response.body().get(0).getUrl(), response.body().get(0).getName());
                    } else if (!response.isSuccessful()) {
                        showError();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // A failed genre request leaves the screen with no genre buttons and shows the error state.
            @Override
            public void onFailure(Call<List<ChartsGenre>> call, Throwable t) {
                try {
                    showError();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * The shared error state for both chart and genre failures. It hides loading and the grid so
     * that only the error layout shows.
     */
    private void showError() {
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        chartsList.setVisibility(View.GONE);
    }

    private void initViews() {
        try {
            rootLayout = findViewById(R.id.layout);
            genreScrollView = findViewById(R.id.scrollView);
            chartsList = findViewById(R.id.list);
            // A vertical grid whose column count comes from Config.getColumn;
            // onConfigurationChanged later updates the span count on this same manager.
            layoutManager = new GridLayoutManager(this, Config.getColumn(ChartsActivity.this, PosterSize.MusicSize), GridLayoutManager.VERTICAL, false);
            chartsList.setLayoutManager(layoutManager);

            errorLayout = findViewById(R.id.error500);
            loadingLayout = findViewById(R.id.loading);
            chartsList.setItemAnimator(new DefaultItemAnimator());

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Pixel width divided by density gives dp, truncated. For example, 1080 px at density
            // 2.75 gives 392.7, stored as 392.
            screenWidthDp = (int) (metrics.widthPixels / metrics.density);
            itemWidthDp = screenWidthDp;
            appSettings = new Preferences(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the default title with a custom view showing the activity title, plus a back arrow
     * that onOptionsItemSelected handles as home.
     */
    private void initActionBar() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            View actionbarView = LayoutInflater.from(this).inflate(R.layout.actionbar_titleview, null);
            TextView title = actionbarView.findViewById(R.id.title);
            title.setText(getTitle());
            getSupportActionBar().setCustomView(actionbarView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initApi() {
        try {
            retrofitProvider = new RestApiController(ChartsActivity.this);
            // Retrofit builds an implementation of IApiService from the instance that
            // RestApiController returns; every request on this screen goes through chartsApi.
            chartsApi = retrofitProvider.makeRequest().create(IApiService.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.menu_charts, menu);
            this.menu = menu;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns true even if inflation failed, so the menu is still requested for display.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();

            // Home finishes the activity. Search opens SearchBoyActivity with media type FMusic
            // and then falls through to the superclass call.
            if (id == android.R.id.home) {
                this.finish();
                return true;
            } else if (id == R.id.menu_search) {
                Intent intent = new Intent(ChartsActivity.this, SearchBoyActivity.class);
                intent.putExtra("type", TypeOfMedia.FMusic);
                startActivity(intent);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        try {
            // Ends the timed event started in onCreate. super.onStop sits outside the try, so it
            // runs even if this call throws.
            FlurryAgent.endTimedEvent("AllChartList");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Shows a blocking progress dialog, sends the tapped entry to checkForeignMusic, then opens
     * the player or the not-found dialog depending on the reply.
     */
    ChartsAdapter.OnItemClickListener itemClickListener = new ChartsAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {

                View dialogView = LayoutInflater.from(ChartsActivity.this).inflate(R.layout.emi_alert_dialog, null);
                final AlertDialog dialog = new AlertDialog.Builder(ChartsActivity.this).create();
                dialog.setView(dialogView);
                final ProgressBar loading = dialogView.findViewById(R.id.loading);
                // The progress dialog cannot be dismissed by the user; only the response or
                // failure callbacks close it.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                TextView title = dialogView.findViewById(R.id.title);
                TextView desc = dialogView.findViewById(R.id.desc);
                title.setText(getResources().getString(R.string.title_please_be_patient));
                desc.setText(getResources().getString(R.string.desc_checking_music_and_transfer_to_online_server));

                title.setVisibility(View.VISIBLE);
                desc.setVisibility(View.VISIBLE);

                loading.setVisibility(View.VISIBLE);
                loading.setIndeterminate(true);
                dialog.show();

                ForeignMusic fmusic = new ForeignMusic();
                // The position indexes chartEntries directly. This matches the grid because the
                // current adapter was built over this same list.
                fmusic.setId(chartEntries.get(position).getId().getAttributes().getId());
                fmusic.setArtist(chartEntries.get(position).getArtist().getLabel());
                fmusic.setTitle(chartEntries.get(position).getTitle().getLabel());
                // replaceAll treats the first setting as a regular expression, swapping the small
                // image size segment in the URL for the large one before it is sent.
                fmusic.setImageUrl(chartEntries.get(position).getImage().get(0).getLabel().replaceAll(appSettings.getItunesImageTinyTinyOriginalSize(), appSettings.getItunesImageResizeLarge()));

                chartsApi.checkForeignMusic(fmusic).enqueue(new Callback<ForeignMusic>() {
                    @Override
                    public void onResponse(Call<ForeignMusic> call, Response<ForeignMusic> response) {
                        try {
                            // Dismissing first makes sure the progress dialog closes in every
                            // branch below, including the exception path.
                            dialog.dismiss();
                            if (response.isSuccessful()) {
                                // The player opens only when TextValidation.nullCheck accepts the
                                // returned file URL; any other reply shows the not-found dialog.
                                if (TextValidation.nullCheck(response.body().getFileUrl())) {

                                    Music music = new Music();
                                    music.setId(response.body().getId());
                                    music.setSong(response.body().getTitle());
                                    music.setArtist(response.body().getArtist());
                                    music.setLink(response.body().getFileUrl());
                                    music.setPhoto_240(response.body().getImageUrl());
                                    music.setPhoto(response.body().getImageUrl());
                                    music.setType(MusicType.FMusic);
                                    music.setLyric(response.body().getLyric());

                                    // The player receives a one-song list, and the id extra 0
                                    // selects that song's index in it.
                                    ArrayList<Music> musicList = new ArrayList<>();
                                    musicList.add(0, music);

                                    Intent intent = new Intent(ChartsActivity.this, MusicPlayer2Activity.class);
                                    intent.putExtra("id", 0);
                                    intent.putExtra("mu", musicList);
                                    intent.putExtra("update", true);
                                    ChartsActivity.this.startActivity(intent);

                                } else {
                                    showNotFoundDialog();
                                }
                            } else {
                                showNotFoundDialog();
                            }
                        } catch (Exception ex) {
                            // Any exception while building the Music object, such as a null body,
                            // is treated the same as a song that was not found.
                            ex.printStackTrace();
                            showNotFoundDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<ForeignMusic> call, Throwable t) {
                        try {
                            // A network failure also ends in the not-found dialog, not the chart
                            // error layout.
                            dialog.dismiss();
                            showNotFoundDialog();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Reuses the same dialog layout as the progress dialog, showing a title, a description and an
     * OK button that dismisses it. Unlike the progress dialog, it keeps the default cancel
     * behavior.
     */
    private void showNotFoundDialog() {
        try {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.emi_alert_dialog, null);
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setView(dialogView);

            TextView title = dialogView.findViewById(R.id.title);
            TextView desc = dialogView.findViewById(R.id.desc);
            TextView button1 = dialogView.findViewById(R.id.button1);
            title.setText(getResources().getString(R.string.f_music_not_fount_title));
            desc.setText(getResources().getString(R.string.f_music_not_fount_desc));
            button1.setText(getResources().getString(R.string.action_ok));
            title.setVisibility(View.VISIBLE);
            desc.setVisibility(View.VISIBLE);
            button1.setVisibility(View.VISIBLE);
            // The dialog is shown before the OK listener is attached. This works because both
            // steps run on the UI thread before any tap can be handled.
            dialog.show();

            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
