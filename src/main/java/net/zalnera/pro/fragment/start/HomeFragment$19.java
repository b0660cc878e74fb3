/*
 * Fills the home screen's most popular row from a cast list response, in the same way as the
 * birthday row. A successful, non-empty list is stored as the fragment's series casts and
 * displayed through a cast adapter with its flag set to true. The adapter is tied to
 * seriesCastClick, and then the section is made visible and the loader hidden. homeFragment has to
 * be set before the callback fires.
 */
package net.zalnera.pro.fragment.start;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.movie.MovieCastsListAdapter;
import net.zalnera.pro.model.device.DeviceType;
import net.zalnera.pro.model.movie.MovieCasts;
import net.zalnera.pro.view.start.StartBoyActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class HomeFragment$19 implements Callback<List<MovieCasts>> {
    HomeFragment homeFragment;

    @Override
    public void onResponse(Call<List<MovieCasts>> call, Response<List<MovieCasts>> response) {
        try {
            // An empty list leaves the section untouched; a null body throws inside the try block,
            // with the same effect.
            if (response.isSuccessful() && ((List) response.body()).size() > 0) {
                HomeFragment.setSeriesCasts(this.homeFragment, (List) response.body());
                MovieCastsListAdapter seriesCastsListAdapter = new MovieCastsListAdapter(this.homeFragment.getActivity(), HomeFragment.getSeriesCasts(this.homeFragment), HomeFragment.getPreferences(this.homeFragment).getImageUrl(), true);
                RecyclerView mostPopularRecycle = (RecyclerView) HomeFragment.getRootView(this.homeFragment).findViewById(R.id.mostPopularRecycle);
                mostPopularRecycle.setHasFixedSize(true);
                // With one cached view per returned cast member, items are not rebound as the row
                // scrolls.
                mostPopularRecycle.setItemViewCacheSize(((List) response.body()).size());
                mostPopularRecycle.setDrawingCacheEnabled(true);
                mostPopularRecycle.setDrawingCacheQuality(1048576);
                mostPopularRecycle.setItemAnimator(new DefaultItemAnimator());
                mostPopularRecycle.setAdapter(seriesCastsListAdapter);
                mostPopularRecycle.setNestedScrollingEnabled(false);
                // Mobile devices get a PagerSnapHelper, so each swipe settles on a single card.
                if (StartBoyActivity.DEVICE_TYPE == DeviceType.MOBILE) {
                    new PagerSnapHelper().attachToRecyclerView(mostPopularRecycle);
                }
                mostPopularRecycle.setLayoutManager(new LinearLayoutManager(this.homeFragment.getActivity(), 0, true));
                seriesCastsListAdapter.setOnItemClickListener(this.homeFragment.seriesCastClick);
                HomeFragment.getRootView(this.homeFragment).findViewById(R.id.mostPopularLayout).setVisibility(View.VISIBLE);
                // The loader is shared with the other rows, so this success hides it whatever
                // state those rows are in.
                HomeFragment.getLoaderLayout(this.homeFragment).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures are dropped silently, and the row is not made visible.
     */
    @Override
    public void onFailure(Call<List<MovieCasts>> call, Throwable t) {
    }
}
