/*
 * Shows a Retrofit reply of movie cast members in a horizontal list passed in by the caller. A
 * successful non-empty reply is stored on the fragment, shown through a MovieCastsListAdapter with
 * the fragment's image URL, and wired to the fragment's cast click listener. The mostPopularLayout
 * view is then made visible.
 */
package net.zalnera.pro.fragment.start;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.movie.MovieCastsListAdapter;
import net.zalnera.pro.model.movie.MovieCasts;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MovieFragment$9 implements Callback<List<MovieCasts>> {
    /**
     * The RecyclerView is supplied by the caller rather than looked up from the root view.
     */
    RecyclerView recyclerView;
    MovieFragment fragment;
    MovieFragment$9(MovieFragment fragment, RecyclerView recyclerView) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onResponse(Call<List<MovieCasts>> call, Response<List<MovieCasts>> response) {
        try {
            // An empty or unsuccessful reply leaves the list and the layout unchanged.
            if (response.isSuccessful() && response.body().size() > 0) {
                // The list is stored first and read back, so the adapter shows what the fragment
                // holds.
                MovieFragment.setCasts(this.fragment, (List) response.body());
                MovieCastsListAdapter adapter = new MovieCastsListAdapter(this.fragment.getActivity(), MovieFragment.getCasts(this.fragment), MovieFragment.getPreferences(this.fragment).getImageUrl());
                this.recyclerView.setHasFixedSize(true);
                // One cached view per cast member, so 20 cast members keep 20 views.
                this.recyclerView.setItemViewCacheSize(response.body().size());
                this.recyclerView.setDrawingCacheEnabled(true);
                this.recyclerView.setDrawingCacheQuality(1048576);
                this.recyclerView.setItemAnimator(new DefaultItemAnimator());
                this.recyclerView.setAdapter(adapter);
                this.recyclerView.setNestedScrollingEnabled(false);
                // 0 is the horizontal orientation, and true reverses the item order.
                LinearLayoutManager layoutManager = new LinearLayoutManager(this.fragment.getActivity(), 0, true);
                this.recyclerView.setLayoutManager(layoutManager);
                adapter.setOnItemClickListener(this.fragment.castClickListener);
                // The layout is shown only after the adapter and the listener are set, so it never
                // appears without content.
                MovieFragment.getRootView(this.fragment).findViewById(R.id.mostPopularLayout).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Exceptions are only printed, and whatever was set before them remains.
            e.printStackTrace();
        }
    }

    /**
     * A failed request is ignored and the cast row stays hidden or unchanged.
     */
    @Override
    public void onFailure(Call<List<MovieCasts>> call, Throwable t) {
    }
}
