/*
 * Lists a movie's writers as person cards with a profile image and a name, using the same
 * recycler_casts_v layout as the directors list. onCreateViewHolder stores each inflated row in
 * currentView, and onBindViewHolder takes that view's context for GlideMi. A writer without a
 * profile path gets an empty, dimmed image instead of a load. Taps on a card reach the
 * onWritersClickListener set through setOnItemClickListener.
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
import net.zalnera.pro.model.movie.MovieWriters;
import net.zalnera.pro.util.GlideMi;

public class MovieWritersListAdapter extends RecyclerView.Adapter<MovieWritersListAdapter.eMiViewHolder> {
    View currentView;
    /**
     * Raw list whose elements are cast to MovieWriters when bound.
     */
    private List writers;
    private String baseUrl;
    /**
     * Read once from Config in the constructor and appended to each profile URL.
     */
    private String profileSize;
    /**
     * Stays null until a listener is set, and taps are ignored while it is null.
     */
    onWritersClickListener clickListener;

    public MovieWritersListAdapter(Context context,  List<MovieWriters> Writers, String baseUrl) {
        try {
            this.writers = Writers;
            this.baseUrl = baseUrl;
            this.profileSize = Config.getPersonImageSize(context);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return writers.size();
    }

    public void setOnItemClickListener(onWritersClickListener listener) {
        try {
            this.clickListener = listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface onWritersClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(eMiViewHolder holder, int position) {
        try {
            // Only a null profile skips the load; an empty string is still requested.
            if (((MovieWriters) writers.get(position)).getProfile() != null) {
                // Full opacity is restored, because a recycled holder may have been dimmed by a
                // writer without a profile.
                holder.profile.setAlpha(1f);
                // The URL joins baseUrl, the profile path and profileSize, so "A", "B" and "C"
                // give "ABC".
                GlideMi.getInstance().load(currentView.getContext(),
                        baseUrl + ((MovieWriters) writers.get(position)).getProfile() +
                                profileSize, holder.profile, R.drawable.placeholder_poster,
                        R.drawable.placeholder_poster_error, null, true);
            } else {
                // The drawable is cleared so a recycled holder does not show the previous writer's
                // picture; unlike the directors list, no placeholder is drawn.
                holder.profile.setImageDrawable(null);
                holder.profile.setAlpha(0.1f);
            }
            // A null name throws here, and the catch leaves the earlier name text in place.
            holder.name.setText(((MovieWriters) writers.get(position)).getName().toString());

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
