/*
 * Binds UserList items into RecyclerView rows with a title, a description, a backdrop image and a
 * poster image. The constructor loads a typeface and keeps a RecommendedDimension; each new holder
 * applies that typeface and sizes its layout, backdrop holder and poster from the dimension, so
 * both have to be set before RecyclerView creates any holder. Binding loads the same image path
 * twice with different Config size suffixes, and a click on the row layout is passed to the
 * optional OnItemClickListener with the row view and its adapter position.
 */
package net.zalnera.pro.adapter.list;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.recommended.RecommendedDimension;
import net.zalnera.pro.model.userlist.UserList;
import net.zalnera.pro.util.GlideMi;

public class UserListBigAdapter extends RecyclerView.Adapter<UserListBigAdapter.eMiViewHolder> {

    OnItemClickListener itemClickListener;
    /**
     * Holds the most recently inflated row; binding uses it only for its Context, which is the
     * parent's Context for every row.
     */
    View itemView;
    Activity activity;
    /**
     * Raw List: each element is cast to UserList on bind, so an element of another type throws
     * ClassCastException, which the bind's catch absorbs.
     */
    List userLists;
    String baseUrl;
    private Typeface typeface;
    private RecommendedDimension dimension;

    public UserListBigAdapter(Activity activity, String baseUrl, List<UserList> data , RecommendedDimension dimension) {
        try {
            this.activity = activity;
            this.userLists = data;
            this.baseUrl = baseUrl;
            this.dimension = dimension;
            // If the asset cannot be loaded the exception is caught here and typeface stays null
            // for every holder created afterwards.
            typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/iransans.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list throws here; an empty list shows no rows.
        return userLists.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        try {
            this.itemClickListener = itemClickListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(eMiViewHolder holder, int position) {
        try {

            holder.title.setText(((UserList) userLists.get(position)).getName());
            holder.genres.setText(((UserList) userLists.get(position)).getDescription());
            // Reset on every bind so a recycled row starts fully opaque whatever alpha it had
            // before.
            holder.top.setAlpha((float) 1.0);

            // The item's image string is used directly as the start of the URL: the backdrop gets
            // the slider size suffix and the poster the poster size suffix, each with its own
            // placeholder and error drawables.
            GlideMi.getInstance().load(itemView.getContext(), ((UserList) userLists.get(position)).getImage() + Config.getSliderImageSize(itemView.getContext()), holder.backdrop, R.drawable.placeholder_backdrop, R.drawable.placeholder_backdrop_error, null, true);
            GlideMi.getInstance().load(itemView.getContext(), ((UserList) userLists.get(position)).getImage() + Config.getPosterImageSize(itemView.getContext()), holder.poster, R.drawable.placeholder_poster, R.drawable.placeholder_poster_error, null, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_recommended, parent, false);
            return new eMiViewHolder(itemView);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout backdrop_holder;
        public ImageView backdrop;
        public ImageView poster;
        public TextView title;
        public TextView genres;
        public LinearLayout top;
        public RelativeLayout layout;

        public eMiViewHolder(View itemView) {
            super(itemView);
            try {
                backdrop_holder = itemView.findViewById(R.id.backdrop_holder);
                backdrop = itemView.findViewById(R.id.backdrop);
                poster = itemView.findViewById(R.id.poster);
                title = itemView.findViewById(R.id.title);
                genres = itemView.findViewById(R.id.genres);
                top = itemView.findViewById(R.id.top);
                layout = itemView.findViewById(R.id.layout);

                title.setTypeface(typeface);
                genres.setTypeface(typeface);
                layout.setOnClickListener(this);

                // Fixed pixel sizes from the dimension replace the views' inflated params; the
                // layout and backdrop holder get RelativeLayout params and the poster FrameLayout
                // params, chosen to suit each view's parent. A null dimension throws here, leaving
                // the sizes as inflated.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dimension.getLayoutWidth(),dimension.getLayoutHeight());
                layout.setLayoutParams (params);

                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(dimension.getBackDropHolderWidth(),dimension.getBackDropHolderHeight());
                backdrop_holder.setLayoutParams (params1);

                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(dimension.getPosterWidth(),dimension.getPosterHeight());
                poster.setLayoutParams (params2);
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

    /**
     * Receives the clicked row view and its adapter position, which the caller uses to index the
     * list given to the constructor.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

}
