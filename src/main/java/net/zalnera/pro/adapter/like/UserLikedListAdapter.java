/*
 * Binds UserLikeListModel items into RecyclerView rows, each showing a profile thumbnail or a
 * coloured initial, a name, an admin badge and a circular point indicator. onCreateViewHolder
 * inflates the row and loads the colour array that onBindViewHolder later picks from, so creation
 * has to precede binding, which RecyclerView does. Picture URLs are the base URL given to the
 * constructor followed by each user's thumbnail path. A click on a row's card is forwarded to the
 * optional onDirectorsClickListener with the row view and its adapter position.
 */
package net.zalnera.pro.adapter.like;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.github.ivbaranov.mli.MaterialLetterIcon;

import java.util.List;
import java.util.Random;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.like.UserLikeListModel;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.TextValidation;

public class UserLikedListAdapter extends RecyclerView.Adapter<UserLikedListAdapter.eMiViewHolder> {

    /**
     * Null until setOnItemClickListener is called; clicks are ignored while it is null.
     */
    onDirectorsClickListener itemClickListener;
    /**
     * Holds the most recently inflated row; onBindViewHolder uses it only for its Context, which
     * is the parent's Context for every row.
     */
    View itemView;
    private List<UserLikeListModel> users;
    private String imageBaseUrl;

    public UserLikedListAdapter(List<UserLikeListModel> users, String imageBaseUrl) {
        try {
            this.users = users;
            this.imageBaseUrl = imageBaseUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list throws here; an empty list shows no rows.
        return users.size();
    }

    public void setOnItemClickListener(onDirectorsClickListener itemClickListener){
        try {
            this.itemClickListener = itemClickListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(final UserLikedListAdapter.eMiViewHolder holder, int position) {
        try {
            users.get(position).getId();

            // Rows whose trimmed full name is shorter than three characters are hidden. A null
            // full name throws here and is caught below.
            if (users.get(position).getFullName().trim().length() >= 3) {
                holder.itemView.setVisibility(View.VISIBLE);
                // Either the thumbnail or the letter icon is made visible and the other hidden, so
                // a recycled row never shows both.
                if (users.get(position).getProfilePicture() != null) {
                    GlideMi.getInstance().load(itemView.getContext(), imageBaseUrl + users.get(position).getProfilePictureThumb(), holder.profile, R.drawable.placeholder_poster, R.drawable.placeholder_poster_error, null, false);
                    holder.profile.setVisibility(View.VISIBLE);
                    holder.noPic.setVisibility(View.GONE);
                } else {
                    holder.profile.setVisibility(View.GONE);
                    holder.noPic.setVisibility(View.VISIBLE);
                    // Shows one initial from the trimmed full name on a colour drawn at random
                    // from R.array.colors, so the same user can get a different colour each time
                    // the row is rebound.
                    holder.noPic.setInitials(true);
                    holder.noPic.setInitialsNumber(1);
                    holder.noPic.setLetterSize(18);
                    holder.noPic.setShapeColor(colors[random.nextInt(colors.length)]);
                    holder.noPic.setLetter(users.get(position).getFullName().trim());
                }
                holder.point_progress.setDirection(CircularProgressIndicator.DIRECTION_CLOCKWISE);
                holder.point_progress.setMaxProgress(Config.MAX_POINT);
                // Points of zero or below show an empty indicator: for example -5 is shown as 0,
                // while 40 shows 40 out of Config.MAX_POINT.
                if(users.get(position).getUserPoint() > 0){
                    holder.point_progress.setCurrentProgress(users.get(position).getUserPoint());
                }else {
                    holder.point_progress.setCurrentProgress(0);
                }
                holder.point_progress.setStartAngle(270);
                if (users.get(position).getFullName() != null) {
                    String name;
                    // Names that fail TextValidation.nullCheck get a fixed fallback label;
                    // whichever text is chosen is parsed as HTML before display.
                    if (TextValidation.nullCheck(users.get(position).getFullName())) {
                        name = TextValidation.getWellFormattedUserName(users.get(position).getFullName());
                    } else {
                        name = "کاربر ویدیو کلوب";
                    }
                    holder.name.setText(Html.fromHtml(name));
                }
                // Set on both branches so a recycled row does not keep the badge of a previous
                // user.
                if (users.get(position).isAdmin()){
                    holder.admin.setVisibility(View.VISIBLE);
                } else {
                    holder.admin.setVisibility(View.GONE);
                }
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so every instance of this adapter draws colours from one shared Random.
     */
    private static final Random random = new Random();
    /**
     * Filled from R.array.colors in onCreateViewHolder; an empty array would make nextInt throw
     * during binding, which the bind's catch absorbs, leaving that row partly set.
     */
    private int[] colors;

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_like_list, parent, false);
            colors=itemView.getResources().getIntArray(R.array.colors);
            return new eMiViewHolder(itemView);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CardView personLayout;
        public ImageView profile;
        public TextView name;
        public MaterialLetterIcon noPic;
        public TextView time;
        public ImageView admin;
        public CircularProgressIndicator point_progress;

        public eMiViewHolder(View itemView) {
            super(itemView);
            try {
                personLayout = itemView.findViewById(R.id.personLayout);
                profile = itemView.findViewById(R.id.profile);
                name = itemView.findViewById(R.id.name);
                noPic = itemView.findViewById(R.id.noPic);
                admin = itemView.findViewById(R.id.admin);
                point_progress = itemView.findViewById(R.id.point_progress);
                // Clicks are taken from the card layout, not from the whole row view.
                personLayout.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (itemClickListener != null) {
                    // itemView here is the holder's own row view inherited from ViewHolder, not
                    // the adapter field; getAdapterPosition can be RecyclerView.NO_POSITION while
                    // the row is being removed or the data is changing.
                    itemClickListener.onItemClick(itemView, getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public interface onDirectorsClickListener {
        void onItemClick(View v, int position);
    }

}
