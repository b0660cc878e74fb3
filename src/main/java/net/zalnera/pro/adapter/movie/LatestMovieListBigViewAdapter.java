/*
 * Shows LatestMovie items as larger cards inflated from recycler_movie_horizontal_on_big_view,
 * with a poster, title, year and genre. Like LatestMovieListAdapter, it has no Persian title or
 * free badge views. The constructor stores the list, the image base URL, the item size and a
 * Persian font. Each ViewHolder records the title's default typeface, size and direction.
 * onBindViewHolder restores them on every bind, then applies right-to-left with the Persian font
 * and size when the name has an Arabic-script character. Taps on the card's layout reach up to two
 * listeners through the holder's onClick. Exceptions are printed, not thrown.
 */
package net.zalnera.pro.adapter.movie;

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
import net.zalnera.pro.model.movie.LatestMovie;
import net.zalnera.pro.util.GlideMi;

public class LatestMovieListBigViewAdapter extends RecyclerView.Adapter<LatestMovieListBigViewAdapter.ViewHolder> {
    /**
     * Raw LatestMovie list, cast back on every read and passed as-is to the with-list listener.
     */
    List movies;
    String baseUrl;
    int itemWidth, itemHeight;
    Context context;
    OnItemClickListener onItemClickListener;
    OnItemClickListenerWithList onItemClickListenerWithList;
    Typeface typeface;

    public LatestMovieListBigViewAdapter(Context context, String baseUrl, List<LatestMovie> movies, int itemWidth, int itemHeight) {
        try {
            this.context = context;
            this.movies = movies;
            this.baseUrl = baseUrl;
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
            // Loaded from the app's assets. If loading throws, typeface stays null and the fields
            // above remain assigned.
            this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/iransans.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        try {
            this.onItemClickListener = onItemClickListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both listeners may be set together, and a tap then calls them in turn.
     */
    public void setOnItemClickListenerWithList(OnItemClickListenerWithList onItemClickListenerWithList) {
        try {
            this.onItemClickListenerWithList = onItemClickListenerWithList;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBindViewHolder(LatestMovieListBigViewAdapter.ViewHolder holder, int position) {
        try {
            // Requests baseUrl, then the poster path, then Config's size suffix. For example, "B/"
            // + "p.jpg" + "S" gives "B/p.jpgS".
            GlideMi.getInstance().
                    load(context,
                            baseUrl +
                                    ((LatestMovie) movies.get(position)).getPoster() +
                                    Config.getPosterImageSize(context),
                            holder.placeImage,
                            R.drawable.placeholder_poster,
                            R.drawable.placeholder_poster_error,
                            null, true);

            // Restores the defaults captured in the holder so a recycled card that last showed a
            // Persian title returns to the layout's own font, size and direction.
            holder.title.setTextDirection(holder.defaultTitleTextDirection);
            holder.title.setTypeface(holder.defaultTitleTypeface);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTitleTextSize);
            // A title with Arabic-script characters is shown right-to-left in the Persian font
            for (char c : ((LatestMovie) movies.get(position)).getName().toCharArray()) {
                // The first Arabic-script character decides the style. For example, "Film ف"
                // matches at its sixth character, while a fully Latin name keeps the defaults. A
                // null name throws and skips the texts below.
                if (c >= '\u0600' && c <= '\u06FF') {
                    holder.title.setTextDirection(View.TEXT_DIRECTION_RTL);
                    holder.title.setTypeface(this.typeface);
                    // getDimension returns pixels, matching the COMPLEX_UNIT_PX unit used for the
                    // restored default.
                    holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.item_recycler_persian));
                    break;
                }
            }
            // The name, year and genre are set without any validation check, so every bind
            // overwrites the previous movie's text.
            holder.title.setText(((LatestMovie) movies.get(position)).getName());
            holder.year.setText(((LatestMovie) movies.get(position)).getYear());
            holder.genre.setText(((LatestMovie) movies.get(position)).getGenres());
            // Year is made visible on every bind. Genre's visibility is never changed here.
            holder.year.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public LatestMovieListBigViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // If inflation fails, null is returned to RecyclerView.
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_movie_horizontal_on_big_view, parent, false);
            LatestMovieListBigViewAdapter.ViewHolder viewHolder = new LatestMovieListBigViewAdapter.ViewHolder(rootView);
            return viewHolder;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemClickListenerWithList {
        void onItemClick(View view, int position, List<LatestMovie> movieList);
    }

    /**
     * Holds the card's views and the title's initial typeface, pixel size and direction, which
     * onBindViewHolder restores on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView placeImage;
        public TextView title;
        private Typeface defaultTitleTypeface;
        private float defaultTitleTextSize;
        private int defaultTitleTextDirection;
        public TextView year;
        public TextView genre;
        public LinearLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            try {
                placeImage = (ImageView) itemView.findViewById(R.id.moviePicture);
                title = (TextView) itemView.findViewById(R.id.movieTitle);
                // Captured right after the title lookup. A missing title view throws here and
                // leaves the later fields null.
                defaultTitleTypeface = title.getTypeface();
                defaultTitleTextSize = title.getTextSize();
                defaultTitleTextDirection = title.getTextDirection();
                year = (TextView) itemView.findViewById(R.id.movieYear);
                genre = (TextView) itemView.findViewById(R.id.movieGenre);
                layout = (LinearLayout) itemView.findViewById(R.id.layout);
                // Only the inner layout is clickable, while listeners receive itemView as the
                // tapped view.
                layout.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                // The plain listener runs first, then the list listener with the adapter's list
                // and the position read at tap time.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(itemView, getAdapterPosition());
                if (onItemClickListenerWithList != null)
                    onItemClickListenerWithList.onItemClick(itemView, getAdapterPosition(), movies);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
