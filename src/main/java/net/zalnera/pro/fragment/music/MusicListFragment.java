/*
 * Fetches the first page of one filtered music list when the view is created and shows it as a
 * song list; subclasses only choose the filter and the type. The request runs asynchronously
 * through Retrofit, and its callback builds the adapter once a body arrives. The click listener
 * hands MusicPlayer2Activity the whole fetched list and the tapped position.
 */
package net.zalnera.pro.fragment.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.music.SongListAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.model.music.Music;
import net.zalnera.pro.model.music.MusicFilter;
import net.zalnera.pro.model.music.charts.MusicType;
import net.zalnera.pro.view.music.MusicPlayer2Activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A tab of MainActivity's music screen: the songs of one kind (MusicType) under one filter
 * (MusicFilter), from the server; a tap plays the list from that song.
 */
public abstract class MusicListFragment extends Fragment {
    private final MusicFilter filter;
    private final MusicType type;
    /**
     * Set in the response callback; the click listener reads it, so the player gets the same list
     * the adapter shows.
     */
    private List<Music> songs;

    protected MusicListFragment(MusicFilter filter, MusicType type) {
        this.filter = filter;
        this.type = type;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_music_tab, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        IApiService api = new RestApiController(getContext()).makeRequest().create(IApiService.class);
        // The enum names are sent as the filter and type values, and the page is always 1.
        api.getMusicByFilter(filter.name(), type.name(), 1).enqueue(new Callback<List<Music>>() {
            @Override
            public void onResponse(Call<List<Music>> call, Response<List<Music>> response) {
                // A failed answer, a null body, or a fragment already detached (getContext null)
                // leaves the list without an adapter, so nothing is shown.
                if (!response.isSuccessful() || response.body() == null || getContext() == null) {
                    return;
                }
                songs = response.body();
                SongListAdapter adapter = new SongListAdapter(getContext(), songs);
                adapter.setClickListener((view, position) -> {
                    Intent intent = new Intent(getContext(), MusicPlayer2Activity.class);
                    // id is the tapped position within songs, mu is the whole list, and update is
                    // true, the same as in the search tab.
                    intent.putExtra("id", position);
                    intent.putExtra("mu", (Serializable) songs);
                    intent.putExtra("update", true);
                    startActivity(intent);
                });
                list.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<List<Music>> call, Throwable t) {
                // A failure is only printed; the tab stays empty and has no error view.
                t.printStackTrace();
            }
        });
        return list;
    }
}
