/*
 * Shows cast members as rows of an image and a name, and reports clicks to one caller-supplied
 * listener. The constructor stores the list, an image base URL and target pixel sizes.
 * onCreateViewHolder inflates a row and keeps it in rootView, and onBindViewHolder then borrows
 * that view's Context to load the profile image through GlideMi. A tap on a row's card passes
 * through the holder to itemClickListener along with the adapter position.
 */
package net.zalnera.pro.adapter.person;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.model.movie.MovieCasts;
import net.zalnera.pro.util.GlideMi;

public class PersonListAdapter extends RecyclerView.Adapter<PersonListAdapter.eMiViewHolder> {

    /**
     * Most recently inflated row. onBindViewHolder uses only its Context for image loading, so at
     * least one holder must be created before any bind.
     */
    View rootView;

    onItemClickListener itemClickListener;
    /**
     * Raw List of MovieCasts. Every read casts the element back, so it must hold only MovieCasts.
     */
    private List movieCasts;
    private String imageBaseUrl;
    /**
     * Pixel width for the picture view and for the w query parameter. imageHeight feeds only the h
     * parameter.
     */
    int imageWidth;
    int imageHeight;

    public PersonListAdapter(String imageBaseUrl, List<MovieCasts> movieCasts, int imageWidth, int imageHeight) {
        try {
            this.movieCasts = movieCasts;
            this.imageBaseUrl = imageBaseUrl;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        try {
            // A null list throws here, and the catch reports zero rows.
            return movieCasts.size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void setOnItemClickListener(final onItemClickListener onItemClickListener) {
        try {
            this.itemClickListener = onItemClickListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(final eMiViewHolder holder, final int position) {
        try {
            {

                // Height is derived from width at a 2:3 ratio, regardless of imageHeight. For
                // example, width 200 gives (int)(200 × 1.5) = 300 px.
                holder.picture.getLayoutParams().width = imageWidth;
                holder.picture.getLayoutParams().height = (int) ((float) imageWidth * 1.5f);

                // The URL is base + profile path + a resize query. For example, width 200 and
                // height 300 end it with "?quality=90&w=200&h=300&mode=stretch".
                GlideMi.getInstance().load(
                        rootView.getContext(),
                        imageBaseUrl +
                                (((MovieCasts) movieCasts
                                        .get(position))
                                        .getProfile())
                                + "?quality=90&w=" + this.imageWidth + "&h=" + this.imageHeight + "&mode=stretch",
                        holder.picture,
                        R.drawable.placeholder_poster,
                        R.drawable.placeholder_poster_error,
                        null,
                        true
                );
                holder.text.setText(((MovieCasts) movieCasts.get(position)).getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            this.rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_search_item, parent, false);
            return new eMiViewHolder(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView picture;
        public TextView text;
        public CardView cardViewLayout;
        public LinearLayout layout;

        public eMiViewHolder(View itemView) {
            super(itemView);
            try {

                picture = (ImageView) itemView.findViewById(R.id.image);
                text = (TextView) itemView.findViewById(R.id.title);

                cardViewLayout = (CardView) itemView.findViewById(R.id.cardViewLayout);
                layout = (LinearLayout) itemView.findViewById(R.id.layout);

                // The click target is the card view, not the row root.
                cardViewLayout.setOnClickListener(this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (itemClickListener != null) {
                    // getAdapterPosition is RecyclerView.NO_POSITION (-1) when the row was removed
                    // before layout caught up, so the listener must handle that value.
                    itemClickListener.onItemClick(itemView, getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
