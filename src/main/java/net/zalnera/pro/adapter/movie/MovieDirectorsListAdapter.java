/*
 * Lists a movie's directors as person cards, each with a profile image and a name.
 * onCreateViewHolder inflates the recycler_casts_v layout and stores it in currentView, and
 * onBindViewHolder passes that view's context to GlideMi. A director with no profile path gets a
 * dimmed placeholder instead of a network load. Card taps go to the onDirectorsClickListener
 * registered with setOnItemClickListener.
 */
package net.zalnera.pro.adapter.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.movie.MovieDirectors;
import net.zalnera.pro.util.GlideMi;

public class MovieDirectorsListAdapter extends RecyclerView.Adapter<MovieDirectorsListAdapter.eMiViewHolder> {
    View currentView;
    /**
     * Raw list whose elements are cast to MovieDirectors when bound.
     */
    private List directors;
    private String baseUrl;
    /**
     * Read once from Config in the constructor and appended to each profile URL.
     */
    private String profileSize;

    /**
     * Stays null until a listener is set, and taps are ignored while it is null.
     */
    onDirectorsClickListener clickListener;

    public MovieDirectorsListAdapter(Context context,  List<MovieDirectors> Directors, String baseUrl) {
        try {
            this.directors = Directors;
            this.baseUrl = baseUrl;
            this.profileSize = Config.getPersonImageSize(context);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return directors.size();
    }

    public void setOnItemClickListener(onDirectorsClickListener listener) {
        try {
            this.clickListener = listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface onDirectorsClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(eMiViewHolder holder, int position) {
        try {
            // Only a null profile takes the placeholder branch; an empty string still goes to the
            // loader.
            if (((MovieDirectors) directors.get(position)).getProfile() != null) {
                // The alpha is reset first, because a recycled holder may have been dimmed by a
                // director without a profile.
                holder.profile.setAlpha(1f);
                // The URL joins baseUrl, the profile path and profileSize, so "A", "B" and "C"
                // give "ABC".
                GlideMi.getInstance().load(currentView.getContext(),
                        baseUrl + ((MovieDirectors) directors.get(position)).getProfile() +
                                profileSize, holder.profile, R.drawable.placeholder_poster,
                        R.drawable.placeholder_poster_error, null, true);
            } else {
                // The placeholder is set directly, with no load started, so the holder does not
                // keep the previous item's image.
                holder.profile.setImageResource(R.drawable.placeholder_poster);
                holder.profile.setAlpha(0.1f);
            }
            // A null name throws here, and the catch leaves the holder showing its earlier name
            // text.
            holder.name.setText(((MovieDirectors) directors.get(position)).getName().toString());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            currentView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_casts_v, parent, false);
            return new eMiViewHolder(currentView);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CardView personLayout;
        public ImageView profile;
        public TextView name;

        public eMiViewHolder(View itemView) {
            super(itemView);
            try {
                personLayout = (CardView) itemView.findViewById(R.id.personLayout);
                profile = (ImageView) itemView.findViewById(R.id.profile);
                name = (TextView) itemView.findViewById(R.id.name);

                // Only the card itself reports taps.
                personLayout.setOnClickListener(this);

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
