/*
 * Shows two horizontal card rows, one of movies and one of series, fetched from the API's
 * latest-visited endpoints, with a loader in place of the content until both requests have
 * answered. onCreate styles the window, sets the layout and action bar, builds preferences and
 * card sizes in initialize and the API service in createApiService, then starts both requests only
 * when preferences report a logged-in user. Each callback fills and reveals its row only for a
 * successful, non-empty list. Both callbacks share loadedCount, so whichever answers second,
 * success or failure, calls loading(false). Tapping a card opens the matching details screen with
 * that item's id, poster and name.
 */
package net.zalnera.pro.view.history;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.movie.LatestMovieListAdapter;
import net.zalnera.pro.adapter.tvseries.LatestSeriesAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.model.movie.LatestMovie;
import net.zalnera.pro.model.tvseries.LatestSeries;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryActivity extends AppCompatActivity {
    Typeface typeface;
    /**
     * Raw lists that start empty in initialize and are replaced by each non-empty response body;
     * the click listeners index into them by adapter position and cast each element, so they hold
     * the same list the adapter shows.
     */
    private List latestMovies, latestSeries;
    private Preferences preferences;
    private IApiService apiService;
    private RestApiController apiController;
    private RelativeLayout loaderLayout;
    private LinearLayout contentLayout;
    /**
     * cardWidth and cardHeight are pixel sizes set in initialize and passed to both adapters;
     * loadedCount counts finished requests out of the two started, with failures included.
     */
    private int cardWidth, cardHeight, loadedCount = 0;
    /**
     * Opens MovieDetailsActivity for the tapped card; position indexes latestMovies, the list
     * handed to the adapter. A bad index or cast is caught and printed, and the tap then does
     * nothing.
     */
    LatestMovieListAdapter.OnItemClickListener movieClickListener=new LatestMovieListAdapter.OnItemClickListener(){

        @Override
        public void onItemClick(View view, int position) {
            try{
                Intent intent = new Intent(HistoryActivity.this, MovieDetailsActivity.class);
                intent.putExtra("id",((LatestMovie)latestMovies.get(position)).getMovieId());
                intent.putExtra("pic",((LatestMovie)latestMovies.get(position)).getPoster());
                intent.putExtra("name", ((LatestMovie)latestMovies.get(position)).getName());
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * Same as movieClickListener but for series, passing getTvShowId() as the id extra and opening
     * SeriesDetailsActivity.
     */
    LatestSeriesAdapter.OnItemClickListener seriesClickListener=new LatestSeriesAdapter.OnItemClickListener(){

        @Override
        public void onItemClick(View view, int position) {
            try{
                Intent intent = new Intent(HistoryActivity.this, SeriesDetailsActivity.class);
                intent.putExtra("id",((LatestSeries)latestSeries.get(position)).getTvShowId());
                intent.putExtra("pic",((LatestSeries)latestSeries.get(position)).getPoster());
                intent.putExtra("name", ((LatestSeries)latestSeries.get(position)).getName());
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // Only a missing colour resource is caught here, and the layout setup below runs
            // either way.
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(),R.color.recent_status,null));
            getWindow().setNavigationBarColor(ResourcesCompat.getColor(getResources(),R.color.recent_navigation,null));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ResourcesCompat.getColor(getResources(),R.color.recent_navigation,null)));
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
        try{
            // Order matters: the layout must exist before setupActionBar and the callbacks look up
            // views, and initialize and createApiService must set preferences, card sizes and
            // apiService before loadHistoryIfLoggedIn uses them.
            setContentView(R.layout.activity_history);
            setupActionBar();
            initialize();
            createApiService();
            loadHistoryIfLoggedIn();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id= item.getItemId();

            // The up arrow shown by setupActionBar closes this screen; any other item falls
            // through to the default handling.
            if (id == android.R.id.home) {
                finish();
                return true;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }
    private void loadLatestMovies(){
        // The call runs asynchronously; the movie row stays hidden unless the answer is a
        // successful, non-empty list.
        apiService.getLatestVisitedMovie().enqueue(new Callback<List<LatestMovie>>() {
            @Override
            public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
                try{
                    // Non-2xx responses show no row but still count toward loadedCount.
                    // Network failures in onFailure count in the same way.
                    if(response.isSuccessful()) {
                        if (response.body().size() > 0) {
                            latestMovies=response.body();
                            LatestMovieListAdapter latestMovieListAdapter=new LatestMovieListAdapter(HistoryActivity.this,preferences.getImageUrl(),latestMovies,cardWidth,cardHeight);
                            RecyclerView latestVisitedMovieList = (RecyclerView) findViewById(R.id.latestVisitedMovieRecycle);
                            latestVisitedMovieList.setHasFixedSize(true);
                            // Caching as many views as there are items keeps each card built once,
                            // so scrolling back to it does not rebind it.
                            latestVisitedMovieList.setItemViewCacheSize(response.body().size());
                            latestVisitedMovieList.setDrawingCacheEnabled(true);
                            latestVisitedMovieList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            latestVisitedMovieList.setItemAnimator(new DefaultItemAnimator());
                            latestVisitedMovieList.setAdapter(latestMovieListAdapter);
                            latestVisitedMovieList.setNestedScrollingEnabled(false);
                            // reverseLayout is true, so the order in which items are laid out
                            // along the row is flipped.
                            latestVisitedMovieList.setLayoutManager(new LinearLayoutManager(HistoryActivity.this,RecyclerView.HORIZONTAL,true));
                            latestMovieListAdapter.setOnItemClickListener(movieClickListener);
                            // The row's container is revealed only after its list is wired up, so
                            // an empty or failed answer leaves it hidden.
                            findViewById(R.id.latestVisitedMovieLayout).setVisibility(View.VISIBLE);
                        }
                    }
                    // Every response counts once, even an empty or non-2xx one. The loader is
                    // swapped for content when both rows have answered.
                    loadedCount=loadedCount+1;
                    if(loadedCount==2)
                        loading(false);


                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<LatestMovie>> call, Throwable t) {
                // Same bookkeeping as onResponse, so either callback of either request may be the
                // one that reveals the content.
                loadedCount=loadedCount+1;
                if(loadedCount==2)
                    loading(false);
            }
        });
    }
    /**
     * Mirrors loadLatestMovies for series, filling seriesLatestVisitedRecycle and sharing the same
     * loadedCount with the movie request.
     */
    private void loadLatestSeries(){
        apiService.getLatestVisitedSeriesList().enqueue(new Callback<List<LatestSeries>>() {
            @Override
            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                try{
                    if(response.isSuccessful()) {
                        if (response.body().size() > 0) {
                            latestSeries=response.body();
                            LatestSeriesAdapter latestSeriesAdapter=new LatestSeriesAdapter(HistoryActivity.this,preferences.getImageUrl(),latestSeries,cardWidth,cardHeight);
                            RecyclerView latestVisitedSeriesList = (RecyclerView) findViewById(R.id.seriesLatestVisitedRecycle);
                            latestVisitedSeriesList.setHasFixedSize(true);
                            latestVisitedSeriesList.setItemViewCacheSize(response.body().size());
                            latestVisitedSeriesList.setDrawingCacheEnabled(true);
                            latestVisitedSeriesList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            latestVisitedSeriesList.setItemAnimator(new DefaultItemAnimator());
                            latestVisitedSeriesList.setAdapter(latestSeriesAdapter);
                            latestVisitedSeriesList.setNestedScrollingEnabled(false);
                            latestVisitedSeriesList.setLayoutManager(new LinearLayoutManager(HistoryActivity.this,RecyclerView.HORIZONTAL,true));
                            latestSeriesAdapter.setOnItemClickListener(seriesClickListener);
                            findViewById(R.id.seriesLatestVisitedLayout).setVisibility(View.VISIBLE);
                        }
                    }
                    loadedCount=loadedCount+1;
                    if(loadedCount==2)
                        loading(false);


                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
                loadedCount=loadedCount+1;
                if(loadedCount==2)
                    loading(false);
            }
        });
    }
    private void setupActionBar(){
        try {
            // Forces right-to-left layout on the whole window, whatever the device locale.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // The built-in title is hidden above, so the title is drawn by a custom view inflated
            // from actionbar_titleview and filled with the activity title.
            LayoutInflater inflator = LayoutInflater.from(this);
            View v = inflator.inflate(R.layout.actionbar_titleview, null);
            TextView titleTxtView = (TextView) v.findViewById(R.id.title);
            titleTxtView.setText(getTitle());
            getSupportActionBar().setCustomView(v);
            getSupportActionBar().setElevation(0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void createApiService(){
        try{
            apiController=new RestApiController(this);
            // The IApiService proxy is created from the Retrofit instance RestApiController
            // returns; if this step throws, apiService stays null and the requests started later
            // fail inside loadHistoryIfLoggedIn's catch.
            apiService= apiController.makeRequest().create(IApiService.class);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void loadHistoryIfLoggedIn(){
        try{
            // With no logged-in user neither request starts, so loadedCount never reaches 2 and
            // loading(false) is not called.
            if(preferences.hasUserLoggedIn()){
                loadLatestMovies();
                loadLatestSeries();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Only false has an effect: it hides the loader, shows the content and fades it in over 1000
     * ms; passing true only looks the views up again.
     */
    private void loading(boolean toggle){
        try{
            loaderLayout=findViewById(R.id.loaderLayout);
            contentLayout=findViewById(R.id.layout);
            if(toggle!=true){
                loaderLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn)
                        .duration(1000)
                        .playOn(contentLayout);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void initialize(){
        try{
            preferences=new Preferences(this);
            typeface=Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Scales 152x230 reference units by xdpi/160; with xdpi 320 that gives 304x460 pixels,
            // and with xdpi 480 it gives 456x690.
            cardWidth = Math.round(152 * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
            cardHeight = Math.round(230 * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
            latestMovies=new ArrayList();
            latestSeries=new ArrayList();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
