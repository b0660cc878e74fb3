/*
 * Receives the Retrofit reply for the latest TR series and fills that section of the owning
 * SeriesFragment. A successful, non-empty reply is saved on the fragment, read back into a
 * LatestSeriesAdapter, and shown in a reversed horizontal RecyclerView, after which the section
 * layout becomes visible. Whether the list was empty or not, a successful reply also sets the bold
 * font on the section button and attaches listeners to the button and the header that open the
 * full list with this callback's filter. Failures leave the screen as it was.
 */
package net.zalnera.pro.fragment.start;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.tvseries.LatestSeriesAdapter;
import net.zalnera.pro.model.movie.MovieFilter;
import net.zalnera.pro.model.tvseries.LatestSeries;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LatestTRSeriesCallback implements Callback<List<LatestSeries>> {
    /**
     * Package-visible together with owner, because both TR listeners read them back from this
     * callback.
     */
    final MovieFilter filter;
    final SeriesFragment owner;

    LatestTRSeriesCallback(SeriesFragment seriesFragment, MovieFilter movieFilter) {
        owner = seriesFragment;
        filter = movieFilter;
    }

    @Override
    public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
        try {
            if (response.isSuccessful()) {
                if (response.body().size() > 0) {
                    // Saved before the adapter is built, since the adapter takes the list from
                    // getLatestTRSeries.
                    SeriesFragment.setLatestTRSeries(owner, response.body());
                    LatestSeriesAdapter latestTRSeriesAdapter = new LatestSeriesAdapter(owner.getActivity(), SeriesFragment.getPreferences(owner).getImageUrl(), SeriesFragment.getLatestTRSeries(owner), SeriesFragment.getPosterWidth(owner), SeriesFragment.getPosterHeight(owner));
                    RecyclerView topTRSeriesRecycler = SeriesFragment.getRootView(owner).findViewById(R.id.latestTRSeriesRecycler);
                    topTRSeriesRecycler.setHasFixedSize(true);
                    // One retained view per entry, so 20 entries keep 20 views off-screen.
                    topTRSeriesRecycler.setItemViewCacheSize(response.body().size());
                    topTRSeriesRecycler.setDrawingCacheEnabled(true);
                    topTRSeriesRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    topTRSeriesRecycler.setItemAnimator(new DefaultItemAnimator());
                    topTRSeriesRecycler.setAdapter(latestTRSeriesAdapter);
                    topTRSeriesRecycler.setNestedScrollingEnabled(false);
                    // reverseLayout true starts entry 0 at the end edge, the right side in a
                    // left-to-right locale.
                    topTRSeriesRecycler.setLayoutManager(new LinearLayoutManager(owner.getActivity(), LinearLayoutManager.HORIZONTAL, true));
                    latestTRSeriesAdapter.setOnItemClickListener(owner.latestTRSeriesClickListener);
                    SeriesFragment.getRootView(owner).findViewById(R.id.latestTRSeriesLayout).setVisibility(View.VISIBLE);
                }
                // Also runs when the list is empty, so the button and header still lead to the
                // full list.
                Button latestTRSeriesBtn = SeriesFragment.getRootView(owner).findViewById(R.id.latestTRSeriesBtn);
                latestTRSeriesBtn.setTypeface(SeriesFragment.getFontBold(owner));
                latestTRSeriesBtn.setOnClickListener(new LatestTRSeriesButtonListener(this));
                RelativeLayout latestTRSeriesHeader = SeriesFragment.getRootView(owner).findViewById(R.id.latestTRSeriesHeader);
                latestTRSeriesHeader.setOnClickListener(new LatestTRSeriesHeaderListener(this));

            }
        } catch (Exception e) {
            // A null body, a missing view, or any other exception is printed and ignored, and
            // steps already done stay done.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
    }
}
