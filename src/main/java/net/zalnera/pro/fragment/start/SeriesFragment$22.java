/*
 * Fills the row with the seriesPersianLatest views from a Retrofit response and stores the list
 * through setAnimationSeries. A successful, non-empty body feeds a LatestSeriesAdapter in a
 * horizontal RecyclerView, and the row's layout is then shown. Every successful reply also makes
 * the button and the header open the series list through anonymous listeners. This class has no
 * constructor, so fragment and filter must be assigned before the call completes; otherwise
 * onResponse throws on the null fragment and the catch swallows it.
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

class SeriesFragment$22 implements Callback<List<LatestSeries>> {
   /**
    * The listeners read this field when they are clicked, not when they are created, so assigning
    * it later changes the filter the list opens with.
    */
   MovieFilter filter;
   SeriesFragment fragment;

   public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
      try {
         if (response.isSuccessful()) {
            // An empty list skips the adapter and visibility steps, but the listener wiring below
            // still runs.
            if (((List)response.body()).size() > 0) {
               // Stored first because the adapter reads the list back through getAnimationSeries.
               SeriesFragment.setAnimationSeries(this.fragment, (List)response.body());
               LatestSeriesAdapter latestSeriesAdapter = new LatestSeriesAdapter(this.fragment.getActivity(), SeriesFragment.getPreferences(this.fragment).getImageUrl(), SeriesFragment.getAnimationSeries(this.fragment), SeriesFragment.getPosterWidth(this.fragment), SeriesFragment.getPosterHeight(this.fragment));
               RecyclerView recyclerView = (RecyclerView)SeriesFragment.getRootView(this.fragment).findViewById(R.id.seriesPersianLatestRecycle);
               recyclerView.setHasFixedSize(true);
               // Keeps one off-screen view per returned item, so 8 results keep up to 8 bound
               // views.
               recyclerView.setItemViewCacheSize(((List)response.body()).size());
               recyclerView.setDrawingCacheEnabled(true);
               recyclerView.setDrawingCacheQuality(1048576);
               recyclerView.setItemAnimator(new DefaultItemAnimator());
               recyclerView.setAdapter(latestSeriesAdapter);
               recyclerView.setNestedScrollingEnabled(false);
               // Orientation 0 with reverseLayout true, so items start from the row's end edge.
               recyclerView.setLayoutManager(new LinearLayoutManager(this.fragment.getActivity(), 0, true));
               // Item taps go to onTitleListClick, while the other rows in this set use their own
               // dedicated listeners.
               latestSeriesAdapter.setOnItemClickListener(this.fragment.onTitleListClick);
               SeriesFragment.getRootView(this.fragment).findViewById(R.id.seriesPersianLatestLayout).setVisibility(View.VISIBLE);
            }

            // Reached on every successful reply, whether or not the list had items.
            Button button = (Button)SeriesFragment.getRootView(this.fragment).findViewById(R.id.seriesPersianLatestBtn);
            button.setTypeface(SeriesFragment.getFontBold(this.fragment));
            // The button and the header run the same action, opening the series list for this
            // callback's fragment and filter.
            button.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {
                  SeriesFragment.openSeriesList(SeriesFragment$22.this.fragment, SeriesFragment$22.this.filter);
               }
            });
            ((RelativeLayout)SeriesFragment.getRootView(this.fragment).findViewById(R.id.seriesPersianLatestHeader)).setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {
                  SeriesFragment.openSeriesList(SeriesFragment$22.this.fragment, SeriesFragment$22.this.filter);
               }
            });
         }
      } catch (Exception e) {
         // Any exception, such as a null body or a missing view, is printed and the remaining
         // setup is skipped.
         e.printStackTrace();
      }

   }

   /**
    * Failures are ignored and nothing on screen changes.
    */
   public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
   }
}
