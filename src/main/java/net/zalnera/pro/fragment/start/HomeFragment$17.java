/*
 * Fills the home screen's birthday row from a cast list response. A successful, non-empty list is
 * stored on the fragment and shown through a cast adapter built with the image base URL. The
 * adapter is wired to the fragment's movieCastClick listener, and then the section is made visible
 * and the loader hidden. The homeFragment field must be assigned before the response arrives.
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

class HomeFragment$17 implements Callback<List<MovieCasts>> {
    HomeFragment homeFragment;

    @Override
    public void onResponse(Call<List<MovieCasts>> call, Response<List<MovieCasts>> response) {
        try {
            if (response.isSuccessful() && ((List) response.body()).size() > 0) {
                HomeFragment.setMovieCasts(this.homeFragment, (List) response.body());
                // The final false flag is what sets this row apart from the most popular row,
                // which builds the same adapter with true.
                MovieCastsListAdapter itemListAdapter = new MovieCastsListAdapter(this.homeFragment.getActivity(), HomeFragment.getMovieCasts(this.homeFragment), HomeFragment.getPreferences(this.homeFragment).getImageUrl(), false);
                RecyclerView birthdayRecycle = (RecyclerView) HomeFragment.getRootView(this.homeFragment).findViewById(R.id.birthdayRecycle);
                birthdayRecycle.setHasFixedSize(true);
                birthdayRecycle.setItemViewCacheSize(((List) response.body()).size());
                birthdayRecycle.setDrawingCacheEnabled(true);
                birthdayRecycle.setDrawingCacheQuality(1048576);
                birthdayRecycle.setItemAnimator(new DefaultItemAnimator());
                birthdayRecycle.setAdapter(itemListAdapter);
                birthdayRecycle.setNestedScrollingEnabled(false);
                // Snapping to one item per swipe is added only on mobile; other device types
                // scroll freely.
                if (StartBoyActivity.DEVICE_TYPE == DeviceType.MOBILE) {
                    new PagerSnapHelper().attachToRecyclerView(birthdayRecycle);
                }
                // The layout manager is attached after the adapter; orientation 0 makes it
                // horizontal, and true reverses the item order.
                birthdayRecycle.setLayoutManager(new LinearLayoutManager(this.homeFragment.getActivity(), 0, true));
                itemListAdapter.setOnItemClickListener(this.homeFragment.movieCastClick);
                HomeFragment.getRootView(this.homeFragment).findViewById(R.id.birthdayLayout).setVisibility(View.VISIBLE);
                // The loader is shared, so whichever cast row arrives first hides it, even if the
                // other request is still pending or later fails.
                HomeFragment.getLoaderLayout(this.homeFragment).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed request does not reveal this section and leaves the loader as it is.
     */
    @Override
    public void onFailure(Call<List<MovieCasts>> call, Throwable t) {
    }
}
