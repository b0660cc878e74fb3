/*
 * Shows the signed-in user's series wish list as a grid, fetched one page at a time. onCreate sets
 * the page counters and builds the API service, and onCreateView builds the grid and asks for the
 * first page. getList queues a request for currentPage. Its callback creates the adapter on the
 * first page or appends to the shared list on later pages, reads the page count from a response
 * header, and moves to the next page. A scroll listener calls getList again near the end of the
 * list, with canLoadMore stopping repeat requests while one is pending.
 */
package net.zalnera.pro.fragment.wishlist;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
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
import net.zalnera.pro.view.series.SeriesDetailsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeriesWishListFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    private int itemWidth;
    private int preloadOffset;
    private IApiService apiService;
    private RestApiController apiController;
    private GridLayoutManager layoutManager;
    /**
     * Null until the first successful response; that page's body becomes this list, which is
     * passed to the adapter, and later pages are added to it.
     */
    private List seriesList;
    private AllSeriesListAdapter adapter;
    /**
     * Lets a scroll trigger only one page request; it is set back to true after each response or
     * failure.
     */
    private boolean canLoadMore = true;
    /**
     * currentPage is the next page to request and totalPages comes from the server, so getList
     * does nothing once currentPage passes totalPages.
     */
    private int currentPage, totalPages, firstVisibleItem;
    private int visibleItemCount, totalItemCount;
    private Preferences preferences;

    /**
     * Turns the tapped adapter position into the matching seriesList entry and passes its id,
     * poster and name to the details screen.
     */
    AllSeriesListAdapter.OnItemClickListener itemClickListener = new AllSeriesListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
            intent.putExtra("id", ((LatestSeries) seriesList.get(position)).getTvShowId());
            intent.putExtra("pic", ((LatestSeries) seriesList.get(position)).getPoster());
            intent.putExtra("name", ((LatestSeries) seriesList.get(position)).getName());
            getActivity().startActivity(intent);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the column count after rotation; layoutManager is null until onCreateView has
        // run, so the check avoids a crash before then.
        try {
            if (layoutManager != null) {
                layoutManager.setSpanCount(Config.getColumn(getActivity(), PosterSize.MovieSize));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Page counters and the service must exist before onCreateView calls getList.
        try {
            initValues();
            initApi();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_recycler, container, false);
            recyclerView = rootView.findViewById(R.id.list);
            layoutManager = new GridLayoutManager(getActivity(), Config.getColumn(getActivity(), PosterSize.MovieSize), GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // The adapter is an instance field, so when the view is rebuilt the already loaded
            // items are attached again right away.
            if (adapter != null) {
                recyclerView.setAdapter(adapter);
            }
            // Each poster gets an equal share of the screen width: 1080 px over 3 columns gives
            // itemWidth 360 and preloadOffset 540.
            itemWidth = getActivity().getResources().getDisplayMetrics().widthPixels / Config.getColumn(getActivity(), PosterSize.MovieSize);
            preloadOffset = (int) (1.5f * itemWidth);
            // Called after itemWidth and preloadOffset are set, because the first response passes
            // both to the adapter constructor.
            getList();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;
    }

    private void initValues() {
        currentPage = 1;
        totalPages = 1;

        // Supplies the image base URL that the adapter receives.
        preferences = new Preferences(getActivity());
    }

    private void initApi() {
        apiController = new RestApiController(getActivity());
        apiService = apiController.makeRequest().create(IApiService.class);
    }

    private void getList() {
        try {
            // Both counters start at 1, so the first page is always requested.
            if (currentPage <= totalPages) {
                RestProgress.handle(RestProgress.Step.start, this.getActivity());
                apiService.getSeriesWishList(currentPage).enqueue(new Callback<List<LatestSeries>>() {
                    @Override
                    public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
                        // Cleared on failure so a later scroll can try the same page again,
                        // because currentPage was not advanced.
                        canLoadMore = true;
                        try {
                            RestProgress.handle(RestProgress.Step.failure, getActivity());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(Call<List<LatestSeries>> call, final Response<List<LatestSeries>> response) {
                        canLoadMore = true;
                        // The response can arrive after the fragment is detached; it stops here
                        // before any code uses the activity or its resources.
                        if (getActivity() == null) {
                            return;
                        }
                        RestProgress.handle(RestProgress.Step.response, getActivity());
                        // A 401 is not successful, so only the login prompt runs. Its indefinite
                        // snackbar stays until the user acts or it is replaced.
                        if (response.code() == 401) {
                            Snackbar.make(recyclerView, getActivity().getResources().getString(R.string.please_register_or_login), Snackbar.LENGTH_INDEFINITE)
                                    .setAction(getResources().getString(R.string.please_register_or_login_btn), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                startActivity(new Intent(getActivity(), LoginRegisterActivity.class));
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    })
                                    .show();
                        }
                        if (response.isSuccessful()) {
                            // The empty-list message is shown only when the very first page has no
                            // items.
                            if (currentPage == 1 && response.body().size() == 0) {
                                rootView.findViewById(R.id.noItemText).setVisibility(View.VISIBLE);
                            }
                            // The server reports the page count in the TotalPage header, and this
                            // value bounds later getList calls.
                            totalPages = Integer.parseInt(response.headers().get("TotalPage"));
                            // The first page creates the adapter. Each later page is appended item
                            // by item to the same list the adapter holds.
                            if (seriesList == null) {
                                seriesList = response.body();
                                adapter = new AllSeriesListAdapter(getActivity(), preferences.getImageUrl(), seriesList, itemWidth, preloadOffset);
                                recyclerView.setAdapter(adapter);
                            } else {
                                for (LatestSeries series : response.body()) {
                                    seriesList.add(series);
                                    adapter.notifyItemInserted(seriesList.size() - 1);
                                }
                                adapter.notifyDataSetChanged();
                            }
                            adapter.setOnItemClickListener(itemClickListener);
                            // Keeps a cached view for every loaded item, so this grows with each
                            // page.
                            recyclerView.setItemViewCacheSize(seriesList.size());
                            canLoadMore = true;

                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    if (dy > 0) //check for scroll down
                                    {
                                        visibleItemCount = layoutManager.getChildCount();
                                        totalItemCount = layoutManager.getItemCount();
                                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                                        if (canLoadMore) {
                                            // Loads the next page when the last visible row is
                                            // within 6 items of the end. For example, first
                                            // visible 7 plus 8 visible plus 6 gives 21, which is
                                            // at least 20 items, so a request is sent.
                                            if ((visibleItemCount + firstVisibleItem + 6) >= totalItemCount) {
                                                // Set false before the call so further scroll events
                                                // do not request the same page again until the
                                                // callback sets it back to true.
                                                canLoadMore = false;
                                                getList();
                                            }
                                        }
                                    }
                                }
                            });
                            // Advanced only after a successful page, so the next request asks for
                            // the following page.
                            currentPage = currentPage + 1;
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
