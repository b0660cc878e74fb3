/*
 * Receives the Retrofit reply for the top KR series and fills that section of the owning
 * SeriesFragment. A successful reply with entries is stored on the fragment, cut down to its first
 * 25 entries, shuffled, and shown through a LatestSeriesAdapter in a reversed horizontal
 * RecyclerView, whose layout is then made visible. Every successful reply, empty or not, gives the
 * section button the bold font and makes the button and the header open the full list with this
 * callback's filter. Failed or unsuccessful calls change nothing.
 */
package net.zalnera.pro.fragment.start;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.tvseries.LatestSeriesAdapter;
import net.zalnera.pro.model.movie.MovieFilter;
import net.zalnera.pro.model.tvseries.LatestSeries;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TopKRSeriesCallback implements Callback<List<LatestSeries>> {
    /**
     * Package-visible with owner so the top KR button and header listeners can read both.
     */
    final MovieFilter filter;
    final SeriesFragment owner;

    TopKRSeriesCallback(SeriesFragment seriesFragment, MovieFilter movieFilter) {
        owner = seriesFragment;
        filter = movieFilter;
    }

    @Override
    public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
        try {
            if (response.isSuccessful()) {
                if (response.body().size() > 0) {

                    // Stored first so the getter below can read it back and take the shortened
                    // view from it.
                    SeriesFragment.setTopKRSeries(owner, response.body());
                    // keep at most 25 entries and show them in random order
                    // subList is a view over the response list: 40 items keep positions 0 to 24,
                    // 10 items keep all 10.
                    SeriesFragment.setTopKRSeries(owner, SeriesFragment.getTopKRSeries(owner).subList(0, Math.min(SeriesFragment.getTopKRSeries(owner).size(), 25)));
                    // Shuffles through the view, so the first 25 positions of the response list
                    // are reordered too, and each reply shows a fresh order.
                    Collections.shuffle(SeriesFragment.getTopKRSeries(owner));
                    LatestSeriesAdapter topKRSeriesAdapter = new LatestSeriesAdapter(owner.getActivity(), SeriesFragment.getPreferences(owner).getImageUrl(), SeriesFragment.getTopKRSeries(owner), SeriesFragment.getPosterWidth(owner), SeriesFragment.getPosterHeight(owner));
                    RecyclerView topKRSeriesRecycler = SeriesFragment.getRootView(owner).findViewById(R.id.topKRSeriesRecycler);
                    topKRSeriesRecycler.setHasFixedSize(true);
                    // Sized from the full body, so a reply of 40 gives a cache of 40 while at most
                    // 25 entries are shown.
                    topKRSeriesRecycler.setItemViewCacheSize(response.body().size());
                    topKRSeriesRecycler.setDrawingCacheEnabled(true);
                    topKRSeriesRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    topKRSeriesRecycler.setItemAnimator(new DefaultItemAnimator());
                    topKRSeriesRecycler.setAdapter(topKRSeriesAdapter);
                    topKRSeriesRecycler.setNestedScrollingEnabled(false);
                    // Reverse layout starts entry 0 at the end edge, which is the right side in a
                    // left-to-right locale.
                    topKRSeriesRecycler.setLayoutManager(new LinearLayoutManager(owner.getActivity(), LinearLayoutManager.HORIZONTAL, true));
                    // Item taps go to the fragment's topKRSeriesClickListener, not to this
                    // callback.
                    topKRSeriesAdapter.setOnItemClickListener(owner.topKRSeriesClickListener);
                    SeriesFragment.getRootView(owner).findViewById(R.id.topKRSeriesLayout).setVisibility(View.VISIBLE);
                }
                // Runs for every successful reply, so an empty list still gets a working button
                // and header.
                Button topKRSeriesBtn = SeriesFragment.getRootView(owner).findViewById(R.id.topKRSeriesBtn);
                topKRSeriesBtn.setTypeface(SeriesFragment.getFontBold(owner));
                topKRSeriesBtn.setOnClickListener(new TopKRSeriesButtonListener(this));
                RelativeLayout topKRSeriesHeader = SeriesFragment.getRootView(owner).findViewById(R.id.topKRSeriesHeader);
                topKRSeriesHeader.setOnClickListener(new TopKRSeriesHeaderListener(this));
            }
        } catch (Exception e) {
            // Any exception from the steps above is printed and swallowed, and earlier steps stay
            // applied.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
    }
}
