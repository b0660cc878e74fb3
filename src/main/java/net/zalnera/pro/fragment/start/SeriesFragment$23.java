/*
 * Fills the top-of-week row from a Retrofit response. It stores a successful, non-empty body in
 * the fragment, shows it in a horizontal RecyclerView through a LatestSeriesAdapter and reveals
 * the row. It then wires the button and the header to SeriesFragment$23$1 and $23$2. Unlike the
 * other row callbacks here, it finishes by calling SeriesFragment.onTopWeekSeriesLoaded, but only
 * after a successful reply whose setup did not throw.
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

class SeriesFragment$23 implements Callback<List<LatestSeries>> {
   /**
    * Read by SeriesFragment$23$1 and $23$2 when they open the full list.
    */
   final MovieFilter filter;
   final SeriesFragment fragment;

   SeriesFragment$23(SeriesFragment fragment, MovieFilter filter) {
      this.fragment = fragment;
      this.filter = filter;
   }

   public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
      try {
         if (response.isSuccessful()) {
            // An empty list leaves the row hidden, but the listeners and the loaded notification
            // below still run.
            if (((List)response.body()).size() > 0) {
               // Stored first because the adapter is built from the list read back through
               // getTopWeekSeries.
               SeriesFragment.setTopWeekSeries(this.fragment, (List)response.body());
               LatestSeriesAdapter latestSeriesAdapter = new LatestSeriesAdapter(this.fragment.getActivity(), SeriesFragment.getPreferences(this.fragment).getImageUrl(), SeriesFragment.getTopWeekSeries(this.fragment), SeriesFragment.getPosterWidth(this.fragment), SeriesFragment.getPosterHeight(this.fragment));
               RecyclerView recyclerView = (RecyclerView)SeriesFragment.getRootView(this.fragment).findViewById(R.id.seriesTopWeekRecycle);
               recyclerView.setHasFixedSize(true);
               // Keeps one off-screen view per returned item, so 15 results keep up to 15 bound
               // views.
               recyclerView.setItemViewCacheSize(((List)response.body()).size());
               recyclerView.setDrawingCacheEnabled(true);
               recyclerView.setDrawingCacheQuality(1048576);
               recyclerView.setItemAnimator(new DefaultItemAnimator());
               recyclerView.setAdapter(latestSeriesAdapter);
               recyclerView.setNestedScrollingEnabled(false);
               recyclerView.setLayoutManager(new LinearLayoutManager(this.fragment.getActivity(), 0, true));
               latestSeriesAdapter.setOnItemClickListener(this.fragment.onTopWeekSeriesClick);
               SeriesFragment.getRootView(this.fragment).findViewById(R.id.seriesTopWeekLayout).setVisibility(View.VISIBLE);
            }

            Button button = (Button)SeriesFragment.getRootView(this.fragment).findViewById(R.id.seriesTopWeekBtn);
            button.setTypeface(SeriesFragment.getFontBold(this.fragment));
            // Both listeners keep a reference to this callback and read its fragment and filter
            // fields when clicked.
            button.setOnClickListener(new SeriesFragment$23$1(this));
            ((RelativeLayout)SeriesFragment.getRootView(this.fragment).findViewById(R.id.seriesTopWeekHeader)).setOnClickListener(new SeriesFragment$23$2(this));
            // Runs last, once the row and its listeners are set up; a failed call or an earlier
            // exception means it is never called.
            SeriesFragment.onTopWeekSeriesLoaded(this.fragment);
         }
      } catch (Exception e) {
         // Any exception is printed, and the loaded notification above is skipped.
         e.printStackTrace();
      }

   }

   /**
    * Failures are ignored, so the row stays as it was and the fragment gets no notification.
    */
   public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
   }
}
