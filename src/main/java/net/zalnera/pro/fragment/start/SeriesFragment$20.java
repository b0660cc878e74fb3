/*
 * Fills the latest-anime row of the series screen from a Retrofit response. A successful reply
 * with a non-empty body is stored in the fragment. It is then passed to a LatestSeriesAdapter,
 * together with the fragment's image URL and poster size, and shown in a horizontal RecyclerView
 * whose layout is made visible. Every successful reply, even an empty one, also styles the row's
 * button and gives the button and the header click listeners built from this callback.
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

class SeriesFragment$20 implements Callback<List<LatestSeries>> {
   /**
    * Kept so the click listeners created in onResponse, which receive this callback, can reach it.
    */
   final MovieFilter filter;
   final SeriesFragment fragment;

   SeriesFragment$20(SeriesFragment fragment, MovieFilter filter) {
      this.fragment = fragment;
      this.filter = filter;
   }

   public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
      try {
         // A non-successful reply skips all setup, so neither the row nor its button changes.
         if (response.isSuccessful()) {
            // An empty list skips the adapter and leaves the row's layout as it was, but the
            // button and header below are still wired. A null body throws here and lands in the
            // catch.
            if (((List)response.body()).size() > 0) {
               // Stored first because the adapter is built from the list read back through
               // getLatestAnimeSeries.
               SeriesFragment.setLatestAnimeSeries(this.fragment, (List)response.body());
               LatestSeriesAdapter latestSeriesAdapter = new LatestSeriesAdapter(this.fragment.getActivity(), SeriesFragment.getPreferences(this.fragment).getImageUrl(), SeriesFragment.getLatestAnimeSeries(this.fragment), SeriesFragment.getPosterWidth(this.fragment), SeriesFragment.getPosterHeight(this.fragment));
               RecyclerView recyclerView = (RecyclerView)SeriesFragment.getRootView(this.fragment).findViewById(R.id.latestAnimeSeriesRecycler);
               recyclerView.setHasFixedSize(true);
               // Keeps one off-screen view per returned item; for example, 12 results keep up to
               // 12 bound views instead of rebinding them while scrolling.
               recyclerView.setItemViewCacheSize(((List)response.body()).size());
               recyclerView.setDrawingCacheEnabled(true);
               recyclerView.setDrawingCacheQuality(1048576);
               recyclerView.setItemAnimator(new DefaultItemAnimator());
               recyclerView.setAdapter(latestSeriesAdapter);
               recyclerView.setNestedScrollingEnabled(false);
               // Orientation 0 with reverseLayout true, so items are laid out from the row's end
               // edge.
               recyclerView.setLayoutManager(new LinearLayoutManager(this.fragment.getActivity(), 0, true));
               latestSeriesAdapter.setOnItemClickListener(this.fragment.onLatestAnimeSeriesClick);
               // The row becomes visible only after its adapter is attached.
               SeriesFragment.getRootView(this.fragment).findViewById(R.id.latestAnimeSeriesLayout).setVisibility(View.VISIBLE);
            }

            Button button = (Button)SeriesFragment.getRootView(this.fragment).findViewById(R.id.latestAnimeSeriesBtn);
            button.setTypeface(SeriesFragment.getFontBold(this.fragment));
            button.setOnClickListener(new SeriesFragment$20$1(this));
            ((RelativeLayout)SeriesFragment.getRootView(this.fragment).findViewById(R.id.latestAnimeSeriesHeader)).setOnClickListener(new SeriesFragment$20$2(this));
         }
      } catch (Exception e) {
         // Any exception during setup, such as a view missing from the layout, is printed and the
         // remaining steps are skipped.
         e.printStackTrace();
      }

   }

   /**
    * Failures are ignored, so the row stays as it was and no listeners are attached.
    */
   public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
   }
}
