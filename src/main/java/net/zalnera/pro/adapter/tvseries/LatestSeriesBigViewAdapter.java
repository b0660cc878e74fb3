/*
 * Binds a list of LatestSeries items into poster cards for a RecyclerView, loading each poster
 * through GlideMi from the base URL, the item's poster path and a size suffix from Config.
 * onCreateViewHolder inflates a card, and its ViewHolder caches the views along with the title's
 * original typeface, size and direction. onBindViewHolder fills those views per position and
 * switches the title to right-to-left with the asset typeface when the name holds an Arabic-script
 * character. Clicks on the card layout go to up to two optional listeners: one gets the position,
 * the other also gets the backing list. Exceptions in each step are printed and swallowed.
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

/**
 * Big View Style Adapter
 * subclass of RecyclerView Adapter
 */

public class LatestSeriesBigViewAdapter extends RecyclerView.Adapter<LatestSeriesBigViewAdapter.ViewHolder> {
    Context context;
    OnItemClickListener itemClickListener;
    List<LatestSeries> items;
    String imageBaseUrl;
    int itemWidth, itemHeight;
    /**
     * Created once in the constructor and reused for every bound row, instead of being read from
     * assets on each bind.
     */
    Typeface titleTypeface;
    OnItemClickListenerWithList itemClickListenerWithList;


    /**
     * public constructor
     *
     * @param context
     * @param items
     */
    public LatestSeriesBigViewAdapter(Context context, String imageBaseUrl, List<LatestSeries> items, int width, int height) {
        // Every other field is assigned before the font is read, so a failing asset load still
        // leaves the list, URL and sizes in place.
        try {
            this.context = context;
            this.items = items;
            this.imageBaseUrl = imageBaseUrl;
            this.itemWidth = width;
            this.itemHeight = height;
            this.titleTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/iransans.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor, which is stored by reference and not copied.
        return items.size();
    }

    /**
     * Set view elements into single recycler item row
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView placeImage;
        public TextView title, year;
        public TextView genre;
        public LinearLayout layout;
        private Typeface defaultTitleTypeface;
        private float defaultTitleTextSize;
        private int defaultTitleTextDirection;


        public ViewHolder(View itemView) {
            super(itemView);
            try {
                placeImage = (ImageView) itemView.findViewById(R.id.moviePicture);
                title = (TextView) itemView.findViewById(R.id.movieTitle);
                // Captured once per holder from the inflated layout, so that onBindViewHolder can
                // undo the Arabic-script styling when a recycled holder is rebound to a name
                // without such characters.
                defaultTitleTypeface = title.getTypeface();
                // getTextSize returns pixels, which is why the restore in onBindViewHolder passes
                // COMPLEX_UNIT_PX.
                defaultTitleTextSize = title.getTextSize();
                defaultTitleTextDirection = title.getTextDirection();
                layout = (LinearLayout) itemView.findViewById(R.id.layout);
                year = (TextView) itemView.findViewById(R.id.movieYear);
                genre = (TextView) itemView.findViewById(R.id.movieGenre);
                // Only the inner layout is made clickable, but the listeners still receive the
                // holder's whole item view.
                layout.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (itemClickListener != null) {
                    // When both listeners are set, both fire, and the position-only one fires
                    // first. getAdapterPosition is read at click time, so it reflects moves since
                    // binding and can be RecyclerView.NO_POSITION while the item is being removed.
                    itemClickListener.onItemClick(itemView, getAdapterPosition());
                }
                if (itemClickListenerWithList != null) {
                    itemClickListenerWithList.onItemClick(itemView, getAdapterPosition(), items);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // onItemClick interface
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        try {
            this.itemClickListener = listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // push the list of items
    public interface OnItemClickListenerWithList {
        void onItemClick(View view, int position, List<LatestSeries> itemList);
    }

    public void setOnItemClickListenerWithList(OnItemClickListenerWithList listener) {
        try {
            this.itemClickListenerWithList = listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            //set place image

            GlideMi.getInstance().load(context, imageBaseUrl + items.get(position).getPoster() + Config.getPosterImageSize(context), holder.placeImage, R.drawable.placeholder_poster, R.drawable.placeholder_poster_error, null, true);

            //set title, right-to-left with the Persian font if it contains an Arabic-script character
            char[] nameChars = items.get(position).getName().toCharArray();
            // 0x0600–0x06FF is the Unicode Arabic block. The first character in that range is
            // enough to switch direction, typeface and size, and break ends the scan. Names with
            // no such character keep the layout's original values for these three properties.
            holder.title.setTextDirection(holder.defaultTitleTextDirection);
            holder.title.setTypeface(holder.defaultTitleTypeface);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTitleTextSize);
            // Example: for a name that starts with Latin letters and has U+0627 later, the loop
            // skips the Latin characters, stops at U+0627 and applies RTL, the asset typeface and
            // the item_recycler_persian size. A purely Latin name runs to the end and keeps the
            // defaults set just above.
            for (char ch : nameChars) {
                if (ch >= 0x0600 && ch <= 0x06FF) {
                    holder.title.setTextDirection(TextView.TEXT_DIRECTION_RTL);
                    holder.title.setTypeface(titleTypeface);
                    // getDimension resolves the dimension resource to pixels, matching the
                    // COMPLEX_UNIT_PX unit used here.
                    holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.item_recycler_persian));
                    break;
                }
            }
            holder.title.setText(items.get(position).getName());

            //set genre and hide year
            holder.genre.setText(items.get(position).getGenres());
            // The year view is hidden on every bind, and no path in this adapter shows it again.
            holder.year.setVisibility(View.GONE);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        try {
            // attachToRoot is false, so RecyclerView attaches the row itself while the parent's
            // layout params still apply to it.
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_movie_horizontal_on_big_view, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when inflation or holder creation throws.
        return null;
    }
}
