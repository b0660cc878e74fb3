/*
 * Shows search results for one query as a poster grid. The query arrives in one of two ways: as a
 * message on the shared SearchTaxi.Movie handler, or from SearchBoyActivity.SearchQuery when the
 * page becomes visible. Either way it is stored in `query`, and scheduleSearch runs the request
 * half a second later, filters the response and rebuilds the adapter. The host is cast to
 * SearchBoyActivity throughout, and its user-list mode decides both which results are kept and
 * what a tap does. The views come from onCreateView and must exist before a scheduled search runs,
 * because the delayed task and the callbacks touch them directly.
 */
package net.zalnera.pro.fragment.search;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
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
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.person.PersonActivity;
import net.zalnera.pro.view.search.SearchBoyActivity;
import net.zalnera.pro.view.search.SearchQueryModel;
import net.zalnera.pro.view.search.SearchTaxi;
import net.zalnera.pro.view.series.SeriesDetailsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieSearchFragment extends Fragment {

    private View        rootView;
    private Preferences preferences;
    private IApiService apiService, musicApiService;
    /**
     * Last query searched. It starts empty, so the first incoming query always counts as new, and
     * the delayed task reads this field when it runs.
     */
    private String      query             = "";
    /**
     * Prefix for the title view; the message handler appends the current query to it.
     */
    private String      defaultTitle      = "جستجو در ویدیوکلوب (فیلم | سریال) ";
    private RecyclerView recyclerView;
    /**
     * Results currently shown, assigned only when a response matches the current query; click
     * positions index into this list.
     */
    private List<SearchModelPlus> results;
    private SearchPlusAdapter adapter;
    private GridLayoutManager layoutManager;
    private LinearLayout      noResultLayout, errorLayout;
    private RelativeLayout    loadingLayout, helpLayout;
    /**
     * Poster cell size in pixels, computed once in onCreateView from the screen width and column
     * count.
     */
    private int   itemWidth, itemHeight;
    private TextView titleView;
    private RestApiController    apiController;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the span count is updated here. layoutManager stays null until the first matching
        // response builds it, which is why it is checked for null.
        super.onConfigurationChanged(newConfig);
        try {
            if (layoutManager != null) {
                layoutManager.setSpanCount(Config.getColumn(getActivity(), PosterSize.MovieSize));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initPreferences();
            initApiServices();
            // This handler is bound to the looper of the thread running onCreate. Because the
            // field is static, each newly created fragment replaces the previous receiver, and
            // senders post SearchQueryModel objects in msg.obj.
            SearchTaxi.Movie = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    try {
                        if (msg.obj != null) {
                            SearchQueryModel model = (SearchQueryModel) msg.obj;
                            // A repeated identical query is dropped so it does not fire another
                            // request. This path has no minimum length, unlike onCreateView and
                            // setUserVisibleHint.
                            if (!query.equals(model.getQuery())) {
                                query = model.getQuery();
                                scheduleSearch();
                                // Handled on its own because titleView is null until onCreateView
                                // runs; the search is still scheduled even if the title update
                                // fails.
                                try {
                                    titleView.setText(defaultTitle + query);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false lets the Handler's own handleMessage run as well, and for a
                    // plain Handler that does nothing.
                    return false;
                }
            });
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

    /**
     * Depends on initPreferences having run first, since the music base URL comes from
     * preferences. apiService is created before that read, so it survives even if the music
     * service fails.
     */
    private void initApiServices() {
        try {
            apiController = new RestApiController(getActivity());
            apiService = apiController.makeRequest().create(IApiService.class);
            musicApiService = apiController.musicRequest(preferences.getMusicBaseUrl()).create(IApiService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
            rootView = inflater.inflate(R.layout.fragment_recycler_search, container, false);
            recyclerView = rootView.findViewById(R.id.list);
            titleView = rootView.findViewById(R.id.title);
            titleView.setText(defaultTitle);
            // With a 1080 px wide screen and 3 columns, each cell is 360 px wide and 540 px tall
            // at the fixed 1.5 ratio. These values are not recomputed on rotation.
            itemWidth = getResources().getDisplayMetrics().widthPixels / Config.getColumn(getActivity(), PosterSize.MovieSize);
            itemHeight = (int) (1.5f * itemWidth);
            noResultLayout = rootView.findViewById(R.id.noResult);
            errorLayout = rootView.findViewById(R.id.error500);
            loadingLayout = rootView.findViewById(R.id.loading);
            helpLayout = rootView.findViewById(R.id.help_layout);
            // Casts the host to SearchBoyActivity. Any exception here, including a failed cast,
            // skips the return below and yields a null view.
            if (((SearchBoyActivity) getActivity()).isFromUserList()) {
                TextView userList = rootView.findViewById(R.id.help_user_list);
                TextView search = rootView.findViewById(R.id.help_search);
            }
            // A query may already have been stored before the view existed, for example by
            // setUserVisibleHint. It is searched now that the layouts can be shown.
            if (query.length() >= 2) {
                scheduleSearch();
            }
        return rootView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void scheduleSearch() {
        try {
            // The help panel is hidden once a query reaches two characters and is never shown
            // again here.
            if (query.length() >= 2 && helpLayout.getVisibility() == View.VISIBLE) {
                helpLayout.setVisibility(View.GONE);
            }
            // Posts to the main looper so the view changes below run on the UI thread. Each call
            // posts its own task, and every task searches whatever `query` holds after the 500 ms
            // delay.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // While the request is pending, only the loading layout is visible.
                    errorLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    noResultLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    // On Android, Retrofit delivers these callbacks on the main thread, so the
                    // views can be changed directly.
                    apiService.Search(query).enqueue(new Callback<List<SearchModelPlus>>() {
                        @Override
                        public void onFailure(Call<List<SearchModelPlus>> call, Throwable t) {
                            try {
                                Log.d("emi", "onFailure: " + t.getMessage());
                                errorLayout.setVisibility(View.VISIBLE);
                                loadingLayout.setVisibility(View.GONE);
                                noResultLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(Call<List<SearchModelPlus>> call, Response<List<SearchModelPlus>> response) {
                            try {
                                if (response.isSuccessful()) {
                                    // This local list shadows the results field, which is replaced
                                    // only when the response matches the current query.
                                    List<SearchModelPlus> results = new ArrayList<>();
                                    for (int i = 0; i < response.body().size(); i++) {
                                        // Only entries whose picture passes
                                        // TextValidation.nullCheck are kept, whatever the mode.
                                        if (TextValidation.nullCheck(response.body().get(i).getEntityPicture())) {
                                            // In user-list mode, entries are kept only when their
                                            // entity type matches the list type, and General keeps
                                            // all of them. For example, a Series list drops Movie
                                            // and Person entries.
                                            if (((SearchBoyActivity) getActivity()).isFromUserList()) {
                                                switch (((SearchBoyActivity) getActivity()).getTypeOfUserList()) {
                                                    case Movie: {
                                                        if (response.body().get(i).getEntityType().equals(TypeOfMedia.Movie)) {
                                                            results.add(response.body().get(i));
                                                        }
                                                        break;
                                                    }

                                                    case Series: {
                                                        if (response.body().get(i).getEntityType().equals(TypeOfMedia.Series)) {
                                                            results.add(response.body().get(i));
                                                        }
                                                        break;
                                                    }

                                                    case Person: {
                                                        if (response.body().get(i).getEntityType().equals(TypeOfMedia.Person)) {
                                                            results.add(response.body().get(i));
                                                        }
                                                        break;
                                                    }
                                                    case General: {
                                                        results.add(response.body().get(i));
                                                        break;
                                                    }
                                                }
                                            } else {
                                                results.add(response.body().get(i));
                                            }
                                        }
                                    }
                                    errorLayout.setVisibility(View.GONE);
                                    loadingLayout.setVisibility(View.GONE);
                                    // Shows the no-result layout when nothing survived filtering
                                    // and the server either returned nothing or echoed the current
                                    // query. For example, query "ab" with three matching entries
                                    // that all fail the picture check ends here.
                                    if (results.size() == 0 && (response.body().size() == 0 || response.body().get(0).getQuery().equals(query))) {
                                        recyclerView.setVisibility(View.GONE);
                                        noResultLayout.setVisibility(View.VISIBLE);
                                    }
                                    // The first entry's echoed query must equal the current
                                    // `query`. A reply to an older query therefore leaves the grid
                                    // and the results field unchanged, even though loading is
                                    // already hidden.
                                    if (response.body().size() > 0 && response.body().get(0).getQuery().equals(query)) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        MovieSearchFragment.this.results = results;
                                        // The adapter and layout manager are rebuilt on every
                                        // matching response. The new layoutManager is the one
                                        // onConfigurationChanged later adjusts.
                                        adapter = new SearchPlusAdapter(preferences.getImageUrl(), results, SearchType.Series, itemWidth, itemHeight);
                                        layoutManager = new GridLayoutManager(getActivity(), Config.getColumn(getActivity(), PosterSize.MovieSize), RecyclerView.VERTICAL, false);
                                        recyclerView.setLayoutManager(layoutManager);
                                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                                        recyclerView.setHasFixedSize(true);
                                        recyclerView.setItemViewCacheSize(50);
                                        recyclerView.setAdapter(adapter);
                                        // The same listener field is attached to each new adapter,
                                        // so click handling always reads the latest results field.
                                        adapter.setOnItemClickListener(itemClickListener);
                                    }
                                } else {
                                    // A non-2xx HTTP status shows the error layout, the same as a
                                    // network failure in onFailure.
                                    errorLayout.setVisibility(View.VISIBLE);
                                    loadingLayout.setVisibility(View.GONE);
                                    noResultLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                // Catches runtime failures such as a null body, or a null activity
                                // after detaching, and shows the error layout.
                                e.printStackTrace();
                                errorLayout.setVisibility(View.VISIBLE);
                                loadingLayout.setVisibility(View.GONE);
                                noResultLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the fragment and shared by every adapter built in scheduleSearch.
     */
    SearchPlusAdapter.onItemClickListener itemClickListener = new SearchPlusAdapter.onItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                // In user-list mode, a tap returns the entity's id and type to the caller with
                // RESULT_OK and closes the search screen instead of opening details.
                if (((SearchBoyActivity) getActivity()).isFromUserList()) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("id", results.get(position).getEntityId());
                    returnIntent.putExtra("type", results.get(position).getEntityType());
                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    getActivity().finish();
                } else {
                    // position indexes results, which is replaced on every matching response.
                    // Person entries send no poster, and other types start nothing.
                    switch (results.get(position).getEntityType()) {
                        case Movie: {
                            Intent movie = new Intent(getActivity(), MovieDetailsActivity.class);
                            movie.putExtra("id", results.get(position).getEntityId());
                            movie.putExtra("poster", results.get(position).getEntityPicture());
                            movie.putExtra("name", results.get(position).getEntityName());
                            getActivity().startActivity(movie);
                            break;
                        }
                        case Series: {
                            Intent series = new Intent(getActivity(), SeriesDetailsActivity.class);
                            series.putExtra("id", results.get(position).getEntityId());
                            series.putExtra("poster", results.get(position).getEntityPicture());
                            series.putExtra("name", results.get(position).getEntityName());
                            getActivity().startActivity(series);
                            break;
                        }
                        case Person: {
                            Intent person = new Intent(getActivity(), PersonActivity.class);
                            person.putExtra("id", results.get(position).getEntityId());
                            person.putExtra("name", results.get(position).getEntityName());
                            getActivity().startActivity(person);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // A null activity or an out-of-range position is only logged, and nothing is
                // started.
                e.printStackTrace();
            }
        }
    };


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The pager can call this before onCreateView. In that case helpLayout is null, so
        // scheduleSearch throws and catches an exception before posting anything, and the stored
        // query is searched later from onCreateView.
        super.setUserVisibleHint(isVisibleToUser);
        // Pulls the activity-wide query only when the page is shown, the query has at least two
        // characters and it differs from the last one searched.
        if (isVisibleToUser && SearchBoyActivity.SearchQuery.length() >= 2 && !SearchBoyActivity.SearchQuery.equals(query)) {
            query = SearchBoyActivity.SearchQuery;
            scheduleSearch();
        }
    }
}
