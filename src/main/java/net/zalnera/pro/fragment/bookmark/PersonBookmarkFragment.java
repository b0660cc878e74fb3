/*
 * Shows a paged grid of people bookmarked by the user whose id comes from the hosting
 * BookmarkActivity. onCreate sets the page counters, preferences and Retrofit service, and
 * onCreateView builds the grid and requests the first page through getList. Each successful
 * response either creates the adapter from the first page or appends to its list, then advances
 * currentPage. A scroll listener calls getList again near the end of the list, and canLoadMore,
 * shared with the callbacks, stops scrolling from starting another request until the pending one
 * answers. A 401 shows a snackbar leading to the login screen, and tapping a person opens
 * PersonActivity with its id and name.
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
import net.zalnera.pro.adapter.person.PersonListAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.device.PosterSize;
import net.zalnera.pro.model.movie.MovieCasts;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.RestProgress;
import net.zalnera.pro.view.bookmark.BookmarkActivity;
import net.zalnera.pro.view.person.PersonActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonBookmarkFragment extends Fragment {


    private IApiService apiService;
    private RestApiController apiController;
    /**
     * Null until the first successful response; that response's list becomes this field and is
     * handed to the adapter, and later pages are appended to it in place, so adapter positions
     * equal indices here and in itemClickListener.
     */
    private List<MovieCasts> items;
    private View rootView;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private PersonListAdapter adapter;
    /**
     * Cleared by the scroll listener just before it calls getList, and set back to true in
     * onResponse and onFailure.
     */
    private boolean canLoadMore = true;
    /**
     * currentPage is the next page to ask for and totalPages is the cap. screenWidthDp and
     * scrollThreshold are passed to the adapter. The last three are scratch values written by the
     * scroll listener.
     */
    private int currentPage, totalPages, screenWidthDp,
            scrollThreshold, firstVisibleItem, visibleItemCount, totalItemCount;
    private Preferences preferences;


    /**
     * Requests start at page 1 and stop after page 10, since nothing in this class changes
     * totalPages afterwards.
     */
    private void initSettings() {
        try {
            this.currentPage = 1;
            this.totalPages = 10;
            preferences = new Preferences(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If building the service throws, apiService stays null; the call in getList then throws
     * inside its outer try, so no request is sent.
     */
    private void initApiService() {
        try {
            this.apiController = new RestApiController(getActivity());
            this.apiService = apiController.makeRequest().create(IApiService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing once currentPage passes totalPages: after page 10 succeeds currentPage is 11
     * and further calls return at once. The cast requires the fragment to be hosted by
     * BookmarkActivity.
     */
    public void getList() {
        try {

            if (currentPage <= totalPages) {


                // Starts the shared progress indicator, which the response or failure step below
                // ends.
                RestProgress.handle(RestProgress.Step.start, getActivity());

                apiService.getPersonWishListV2(((BookmarkActivity) getActivity()).getUserId_2(), currentPage).enqueue(new Callback<List<MovieCasts>>() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        try {

                            RestProgress.handle(RestProgress.Step.response, getActivity());
                            // canLoadMore goes back to true on every response or failure, so
                            // scrolling can request the same page again after an error.
                            canLoadMore = true;

                            // A 401 is not a 2xx response, so the list is left alone and
                            // currentPage is not advanced; the same page is asked for on the next
                            // call.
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

                                // The empty message appears only when the first page is empty; an
                                // empty later page leaves it hidden.
                                if (currentPage == 1 && ((List<MovieCasts>) response.body()).size() == 0) {
                                    rootView.findViewById(R.id.noItemText).setVisibility(View.VISIBLE);
                                }

                                if (items == null) {

                                    items = (List<MovieCasts>) response.body();

                                    adapter = new PersonListAdapter(preferences.getImageUrl(), items, screenWidthDp, scrollThreshold);
                                    recyclerView.setAdapter(adapter);

                                } else {

                                    // Each appended item is announced at its own position, e.g.
                                    // with 20 items and 3 new ones, positions 20, 21 and 22 are
                                    // inserted.
                                    for (MovieCasts item : ((List<MovieCasts>) response.body())) {
                                        items.add(item);
                                        adapter.notifyItemInserted(items.size() - 1);
                                    }
                                }

                                adapter.setOnItemClickListener(itemClickListener);

                                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                        // Only downward scrolling (positive dy) can trigger the
                                        // next page.
                                        if (dy > 0) {

                                            try {

                                                visibleItemCount = layoutManager.getChildCount();
                                                totalItemCount = layoutManager.getItemCount();
                                                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                                                // load the next page when scrolling comes near the end of the list
                                                if (canLoadMore && (visibleItemCount + firstVisibleItem + 4) >= totalItemCount) {
                                                    // Example: 6 visible children, first visible at 12
                                                    // and 20 items in all gives 6 + 12 + 4 = 22 >= 20,
                                                    // so the next page is requested.
                                                    canLoadMore = false;
                                                    getList();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });

                                // Advanced only after a successful response, so a failed or 401
                                // page is requested again.
                                ++currentPage;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initSettings must run before initApiService and before any getList, because getList
        // reads currentPage, totalPages and preferences.
        try {

            initSettings();
            initApiService();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        try {

            rootView = inflater.inflate(R.layout.fragment_recycler, container, false);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.list);

            DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
            // Width in dp, e.g. 1080 px at density 3.0 gives 360 dp and a scrollThreshold of 540.
            screenWidthDp = (int) (dm.widthPixels / dm.density);
            scrollThreshold = (int) (screenWidthDp * 1.5F);


            // Column count comes from Config for movie-sized posters and is updated again in
            // onConfigurationChanged.
            layoutManager = new GridLayoutManager(getActivity(), Config.getColumn(getActivity(), PosterSize.MovieSize), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setItemViewCacheSize(50);
            // When the view is recreated the existing adapter and its items are reattached;
            // getList then asks for the page after the last one loaded.
            if (adapter != null)
                recyclerView.setAdapter(adapter);
            getList();
        } catch (Exception e) {
            e.printStackTrace();
            // Returning null leaves the fragment without a view, and later getList responses would
            // then fail on recyclerView inside their catch.
            return null;
        }
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // layoutManager is null before onCreateView, so no span change is made then.
            if (layoutManager != null)
                layoutManager.setSpanCount(Config.getColumn(getActivity(), PosterSize.MovieSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {

                if ((items == null || items.size() == 0) && rootView != null)
                    getList();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The position from the adapter indexes items directly, so the list must not be reordered
     * apart from the adapter.
     */
    PersonListAdapter.onItemClickListener itemClickListener = new PersonListAdapter.onItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            try {
                Intent i = new Intent(getActivity(), PersonActivity.class);
                i.putExtra("id", items.get(position).getId());
                i.putExtra("name", items.get(position).getName());
                getActivity().startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
