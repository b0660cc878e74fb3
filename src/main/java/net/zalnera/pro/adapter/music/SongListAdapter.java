/*
 * Binds each Music item to a row showing the song and the artist. The title is coloured to mark
 * the playing song. The playing state is read from the static PlayerState on every bind, so the
 * adapter keeps no copy of it. Callers call refresh after the current song changes.
 */
package net.zalnera.pro.adapter.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.model.music.Music;
import net.zalnera.pro.view.music.PlayerState;

/**
 * Rows of songs (song and artist): the player's playlist, an album's tracks, a music tab. The row of
 * the song that plays (PlayerState) is highlighted when this list is the player's queue.
 */
public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongHolder> {

    public interface SongClickListener {
        void onSongClick(View view, int position);
    }

    private final Context context;
    private final List<Music> songs;
    private SongClickListener clickListener;

    public SongListAdapter(Context context, List<Music> songs) {
        this.context = context;
        this.songs = songs;
    }

    public void setClickListener(SongClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** Shows which song plays now. */
    public void refresh() {
        // Rebinds every row. The playing index lives in PlayerState, outside this adapter, so
        // there is no single item change to signal.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SongHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SongHolder(LayoutInflater.from(context).inflate(R.layout.recycler_music_track_list_vertical, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SongHolder holder, int position) {
        Music music = songs.get(position);
        holder.title.setText(music.getSong());
        holder.subtitle.setText(music.getArtist());
        // This compares references. A row is highlighted only when this adapter holds the very
        // list object in PlayerState.playlist, so a different list with the same songs is never
        // highlighted. For example, currentIndex 2 colours the third row's title.
        boolean playing = songs == PlayerState.playlist && position == PlayerState.currentIndex;
        // Both branches set a colour, so a recycled row that was highlighted goes back to white.
        holder.title.setTextColor(ContextCompat.getColor(context, playing ? R.color.colorAccent : R.color.white));
        holder.itemView.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onSongClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    static class SongHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        SongHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
        }
    }
}
