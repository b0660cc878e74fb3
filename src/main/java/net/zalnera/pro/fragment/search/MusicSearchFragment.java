/*
 * Runs music searches for one media type inside SearchBoyActivity and shows either the results or
 * an empty, error or loading view. onCreate reads type and filter from the activity's intent and
 * puts a Handler into the matching SearchTaxi slot. Each message with a new query stores it and
 * calls performSearch, which after 500 ms calls one of two endpoints and lists songs or videos.
 * performSearch and show use the views found in onCreateView, so that method must have run before
 * a query arrives. The query field is shared by the handler, setUserVisibleHint and the callbacks,
 * and the callbacks compare it with each answer's query to drop old results.
 */
package net.zalnera.pro.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.music.SongListAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.fragment.musicvideo.MusicVideoListFragment;
import net.zalnera.pro.model.device.PosterSize;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.music.Music;
import net.zalnera.pro.model.music.RjSearchFilter;
import net.zalnera.pro.model.music.RjSearchResult;
import net.zalnera.pro.model.music.SearchMusic;
import net.zalnera.pro.model.musicvideo.MusicVideo;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.music.MusicPlayer2Activity;
import net.zalnera.pro.view.search.SearchBoyActivity;
import net.zalnera.pro.view.search.SearchQueryModel;
import net.zalnera.pro.view.search.SearchTaxi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * SearchBoyActivity's tab for the music type it was started with ("type"): RMusic searches the
 * Iranian songs by the name in the field that "filter" names (RjSearchFilter; All when none is
 * given); FMusic and MusicVideo search the config's FMusicSearchUrl, whose answer holds foreign
 * songs (mp3s) and music videos. A song tapped plays in MusicPlayer2Activity with the songs found
 * as its queue, as the music tabs start it; a music video opens in the video player, as
 * MusicVideoActivity's tabs open it. Queries come through the type's SearchTaxi handler (RjMusic,
 * FMusic, MusicVideo).
 */
public class MusicSearchFragment extends Fragment {
    /**
     * When the intent carries no type this is null, and the fragment acts as the Iranian-song
     * search, because every check tests only for FMusic or MusicVideo and falls to the else
     * branch.
     */
    private TypeOfMedia type;
    /**
     * Used only by the Iranian-song request and the title.
     */
    private RjSearchFilter filter = RjSearchFilter.All;
    private Preferences preferences;
    private IApiService apiService;
    /**
     * Starts empty, so a message whose query is empty counts as repeated and is ignored.
     */
    private String query = "";
    private RecyclerView recyclerView;
    private TextView titleView;
    private View noResultLayout, errorLayout, loadingLayout, helpLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getActivity().getIntent();
            type = (TypeOfMedia) intent.getSerializableExtra("type");
            if (intent.getSerializableExtra("filter") != null) {
                // A missing filter extra keeps the All default.
                filter = (RjSearchFilter) intent.getSerializableExtra("filter");
            }
            preferences = new Preferences(getActivity());
            apiService = new RestApiController(getActivity()).makeRequest().create(IApiService.class);
            // Built without a Looper, so it uses the current thread's looper, which is the main
            // thread during onCreate; queries are therefore handled on the main thread.
            Handler taxi = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    // A repeated query is ignored, as in the other search tabs.
                    if (message.obj != null && !query.equals(((SearchQueryModel) message.obj).getQuery())) {
                        query = ((SearchQueryModel) message.obj).getQuery();
                        performSearch();
                    }
                    // Returning false lets the Handler also run its own handleMessage, which does
                    // nothing for a plain Handler.
                    return false;
                }
            });
            // Each new instance overwrites the static slot for its type, so the most recently
            // created fragment of a type receives that type's queries.
            if (type == TypeOfMedia.FMusic) {
                SearchTaxi.FMusic = taxi;
            } else if (type == TypeOfMedia.MusicVideo) {
                SearchTaxi.MusicVideo = taxi;
            } else {
                SearchTaxi.RjMusic = taxi;
            }
        } catch (Exception e) {
            // An exception anywhere above is printed, and the fields after the failing step keep
            // their defaults.
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycler_search, container, false);
        recyclerView = rootView.findViewById(R.id.list);
        titleView = rootView.findViewById(R.id.title);
        noResultLayout = rootView.findViewById(R.id.noResult);
        errorLayout = rootView.findViewById(R.id.error500);
        loadingLayout = rootView.findViewById(R.id.loading);
        helpLayout = rootView.findViewById(R.id.help_layout);
        // Shows the bare title until the first search appends the query.
        titleView.setText(title());
        return rootView;
    }

    /** "Search in" and what is searched: the type, or for Iranian songs the filter's field. */
    private String title() {
        if (type == TypeOfMedia.MusicVideo) {
            return "جستجو در موزیک ویدیو ";
        } else if (type == TypeOfMedia.FMusic) {
            return "جستجو در آهنگ های خارجی ";
        }
        // With any other filter the title falls back to the general Iranian-song label.
        switch (filter) {
            case Artist:
                return "جستجو در نام خواننده ها ";
            case Album:
                return "جستجو در نام آلبوم ها ";
            case Song:
                return "جستجو در نام آهنگ ها ";
            default:
                return "جستجو در آهنگ های ایرانی ";
        }
    }

    /** Shows one of the list, the no-result, error and loading views. */
    private void show(View shown) {
        // The help layout isn't in this set; performSearch hides it separately.
        for (View view : new View[]{recyclerView, noResultLayout, errorLayout, loadingLayout}) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs 500 ms later with the query of that moment, as the other tabs do. An answer to an older
     * query (its Query differs) is dropped: the newer one's answer follows.
     */
    private void performSearch() {
        // The title and the help view change at once, while the request waits 500 ms.
        titleView.setText(title() + query);
        helpLayout.setVisibility(View.GONE);
        // Nothing cancels an earlier post, so three queries within 500 ms make three requests,
        // each sending the query current when it runs, which for the later ones is the last query.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the request if the fragment was detached during the delay.
                if (getContext() == null) {
                    return;
                }
                show(loadingLayout);
                if (type == TypeOfMedia.FMusic || type == TypeOfMedia.MusicVideo) {
                    // FMusic and MusicVideo share one endpoint; its answer holds both lists, and
                    // the type picks which one is shown.
                    apiService.searchFMusic(preferences.getFMusicSearchUrl(), query).enqueue(new Callback<SearchMusic>() {
                        @Override
                        public void onResponse(Call<SearchMusic> call, Response<SearchMusic> response) {
                            // An unusable answer goes through onFailure with a null Throwable,
                            // which shows the error view only while the fragment is attached.
                            if (getContext() == null || !response.isSuccessful() || response.body() == null) {
                                onFailure(call, null);
                            } else if (query.equals(response.body().getQuery())) {
                                if (type == TypeOfMedia.MusicVideo) {
                                    listVideos(response.body().getVideos());
                                } else {
                                    listSongs(response.body().getMp3s());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<SearchMusic> call, Throwable t) {
                            if (getContext() != null) {
                                show(errorLayout);
                            }
                        }
                    });
                } else {
                    // Sends the query together with the filter chosen at start.
                    apiService.searchMusic(query, filter).enqueue(new Callback<RjSearchResult>() {
                        @Override
                        public void onResponse(Call<RjSearchResult> call, Response<RjSearchResult> response) {
                            if (getContext() == null || !response.isSuccessful() || response.body() == null) {
                                onFailure(call, null);
                            } else if (query.equals(response.body().getQuery())) {
                                listSongs(response.body().getMusicList());
                            }
                        }

                        @Override
                        public void onFailure(Call<RjSearchResult> call, Throwable t) {
                            if (getContext() != null) {
                                show(errorLayout);
                            }
                        }
                    });
                }
            }
        }, 500);
    }

    /** Shows the no-result view when nothing was found. */
    private boolean none(List<?> found) {
        // Null and empty lists are treated alike.
        if (found == null || found.isEmpty()) {
            show(noResultLayout);
            return true;
        }
        return false;
    }

    private void listVideos(List<MusicVideo> videos) {
        if (none(videos)) {
            return;
        }
        // Uses the same column count as MusicVideoActivity's tabs.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), Config.getColumn(getContext(), PosterSize.MusicSize)));
        // Reuses the music video tabs' adapter, so a tap plays in the quality stored in
        // preferences.
        recyclerView.setAdapter(new MusicVideoListFragment.VideoAdapter(getContext(), videos));
        show(recyclerView);
    }

    private void listSongs(final List<Music> songs) {
        if (none(songs)) {
            return;
        }
        SongListAdapter adapter = new SongListAdapter(getContext(), songs);
        adapter.setClickListener(new SongListAdapter.SongClickListener() {
            @Override
            public void onSongClick(View view, int position) {
                Intent intent = new Intent(getContext(), MusicPlayer2Activity.class);
                intent.putExtra("id", position);
                // songs is the final parameter captured here, so the player gets exactly the
                // listed results; the extras match MusicListFragment's.
                intent.putExtra("mu", (Serializable) songs);
                intent.putExtra("update", true);
                startActivity(intent);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        show(recyclerView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A tab shown later picks up the activity's query, as the other tabs do.
        if (isVisibleToUser && titleView != null && SearchBoyActivity.SearchQuery.length() > 2 && !SearchBoyActivity.SearchQuery.equals(query)) {
            // Needs more than two characters and a query other than this tab's own; a non-null
            // titleView means onCreateView has run, so performSearch can use the views.
            query = SearchBoyActivity.SearchQuery;
            performSearch();
        }
    }
}
