/*
 * Shows a list of Clip objects as cells holding a cover and a title, sized from the dp dimensions
 * given to the constructor. onCreateViewHolder fixes the cover's pixel size once for each view it
 * creates, and onBindViewHolder fills in the title and cover for a position. The holder turns a
 * tap into a listener call with the item's current adapter position. The listener can be set or
 * replaced at any time, because it is read only when a tap happens.
 */
package net.zalnera.pro.adapter.clip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.model.video.Clip;
import net.zalnera.pro.util.GlideMi;

/**
 * Video clips (AllVClipActivity): each clip's cover, itemWidth x itemHeight dp, with its title.
 * The list is the activity's own, which appends later pages to it.
 */
public class ClipAdapter extends RecyclerView.Adapter<ClipAdapter.eMiViewHolder> {
    private final Context context;
    private final List<Clip> clips;
    /**
     * Cover size in dp, shared by every cell. It is turned into pixels in onCreateViewHolder, not
     * on each bind.
     */
    private final int itemWidth, itemHeight;
    private ClipClickListener clickListener;

    /** The token is the caller's; the covers are public, so nothing here needs it. */
    public ClipAdapter(Context context, String token, List<Clip> clips, int itemWidth, int itemHeight) {
        this.context = context;
        this.clips = clips;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    public interface ClipClickListener {
        void onClipClick(View view, int position);
    }

    public void setOnItemClickListener(ClipClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return clips.size();
    }

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_video_clip, parent, false);
        // Converts dp to pixels and truncates: 133 dp at density 1.5 gives 199.5, which is stored
        // as 199 px. The params are changed before the view is attached, so the new size applies
        // at its first layout.
        float density = context.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams size = view.findViewById(R.id.picture).getLayoutParams();
        size.width = (int) (itemWidth * density);
        size.height = (int) (itemHeight * density);
        return new eMiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(eMiViewHolder holder, int position) {
        // A bind changes only the title and the cover. The size was set when the view was created,
        // so a recycled view keeps it.
        Clip clip = clips.get(position);
        holder.title.setText(clip.getTitle());
        GlideMi.getInstance().load(context, clip.getThumb(), holder.picture, R.drawable.placeholder_trailer, R.drawable.placeholder_trailer_error, null, true);
    }

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView picture;
        final TextView title;

        eMiViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.picture);
            title = itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time. NO_POSITION (-1) means the item has been removed,
            // or the data changed and has not yet been laid out, so the tap is dropped.
            if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickListener.onClipClick(itemView, getAdapterPosition());
            }
        }
    }
}
