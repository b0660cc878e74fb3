/*
 * Shows series search results for the query held by the hosting search activity, in a poster grid
 * with loading, error, empty and help panels. A query reaches the fragment in two ways: through
 * the static handler registered in onCreate, or from the activity's shared query when the view is
 * created or the tab becomes visible. Each path stores it in the query field and then calls
 * performSearch. performSearch waits half a second and calls the series search endpoint. When the
 * response still matches the current query, it rebuilds the adapter and grid from the results that
 * have a picture. Tapping a result either returns its id to the caller or opens the series details
 * screen.
 */
package net.zalnera.pro.fragment.search;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.search.SearchPlusAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.device.PosterSize;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.search.SearchModelPlus;
import net.zalnera.pro.model.search.SearchType;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.search.SearchBoyActivity;
import net.zalnera.pro.view.search.SearchQueryModel;
import net.zalnera.pro.view.search.SearchTaxi;
import net.zalnera.pro.view.series.SeriesDetailsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeriesSearchFragment extends Fragment {


    /**
     * The last query searched; it starts empty, so the first query of any length differs from it.
     * The delayed search reads this field when it runs, and responses are matched against it, so
     * it must be updated before performSearch is called.
     */
    private String query = "";

    /**
     * Prefix for the title view; the message handler appends the current query to it.
     */
    private String titleText = "جستجو در سریال ";


    private SearchPlusAdapter adapter;

    private RelativeLayout loadingLayout;

    private LinearLayout noResultLayout;

    private LinearLayout errorLayout;

    private RelativeLayout helpLayout;


    private TextView titleView;

    /**
     * Null until the first matching response builds the grid, which is why onConfigurationChanged
     * checks it before use.
     */
    private GridLayoutManager layoutManager;


    private Preferences preferences;

    private RestApiController apiController;


    /**
     * Raw list of SearchModelPlus entries currently shown by the adapter; the click listener
     * indexes into it by adapter position.
     */
    private List results;

    private RecyclerView recyclerView;

    private  IApiService apiService;

    private IApiService musicApiService;

    /**
     * Poster cell size in pixels, computed in onCreateView and passed to each new adapter.
     */
    private int itemWidth;
    private int itemHeight;


    private View rootView;


    /**
     * Any failure here is caught and only printed, including the cast when the host is not a
     * SearchBoyActivity or a position outside results.
     */
    SearchPlusAdapter.onItemClickListener itemClickListener = new SearchPlusAdapter.onItemClickListener() {
        @Override
        public void onItemClick(View view, final int position) {
            try {


                // When picking for a user list, hand the chosen id and type back to the caller
                if ( ((SearchBoyActivity) getActivity()).isFromUserList() ) {
                    // The result intent carries only the entity id and the media type, not the
                    // poster or name.
                    Intent intent = new Intent();
                    intent.putExtra("id", ((SearchModelPlus) results.get(position)).getEntityId());
                    intent.putExtra("type", TypeOfMedia.Series);
                    getActivity().setResult(Activity.RESULT_OK,intent);
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                    intent.putExtra("id", ((SearchModelPlus) results.get(position)).getEntityId());
                    intent.putExtra("poster", ((SearchModelPlus) results.get(position)).getEntityPicture());
                    intent.putExtra("name", ((SearchModelPlus) results.get(position)).getEntityName());
                    getActivity().startActivity(intent);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void performSearch() {
        try {

            // The help panel is hidden once a query longer than two characters is searched, and
            // this class never makes it visible again.
            if ( query.length() > 2 && helpLayout.getVisibility() == View.VISIBLE )
                helpLayout.setVisibility(View.GONE);

            // The runnable reads the query field when it fires, 500 ms later. If several queries
            // arrive within that window, each posted run searches the latest one.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {


                    // The loading state is shown only when the delayed run starts, not at the
                    // moment performSearch is called.
                    errorLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    noResultLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);

                    apiService.SearchSeries(query).enqueue(new Callback<List<SearchModelPlus>>() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            try {

                                // A null body throws in the loop below and lands in the catch,
                                // which shows the error panel.
                                if (response.isSuccessful()) {


                                    // The list is rebuilt for every successful response and is
                                    // handed to the click listener only together with the adapter
                                    // built from it below, so positions line up.
                                    List filtered = new ArrayList<>();

                                    // Keep only results that have a picture
                                    for (int p = 0; p < ((List) response.body()).size(); p++)
                                        if (TextValidation.nullCheck(((SearchModelPlus) ((List) response.body()).get(p)).getEntityPicture()))
                                            filtered.add(((SearchModelPlus) ((List) response.body()).get(p)));

                                    // An empty body counts as current because there is no item to
                                    // carry a query; otherwise the first item's echoed query must
                                    // equal the field. Example: four items for the current query,
                                    // none with a picture, give current true and an empty filtered
                                    // list.
                                    boolean current = ((List) response.body()).size() == 0 || ((SearchModelPlus) ((List) response.body()).get(0)).getQuery().equals(query);

                                    errorLayout.setVisibility(View.GONE);
                                    loadingLayout.setVisibility(View.GONE);

                                    if (current && filtered.size() == 0) {
                                        recyclerView.setVisibility(View.GONE);
                                        noResultLayout.setVisibility(View.VISIBLE);
                                    }


                                    // Only show the response if it still belongs to the current query
                                    if ( ((List) response.body()).size() > 0 && ((SearchModelPlus) ((List) response.body()).get(0)).getQuery().equals(query) ) {

                                        results = filtered;

                                        recyclerView.setVisibility(View.VISIBLE);

                                        // A new adapter and layout manager are built for every
                                        // matching response rather than updating the old ones. The
                                        // column count comes from the movie poster size, the same
                                        // value used for the item width in onCreateView.
                                        adapter = new SearchPlusAdapter(preferences.getImageUrl(), results, SearchType.Series, itemWidth, itemHeight);

                                        layoutManager = new GridLayoutManager(getActivity(), Config.getColumn(getActivity(), PosterSize.MovieSize), GridLayoutManager.VERTICAL, false);
                                        recyclerView.setLayoutManager(layoutManager);
                                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                                        recyclerView.setHasFixedSize(true);
                                        recyclerView.setItemViewCacheSize(50);

                                        recyclerView.setAdapter(adapter);

                                        adapter.setOnItemClickListener(itemClickListener);
                                    }




                                } else {
                                    // Non-successful HTTP responses show the error panel and hide
                                    // the loading, empty and grid views.
                                    errorLayout.setVisibility(View.VISIBLE);
                                    loadingLayout.setVisibility(View.GONE);
                                    noResultLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                                errorLayout.setVisibility(View.VISIBLE);
                                loadingLayout.setVisibility(View.GONE);
                                noResultLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            try {

                                errorLayout.setVisibility(View.VISIBLE);
                                loadingLayout.setVisibility(View.GONE);
                                noResultLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPreferences() {
        try {

            preferences = new Preferences(getActivity());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initApiServices() {
        try {

            apiController = new RestApiController(getActivity());

            // apiService is assigned before preferences is read on the next line, so a null
            // preferences object still leaves the search service in place.
            apiService = apiController.makeRequest().create(IApiService.class);

            musicApiService = apiController.musicRequest(preferences.getMusicBaseUrl()).create(IApiService.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            // Only changes the column count of an existing grid; the item width and height given
            // to the adapter are not recomputed here.
            if ( layoutManager != null )
                layoutManager.setSpanCount(Config.getColumn(getActivity(), PosterSize.MusicSize));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Preferences must be created first because initApiServices reads the music base url
            // from it.
            initPreferences();

            initApiServices();

            // Publishes this fragment's query receiver in a static slot on SearchTaxi. The handler
            // is bound to the looper of the thread running onCreate, so messages are handled
            // there. Returning false lets the Handler's own handleMessage run as well.
            SearchTaxi.Series = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {

                    try {

                        if ( msg.obj != null ) {

                            SearchQueryModel model = (SearchQueryModel) msg.obj;

                            // Messages repeating the current query are ignored, so an unchanged
                            // query is not searched twice.
                            if (!query.equals(model.getQuery())) {

                                query = model.getQuery();

                                performSearch();

                                // titleView is assigned only in onCreateView, so before the view
                                // exists setText throws and is caught here, after the search has
                                // already been started.
                                try {
                                    titleView.setText(titleText + query);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return false;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {

            rootView = inflater.inflate(R.layout.fragment_recycler_search, container, false);

            recyclerView = rootView.findViewById(R.id.list);

            titleView = rootView.findViewById(R.id.title);
            titleView.setText(titleText);


            // Example: a screen 1080 px wide with 3 columns gives cells 360 px wide and 540 px
            // tall, a 2:3 poster ratio.
            int parentWidth = getResources().getDisplayMetrics().widthPixels;

            int column = Config.getColumn(getActivity(), PosterSize.MovieSize);

            int width = parentWidth / column;

            itemWidth = width;
            itemHeight = (int) (width * 1.5F);

            noResultLayout = rootView.findViewById(R.id.noResult);
            errorLayout = rootView.findViewById(R.id.error500);
            loadingLayout = rootView.findViewById(R.id.loading);
            helpLayout = rootView.findViewById(R.id.help_layout);

            // Swaps the help text for the user-list variant when the activity was opened to pick
            // an item for a list.
            if ( ((SearchBoyActivity) getActivity()).isFromUserList() ) {

                TextView user_list = rootView.findViewById(R.id.help_user_list);
                TextView query = rootView.findViewById(R.id.help_search);

                user_list.setVisibility(View.VISIBLE);
                query.setVisibility(View.GONE);

            }

            // Covers a fragment that becomes visible before its view exists, because
            // setUserVisibleHint skips the search while helpLayout is still null.
            if ( getUserVisibleHint() && SearchBoyActivity.SearchQuery.length() > 2 && !SearchBoyActivity.SearchQuery.equals(query) ) {
                query = SearchBoyActivity.SearchQuery;
                performSearch();
            }

            return rootView;

        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A non-null helpLayout shows that onCreateView has run, which performSearch needs because
        // it touches the views. Only queries of three or more characters are searched: "ab" is
        // skipped, while "abc" is searched if it differs from the last query.
        if ( isVisibleToUser && helpLayout != null && SearchBoyActivity.SearchQuery.length() > 2 ) {

            if ( !SearchBoyActivity.SearchQuery.equals(query) ) {

                query = SearchBoyActivity.SearchQuery;

                performSearch();
            }
        }
    }




}
