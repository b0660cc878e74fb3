/*
 * Shows a movie's trailers as rows with a cover image and a name. onCreateViewHolder inflates each
 * row from the adapter's context and keeps it in currentView, which onBindViewHolder uses as the
 * GlideMi context. Cover URLs are coverBaseUrl followed by the trailer's cover path, with no size
 * suffix. Only a tap on the picture reaches the onVideoTrailerClickListener registered through
 * setOnItemClickListener.
 */
package net.zalnera.pro.adapter.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.model.movie.MovieTrailer;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.TextValidation;

public class MovieTrailerListAdapter extends RecyclerView.Adapter<MovieTrailerListAdapter.eMiViewHolder> {
    /**
     * Used for inflation instead of the parent's context.
     */
    Context context;
    View currentView;
    /**
     * Raw list whose elements are cast to MovieTrailer when bound.
     */
    private List trailers;
    /**
     * Stays null until a listener is set, and taps are ignored while it is null.
     */
    onVideoTrailerClickListener clickListener;
    private String baseUrl;
    private String coverBaseUrl;

    public MovieTrailerListAdapter(Context context, List<MovieTrailer> trailers, String baseUrl, String coverBaseUrl) {
        try {
            this.context = context;
            this.trailers = trailers;
            this.baseUrl = baseUrl;
            this.coverBaseUrl = coverBaseUrl;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return trailers.size();
    }

    public void setOnItemClickListener(onVideoTrailerClickListener listener) {
        try {
            this.clickListener = listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface onVideoTrailerClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(eMiViewHolder holder, int position) {
        try {
            // The item is cast once and reused for both the cover and the name.
            MovieTrailer mPTop = (MovieTrailer) trailers.get(position);
            // The URL is coverBaseUrl followed by the cover path, so "A" and "B" give "AB".
            GlideMi.getInstance().load(currentView.getContext(),
                    coverBaseUrl + mPTop.getCover(), holder.picture, R.drawable.placeholder_trailer,
                    R.drawable.placeholder_trailer_error, null, true);
            // The name is written only when nullCheck accepts it; otherwise the text view keeps
            // whatever it showed before.
            if (TextValidation.nullCheck(mPTop.getName()))
                holder.text.setText(mPTop.getName().toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // The row is inflated with the stored context rather than parent.getContext(), so its
            // styling follows that context.
            currentView = LayoutInflater.from(context)
                    .inflate(R.layout.recycler_video_trailer, parent, false);
            return new eMiViewHolder(currentView);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView picture;
        public TextView text;

        public eMiViewHolder(View itemView) {
            super(itemView);
            try {
                picture = (ImageView) itemView.findViewById(R.id.movieTrailerPicture);
                text = (TextView) itemView.findViewById(R.id.movieTrailerText);
                // Only the picture is clickable, so taps elsewhere on the row are not reported.
                picture.setOnClickListener(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (clickListener != null) {
                    // The position may be RecyclerView.NO_POSITION (-1) if the item was removed
                    // before the tap is handled.
                    clickListener.onItemClick(itemView, getAdapterPosition());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
