/*
 * Handles the trailer list response for the home screen. On a successful, non-empty reply it
 * stores the trailers on the fragment, shows them in a horizontal list in newTrailerRecycle and
 * makes the card that holds it visible. Tapping an item either starts the player for that trailer
 * or opens the movie or series details screen. The homeFragment field must be set before the call
 * completes; every use of it is inside a try block, so a missing fragment or view only prints a
 * stack trace.
 */
package net.zalnera.pro.fragment.start;

import android.content.Intent;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.movie.NewTrailerListAdapter;
import net.zalnera.pro.download.DownloadType;
import net.zalnera.pro.model.player.VideoPlayer;
import net.zalnera.pro.model.trailer.TrailerItems;
import net.zalnera.pro.model.trailer.TrailerType;
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.player.PlayerActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class HomeFragment$1 implements Callback<List<TrailerItems>> {
    HomeFragment homeFragment;

    @Override
    public void onResponse(Call<List<TrailerItems>> call, Response<List<TrailerItems>> response) {
        try {
            // A null body throws here and is caught, so both an empty list and a missing list
            // leave the card untouched.
            if (response.isSuccessful() && ((List) response.body()).size() > 0) {
                HomeFragment.setNewTrailers(this.homeFragment, (List) response.body());
                RecyclerView newTrailerRecycle = (RecyclerView) HomeFragment.getRootView(this.homeFragment).findViewById(R.id.newTrailerRecycle);
                // The base video and cover URLs are read once per response and captured by the
                // click listener below, so a later preference change does not affect clicks on
                // this list.
                final String videoUrl = HomeFragment.getPreferences(this.homeFragment).getVideoUrl();
                final String videoCoverUrl = HomeFragment.getPreferences(this.homeFragment).getVideoCoverUrl();
                NewTrailerListAdapter itemListAdapter = new NewTrailerListAdapter(this.homeFragment.getActivity(), HomeFragment.getNewTrailers(this.homeFragment), videoUrl, videoCoverUrl);
                // Orientation 0 makes the list horizontal, and true reverses the order in which
                // items are laid out.
                newTrailerRecycle.setLayoutManager(new LinearLayoutManager(this.homeFragment.getActivity(), 0, true));
                newTrailerRecycle.setItemAnimator(new DefaultItemAnimator());
                // Caching one view per trailer keeps every created item bound, which uses more
                // memory but avoids rebinding while scrolling.
                newTrailerRecycle.setItemViewCacheSize(HomeFragment.getNewTrailers(this.homeFragment).size());
                newTrailerRecycle.setHasFixedSize(true);
                newTrailerRecycle.setAdapter(itemListAdapter);
                newTrailerRecycle.setNestedScrollingEnabled(false);
                newTrailerRecycle.setFocusable(false);
                itemListAdapter.setOnItemClickListener(new NewTrailerListAdapter.onVideoTrailerClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            // The adapter reports which part of the item was tapped: the cover
                            // plays the trailer, and the text area opens its details.
                            if (view.getId() == R.id.coverLayout) {
                                Intent player = new Intent(HomeFragment$1.this.homeFragment.getActivity(), PlayerActivity.class);
                                // Each field is read from the fragment's current list at click
                                // time rather than from a copy taken when the adapter was built,
                                // so position must still index that list. The playable URL is the
                                // base video URL with the trailer's file name appended; a base
                                // ending in a slash and a file a.mp4 give that base followed by
                                // a.mp4. The second download type is series for Tv trailers and
                                // movie for all others.
                                player.putExtra("videoPlayer", new VideoPlayer(((TrailerItems) HomeFragment.getNewTrailers(HomeFragment$1.this.homeFragment).get(position)).getName(), videoUrl + ((TrailerItems) HomeFragment.getNewTrailers(HomeFragment$1.this.homeFragment).get(position)).getFile(), ((TrailerItems) HomeFragment.getNewTrailers(HomeFragment$1.this.homeFragment).get(position)).getCover(), DownloadType.trailer, ((TrailerItems) HomeFragment.getNewTrailers(HomeFragment$1.this.homeFragment).get(position)).getTrailerType() == TrailerType.Tv ? DownloadType.series : DownloadType.movie, false, ((TrailerItems) HomeFragment.getNewTrailers(HomeFragment$1.this.homeFragment).get(position)).getId()));
                                HomeFragment$1.this.homeFragment.getActivity().startActivity(player);
                            } else if (view.getId() == R.id.textLayout) {
                                // Both known types pass the trailer's movie id under the same "id"
                                // key, each to its own details screen; any other type does
                                // nothing.
                                switch (((TrailerItems) HomeFragment.getNewTrailers(HomeFragment$1.this.homeFragment).get(position)).getTrailerType()) {
                                    case Movie:
                                        Intent detailsIntent = new Intent(HomeFragment$1.this.homeFragment.getActivity(), MovieDetailsActivity.class);
                                        detailsIntent.putExtra("id", ((TrailerItems) HomeFragment.getNewTrailers(HomeFragment$1.this.homeFragment).get(position)).getMovieId());
                                        HomeFragment$1.this.homeFragment.startActivity(detailsIntent);
                                        return;
                                    case Tv:
                                        Intent seriesIntent = new Intent(HomeFragment$1.this.homeFragment.getActivity(), SeriesDetailsActivity.class);
                                        seriesIntent.putExtra("id", ((TrailerItems) HomeFragment.getNewTrailers(HomeFragment$1.this.homeFragment).get(position)).getMovieId());
                                        HomeFragment$1.this.homeFragment.startActivity(seriesIntent);
                                        return;
                                    default:
                                        return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                ((CardView) HomeFragment.getRootView(this.homeFragment).findViewById(R.id.newTrailerLayout)).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A network failure is ignored, so the trailer card keeps whatever visibility it already had.
     */
    @Override
    public void onFailure(Call<List<TrailerItems>> call, Throwable t) {
    }
}
