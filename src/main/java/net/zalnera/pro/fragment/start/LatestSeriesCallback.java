/*
 * Receives the Retrofit reply for the latest series and fills that section of the owning
 * SeriesFragment. When the reply succeeds and holds entries, the list is stored on the fragment,
 * read back for a LatestSeriesAdapter, and shown in a reversed horizontal RecyclerView whose
 * layout is then made visible. Every successful reply, including an empty list, styles the section
 * button and makes the button and the header open the full list. Failed calls and unsuccessful
 * replies change nothing.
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

class LatestSeriesCallback implements Callback<List<LatestSeries>> {

    /**
     * Kept package-visible with owner so the two click listeners can hand them to openSeriesList.
     */
    final MovieFilter filter;
    final SeriesFragment owner;

    LatestSeriesCallback(SeriesFragment seriesFragment, MovieFilter movieFilter) {
        owner = seriesFragment;
        filter = movieFilter;
    }

    @Override
    public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
        try {
            if (response.isSuccessful()) {
                if (response.body().size() > 0) {
                    SeriesFragment.setLatestSeries(owner, response.body());
                    LatestSeriesAdapter adapter = new LatestSeriesAdapter(owner.getActivity(), SeriesFragment.getPreferences(owner).getImageUrl(), SeriesFragment.getLatestSeries(owner), SeriesFragment.getPosterWidth(owner), SeriesFragment.getPosterHeight(owner));
                    RecyclerView recyclerView = SeriesFragment.getRootView(owner).findViewById(R.id.latestSeriesRecycler);
                    recyclerView.setHasFixedSize(true);
                    // Cache size follows the entry count, so a reply of 15 keeps 15 item views
                    // built.
                    recyclerView.setItemViewCacheSize(response.body().size());
                    recyclerView.setDrawingCacheEnabled(true);
                    recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    recyclerView.setNestedScrollingEnabled(false);
                    // Horizontal with reverseLayout true, so entry 0 starts at the end edge, the
                    // right side in a left-to-right locale.
                    recyclerView.setLayoutManager(new LinearLayoutManager(owner.getActivity(), LinearLayoutManager.HORIZONTAL, true));
                    adapter.setOnItemClickListener(owner.latestSeriesClickListener);
                    SeriesFragment.getRootView(owner).findViewById(R.id.latestSeriesLayout).setVisibility(View.VISIBLE);
                }
                // Reached for any successful reply, so an empty list still gets a working button
                // and header.
                Button latestSeriesBtn = SeriesFragment.getRootView(owner).findViewById(R.id.latestSeriesBtn);
                latestSeriesBtn.setTypeface(SeriesFragment.getFontBold(owner));
                latestSeriesBtn.setOnClickListener(new LatestSeriesButtonListener(this));
                RelativeLayout latestSeriesHeader = SeriesFragment.getRootView(owner).findViewById(R.id.latestSeriesHeader);
                latestSeriesHeader.setOnClickListener(new LatestSeriesHeaderListener(this));
            }
        } catch (Exception e) {
            // Any exception from the body or the view lookups is printed and swallowed, leaving
            // earlier steps applied.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
    }
}
