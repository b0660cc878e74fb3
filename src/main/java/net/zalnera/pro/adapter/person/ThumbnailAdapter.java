/*
 * Binds each PersonImagesModel to a thumbnail. The image URL is built from the base URL, the
 * item's file path and the size string from Config.getPersonImageSize. The holder listens for taps
 * on the whole item and reports the holder's adapter position to the listener. Any failure while
 * loading one thumbnail is caught inside the bind, so the rest of the list still binds.
 */
package net.zalnera.pro.adapter.person;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.person.PersonImagesModel;
import net.zalnera.pro.util.GlideMi;

/**
 * The strip of a person's photos under PersonImagesActivity's pager. A tap hands the position to
 * the listener, which moves the pager there.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ViewHolder> {

    private final Context context;
    /**
     * Prefix for every image URL. The file path and size string are appended directly after it,
     * with no separator added.
     */
    private final String imageBaseUrl;
    private final List<PersonImagesModel> images;
    private ThumbnailClickListener thumbnailClickListener;

    public ThumbnailAdapter(Context context, String imageBaseUrl, List<PersonImagesModel> images) {
        this.context = context;
        this.imageBaseUrl = imageBaseUrl;
        this.images = images;
    }

    public void setThumbnailClickListener(ThumbnailClickListener thumbnailClickListener) {
        this.thumbnailClickListener = thumbnailClickListener;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context, while image loads use the context given to the
        // constructor.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_person_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // An exception while building the URL or starting the load is printed and the bind ends.
        // The thumbnail then keeps whatever the recycled view already showed.
        try {
            GlideMi.getInstance().load(context,
                    imageBaseUrl + images.get(position).getFilePath() + Config.getPersonImageSize(context),
                    holder.thumbnail, R.drawable.placeholder_poster, R.drawable.placeholder_poster_error, null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ThumbnailClickListener {
        void onThumbnailClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbnail;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (thumbnailClickListener != null) {
                // The position is read from the holder at the moment of the tap.
                thumbnailClickListener.onThumbnailClick(view, getAdapterPosition());
            }
        }
    }
}
