/*
 * Shows the user's bookmarked movies in a grid and loads them one page at a time. onCreateView
 * resets the counters, builds the grid and asks for page 1; each successful response appends its
 * movies, reads the page count from a header and registers a scroll listener that requests the
 * next page once the user scrolls near the end. The fields page, totalPages and canLoadMore are
 * shared by getList, its callbacks and the scroll listener, and canLoadMore stops scrolling from
 * starting a second request while one is pending. The host must be a BookmarkActivity, which
 * supplies the user id.
 */
package net.zalnera.pro.fragment.bookmark;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.movie.AllMovieListAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.device.PosterSize;
import net.zalnera.pro.model.movie.LatestMovie;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.RestProgress;
import net.zalnera.pro.view.bookmark.BookmarkActivity;
import net.zalnera.pro.view.movie.MovieDetailsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieBookmarkFragment extends Fragment {

    private List<LatestMovie> movies;
    private RecyclerView recyclerView;
    /**
     * page is the next page to request and totalPages the last one the server reported; the three
     * item counters are scratch values for the scroll check, and itemWidth and itemHeight size
     * each poster cell.
     */
    private int page, totalPages, firstVisibleItem, visibleItemCount, totalItemCount, itemWidth, itemHeight;
    private GridLayoutManager layoutManager;
    private AllMovieListAdapter adapter;
    /**
     * Cleared just before a scroll-triggered request and set back on any response or failure.
     */
    private boolean canLoadMore = true;
    private RestApiController apiController;
    private IApiService apiService;
    private Preferences preferences;
    private View rootView;
    /**
     * position indexes movies, the same list the adapter was built on and later pages are appended
     * to, so it picks the tapped movie whose id, poster and name go to the details screen.
     */
    AllMovieListAdapter.OnItemClickListener itemClickListener = new AllMovieListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
            intent.putExtra("id", movies.get(position).getMovieId());
            intent.putExtra("pic", movies.get(position).getPoster());
            intent.putExtra("name", movies.get(position).getName());
            getActivity().startActivity(intent);
        }
    };

    private void initState() {
        // Starting totalPages equal to page lets the first getList pass its page <= totalPages
        // check before any header has been read.
        page = 1;
        totalPages = 1;
        preferences = new Preferences(getActivity());
    }

    private void initApi() {
        // Creates the IApiService instance that getList sends its requests through.
        apiController = new RestApiController(getActivity());
        apiService = apiController.makeRequest().create(IApiService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Repeats the onCreate setup and clears movies, so a recreated view starts again from
            // page 1 with a new adapter instead of appending to the old list.
            initState();
            movies = null;
            initApi();
            rootView = inflater.inflate(R.layout.fragment_recycler, container, false);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
            layoutManager = new GridLayoutManager(getActivity(), Config.getColumn(getActivity(), PosterSize.MovieSize), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Each cell gets an equal share of the screen width and is 1.5 times as tall: on a
            // 1080-pixel-wide screen with 3 columns, itemWidth is 360 and itemHeight 540.
            itemWidth = getActivity().getResources().getDisplayMetrics().widthPixels / Config.getColumn(getActivity(), PosterSize.MovieSize);
            itemHeight = (int) (itemWidth * 1.5F);
            getList();
        } catch (Exception e) {
            // Setup errors are printed and swallowed, and whatever view was inflated is still
            // returned.
            e.printStackTrace();
        }
        return rootView;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                // Fetches only when nothing has loaded yet and the view exists; rootView stays
                // null until onCreateView runs, so no views are touched before they are built.
                if ((movies == null || movies.size() == 0) && rootView != null)
                    getList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Prepares the counters, preferences and API service early; onCreateView runs the same
            // steps again.
            initState();
            initApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getList() {
        try {
            // Stops once every reported page is fetched: with TotalPage 3, pages 1 to 3 are
            // requested, and the call after the third sees page 4 and does nothing.
            if (page <= totalPages) {
                RestProgress.handle(RestProgress.Step.start, getActivity());
                // The cast requires a BookmarkActivity host; any other host throws here, and the
                // outer catch only prints the exception.
                apiService.getMovieBookmarkedV2(((BookmarkActivity) getActivity()).getUserId_2(), page).enqueue(new Callback<List<LatestMovie>>() {
                    @Override
                    public void onResponse(Call call, final Response response) {
                        // The response can arrive after the fragment is detached; returning early
                        // avoids using a null activity.
                        if (getActivity() == null) {
                            return;
                        }
                        RestProgress.handle(RestProgress.Step.response, getActivity());
                        // A 401 offers login through an indefinite snackbar; such a response is
                        // not successful, so the else branch below also re-enables loading.
                        if (response.code() == 401) {
                            Snackbar.make(recyclerView, getActivity().getResources().getString(R.string.please_register_or_login), Snackbar.LENGTH_INDEFINITE).setAction(getResources().getString(R.string.please_register_or_login_btn), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        startActivity(new Intent(getActivity(), LoginRegisterActivity.class));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
                        }
                        if (response.isSuccessful()) {
                            // The empty-state text appears only when the very first page has no
                            // movies; later empty pages leave it hidden.
                            if (page == 1 && ((List<LatestMovie>) response.body()).size() == 0) {
                                ((TextView) rootView.findViewById(R.id.noItemText)).setVisibility(View.VISIBLE);
                            }
                            // The TotalPage header sets the bound that getList checks before each
                            // request.
                            totalPages = Integer.parseInt(response.headers().get("TotalPage"));
                            // The first page's list becomes the adapter's backing list; later
                            // pages are added to that same list, with each insert announced at its
                            // new last index.
                            if (movies == null) {
                                movies = (List<LatestMovie>) response.body();
                                adapter = new AllMovieListAdapter(getActivity(), preferences.getImageUrl(), movies, itemWidth, itemHeight);
                                recyclerView.setAdapter(adapter);
                            } else {
                                for (LatestMovie m : (List<LatestMovie>) response.body()) {
                                    movies.add(m);
                                    adapter.notifyItemInserted(movies.size() - 1);
                                }
                            }
                            // Set after every page because after the first page the adapter has
                            // only just been created.
                            adapter.setOnItemClickListener(itemClickListener);
                            // Sizes the view cache to the whole list so views of all loaded items
                            // can stay cached off screen.
                            recyclerView.setItemViewCacheSize(movies.size());
                            canLoadMore = true;
                            //region ScrollListener
                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    // Only downward scrolls count: with 4 children visible, the
                                    // first at position 10 and 20 items loaded, 4 + 10 + 6 = 20
                                    // reaches the total, so the next page is requested.
                                    if (dy > 0) {
                                        visibleItemCount = layoutManager.getChildCount();
                                        totalItemCount = layoutManager.getItemCount();
                                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                                        if (canLoadMore && (visibleItemCount + firstVisibleItem + 6) >= totalItemCount) {
                                            // Cleared before the call, so further scroll events
                                            // wait until the response or failure sets it back.
                                            canLoadMore = false;
                                            getList();
                                        }
                                    }
                                }
                            });
                            //endregion
                            page = page + 1;
                        } else {
                            // Unsuccessful responses, 401 included, leave page unchanged, so the
                            // next attempt asks for the same page again.
                            canLoadMore = true;
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // A network failure also leaves page unchanged and re-enables loading, so
                        // a later scroll retries the same page.
                        canLoadMore = true;
                        try {
                            RestProgress.handle(RestProgress.Step.failure, getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Only the span count follows the new configuration; the null check skips this when
            // the view was never built.
            if (layoutManager != null)
                layoutManager.setSpanCount(Config.getColumn(getActivity(), PosterSize.MovieSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
