/*
 * Receives the Retrofit reply for the latest KR series and builds that section of the owning
 * SeriesFragment. On a successful reply with at least one entry, it stores the list on the
 * fragment, binds it through a LatestSeriesAdapter to a reversed horizontal RecyclerView, and
 * makes the section layout visible. Any successful reply, even an empty one, then gives the
 * section button the bold font and sets listeners on the button and the header that open the full
 * list. Unsuccessful replies and failed calls leave the screen untouched.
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

class LatestKRSeriesCallback implements Callback<List<LatestSeries>> {
    /**
     * Package-visible, like owner below, so the button and header listeners can pass both to
     * openSeriesList.
     */
    final MovieFilter filter;
    final SeriesFragment owner;

    LatestKRSeriesCallback(SeriesFragment seriesFragment, MovieFilter movieFilter) {
        owner = seriesFragment;
        filter = movieFilter;
    }

    @Override
    public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
        try {
            if (response.isSuccessful()) {
                if (response.body().size() > 0) {
                    // Stored first because the adapter is built from the list read back through
                    // getLatestKRSeries.
                    SeriesFragment.setLatestKRSeries(owner, response.body());
                    LatestSeriesAdapter adapter = new LatestSeriesAdapter(owner.getActivity(), SeriesFragment.getPreferences(owner).getImageUrl(), SeriesFragment.getLatestKRSeries(owner), SeriesFragment.getPosterWidth(owner), SeriesFragment.getPosterHeight(owner));
                    RecyclerView topKRSeriesRecycler = SeriesFragment.getRootView(owner).findViewById(R.id.latestKRSeriesRecycler);
                    topKRSeriesRecycler.setHasFixedSize(true);
                    // One cached view per entry, so with 12 series all 12 item views are kept
                    // while scrolling.
                    topKRSeriesRecycler.setItemViewCacheSize(response.body().size());
                    topKRSeriesRecycler.setDrawingCacheEnabled(true);
                    topKRSeriesRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    topKRSeriesRecycler.setItemAnimator(new DefaultItemAnimator());
                    topKRSeriesRecycler.setAdapter(adapter);
                    topKRSeriesRecycler.setNestedScrollingEnabled(false);
                    // Reverse layout puts entry 0 at the end edge, which is the right side in a
                    // left-to-right locale.
                    topKRSeriesRecycler.setLayoutManager(new LinearLayoutManager(owner.getActivity(), LinearLayoutManager.HORIZONTAL, true));
                    adapter.setOnItemClickListener(owner.latestKRSeriesClickListener);
                    SeriesFragment.getRootView(owner).findViewById(R.id.latestKRSeriesLayout).setVisibility(View.VISIBLE);
                }
                Button latestKRSeriesBtn = SeriesFragment.getRootView(owner).findViewById(R.id.latestKRSeriesBtn);
                latestKRSeriesBtn.setTypeface(SeriesFragment.getFontBold(owner));
                latestKRSeriesBtn.setOnClickListener(new LatestKRSeriesButtonListener(this));
                RelativeLayout latestKRSeriesHeader = SeriesFragment.getRootView(owner).findViewById(R.id.latestKRSeriesHeader);
                latestKRSeriesHeader.setOnClickListener(new LatestKRSeriesHeaderListener(this));
            }
        } catch (Exception e) {
            // Anything thrown above, such as a null body or a missing view id, is printed and
            // dropped, and steps already taken stay applied.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
    }
}
