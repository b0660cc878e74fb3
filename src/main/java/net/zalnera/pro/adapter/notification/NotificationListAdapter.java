/*
 * Lists notifications in rows inflated from recycler_notification. Each row holds two alternative
 * cards: card1 for notifications with a picture (image, title and message) and card2 for text-only
 * ones (a type label, title and message). Seen notifications are dimmed to half opacity and show a
 * check mark on both cards. The data can be replaced as a whole with swap, or with a single-row
 * redraw through swapOne. Taps on the row layout reach the listener given to
 * setOnItemClickListener, with the item view and its adapter position.
 */
package net.zalnera.pro.adapter.notification;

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
import net.zalnera.pro.model.notification.NotificationModel;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.TextValidation;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.eMiViewHolder> {
    /**
     * Raw List of NotificationModel. Each read in onBindViewHolder casts the element back.
     */
    private List notifications;
    /**
     * Holds the last view inflated in onCreateViewHolder. onBindViewHolder uses its context when
     * loading pictures.
     */
    View rootView;
    onItemClickListener itemClickListener;

    public NotificationListAdapter(List<NotificationModel> notification) {
        try {
            this.notifications = notification;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // The list must be non-null here. The constructor stores it without a check, and swap can
        // also replace it with whatever is passed in.
        return notifications.size();
    }

    public void setOnItemClickListener(onItemClickListener itemClickListener) {
        try {
            this.itemClickListener = itemClickListener;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void swap(List newMovies) {
        try {
            // The old list is emptied before the field is pointed at the new one, so a caller
            // still holding the previous list will find it empty afterwards.
            if (this.notifications != null) {
                this.notifications.clear();
                this.notifications = newMovies;
            } else {
                this.notifications = newMovies;
            }
            // A full rebind is done because the new list may differ in size and order from the old
            // one.
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void swapOne(List newMovies, int position) {
        try {
            // This replaces the list reference but redraws only the row at position. Other rows
            // show the new contents only when they are rebound later.
            this.notifications = newMovies;
            notifyItemChanged(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(eMiViewHolder holder, int position) {
        try {
            // The picture decides which card is used: when nullCheck accepts it, card1 is shown
            // and card2 hidden, otherwise the reverse. Both visibilities are set every time
            // because holders are recycled.
            if (TextValidation.nullCheck(((NotificationModel) notifications.get(position)).getPicture())) {
                holder.card1.setVisibility(View.VISIBLE);
                holder.card2.setVisibility(View.GONE);
                // All spaces are stripped from the picture URL before loading, for example "a
                // b.jpg" becomes "ab.jpg".
                GlideMi.getInstance().load(rootView.getContext(), ((NotificationModel) notifications.get(position)).getPicture().replace(" ", ""), holder.picture, R.drawable.placeholder_backdrop, R.drawable.placeholder_backdrop_error, null, true);
                holder.title1.setText(((NotificationModel) notifications.get(position)).getTitle());
                holder.desc1.setText(((NotificationModel) notifications.get(position)).getMessage());

            } else {
                holder.card2.setVisibility(View.VISIBLE);
                holder.card1.setVisibility(View.GONE);
                // Series and Movie add a trailer marker to their label when the trailer position
                // passes nullCheck. Page, Link and Message share one label. Any other type leaves
                // type2 with its previous text, and a null data type throws here, so the catch
                // skips the remaining fields.
                switch (((NotificationModel) notifications.get(position)).getDataType()) {
                    case Series:
                        if (TextValidation.nullCheck(((NotificationModel) notifications.get(position)).getTrailerPosition()))
                            holder.type2.setText("سریال - تریلر");
                        else holder.type2.setText("سریال");
                        break;
                    case Movie:
                        if (TextValidation.nullCheck(((NotificationModel) notifications.get(position)).getTrailerPosition()))
                            holder.type2.setText("فیلم سینمایی - تریلر");
                        else holder.type2.setText("فیلم سینمایی");
                        break;
                    case Page:
                    case Link:
                    case Message:
                        holder.type2.setText("پیام");
                        break;
                    case Video:
                        holder.type2.setText("ویدیو");
                        break;
                }
                holder.title2.setText(((NotificationModel) notifications.get(position)).getTitle());
                holder.desc2.setText(((NotificationModel) notifications.get(position)).getMessage());
            }

            // Only a seen value of exactly 1 dims the row; any other value, 0 included, gives full
            // opacity. Both inner layouts and both checks are set because either card may be the
            // visible one after recycling.
            if (((NotificationModel) notifications.get(position)).getSeen() == 1) {
                holder.layoutInner2.setAlpha(0.50f);
                holder.layoutInner1.setAlpha(0.50f);
                holder.check1.setVisibility(View.VISIBLE);
                holder.check2.setVisibility(View.VISIBLE);
            } else {
                holder.layoutInner2.setAlpha(1f);
                holder.layoutInner1.setAlpha(1f);
                holder.check1.setVisibility(View.GONE);
                holder.check2.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        try {
            // The inflated view is also kept in rootView for onBindViewHolder. attachToRoot is
            // false so that RecyclerView attaches the row itself.
            rootView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_notification, parent, false);
            return new eMiViewHolder(rootView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * layout is the outer container and the only view given the click handler. layoutInner1
         * and layoutInner2 are the parts dimmed for seen notifications.
         */
        public LinearLayout layout, layoutInner1, layoutInner2;
        public CardView card1, card2;
        public ImageView picture, check1, check2;
        public TextView title1, title2, type2, desc1, desc2;

        public eMiViewHolder(View v) {
            super(v);
            try {
                layout = (LinearLayout) v.findViewById(R.id.layout);
                layoutInner1 = (LinearLayout) v.findViewById(R.id.layoutInner1);
                layoutInner2 = (LinearLayout) v.findViewById(R.id.layoutInner2);
                card1 = (CardView) v.findViewById(R.id.card1);
                card2 = (CardView) v.findViewById(R.id.card2);
                picture = (ImageView) v.findViewById(R.id.picture);
                check1 = (ImageView) v.findViewById(R.id.check1);
                check2 = (ImageView) v.findViewById(R.id.check2);
                title1 = (TextView) v.findViewById(R.id.title1);
                title2 = (TextView) v.findViewById(R.id.title2);
                type2 = (TextView) v.findViewById(R.id.type2);
                desc1 = (TextView) v.findViewById(R.id.desc1);
                desc2 = (TextView) v.findViewById(R.id.desc2);

                layout.setOnClickListener(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public void onClick(View view) {
            try {
                if (itemClickListener != null) {
                    // The listener always gets itemView, not the tapped child, and the position
                    // may be RecyclerView.NO_POSITION (-1) during updates.
                    itemClickListener.onItemClick(itemView, getAdapterPosition());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
}
