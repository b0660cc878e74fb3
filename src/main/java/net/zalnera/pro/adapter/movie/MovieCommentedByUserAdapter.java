/*
 * Shows the comments a user has written, one card per UserCommented, with the movie poster, the
 * comment text rendered from HTML in a font loaded from assets, a converted timestamp, and like
 * and reply counts shown only when positive. The constructor loads the typeface and the poster
 * size once. Each new view holder applies the typeface and creates the PersianDate instance that
 * onBindViewHolder uses to format times. Binding takes the image loader's context from
 * currentView, which onCreateViewHolder sets, and taps on a card reach the onItemClickListener set
 * through setOnItemClickListener.
 */
package net.zalnera.pro.adapter.movie;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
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
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.comment.UserCommented;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.PersianDate;
import net.zalnera.pro.util.TextValidation;

public class MovieCommentedByUserAdapter extends RecyclerView.Adapter<MovieCommentedByUserAdapter.eMiViewHolder> {
    View currentView;
    /**
     * Raw list whose elements are cast to UserCommented on each access.
     */
    private List comments;
    private String baseUrl;
    onItemClickListener clickListener;
    private Typeface typeface;
    /**
     * Assigned in the holder constructor, so it is null until the first holder is built; binding
     * only ever works on a holder that has already been created.
     */
    private PersianDate persianDate;
    private String posterSize;

    public MovieCommentedByUserAdapter(Context context, List<UserCommented> comments, String baseUrl) {
        try {
            this.comments = comments;
            this.baseUrl = baseUrl;
            this.posterSize = Config.getPosterImageSize(context);
            // The typeface is read from the assets path once per adapter and applied to each
            // holder's comment view.
            this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/iransans.ttf");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        try {
            this.clickListener = listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(eMiViewHolder holder, int position) {
        try {
            // Only items whose comment passes nullCheck are filled in; for any other item the
            // holder's views are left untouched.
            if (TextValidation.nullCheck(((UserCommented) comments.get(position)).getComment())) {
                // The poster URL joins baseUrl, the poster path and posterSize in that order.
                GlideMi.getInstance().load(currentView.getContext(), baseUrl + ((UserCommented) comments.get(position)).getPoster() + posterSize,
                        holder.poster, R.drawable.placeholder_poster, R.drawable.placeholder_poster_error, null, true);

                // Html.fromHtml turns markup in the comment into styled text, so tags such as <b>
                // show as formatting rather than literally.
                holder.comment.setText(Html.fromHtml(((UserCommented) comments.get(position)).getComment()));
                holder.time.setText(persianDate.convert(((UserCommented) comments.get(position)).getCommentedTime(),
                        persianDate.OUR_DATE_FORMAT, true, true, true, true));
                // A positive count is shown as the number followed by a fixed suffix, so 3 shows
                // "3" and then the suffix; zero or a negative count hides the view with GONE, so
                // it takes no space.
                if (((UserCommented) comments.get(position)).getLikeCount() > 0) {
                    holder.like_count.setText(String.valueOf(((UserCommented) comments.get(position)).getLikeCount()) + " لایک");
                    holder.like_count.setVisibility(View.VISIBLE);
                } else
                    holder.like_count.setVisibility(View.GONE);
                // Replies follow the same rule, using getReplayCount.
                if (((UserCommented) comments.get(position)).getReplayCount() > 0) {
                    holder.reply_count.setText(String.valueOf(((UserCommented) comments.get(position)).getReplayCount()) + " پاسخ");
                    holder.reply_count.setVisibility(View.VISIBLE);
                } else
                    holder.reply_count.setVisibility(View.GONE);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            currentView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_movie_commented_by_user, parent, false);
            return new eMiViewHolder(currentView);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * As an inner class, the holder uses the adapter's typeface and writes the adapter's
     * persianDate field.
     */
    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CardView top_layout;
        public LinearLayout layout;
        public ImageView poster;
        public TextView comment, time, like_count, reply_count;

        public eMiViewHolder(View itemView) {
            super(itemView);
            try {
                top_layout = (CardView) itemView.findViewById(R.id.top_layout);
                layout = (LinearLayout) itemView.findViewById(R.id.layout);
                poster = (ImageView) itemView.findViewById(R.id.poster);
                comment = (TextView) itemView.findViewById(R.id.comment);
                time = (TextView) itemView.findViewById(R.id.time);
                like_count = (TextView) itemView.findViewById(R.id.like_count);
                reply_count = (TextView) itemView.findViewById(R.id.reply_count);
                // Only the comment text gets the custom font; the time and count views keep their
                // layout font.
                comment.setTypeface(typeface);
                // Each new holder replaces the shared instance, so every later binding uses
                // whichever PersianDate was created last.
                persianDate = new PersianDate();
                // The click target is the outer card.
                top_layout.setOnClickListener(this);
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
