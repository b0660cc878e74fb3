package net.zalnera.pro.view.monody;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Requests the next page of the same album type when scrolling down near the end of the list.
 */
class MonodyActivity$AlbumCallback$AlbumScrollListener extends RecyclerView.OnScrollListener {
    final MonodyActivity$AlbumCallback callback;

    MonodyActivity$AlbumCallback$AlbumScrollListener(MonodyActivity$AlbumCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
            try {
                callback.activity.firstVisibleItem = callback.activity.layoutManager.getChildCount();
                callback.activity.totalItemCount = callback.activity.layoutManager.getItemCount();
                callback.activity.visibleItemCount = callback.activity.layoutManager.findFirstVisibleItemPosition();
                // load the next page when the end of the list comes close
                if (callback.activity.canLoadMore) {
                    // Fires when four or fewer items remain past the visible ones, e.g. 10 + 6 + 4
                    // >= 20. Clearing canLoadMore blocks repeat triggers until a successful
                    // response or a failure sets it again.
                    if ((callback.activity.firstVisibleItem + callback.activity.visibleItemCount + 4) >= callback.activity.totalItemCount) {
                        callback.activity.canLoadMore = false;
                        // Since pageSize is 20, page 21 and later are never requested.
                        if (callback.activity.page <= callback.activity.pageSize)
                            callback.activity.loadAlbums(callback.type);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
