/*
 * Binds a list of MovieCasts to person rows in a RecyclerView, each showing a profile image loaded
 * through GlideMi and the cast member's name. onCreateViewHolder inflates a row and records it in
 * currentView, and later onBindViewHolder calls take that view's context for image loading. A
 * big-layout flag, fixed when the adapter is constructed, makes each new holder resize its card
 * and image from dimension resources. Taps on a row go to an onCastClickListener registered
 * through setOnItemClickListener.
 */
package net.zalnera.pro.adapter.movie;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.movie.MovieCasts;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.TextValidation;

public class MovieCastsListAdapter extends RecyclerView.Adapter<MovieCastsListAdapter.eMiViewHolder> {
    /**
     * Holds the row most recently inflated by onCreateViewHolder; binding reads its context for
     * GlideMi, and RecyclerView creates a holder before binding one, so the field is set by then.
     */
    View currentView;
    /**
     * Raw list whose elements are cast to MovieCasts each time a row is bound.
     */
    private List casts;
    private String baseUrl;
    private String imageSize;
    private Context context;
    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    onCastClickListener castClickListener;
    private boolean useBigLayout = false;

    /**
     * Behaves like the four-argument constructor with useBigLayout false.
     */
    public MovieCastsListAdapter(Context context,  List<MovieCasts> Casts, String baseUrl) {
        try {
            this.casts = Casts;
            this.baseUrl = baseUrl;
            this.context = context;
            // The size string is read from Config once and stored, so later changes in Config do
            // not reach an adapter that already exists.
            this.imageSize = Config.getPersonImageSize(context);
            this.useBigLayout = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public MovieCastsListAdapter(Context context,  List<MovieCasts> Casts, String baseUrl,  boolean useBigLayout) {
        try {
            this.casts = Casts;
            this.baseUrl = baseUrl;
            this.context = context;
            this.imageSize = Config.getPersonImageSize(context);
            // The flag must be stored here, because each holder's constructor reads it when the
            // holder is built.
            this.useBigLayout = useBigLayout;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The list is kept by reference, so the count follows the caller's list after the caller
        // notifies the adapter of changes.
        return casts.size();
    }

    public void setOnItemClickListener(onCastClickListener listener) {
        try {
            this.castClickListener = listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the tapped row's root view and its adapter position.
     */
    public interface onCastClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(eMiViewHolder holder, int position) {
        try {
            // The URL joins baseUrl, the profile path and imageSize in that order, so "A", "B" and
            // "C" give "ABC"; the two drawables are shown while loading and when the load fails.
            GlideMi.getInstance().load(currentView.getContext(),
                    baseUrl + ((MovieCasts) casts.get(position)).getProfile() +
                            imageSize, holder.profile, R.drawable.placeholder_poster,
                    R.drawable.placeholder_poster_error, null, true);
            // The image is dimmed to 0.1 alpha when nullCheck rejects the profile path; the else
            // branch matters because a recycled holder may still carry the dim from an earlier
            // item.
            if (!TextValidation.nullCheck(((MovieCasts) casts.get(position)).getProfile()))
                holder.profile.setAlpha(0.1f);
            else
                holder.profile.setAlpha(1f);
            holder.name.setText(((MovieCasts) casts.get(position)).getName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            currentView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_casts_h, parent, false);
            return new eMiViewHolder(currentView);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Caches the row's views; as an inner class it reads the adapter's useBigLayout, context and
     * castClickListener.
     */
    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout personLayout;
        public CardView card_view_inner;
        public ImageView profile;
        public TextView name;

        public eMiViewHolder(View itemView) {
            super(itemView);
            try {
                personLayout = (LinearLayout) itemView.findViewById(R.id.personLayout);
                card_view_inner = (CardView) itemView.findViewById(R.id.card_view_inner);
                profile = (ImageView) itemView.findViewById(R.id.profile);
                name = (TextView) itemView.findViewById(R.id.name);

                // The listener is attached before the resize block, so a missing dimension
                // resource, caught below, does not stop clicks from working.
                personLayout.setOnClickListener(this);

                try {
                    // Both sets of params use the same width and height dimensions; getDimension
                    // returns pixels as a float, which the int cast truncates.
                    if (useBigLayout) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                (int) context.getResources().getDimension(R.dimen.list_item_circle_image_bigHome),
                                (int) context.getResources().getDimension(R.dimen.list_item_circle_image_bigHome_height)
                        );
                        FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams((int) context.getResources().
                                getDimension(R.dimen.list_item_circle_image_bigHome),
                                (int) context.getResources().getDimension(R.dimen.list_item_circle_image_bigHome_height));
                        card_view_inner.setLayoutParams(layoutParams);
                        profile.setLayoutParams(fLayoutParams);
                    }
                } catch (Resources.NotFoundException roe) {
                    roe.printStackTrace();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (castClickListener != null) {
                    // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) when the item was
                    // removed before the tap is handled, so listeners need to check for it.
                    castClickListener.onItemClick(itemView, getAdapterPosition());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
