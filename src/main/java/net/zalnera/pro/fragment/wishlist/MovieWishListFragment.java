/*
 * Shows the user's movie wish list as a grid of posters and loads it one page at a time from the
 * API. onCreate sets the paging state and the API service. onCreateView builds the grid, sizing
 * cells from the screen width, and asks for the next page. Each successful response appends
 * movies, advances currentPage, and through a scroll listener asks for another page when the user
 * nears the end, until currentPage passes the TotalPage header value. canLoadMore is shared by the
 * scroll listener and the callbacks so only one page request is in flight at a time. A 401
 * response offers a login screen.
 */
package net.zalnera.pro.fragment.wishlist;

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
import net.zalnera.pro.view.movie.MovieDetailsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieWishListFragment extends Fragment {
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private AllMovieListAdapter adapter;
    private View rootView;
    private IApiService apiService;
    private RestApiController apiController;
    /**
     * All pages loaded so far; null until the first successful response, after which later pages
     * are appended to the same list the adapter holds.
     */
    private List movies;
    private int firstVisibleItem, visibleItemCount, totalItemCount, itemWidth, itemHeight;
    /**
     * Cleared by the scroll listener before it requests a page, and set again in both callbacks so
     * a later scroll can start the next request or retry after a failure.
     */
    private boolean canLoadMore = true;
    private Preferences preferences;
    /**
     * currentPage is the next page to request; totalPages comes from the TotalPage response
     * header. Both start at 1, so the first call always requests page 1.
     */
    private int currentPage, totalPages;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (layoutManager != null) {
                // Only the column count follows a rotation; cell sizes stay as computed in
                // onCreateView.
                layoutManager.setSpanCount(Config.getColumn(getActivity(), PosterSize.MovieSize));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initState();
            initApi();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initState() {
        currentPage = 1;
        totalPages = 1;
        preferences = new Preferences(getActivity());
    }

    private void initApi() {
        apiController = new RestApiController(getActivity());
        apiService = apiController.makeRequest().create(IApiService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_recycler, container, false);
            recyclerView = rootView.findViewById(R.id.list);
            layoutManager = new GridLayoutManager(getActivity(), Config.getColumn(getActivity(), PosterSize.MovieSize), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Cells split the screen width evenly and use a 2:3 poster shape, e.g. 1080 px and 3
            // columns give 360 px wide and 540 px high.
            itemWidth = getActivity().getResources().getDisplayMetrics().widthPixels / Config.getColumn(getActivity(), PosterSize.MovieSize);
            itemHeight = (int) (itemWidth * 1.5F);
            // Movies survive when the view is recreated but the fragment instance is kept, as when
            // returning from the back stack, so loaded pages show at once before getList asks for
            // the next one.
            if (movies != null) {
                adapter = new AllMovieListAdapter(getActivity(), preferences.getImageUrl(), movies, itemWidth, itemHeight);
                adapter.setOnItemClickListener(onItemClickListener);
                recyclerView.setAdapter(adapter);
            }
            getList();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;
    }

    private void getList() {
        try {
            // Once the last page has been loaded, currentPage exceeds totalPages and no request or
            // progress indicator is started.
            if (currentPage <= totalPages) {
                RestProgress.handle(RestProgress.Step.start, getActivity());
                apiService.getMovieWishList(currentPage).enqueue(new Callback<List<LatestMovie>>() {
                    @Override
                    public void onFailure(Call<List<LatestMovie>> call, Throwable t) {
                        canLoadMore = true;
                        try {
                            RestProgress.handle(RestProgress.Step.failure, getActivity());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        canLoadMore = true;
                        // The fragment has left its activity, so no views or resources are
                        // touched.
                        if (getActivity() == null) {
                            return;
                        }
                        RestProgress.handle(RestProgress.Step.response, getActivity());
                        // A 401 is not successful, so only the login prompt is shown; it stays
                        // until dismissed and its action opens the login and register screen.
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
                                    }).show();
                        }
                        if (response.isSuccessful()) {
                            // An empty first page shows the no-items text; an empty later page
                            // just adds nothing.
                            if (currentPage == 1 && ((List<LatestMovie>) response.body()).size() == 0) {
                                TextView textView = rootView.findViewById(R.id.noItemText);
                                textView.setVisibility(View.VISIBLE);
                            }
                            totalPages = Integer.parseInt(response.headers().get("TotalPage"));
                            if (movies == null) {
                                movies = (List<LatestMovie>) response.body();
                                adapter = new AllMovieListAdapter(getActivity(), preferences.getImageUrl(), movies, itemWidth, itemHeight);
                                recyclerView.setAdapter(adapter);
                            } else {
                                // Each movie is announced at its new last index, e.g. a list of 20
                                // gets its next movie at position 20.
                                for (LatestMovie data : (List<LatestMovie>) response.body()) {
                                    movies.add(data);
                                    adapter.notifyItemInserted(movies.size() - 1);
                                }
                            }
                            adapter.setOnItemClickListener(onItemClickListener);
                            // Cache covers every loaded cell, so poster cells are not rebound
                            // while scrolling back.
                            recyclerView.setItemViewCacheSize(movies.size());
                            canLoadMore = true;
                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    // Only downward scrolls are checked, so scrolling up never
                                    // requests a page.
                                    if (dy > 0) {
                                        visibleItemCount = layoutManager.getChildCount();
                                        totalItemCount = layoutManager.getItemCount();
                                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                                        // load the next page when the end of the list is near
                                        if (canLoadMore) {
                                            // The next page is requested six items before the end,
                                            // e.g. 6 visible from position 14 with 26 loaded gives
                                            // 26, which triggers a request.
                                            if ((visibleItemCount + firstVisibleItem) + 6 >= totalItemCount) {
                                                canLoadMore = false;
                                                getList();
                                            }
                                        }
                                    }
                                }
                            });
                            // Advanced only after a successful response, so a failed or 401
                            // request leaves the same page to be fetched again.
                            ++currentPage;
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the details screen with the tapped movie's id, poster and name, read from the loaded
     * list by adapter position.
     */
    AllMovieListAdapter.OnItemClickListener onItemClickListener = new AllMovieListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
            intent.putExtra("id", ((LatestMovie) movies.get(position)).getMovieId());
            intent.putExtra("pic", ((LatestMovie) movies.get(position)).getPoster());
            intent.putExtra("name", ((LatestMovie) movies.get(position)).getName());
            getActivity().startActivity(intent);
        }
    };
}
