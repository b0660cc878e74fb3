/*
 * Shows a list of ChartsEntry items as ranked cells. Each cell has a "rank. title" line, the
 * artist below it and a cover. The constructor fixes the cover height once. Each bind sets the
 * texts from the entry's labels, loads the last image in the entry's image list and attaches a
 * handler. The handler passes the holder's current position to the listener.
 */
package net.zalnera.pro.adapter.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.device.PosterSize;
import net.zalnera.pro.model.music.charts.ChartsEntry;
import net.zalnera.pro.util.GlideMi;

/** A chart's entries: rank, cover (the entry's largest image), song and artist. */
public class ChartsAdapter extends RecyclerView.Adapter<ChartsAdapter.EntryHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final List<ChartsEntry> entries;
    /**
     * Cover height in pixels, applied to every cell on bind.
     */
    private final int cellSize;
    private OnItemClickListener clickListener;

    public ChartsAdapter(Context context, List<ChartsEntry> entries, int screenWidthDp, int itemWidthDp) {
        this.context = context;
        this.entries = entries;
        float density = context.getResources().getDisplayMetrics().density;
        // The width is split among Config.getColumn columns. For example, 300 dp at density 3.0
        // with 3 columns gives 300 * 3.0 / 3 = 300 px.
        this.cellSize = (int) (itemWidthDp * density / Config.getColumn(context, PosterSize.MusicSize));
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public EntryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EntryHolder(LayoutInflater.from(context).inflate(R.layout.recycler_music_vertical, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EntryHolder holder, int position) {
        ChartsEntry entry = entries.get(position);
        holder.image.getLayoutParams().height = cellSize;
        // The rank is the list position plus one. Position 0 shows as "1. " followed by the
        // title's label.
        holder.title.setText((position + 1) + ". " + entry.getTitle().getLabel());
        holder.subtitle.setText(entry.getArtist().getLabel());
        // The cover is the last entry in the image list. If the list is null or empty, no load is
        // started for this bind.
        if (entry.getImage() != null && !entry.getImage().isEmpty()) {
            String image = entry.getImage().get(entry.getImage().size() - 1).getLabel();
            GlideMi.getInstance().load(context, image, holder.image, R.drawable.error_square, R.drawable.error_square, null, true);
        }
        // The handler is replaced on every bind. The position is read when the tap happens, not
        // when the row is bound.
        holder.itemView.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    static class EntryHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView subtitle;

        EntryHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
        }
    }
}
