/*
 * Shows one user's comments on movies or series as a paged single-column list, and opens the
 * matching details screen when a row is tapped. The "type" argument picks the endpoint and the
 * details screen. onCreateView reads the "type" and "userId" arguments, then setupViews builds the
 * API service and the list and makes the first loadComments call. Each non-empty page appends
 * rows, advances page and pageCount, and registers a scroll listener that calls loadComments again
 * near the end of the list. An empty page sets pageCount to 0, which stops all further loads.
 */
package net.zalnera.pro.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.movie.MovieCommentedByUserAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.model.comment.UserCommented;
import net.zalnera.pro.model.user.UserActivityType;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentedMovieByUserFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    private List<UserCommented> items;
    private ProgressBar progressBar;
    private IApiService apiService;
    private RestApiController apiController;
    /**
     * Snapshot of the layout manager's state, written only inside the scroll listeners just before
     * the near-end check.
     */
    private int firstVisiblePosition, childCount, itemCount;
    /**
     * Number of the next page to request; setupViews starts it at 1 and each non-empty response
     * adds one.
     */
    private int page;
    private Preferences preferences;
    private GridLayoutManager layoutManager;
    private MovieCommentedByUserAdapter adapter;
    /**
     * Gate shared by every scroll listener: a listener requests a page only while this is true and
     * clears it before calling, so a burst of scroll events sends one request.
     */
    private boolean hasMore = true;
    /**
     * Loads proceed only while page <= pageCount; both grow together, so the check passes until an
     * empty page sets this to 0.
     */
    private int pageCount;
    /**
     * Selects both the request endpoint and the details activity; it is read at request time and
     * at click time.
     */
    private UserActivityType activityType;
    private String userId;

    /**
     * Any exception, including a missing arguments Bundle, is caught here and null is returned, so
     * the fragment shows no view.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_movie_commented_by_user, container, false);
            activityType = (UserActivityType) getArguments().getSerializable("type");
            userId = getArguments().getString("userId");
            setupViews();
            return rootView;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * apiService, recyclerView and layoutManager must exist before loadComments runs, because the
     * request and its callbacks use them; an exception skips every later step, including the close
     * button wiring.
     */
    private void setupViews() {
        try {
            // Starting both counters at 1 makes the first page <= pageCount check pass.
            page = 1;
            pageCount = 1;
            preferences = new Preferences(getActivity());
            apiController = new RestApiController(getActivity());
            apiService = apiController.makeRequest().create(IApiService.class);
            recyclerView = rootView.findViewById(R.id.list);
            progressBar = rootView.findViewById(R.id.loading);
            // A span count of 1 makes the grid a single vertical column;
            // findFirstVisibleItemPosition in the scroll listeners comes from this manager.
            layoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            loadComments();
            // The close button is wired after loadComments, which only enqueues an asynchronous
            // request, so the click listener is set without waiting for data.
            ImageView closeButton = rootView.findViewById(R.id.close_button);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateBack();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing once page exceeds pageCount; if activityType is null the switch throws, and the
     * exception is caught and printed.
     */
    private void loadComments() {
        try {
            if (page <= pageCount) {
                // Only CommentedMovie and CommentedSeries send a request; any other value sends
                // nothing.
                switch (activityType) {
                    case CommentedMovie:
                        apiService.GetMovieCommentedByUser(userId, page).enqueue(new Callback<List<UserCommented>>() {
                            @Override
                            public void onResponse(Call<List<UserCommented>> call, Response<List<UserCommented>> response) {
                                try {
                                    progressBar.setVisibility(View.GONE);
                                    if (response.isSuccessful()) {
                                        // page is 1 only for the first response after setupViews.
                                        // items can still hold a list from an earlier view of this
                                        // retained fragment instance; it is cleared and dropped so
                                        // that a fresh adapter is built below.
                                        if (page == 1) {
                                            if (items != null) {
                                                items.clear();
                                                adapter.notifyDataSetChanged();
                                                items = null;
                                            }
                                        }

                                        // A successful response with a null body throws here; the
                                        // catch leaves the counters and the list unchanged.
                                        if (response.body().size() > 0) {

                                            // The first non-empty page becomes the adapter's list.
                                            // Later pages are appended one row at a time: with 20
                                            // rows, the first new row is announced at position 20.
                                            if (items == null) {
                                                items = response.body();
                                                adapter = new MovieCommentedByUserAdapter(getActivity(), items, preferences.getImageUrl());
                                                recyclerView.setAdapter(adapter);
                                            } else {
                                                for (UserCommented data : response.body()) {
                                                    items.add(data);
                                                    adapter.notifyItemInserted(items.size() - 1);
                                                }
                                            }
                                            // The same listener object is set again on every page,
                                            // so a newly built adapter also gets it.
                                            adapter.setOnItemClickListener(itemClickListener);
                                            // The view cache grows with the row count, so
                                            // scrolled-off rows keep their views instead of being
                                            // rebound.
                                            recyclerView.setItemViewCacheSize(items.size());
                                            // Reopens the gate now that this page has arrived.
                                            hasMore = true;
                                            // A new listener is added for each non-empty page. All
                                            // of them share hasMore, so after one fires the others
                                            // skip until the next response or failure reopens it.
                                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                                @Override
                                                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                                    try {
                                                        // Only downward scrolls can trigger a load.
                                                        if (dy > 0) {
                                                            childCount = layoutManager.getChildCount();
                                                            itemCount = layoutManager.getItemCount();
                                                            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                                                            // Request the next page when nearing the end of the list
                                                            if (hasMore && (childCount + firstVisiblePosition + 6) >= itemCount) {
                                                                // Example: with 20 rows and 5 on screen starting at
                                                                // position 9, 5 + 9 + 6 = 20 >= 20, so a load
                                                                // starts. Clearing the gate first stops the
                                                                // following scroll events from requesting the same
                                                                // page again.
                                                                hasMore = false;
                                                                loadComments();
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            // Advancing both counters keeps page equal to
                                            // pageCount. After the first page both are 2, so the
                                            // next scroll-triggered call requests page 2.
                                            pageCount = pageCount + 1;
                                            page = page + 1;
                                        } else {
                                            // Zero blocks every later call to loadComments through
                                            // the page <= pageCount check. The empty state is for a
                                            // user with no comments: an empty later page keeps the list.
                                            pageCount = 0;
                                            if (items == null) {
                                                TextView textView = rootView.findViewById(R.id.empty_state);
                                                recyclerView.setVisibility(View.GONE);
                                                textView.setVisibility(View.VISIBLE);
                                            }

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // page is not advanced, so reopening the gate lets the next downward
                            // scroll retry the same page; if the first page fails, no scroll
                            // listener exists yet and no retry happens.
                            @Override
                            public void onFailure(Call<List<UserCommented>> call, Throwable t) {
                                t.printStackTrace();
                                progressBar.setVisibility(View.GONE);
                                hasMore = true;
                            }
                        });
                        break;
                    // Mirrors the movie branch but calls GetSeriesCommentedByUser; it shares the
                    // same items, counters, adapter type and gate.
                    case CommentedSeries:
                        apiService.GetSeriesCommentedByUser(userId, page).enqueue(new Callback<List<UserCommented>>() {
                            @Override
                            public void onResponse(Call<List<UserCommented>> call, Response<List<UserCommented>> response) {
                                try {
                                    progressBar.setVisibility(View.GONE);
                                    if (response.isSuccessful()) {
                                        if (page == 1) {
                                            if (items != null) {
                                                items.clear();
                                                adapter.notifyDataSetChanged();
                                                items = null;
                                            }
                                        }

                                        if (response.body().size() > 0) {

                                            if (items == null) {
                                                items = response.body();
                                                adapter = new MovieCommentedByUserAdapter(getActivity(), items, preferences.getImageUrl());
                                                recyclerView.setAdapter(adapter);
                                            } else {
                                                for (UserCommented data : response.body()) {
                                                    items.add(data);
                                                    adapter.notifyItemInserted(items.size() - 1);
                                                }
                                            }
                                            adapter.setOnItemClickListener(itemClickListener);
                                            recyclerView.setItemViewCacheSize(items.size());
                                            hasMore = true;
                                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                                @Override
                                                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                                    try {
                                                        if (dy > 0) {
                                                            childCount = layoutManager.getChildCount();
                                                            itemCount = layoutManager.getItemCount();
                                                            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                                                            // Request the next page when nearing the end of the list
                                                            if (hasMore && (childCount + firstVisiblePosition + 6) >= itemCount) {
                                                                hasMore = false;
                                                                loadComments();
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            pageCount = pageCount + 1;
                                            page = page + 1;
                                        } else {
                                            pageCount = 0;
                                            if (items == null) {
                                                TextView textView = rootView.findViewById(R.id.empty_state);
                                                recyclerView.setVisibility(View.GONE);
                                                textView.setVisibility(View.VISIBLE);
                                            }

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<List<UserCommented>> call, Throwable t) {
                                t.printStackTrace();
                                progressBar.setVisibility(View.GONE);
                                hasMore = true;
                            }
                        });
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pops the parent manager's back stack if it has entries, otherwise the activity's support
     * manager; if both are empty nothing happens. If the fragment is detached, requireActivity
     * throws and the exception is caught.
     */
    private void navigateBack() {
        try {
            if (getParentFragmentManager().getBackStackEntryCount() > 0) {
                getParentFragmentManager().popBackStack();
            } else {
                if (requireActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    requireActivity().getSupportFragmentManager().popBackStack();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the fragment, before activityType is set; this is harmless because activityType
     * and items are read only when a row is tapped. position indexes items directly.
     */
    MovieCommentedByUserAdapter.onItemClickListener itemClickListener = new MovieCommentedByUserAdapter.onItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {

            // Each branch sends the id as a String plus the poster and title under "id", "pic" and
            // "name"; an activityType other than the two handled starts nothing.
            switch (activityType) {
                case CommentedMovie:
                    Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                    intent.putExtra("id", String.valueOf(items.get(position).getId()));
                    intent.putExtra("pic", items.get(position).getPoster());
                    intent.putExtra("name", items.get(position).getTitle());
                    startActivity(intent);
                    break;
                case CommentedSeries:
                    Intent intent2 = new Intent(getActivity(), SeriesDetailsActivity.class);
                    intent2.putExtra("id", String.valueOf(items.get(position).getId()));
                    intent2.putExtra("pic", items.get(position).getPoster());
                    intent2.putExtra("name", items.get(position).getTitle());
                    startActivity(intent2);
                    break;
            }
        }
    };
}
