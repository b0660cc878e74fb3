/*
 * Lists avatar images in a RecyclerView, one image view per entry, each loaded through GlideMi
 * from the base URL joined with the entry's path and shown with square placeholders.
 * onCreateViewHolder inflates a row and keeps it in parentView, and onBindViewHolder uses that
 * view's Context for the image load, so rows must be created before binding. Tapping an avatar
 * image reports the item view and adapter position to the one optional click listener.
 */
package net.zalnera.pro.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.util.GlideMi;

public class AllAvatarListAdapter extends RecyclerView.Adapter<AllAvatarListAdapter.eMiViewHolder> {

    List avatars;
    Context context;
    String imageBaseUrl;
    int columnCount, spacing;
    OnItemClickListener itemClickListener;
    View parentView;

    /**
     * public constructor
     *
     * @param context
     * @param imageBaseUrl
     * @param avatars
     */
    public AllAvatarListAdapter(Context context, String imageBaseUrl, List<String> avatars, int columnCount, int spacing) {
        // Avatars are stored as passed, without copying, so binding shows whatever the caller's
        // list holds at that moment.
        try {
            this.context = context;
            this.avatars = avatars;
            this.imageBaseUrl = imageBaseUrl;
            this.columnCount = columnCount;
            this.spacing = spacing;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return avatars.size();
    }

    /**
     * Set view elements into single avatar view
     */
    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView placeImage;


        public eMiViewHolder(View itemView) {
            super(itemView);
            try {
                placeImage = (ImageView) itemView.findViewById(R.id.poster);
                // The click target is the image itself rather than the row, yet the listener still
                // receives itemView.
                placeImage.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (itemClickListener != null) {
                    // getAdapterPosition is read at click time and can be RecyclerView.NO_POSITION
                    // during removal, and it is passed on unchecked.
                    itemClickListener.onItemClick(itemView, getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // onItemClick interface
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        try {
            this.itemClickListener = listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(eMiViewHolder holder, int position) {
        // No size suffix is appended here, so the URL is just imageBaseUrl plus the entry: for
        // example, a base of "x/" and an entry of "a.png" give "x/a.png".
        try {
            //set place image

            GlideMi.getInstance().load(parentView.getContext(), imageBaseUrl + (String) avatars.get(position), holder.placeImage, R.drawable.placeholder_square, R.drawable.placeholder_square_error, null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // parentView is replaced by each new row, and later only its Context is read, which
            // comes from the RecyclerView's own Context.
            parentView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_list_a, parent, false);
            eMiViewHolder vh = new eMiViewHolder(parentView);
            return vh;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when inflation or holder creation throws.
        return null;
    }
}
