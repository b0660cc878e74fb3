/*
 * Shows the tracks of one Monody album: onCreate reads the album id from the launching intent,
 * initViews builds the views and the API service, and loadTracks fetches the tracks
 * asynchronously. If the response holds at least one track, the first track supplies the header
 * cover and the artist title, and a vertical RecyclerView is filled through SongListAdapter.
 * Tapping a row sends the whole list and the tapped position to MusicPlayer2Activity. The tracks
 * field is assigned only in the response callback.
 */
package net.zalnera.pro.view.monody;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.Serializable;
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.music.SongListAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.model.monody.MonodyTrackModel;
import net.zalnera.pro.model.music.Music;
import net.zalnera.pro.model.music.charts.MusicType;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.music.MusicPlayer2Activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MonodyAlbumTrackActivity extends AppCompatActivity {


    Preferences session;
    private ImageView coverImage;
    private CollapsingToolbarLayout collapsingToolbar;
    private List<Music> tracks;
    private String albumId;
    private FirebaseAnalytics analytics;
    private IApiService apiService, albumTrackService;
    RestApiController retrofitBuilder;

    /**
     * Passes the adapter position as the start index under "id" and the full list under "mu", so
     * the player gets the list in the order shown here. The Serializable cast needs the response
     * list to be a serializable List; otherwise the exception is caught and nothing opens.
     */
    SongListAdapter.SongClickListener itemClickListener = (view, position) -> {


        try {

            Intent i = new Intent(MonodyAlbumTrackActivity.this, MusicPlayer2Activity.class);
            i.putExtra("id", position);
            i.putExtra("mu", (Serializable) tracks);
            i.putExtra("update", true);
            startActivity(i);

        } catch (Exception e) {
            e.printStackTrace();
        }

    };

    /**
     * Lets the content draw behind a transparent status bar.
     */
    private void applyImmersiveMode() {
        try {

            // Before Lollipop the translucent flag is the way to draw under the status bar. From
            // Lollipop on the flag is cleared, because setStatusBarColor has no effect while
            // FLAG_TRANSLUCENT_STATUS is set.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                setTranslucentFlag(true);
            }

            // Lays the content out from the top edge of the screen, under the status bar, while
            // keeping the system insets stable.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setTranslucentFlag(false);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS with a bit mask and leaves the other window flags as
     * they are; the edited params take effect only once they are written back with setAttributes.
     */
    private void setTranslucentFlag(boolean on) {
        try {

            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

            if (on) {

                winParams.flags |= bits;

            } else {

                winParams.flags &= ~bits;

            }

            win.setAttributes(winParams);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Must run before loadTracks, which uses albumTrackService, coverImage and collapsingToolbar
     * from here. The asset font is applied to the title in both its collapsed and expanded states.
     */
    private void initViews() {


        session = new Preferences(this);

        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");

        retrofitBuilder = new RestApiController(this);
        apiService = retrofitBuilder.monodyRequest(session.getMonodyApiAddress()).create(IApiService.class);
        albumTrackService = retrofitBuilder.monodyRequest(session.getMonodyApiAddress()).create(IApiService.class);

        coverImage = findViewById(R.id.image);

        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setCollapsedTitleTypeface(customFont);
        collapsingToolbar.setExpandedTitleTypeface(customFont);


    }

    private void loadTracks() {

        albumTrackService.getAlbumTracks(albumId).enqueue(new Callback<MonodyTrackModel>() {
            @Override
            public void onResponse(@NonNull Call<MonodyTrackModel> call, @NonNull Response<MonodyTrackModel> response) {

                try {

                    // Only a successful response with at least one track fills the screen. An
                    // empty list leaves the screen blank, and a null body or null track list
                    // throws here, is caught below and has the same result.
                    if (response.isSuccessful() && response.body().getTracks().size() > 0) {

                        tracks = response.body().getTracks();

                        for (int i = 0; i < tracks.size(); i++) {

                            tracks.get(i).setType(MusicType.Monody);

                        }

                        // The first track stands for the whole album: its photo goes into the
                        // header cover and its artist becomes the toolbar title.
                        GlideMi.getInstance().load(MonodyAlbumTrackActivity.this, tracks.get(0).getPhoto(), coverImage, 0, R.drawable.error_square, null, true);


                        collapsingToolbar.setTitle(tracks.get(0).getArtist());
                        RecyclerView list = findViewById(R.id.list);
                        SongListAdapter adapter;


                        adapter = new SongListAdapter(MonodyAlbumTrackActivity.this, tracks);
                        RecyclerView.LayoutManager recyclerLayoutManager = new LinearLayoutManager(MonodyAlbumTrackActivity.this, LinearLayoutManager.VERTICAL, false);
                        list.setLayoutManager(recyclerLayoutManager);
                        list.setItemAnimator(new DefaultItemAnimator());

                        list.setHasFixedSize(true);

                        // Keeps one built view per track off screen, so for a 30-track album all
                        // 30 rows stay cached and scrolling back needs no rebinding; memory use
                        // grows with the size of the album.
                        list.setItemViewCacheSize(tracks.size());
                        list.setDrawingCacheEnabled(true);
                        list.setAdapter(adapter);
                        list.setFocusable(false);

                        // Attached only after tracks is assigned, so a click never reads a null
                        // list.
                        adapter.setClickListener(itemClickListener);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(@NonNull Call<MonodyTrackModel> call, @NonNull Throwable t) {

            }
        });

    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monody_album_track);

        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        FlurryAgent.onPageView();
        FlurryAgent.logEvent("MonodyAlbum");

        analytics = FirebaseAnalytics.getInstance(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The colour is in #AARRGGBB form with alpha 00, so the bar background is fully
        // transparent over the header.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000ff")));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);

        applyImmersiveMode();

        try {

            final Bundle arguments = getIntent().getExtras();

            if (arguments != null) {

                albumId = arguments.getString("id");

            } else {
                // finish() only schedules the close, so onCreate goes on to initViews and
                // loadTracks with albumId still null.
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();
        loadTracks();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
