/*
 * Shows MonodyAlbumModel items as grid cells: a cover, the album name and the category name. The
 * constructor works out the cover height once, from the screen width and the column count returned
 * by Config.getColumn. Each bind applies that height, fills in the texts, starts the cover load
 * and attaches a click handler. The handler forwards taps to the listener, if one is set.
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
import net.zalnera.pro.model.monody.MonodyAlbumModel;
import net.zalnera.pro.util.GlideMi;

/** The elegy albums' grid: cover, album name and category, in square cells. */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {

    public interface AlbumClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final List<MonodyAlbumModel> albums;
    /**
     * Cover height in pixels. It equals one column's width, so each cover is square.
     */
    private final int cellSize;
    private AlbumClickListener clickListener;

    /** screenWidthDp is the screen's width; the cells share it, Config.getColumn to a row. */
    public AlbumAdapter(Context context, List<MonodyAlbumModel> albums, int screenWidthDp, int posterWidth) {
        this.context = context;
        this.albums = albums;
        float density = context.getResources().getDisplayMetrics().density;
        // Example: 360 dp at density 2.0 with Config.getColumn returning 3 gives 360 * 2.0 / 3 =
        // 240 px. The math stays in float until the cast, which truncates.
        this.cellSize = (int) (screenWidthDp * density / Config.getColumn(context, PosterSize.MusicSize));
    }

    public void setClickListener(AlbumClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(context).inflate(R.layout.recycler_music_vertical, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumHolder holder, int position) {
        MonodyAlbumModel album = albums.get(position);
        // Set on every bind, before the image loads, so every recycled holder gets the same square
        // height.
        holder.image.getLayoutParams().height = cellSize;
        holder.title.setText(album.getAlbumName());
        holder.subtitle.setText(album.getCatName());
        GlideMi.getInstance().load(context, album.getPicture(), holder.image, R.drawable.error_square, R.drawable.error_square, null, true);
        // Each bind installs a new handler that replaces the old one on the recycled view. The
        // position is read from the holder at tap time, so it follows inserts and removals made
        // after binding.
        holder.itemView.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    static class AlbumHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView subtitle;

        AlbumHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
        }
    }
}
