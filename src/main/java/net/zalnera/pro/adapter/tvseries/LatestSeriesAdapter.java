/*
 * Binds series to horizontal poster cards from recycler_movie_horizontal, showing the poster, the
 * original title, an optional localized title, genres and a free badge. A title with any
 * Persian-script letter switches to right-to-left direction with its own font and size. The holder
 * remembers the layout's own title style so that other titles can be restored to it. Taps on a
 * card go to up to two optional listeners, one of which also receives the adapter's whole list.
 */
package net.zalnera.pro.adapter.tvseries;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.tvseries.LatestSeries;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.TextValidation;

public class LatestSeriesAdapter extends RecyclerView.Adapter<LatestSeriesAdapter.ViewHolder> {

    Context context;
    List items;
    String baseUrl;
    int posterWidth;
    int posterHeight;
    Typeface persianTypeface;

    OnItemClickListener onItemClickListener;
    /**
     * Both listeners may be set at once; each tap calls the plain listener first, then this one.
     */
    OnItemClickListenerWithList onItemClickListenerWithList;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView placeImage;
        public TextView title, genre, year;
        public TextView faTitle;
        public LinearLayout layout;
        public ImageView movieFree;
        /**
         * Captured from the layout when the holder is created, so a recycled card that showed a
         * Persian title can return to the original style.
         */
        private Typeface defaultTitleTypeface;
        private float defaultTitleTextSize;
        private int defaultTitleTextDirection;

        public ViewHolder(View view) {
            super(view);

            try {
                placeImage = (ImageView) view.findViewById(R.id.moviePicture);
                title = (TextView) view.findViewById(R.id.movieTitle);
                defaultTitleTypeface = title.getTypeface();
                // getTextSize returns pixels, which is why the bind step restores it with
                // COMPLEX_UNIT_PX.
                defaultTitleTextSize = title.getTextSize();
                defaultTitleTextDirection = title.getTextDirection();
                faTitle = (TextView) view.findViewById(R.id.faTitle);
                layout = (LinearLayout) view.findViewById(R.id.layout);
                year = (TextView) view.findViewById(R.id.movieYear);
                genre = (TextView) view.findViewById(R.id.movieGenre);
                movieFree = (ImageView) view.findViewById(R.id.movieFree);
                // The whole card layout is the tap target, and the listeners receive itemView.
                layout.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(itemView, getAdapterPosition());
                }
                if (onItemClickListenerWithList != null) {
                    // Passes the adapter's own list reference, so the listener can read any item
                    // by the given position.
                    onItemClickListenerWithList.onItemClick(itemView, getAdapterPosition(), items);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemClickListenerWithList {
        void onItemClick(View view, int position, List<LatestSeries> series);
    }

    public LatestSeriesAdapter(Context context, String baseUrl, List<LatestSeries> items, int posterWidth, int posterHeight) {
        try {
            this.context = context;
            this.items = items;
            this.baseUrl = baseUrl;
            this.posterWidth = posterWidth;
            this.posterHeight = posterHeight;
            persianTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/iransans.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_movie_horizontal, parent, false);
            return new ViewHolder(v);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // The poster URL is base + poster path + the size suffix from
            // Config.getPosterImageSize.
            GlideMi.getInstance().load(context,
                    baseUrl + ((LatestSeries) items.get(position)).getPoster() + Config.getPosterImageSize(context),
                    holder.placeImage, R.drawable.placeholder_poster, R.drawable.placeholder_poster_error, null, true);

            boolean isPersian = false;
            // Scans the name for any character in the Arabic Unicode block (0x0600 to 0x06FF),
            // which holds Persian letters; a single such character is enough, so a mixed-script
            // name counts as Persian. A null name throws here and leaves the card partly bound.
            for (char c : ((LatestSeries) items.get(position)).getName().toCharArray()) {
                if (c >= 0x0600 && c <= 0x06FF) {
                    isPersian = true;
                    break;
                }
            }
            if (isPersian) {
                holder.title.setTextDirection(View.TEXT_DIRECTION_RTL);
                holder.title.setTypeface(persianTypeface);
                // The size comes from a dimension resource in pixels, matching the unit used to
                // restore the default size.
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.item_recycler_persian));
            } else {
                // Both branches set direction, font and size, so a recycled card never keeps the
                // other style.
                holder.title.setTextDirection(holder.defaultTitleTextDirection);
                holder.title.setTypeface(holder.defaultTitleTypeface);
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTitleTextSize);
            }
            // The localized title is shown only when present and hidden otherwise, because a
            // recycled card may still display one from earlier.
            if (TextValidation.nullCheck(((LatestSeries) items.get(position)).getFaName())) {
                holder.faTitle.setText(((LatestSeries) items.get(position)).getFaName());
                holder.faTitle.setVisibility(View.VISIBLE);
            } else {
                holder.faTitle.setVisibility(View.GONE);
            }
            if (TextValidation.nullCheck(((LatestSeries) items.get(position)).getName())) {
                holder.title.setText(((LatestSeries) items.get(position)).getName());
                holder.title.setVisibility(View.VISIBLE);
            }

            holder.genre.setText(((LatestSeries) items.get(position)).getGenres());
            // The year view is hidden on every card.
            holder.year.setVisibility(View.GONE);

            if (((LatestSeries) items.get(position)).isFree()) {
                holder.movieFree.setVisibility(View.VISIBLE);
            } else {
                holder.movieFree.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        try {
            this.onItemClickListener = onItemClickListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnItemClickListenerWithList(OnItemClickListenerWithList onItemClickListenerWithList) {
        try {
            this.onItemClickListenerWithList = onItemClickListenerWithList;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
