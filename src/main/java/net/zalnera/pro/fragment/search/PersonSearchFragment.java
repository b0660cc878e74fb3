/*
 * Shows person search results for a query that arrives either through the static SearchTaxi.Person
 * handler or from SearchBoyActivity.SearchQuery when the fragment becomes visible. onCreate loads
 * preferences and builds the API services. onCreateView binds the layouts that performSearch
 * switches among the loading, error, no-result and list states. performSearch waits 500 ms, calls
 * SearchPerson, and rebuilds the grid only when the reply's first item echoes the current query,
 * so replies to older queries are not shown. The query field is shared state: a new text starts a
 * search only when it differs from it.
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
import net.zalnera.pro.view.person.PersonActivity;
import net.zalnera.pro.view.search.SearchBoyActivity;
import net.zalnera.pro.view.search.SearchQueryModel;
import net.zalnera.pro.view.search.SearchTaxi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonSearchFragment extends Fragment {
    private Preferences preferences;
    private RestApiController apiController;
    private IApiService apiService, musicApiService;
    private RecyclerView recyclerView;
    private SearchPlusAdapter adapter;
    /**
     * query holds the text of the last search started. It starts empty, so the first non-empty
     * text always differs and triggers a search. searchTitle is the prefix shown before that text
     * in titleView.
     */
    private String query = "",
            searchTitle = "جستجو در بازیگر، کارگردان و نویسنده ";
    private List<SearchModelPlus> results;
    private GridLayoutManager layoutManager;
    /**
     * These are per-item sizes handed to SearchPlusAdapter, computed in onCreateView from the
     * screen width and the column count.
     */
    private int columnWidth, posterHeight;
    private LinearLayout noResultLayout, errorLayout;
    private RelativeLayout loadingLayout,
            helpLayout;
    private TextView titleView;
    private View rootView;

    /**
     * Every adapter built in performSearch shares this listener. Positions index into results,
     * which holds only the filtered items from the latest accepted reply.
     */
    SearchPlusAdapter.onItemClickListener itemClickListener = new SearchPlusAdapter.onItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Any failure here, including a host activity that is not a SearchBoyActivity, is only
            // logged.
            try {
                // When opened from a user list, a tap returns the person's id and type to the
                // caller and closes the activity instead of opening the person page.
                if (((SearchBoyActivity) getActivity()).isFromUserList()) {
                    Intent intent = new Intent();
                    intent.putExtra("id", results.get(position).getEntityId());
                    intent.putExtra("type", TypeOfMedia.Person);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(getActivity(), PersonActivity.class);
                    intent.putExtra("id", results.get(position).getEntityId());
                    intent.putExtra("name", results.get(position).getEntityName());
                    getActivity().startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private void initPreferences() {
        try {
            preferences = new Preferences(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initApi() {
        try {
            apiController = new RestApiController(getActivity());
            apiService = apiController.makeRequest().create(IApiService.class);
            // This reads the music base URL from preferences, so initPreferences must run first.
            // If it throws, apiService has already been set on the line above.
            musicApiService = apiController.musicRequest(preferences.getMusicBaseUrl()).create(IApiService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void performSearch() {
        try {
            // The help layout hides only for queries longer than two characters, while the search
            // below runs for any length.
            if (query.length() > 2) if (helpLayout.getVisibility() == View.VISIBLE)
                helpLayout.setVisibility(View.GONE);
            // The state switch and the request run 500 ms later on the main thread. Each call
            // schedules its own task, so rapid queries each send a request, and the reply check
            // below decides which result is shown.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    errorLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    noResultLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    // query is read when the task runs, not when it was scheduled, so the request
                    // carries the latest text at that moment.
                    apiService.SearchPerson(query).enqueue(new Callback<List<SearchModelPlus>>() {
                        @Override
                        public void onResponse(Call<List<SearchModelPlus>> call, Response<List<SearchModelPlus>> response) {
                            try {
                                if (response.isSuccessful()) {
                                    // Only items whose picture passes TextValidation.nullCheck are
                                    // kept. For example, five items with two failing give a found
                                    // list of three.
                                    final List<SearchModelPlus> found = new ArrayList<>();
                                    for (int x = 0; x < response.body().size(); x++)
                                        if (TextValidation.nullCheck(response.body().get(x).getEntityPicture()))
                                            found.add(response.body().get(x));
                                    errorLayout.setVisibility(View.GONE);
                                    loadingLayout.setVisibility(View.GONE);
                                    // No-result shows when nothing survives the filter and either
                                    // the server returned nothing or the reply matches the current
                                    // query. A non-empty reply for an older query leaves the list
                                    // as it was.
                                    if (found.size() == 0 && (response.body().size() == 0 || response.body().get(0).getQuery().equals(query))) {
                                        recyclerView.setVisibility(View.GONE);
                                        noResultLayout.setVisibility(View.VISIBLE);
                                    }
                                    // A reply is accepted only if its first item's getQuery equals
                                    // the current query, which drops replies to earlier queries
                                    // that finish late.
                                    if (response.body().size() > 0 && response.body().get(0).getQuery().equals(query)) {
                                        results = found;
                                        recyclerView.setVisibility(View.VISIBLE);
                                        //series
                                        adapter = new SearchPlusAdapter(preferences.getImageUrl(), results, SearchType.Series, columnWidth, posterHeight);
                                        // The span count comes from the same Config.getColumn call
                                        // used for columnWidth, so the items fill the screen
                                        // width.
                                        layoutManager = new GridLayoutManager(getActivity(), Config.getColumn(getActivity(), PosterSize.MovieSize), GridLayoutManager.VERTICAL, false);
                                        recyclerView.setLayoutManager(layoutManager);
                                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                                        recyclerView.setHasFixedSize(true);
                                        recyclerView.setItemViewCacheSize(50);
                                        recyclerView.setAdapter(adapter);
                                        adapter.setOnItemClickListener(itemClickListener);
                                    }
                                } else {
                                    // A non-successful HTTP status shows only the error layout.
                                    errorLayout.setVisibility(View.VISIBLE);
                                    loadingLayout.setVisibility(View.GONE);
                                    noResultLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any exception while handling the reply falls back to the same
                                // error state.
                                errorLayout.setVisibility(View.VISIBLE);
                                loadingLayout.setVisibility(View.GONE);
                                noResultLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(Call<List<SearchModelPlus>> call, Throwable t) {
                            try {
                                // Network or conversion failures also show only the error layout.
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // layoutManager stays null until the first accepted reply, so a rotation before then
            // changes nothing. After that, the span count follows the new column count, while
            // columnWidth keeps the value from onCreateView.
            if (layoutManager != null)
                layoutManager.setSpanCount(Config.getColumn(getActivity(), PosterSize.MovieSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initPreferences();
            initApi();
            // This puts the handler in a static slot, so messages posted there reach the most
            // recently created instance. It binds to the looper of the thread running onCreate,
            // which is the main thread.
            SearchTaxi.Person = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    try {
                        if (message.obj != null) {
                            final SearchQueryModel queryModel = (SearchQueryModel) message.obj;
                            // A text equal to the last search is ignored, so repeated posts of one
                            // query send one request.
                            if (!query.equals(queryModel.getQuery())) {
                                //begin search
                                query = queryModel.getQuery();
                                performSearch();
                                try {
                                    // titleView is null before onCreateView, so this update is
                                    // guarded on its own and cannot stop the handler.
                                    titleView.setText(searchTitle + query);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false lets the Handler also call its own handleMessage, which does
                    // nothing by default.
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
            recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
            titleView = (TextView) rootView.findViewById(R.id.title);
            titleView.setText(searchTitle);
            // columnWidth splits the screen width evenly among the grid columns, and posterHeight
            // is 1.5 times it. For example, 1080 px over 3 columns gives 360 by 540.
            columnWidth = getResources().getDisplayMetrics().widthPixels / Config.getColumn(getActivity(), PosterSize.MovieSize);
            posterHeight = (int) (columnWidth * 1.5F);
            noResultLayout = (LinearLayout) rootView.findViewById(R.id.noResult);
            errorLayout = (LinearLayout) rootView.findViewById(R.id.error500);
            loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loading);
            helpLayout = (RelativeLayout) rootView.findViewById(R.id.help_layout);
            // In user-list mode, the help text switches to the user-list variant.
            if (((SearchBoyActivity) getActivity()).isFromUserList()) {
                TextView tvUserList = (TextView) rootView.findViewById(R.id.help_user_list);
                TextView tvSearch = (TextView) rootView.findViewById(R.id.help_search);
                tvUserList.setVisibility(View.VISIBLE);
                tvSearch.setVisibility(View.GONE);
            }
            // A visibility hint that arrived before the view existed found helpLayout null and
            // skipped the search, so it is replayed here once the layouts are bound.
            if (getUserVisibleHint())
                setUserVisibleHint(true);
        } catch (Exception e) {
            e.printStackTrace();
            // On any inflation or binding failure, the fragment has no view.
            return null;
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // helpLayout doubles as a check that the view exists. The shared
            // SearchBoyActivity.SearchQuery is searched only when it is longer than two characters
            // and differs from the last search.
            if (helpLayout != null && SearchBoyActivity.SearchQuery.length() > 2 && !SearchBoyActivity.SearchQuery.equals(query)) {
                query = SearchBoyActivity.SearchQuery;
                performSearch();
            }
        }
    }
}
