/*
 * Retrofit callback for the recent series row of a SeriesFragment. On a successful, non-empty
 * response it stores the list on the owner, builds a LatestSeriesAdapter over that stored list and
 * shows the row. It then wires the button and header with listeners built from this callback. The
 * row's list, root view, preferences, poster size and font are all read from the owner through
 * static accessors, so the owner must have its view before the response arrives. Failures and
 * thrown exceptions change nothing visible.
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

/**
 * Fills the recent series row from a successful list response and wires its button and header
 * (RecentSeriesButtonListener, RecentSeriesHeaderListener) to open the series list with filter.
 */
class RecentSeriesCallback implements Callback<List<LatestSeries>> {
    /**
     * Package-visible, so the listeners built with this callback can reach the filter and the
     * owning fragment.
     */
    final MovieFilter filter;
    final SeriesFragment owner;

    RecentSeriesCallback(SeriesFragment seriesFragment, MovieFilter movieFilter) {
        owner = seriesFragment;
        filter = movieFilter;
    }

    @Override
    public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
        try {
            if (response.isSuccessful()) {
                // An empty list leaves the row hidden; the button and header are wired anyway.
                if (response.body().size() > 0) {
                    // Stored first: the row's click listener reads the stored list by position.
                    SeriesFragment.setRecentSeries(owner, response.body());
                    // The adapter reads the list back from the owner rather than from
                    // response.body(), so it and the owner's item click handler index the same
                    // list.
                    LatestSeriesAdapter adapter = new LatestSeriesAdapter(owner.getActivity(), SeriesFragment.getPreferences(owner).getImageUrl(), SeriesFragment.getRecentSeries(owner), SeriesFragment.getPosterWidth(owner), SeriesFragment.getPosterHeight(owner));
                    RecyclerView recyclerView = SeriesFragment.getRootView(owner).findViewById(R.id.recentSeriesRecycler);
                    recyclerView.setHasFixedSize(true);
                    // The cache holds as many views as there are items, e.g. 12 series give 12
                    // cached views, so scrolling the row never rebinds.
                    recyclerView.setItemViewCacheSize(response.body().size());
                    recyclerView.setDrawingCacheEnabled(true);
                    recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    recyclerView.setNestedScrollingEnabled(false);
                    // Reversed horizontal layout places the first item at the end edge.
                    recyclerView.setLayoutManager(new LinearLayoutManager(owner.getActivity(), LinearLayoutManager.HORIZONTAL, true));
                    // The click handler belongs to the owner, not to this callback.
                    adapter.setOnItemClickListener(owner.onRecentItemClick);
                    SeriesFragment.getRootView(owner).findViewById(R.id.recentSeriesLayout).setVisibility(View.VISIBLE);
                }
                Button recentSeriesBtn = SeriesFragment.getRootView(owner).findViewById(R.id.recentSeriesBtn);
                recentSeriesBtn.setTypeface(SeriesFragment.getFontBold(owner));
                recentSeriesBtn.setOnClickListener(new RecentSeriesButtonListener(this));
                RelativeLayout recentSeriesHeader = SeriesFragment.getRootView(owner).findViewById(R.id.recentSeriesHeader);
                recentSeriesHeader.setOnClickListener(new RecentSeriesHeaderListener(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A network failure leaves the row hidden and the button and header without listeners.
     */
    @Override
    public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
    }
}
