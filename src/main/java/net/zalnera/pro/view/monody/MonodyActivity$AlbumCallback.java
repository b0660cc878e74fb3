package net.zalnera.pro.view.monody;

import java.util.List;

import net.zalnera.pro.adapter.music.AlbumAdapter;
import net.zalnera.pro.model.monody.MonodyAlbumModel;
import net.zalnera.pro.model.monody.MonodyAlbumType;
import net.zalnera.pro.util.RestProgress;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles one page of albums for the type it was created with. The scroll listener reuses that
 * type for later pages.
 */
class MonodyActivity$AlbumCallback implements Callback<List<MonodyAlbumModel>> {
    final MonodyActivity activity;
    final MonodyAlbumType type;

    MonodyActivity$AlbumCallback(MonodyActivity activity, MonodyAlbumType type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onFailure(Call<List<MonodyAlbumModel>> call, Throwable t) {
        try {
            RestProgress.handle(RestProgress.Step.failure, activity);
            activity.canLoadMore = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Call<List<MonodyAlbumModel>> call, Response<List<MonodyAlbumModel>> response) {
        try {
            // Sent before the success check, so any HTTP status ends the progress.
            RestProgress.handle(RestProgress.Step.response, activity);
            if (response.isSuccessful()) {
                // A null list means a fresh load, so the body becomes the list and a new adapter
                // is built. Otherwise items are appended, and each new index is passed to
                // adapter.k.
                if (activity.albums == null) {
                    activity.albums = response.body();
                    activity.adapter = new AlbumAdapter(activity, activity.albums, activity.screenWidthDp, activity.posterWidth);
                    activity.albumList.setAdapter(activity.adapter);
                } else {
                    for (MonodyAlbumModel album : response.body()) {
                        activity.albums.add(album);
                        activity.adapter.notifyItemInserted(activity.albums.size() - 1);
                    }
                }

                activity.adapter.setClickListener(activity.itemClickListener);
                // The cache size grows with the list, so every loaded row view stays cached.
                activity.albumList.setItemViewCacheSize(activity.albums.size());
                // Reopens paging after a successful response; a failure does too.
                activity.canLoadMore = true;

                activity.albumList.addOnScrollListener(new MonodyActivity$AlbumCallback$AlbumScrollListener(this));

                // page advances only on success.
                activity.page++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
