/*
 * Shows a paged grid of series bookmarked by the user whose id comes from the hosting
 * BookmarkActivity, opening SeriesDetailsActivity with id, poster and name on tap. onCreate
 * prepares counters, preferences and the Retrofit service, and onCreateView builds the grid and
 * requests the first page. Each successful response sets totalPages from the TotalPage header,
 * creates or extends the adapter's list, grows the item view cache and advances currentPage. A
 * scroll listener requests the next page near the end, with canLoadMore shared between it and the
 * callbacks. A 401 shows a snackbar leading to the login screen, and responses arriving after the
 * fragment loses its activity are dropped.
 */
package net.zalnera.pro.fragment.bookmark;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.tvseries.AllSeriesListAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.device.PosterSize;
import net.zalnera.pro.model.tvseries.LatestSeries;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.RestProgress;
import net.zalnera.pro.view.bookmark.BookmarkActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeriesBookmarkFragment extends Fragment {

    private IApiService apiService;
    private RestApiController apiController;
    /**
     * Null until the first successful response; afterwards the adapter shares this list, so
     * appends here are what the grid shows.
     */
    private List<LatestSeries> items;
    private View rootView;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private AllSeriesListAdapter adapter;
    private boolean canLoadMore = true;
    private int currentPage, totalPages, screenWidthDp,
            scrollThreshold, firstVisibleItem, visibleItemCount, totalItemCount;
    private Preferences preferences;

    private void initSettings() {
        this.currentPage = 1;
        // Only page 1 is allowed at first; the first response replaces this with the real count
        // from the TotalPage header.
        this.totalPages = 1;
        preferences = new Preferences(getActivity());
    }

    /**
     * Unlike initSettings' caller, this has no own try; an exception reaches the catch in onCreate
     * and leaves apiService null.
     */
    private void initApiService() {
        this.apiController = new RestApiController(getActivity());
        this.apiService = apiController.makeRequest().create(IApiService.class);
    }

    /**
     * Returns without a request once currentPage is above totalPages, e.g. with a TotalPage of 3
     * after page 3 succeeds.
     */
    private void getList() {

        try {

            if (currentPage <= totalPages) {

                RestProgress.handle(RestProgress.Step.start, getActivity());

                apiService.getSeriesBookmarkedV2(((BookmarkActivity) getActivity()).getUserId_2(), currentPage).enqueue(new Callback<List<LatestSeries>>() {
                    @Override
                    public void onResponse(Call call, Response response) {

                        RestProgress.handle(RestProgress.Step.response, getActivity());
                        // canLoadMore goes back to true on every response or failure, so
                        // scrolling can request the same page again after an error.
                        canLoadMore = true;
                        // After the fragment is detached getActivity is null; returning here skips
                        // every view update, while canLoadMore has already been reset above.
                        if (getActivity() == null) {
                            return;
                        }

                        // A 401 is not a 2xx response, so the list and currentPage stay as they
                        // were.
                        if (response.code() == 401) {

                            String please_register_or_login = getActivity().getResources().getString(R.string.please_register_or_login);
                            String please_register_or_login_btn = getResources().getString(R.string.please_register_or_login_btn);

                            Snackbar.make(recyclerView, please_register_or_login, Snackbar.LENGTH_INDEFINITE).setAction(please_register_or_login_btn, new View.OnClickListener() {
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

                            if (currentPage == 1 && ((List<LatestSeries>) response.body()).size() == 0) {
                                rootView.findViewById(R.id.noItemText).setVisibility(View.VISIBLE);
                            }

                            // totalPages is refreshed from the header on each successful page, so
                            // the server can extend or shorten paging.
                            totalPages = Integer.parseInt(response.headers().get("TotalPage"));

                            if (items == null) {
                                items = (List<LatestSeries>) response.body();

                                adapter = new AllSeriesListAdapter(getActivity(), preferences.getImageUrl(), items, screenWidthDp, scrollThreshold);
                                recyclerView.setAdapter(adapter);

                            } else {
                                // New items are announced one position at a time, then
                                // notifyDataSetChanged rebinds every row.
                                for (LatestSeries item : ((List<LatestSeries>) response.body())) {
                                    items.add(item);
                                    adapter.notifyItemInserted(items.size() - 1);
                                }
                                adapter.notifyDataSetChanged();

                            }

                            adapter.setOnItemClickListener(itemClickListener);
                            // The view cache grows with the list, e.g. 40 loaded series keep up to
                            // 40 bound rows off screen.
                            recyclerView.setItemViewCacheSize(items.size());
                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    if (dy > 0) {

                                        visibleItemCount = layoutManager.getChildCount();
                                        totalItemCount = layoutManager.getItemCount();
                                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                                        // load the next page when scrolling comes near the end of the list
                                        if (canLoadMore && (visibleItemCount + firstVisibleItem + 6) >= totalItemCount) {
                                            canLoadMore = false;
                                            getList();
                                        }
                                    }
                                }
                            });

                            // Advanced only on success, so a failed page is requested again on the
                            // next scroll.
                            ++currentPage;
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        try {
                            RestProgress.handle(RestProgress.Step.failure, getActivity());
                            canLoadMore = true;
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {

                // Reloads only when the page becomes visible with an empty list and the view
                // already exists.
                if ((items == null || items.size() == 0) && rootView != null)
                    getList();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initSettings runs before initApiService and before any getList, which reads the counters
        // and preferences.
        try {

            initSettings();
            initApiService();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {

            rootView = inflater.inflate(R.layout.fragment_recycler, container, false);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.list);

            layoutManager = new GridLayoutManager(getActivity(), Config.getColumn(getActivity(), PosterSize.MovieSize), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // On view recreation the kept adapter and items are reattached before the next page is
            // requested.
            if (adapter != null)
                recyclerView.setAdapter(adapter);

            DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
            // Here the pixel width is divided by the column count, giving a per-column pixel
            // width, e.g. 1080 px over 3 columns gives 360 and a scrollThreshold of 540.
            screenWidthDp = (int) (dm.widthPixels / Config.getColumn(getActivity(), PosterSize.MovieSize));
            scrollThreshold = (int) (screenWidthDp * 1.5F);

            getList();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // layoutManager is null before onCreateView, so no span change happens then.
            if (layoutManager != null)
                layoutManager.setSpanCount(Config.getColumn(getActivity(), PosterSize.MovieSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter position indexes items directly to read the id, poster and name passed to
     * SeriesDetailsActivity.
     */
    AllSeriesListAdapter.OnItemClickListener itemClickListener = new AllSeriesListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            Intent i = new Intent(getActivity(), SeriesDetailsActivity.class);
            i.putExtra("id", items.get(position).getTvShowId());
            i.putExtra("pic", items.get(position).getPoster());
            i.putExtra("name", items.get(position).getName());
            getActivity().startActivity(i);
        }
    };

}
