/*
 * Binds WallpaperThumb items to image cells. The pixel height is set once for each created view,
 * and each bind starts the thumbnail load for its position. Taps reach the listener with the
 * position read at tap time. Because the list object is shared, the activity must notify this
 * adapter after appending, or the new items stay hidden.
 */
package net.zalnera.pro.adapter.wallpaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.model.wallpaper.WallpaperThumb;
import net.zalnera.pro.util.GlideMi;

/**
 * The wallpapers of a category (WallpapersByCategoryActivity): each thumbnail, imageHeight dp
 * high. The list is the activity's own, which appends later pages to it.
 */
public class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.eMiViewHolder> {
    private final Context context;
    private final List<WallpaperThumb> thumbs;
    /**
     * Cell height in dp. Every cell shares it, and the width comes from the layout.
     */
    private final int imageHeight;
    private OnThumbClickListener clickListener;

    public ThumbAdapter(Context context, List<WallpaperThumb> thumbs, int screenWidthDp, int imageHeight) {
        this.context = context;
        this.thumbs = thumbs;
        this.imageHeight = imageHeight;
    }

    public interface OnThumbClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnThumbClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return thumbs.size();
    }

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_wallpaper_vertical, parent, false);
        // Converts dp to pixels: 150 dp at density 2.0 gives 300 px. This is set before the view
        // is attached.
        view.findViewById(R.id.picture).getLayoutParams().height = (int) (imageHeight * context.getResources().getDisplayMetrics().density);
        return new eMiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(eMiViewHolder holder, int position) {
        GlideMi.getInstance().load(context, thumbs.get(position).getThumb(), holder.picture, R.drawable.wallpaper, R.drawable.wallpaper, null, true);
    }

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView picture;

        eMiViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.picture);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Positionless holders are skipped, so the listener never receives -1.
            if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(itemView, getAdapterPosition());
            }
        }
    }
}
