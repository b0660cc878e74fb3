/*
 * Fills the top-anime row from a Retrofit response. A successful, non-empty body is stored in the
 * fragment, cut to its first 25 entries, shuffled and handed to a LatestSeriesAdapter that feeds a
 * horizontal RecyclerView. The row's layout is then shown. Every successful reply also wires the
 * button and the header to SeriesFragment$21$1 and $21$2, which open the series list using the
 * fragment and filter captured here. A failed call, or an exception partway through, stops setup
 * at that point.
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

class SeriesFragment$21 implements Callback<List<LatestSeries>> {
   /**
    * Read by SeriesFragment$21$1 and $21$2 when they open the full list.
    */
   final MovieFilter filter;
   final SeriesFragment fragment;

   SeriesFragment$21(SeriesFragment fragment, MovieFilter filter) {
      this.fragment = fragment;
      this.filter = filter;
   }

   public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
      try {
         if (response.isSuccessful()) {
            if (((List)response.body()).size() > 0) {
               // Stored first; the trim and shuffle below work on the list read back from the
               // fragment.
               SeriesFragment.setTopAnimeSeries(this.fragment, (List)response.body());
               // Example: 40 results become subList(0, 25), which keeps 25 items, while 10 results
               // give min(25, 10) = 10, so all are kept. subList returns a view backed by the list
               // it was taken from.
               SeriesFragment seriesFragment = this.fragment;
               // keep at most 25 entries, shown in random order
               SeriesFragment.setTopAnimeSeries(seriesFragment, SeriesFragment.getTopAnimeSeries(seriesFragment).subList(0, Math.min(25, SeriesFragment.getTopAnimeSeries(this.fragment).size())));
               // Shuffling the view reorders those entries in the backing list too, so the row's
               // order is randomised on each load.
               Collections.shuffle(SeriesFragment.getTopAnimeSeries(this.fragment));
               LatestSeriesAdapter latestSeriesAdapter = new LatestSeriesAdapter(this.fragment.getActivity(), SeriesFragment.getPreferences(this.fragment).getImageUrl(), SeriesFragment.getTopAnimeSeries(this.fragment), SeriesFragment.getPosterWidth(this.fragment), SeriesFragment.getPosterHeight(this.fragment));
               RecyclerView recyclerView = (RecyclerView)SeriesFragment.getRootView(this.fragment).findViewById(R.id.topAnimeSeriesRecycler);
               recyclerView.setHasFixedSize(true);
               // The cache is sized from the full response count, which can be larger than the 25
               // items shown.
               recyclerView.setItemViewCacheSize(((List)response.body()).size());
               recyclerView.setDrawingCacheEnabled(true);
               recyclerView.setDrawingCacheQuality(1048576);
               recyclerView.setItemAnimator(new DefaultItemAnimator());
               recyclerView.setAdapter(latestSeriesAdapter);
               recyclerView.setNestedScrollingEnabled(false);
               recyclerView.setLayoutManager(new LinearLayoutManager(this.fragment.getActivity(), 0, true));
               latestSeriesAdapter.setOnItemClickListener(this.fragment.onTopAnimeSeriesClick);
               SeriesFragment.getRootView(this.fragment).findViewById(R.id.topAnimeSeriesLayout).setVisibility(View.VISIBLE);
            }

            // Reached on every successful reply, even an empty one, so the button and header still
            // get listeners.
            Button button = (Button)SeriesFragment.getRootView(this.fragment).findViewById(R.id.topAnimeSeriesBtn);
            button.setTypeface(SeriesFragment.getFontBold(this.fragment));
            button.setOnClickListener(new SeriesFragment$21$1(this));
            ((RelativeLayout)SeriesFragment.getRootView(this.fragment).findViewById(R.id.topAnimeSeriesHeader)).setOnClickListener(new SeriesFragment$21$2(this));
         }
      } catch (Exception e) {
         // Any exception is printed, and the steps after it, including the listener wiring, do not
         // run.
         e.printStackTrace();
      }

   }

   /**
    * Failures are ignored, and the row and its button are left untouched.
    */
   public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
   }
}
