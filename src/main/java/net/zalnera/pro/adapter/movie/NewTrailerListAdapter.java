/*
 * Binds a list of trailer items to rows inflated from recycler_trailer_with_parent. Each row gets
 * a cover image made from coverBaseUrl plus the item's cover path, a header with the movie name,
 * and a sub-header made of a type label followed by the genres. Clicks on either the cover block
 * or the text block go to the listener given to setOnItemClickListener, along with the tapped view
 * and the adapter position. Each method catches and prints its own exceptions, so a failure leaves
 * a row partly bound instead of crashing the list.
 */
package net.zalnera.pro.adapter.movie;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.model.trailer.TrailerItems;
import net.zalnera.pro.model.trailer.TrailerType;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.TextValidation;

public class NewTrailerListAdapter extends RecyclerView.Adapter<NewTrailerListAdapter.eMiViewHolder> {

    /**
     * Raw List holding TrailerItems. onBindViewHolder casts each element back, so an element of
     * another type fails the cast and its row is left unbound.
     */
    private List trailers;
    Context context;
    /**
     * Holds the view most recently inflated by onCreateViewHolder. onBindViewHolder takes its
     * context for image loading, so it must be set before the first bind.
     */
    View rootView;
    private String coverBaseUrl, subtitle;
    onVideoTrailerClickListener itemClickListener;
    private Typeface typeface;

    public NewTrailerListAdapter(Context context, List<TrailerItems> trailers, String subTitle, String coverBaseUrl) {
        try {
            this.context = context;
            this.trailers = trailers;
            this.subtitle = subTitle;
            this.coverBaseUrl = coverBaseUrl;
            // If the font asset cannot be read, the exception is caught after the other fields are
            // already assigned, so the adapter still works without the font.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/iransans.ttf");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null, because its size is read directly
        // here.
        return trailers.size();
    }

    public void setOnItemClickListener(onVideoTrailerClickListener itemClickListener) {
        try {
            this.itemClickListener = itemClickListener;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(eMiViewHolder holder, int position) {
        try {
            TrailerItems item = (TrailerItems) trailers.get(position);
            // The URL is plain concatenation. For example, base "covers/" and cover "a.jpg" give
            // "covers/a.jpg", so the base must carry its own separator.
            GlideMi.getInstance().load(rootView.getContext(), coverBaseUrl + item.getCover(), holder.picture, R.drawable.placeholder_trailer, R.drawable.placeholder_trailer_error, null, true);
            if (TextValidation.nullCheck(item.getName())) {
                // The text is set even though the view is hidden on the next line. When the name
                // fails the check, a recycled holder keeps the text it had before.
                holder.trailerTextOnCover.setText(item.getName().toString());
                holder.trailerTextOnCover.setVisibility(View.GONE);
            }
            if (TextValidation.nullCheck(item.getMovieName())) {
                holder.trailerHeader.setText(item.getMovieName().toString());

            }
            if (TextValidation.nullCheck(item.getGenres())) {
                StringBuilder sb = new StringBuilder();
                // The prefix depends on the trailer type: Movie and Tv each get a fixed label
                // followed by " | ", and any other type shows the genres alone.
                if (item.getTrailerType() == TrailerType.Movie) sb.append("فیلم سینمایی | ");
                else if (item.getTrailerType() == TrailerType.Tv) sb.append("سریال | ");
                sb.append(item.getGenres());
                holder.trailerSubHeader.setText(sb.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        try {
            // attachToRoot is false so that RecyclerView attaches the row itself. The view is also
            // kept in rootView for later binds.
            rootView = LayoutInflater.from(context)
                    .inflate(R.layout.recycler_trailer_with_parent, parent, false);
            return new eMiViewHolder(rootView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only when inflation or holder construction threw.
        return null;
    }

    public interface onVideoTrailerClickListener {
        void onItemClick(View view, int position);
    }

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout coverLayout;
        public ImageView picture;
        public TextView trailerTextOnCover, trailerHeader, trailerSubHeader;
        public LinearLayout textLayout;

        public eMiViewHolder(View v) {
            super(v);
            try {
                coverLayout = (RelativeLayout) v.findViewById(R.id.coverLayout);
                picture = (ImageView) v.findViewById(R.id.movieTrailerPicture);
                trailerTextOnCover = (TextView) v.findViewById(R.id.trailerTextOnCover);
                textLayout = (LinearLayout) v.findViewById(R.id.textLayout);
                trailerHeader = (TextView) v.findViewById(R.id.trailerHeader);
                trailerSubHeader = (TextView) v.findViewById(R.id.trailerSubHeader);
                // Both the cover block and the text block report clicks, so the listener receives
                // whichever of the two was tapped.
                coverLayout.setOnClickListener(this);
                textLayout.setOnClickListener(this);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onClick(View view) {
            try {
                if (itemClickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the adapter
                    // is being updated, and that value is passed on unchanged.
                    itemClickListener.onItemClick(view, getAdapterPosition());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
