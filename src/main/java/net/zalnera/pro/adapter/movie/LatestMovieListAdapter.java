/*
 * Shows LatestMovie items as cards inflated from recycler_movie_horizontal, with a poster, the
 * original and Persian titles, year, genre and a free badge. The constructor stores the list, the
 * image base URL, the item size and a Persian font. Each ViewHolder records its title's default
 * font, size and text direction when it is created. On every bind, onBindViewHolder first restores
 * those defaults, then switches the title to right-to-left with the Persian font and size if the
 * name has an Arabic-script character. Taps on the card layout go through the holder's onClick to
 * either or both registered listeners. Exceptions are printed, not thrown.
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
import net.zalnera.pro.util.TextValidation;

public class LatestMovieListAdapter extends RecyclerView.Adapter<LatestMovieListAdapter.ViewHolder> {
    /**
     * Raw list of LatestMovie items. On a tap, this same reference is passed to the with-list
     * listener.
     */
    List movies;
    String baseUrl;
    int itemWidth, itemHeight;
    Context context;
    OnItemClickListener onItemClickListener;
    OnItemClickListenerWithList onItemClickListenerWithList;
    Typeface typeface;

    public LatestMovieListAdapter(Context context, String baseUrl, List<LatestMovie> movies, int itemWidth, int itemHeight) {
        try {
            this.context = context;
            this.movies = movies;
            this.baseUrl = baseUrl;
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
            // This font is applied to titles with Arabic-script characters. If the asset fails to
            // load, typeface stays null and the fields assigned above keep their values.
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
     * Can be registered together with the position-only listener. A tap then calls both, plain one
     * first.
     */
    public void setOnItemClickListenerWithList(OnItemClickListenerWithList onItemClickListenerWithList) {
        try {
            this.onItemClickListenerWithList = onItemClickListenerWithList;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // The poster URL is baseUrl, then the poster path, then the suffix returned by
            // Config.getPosterImageSize. For example, base "B/", path "p.jpg" and suffix "S"
            // request "B/p.jpgS".
            GlideMi.getInstance().
                    load(context,
                            baseUrl +
                                    ((LatestMovie) movies.get(position)).getPoster() +
                                    Config.getPosterImageSize(context),
                            holder.placeImage,
                            R.drawable.placeholder_poster,
                            R.drawable.placeholder_poster_error,
                            null, true);

            // Resets the title to the defaults captured in the ViewHolder constructor. Without
            // this, a row recycled from a Persian title would keep its right-to-left direction,
            // Persian font and size.
            holder.title.setTextDirection(holder.defaultTitleTextDirection);
            holder.title.setTypeface(holder.defaultTitleTypeface);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTitleTextSize);
            // A title with Arabic-script characters is shown right-to-left in the Persian font
            for (char c : ((LatestMovie) movies.get(position)).getName().toCharArray()) {
                // The loop stops at the first match. For example, "Film ف" switches at its sixth
                // character, while "Film 2" never switches. A null name throws here, and the rest
                // of the bind is skipped.
                if (c >= '\u0600' && c <= '\u06FF') {
                    holder.title.setTextDirection(View.TEXT_DIRECTION_RTL);
                    holder.title.setTypeface(this.typeface);
                    // The Persian size comes from the item_recycler_persian dimension, which
                    // getDimension returns in pixels to match COMPLEX_UNIT_PX.
                    holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.item_recycler_persian));
                    break;
                }
            }

            // The Persian title view is hidden when nullCheck rejects faName, so a card with no
            // Persian name drops that line instead of showing text left from an earlier movie.
            if (TextValidation.nullCheck(((LatestMovie) movies.get(position)).getFaName())) {
                holder.faTitle.setText(((LatestMovie) movies.get(position)).getFaName());
                holder.faTitle.setVisibility(View.VISIBLE);
            } else {
                holder.faTitle.setVisibility(View.GONE);
            }
            // Only the accepted case sets the title. Otherwise its text and visibility stay as
            // they were before this bind.
            if (TextValidation.nullCheck(((LatestMovie) movies.get(position)).getName())) {
                holder.title.setText(((LatestMovie) movies.get(position)).getName());
                holder.title.setVisibility(View.VISIBLE);
            }

            // Year's text is set whatever the branch below decides about its visibility.
            holder.year.setText(((LatestMovie) movies.get(position)).getYear());

            // If TextValidation.persianCheck accepts the original name, genre and year are both
            // hidden. Otherwise genre is filled and both are shown again, which matters for
            // recycled rows.
            if (TextValidation.persianCheck(((LatestMovie) movies.get(position)).getName())) {
                holder.genre.setVisibility(View.GONE);
                holder.year.setVisibility(View.GONE);
            } else {
                holder.genre.setText(((LatestMovie) movies.get(position)).getGenres());
                holder.genre.setVisibility(View.VISIBLE);
                holder.year.setVisibility(View.VISIBLE);
            }

            // Set in both branches so a recycled card doesn't keep the badge from its previous
            // movie.
            if (((LatestMovie) movies.get(position)).isFree()) {
                holder.movieFree.setVisibility(View.VISIBLE);
            } else {
                holder.movieFree.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public LatestMovieListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // If inflation fails, null is returned to RecyclerView.
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_movie_horizontal, parent, false);
            ViewHolder viewHolder = new ViewHolder(rootView);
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
     * Holds one card's views plus the title's initial typeface, pixel size and direction, which
     * onBindViewHolder restores before every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView placeImage;
        public TextView title;
        private Typeface defaultTitleTypeface;
        private float defaultTitleTextSize;
        private int defaultTitleTextDirection;
        public TextView faTitle;
        public TextView year;
        public TextView genre;
        public ImageView movieFree;
        public LinearLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            try {
                placeImage = (ImageView) itemView.findViewById(R.id.moviePicture);
                title = (TextView) itemView.findViewById(R.id.movieTitle);
                // The defaults are read right after the title lookup. If the title view is
                // missing, the NullPointerException here also skips every lookup below it.
                defaultTitleTypeface = title.getTypeface();
                defaultTitleTextSize = title.getTextSize();
                defaultTitleTextDirection = title.getTextDirection();
                faTitle = (TextView) itemView.findViewById(R.id.faTitle);
                year = (TextView) itemView.findViewById(R.id.movieYear);
                genre = (TextView) itemView.findViewById(R.id.movieGenre);
                movieFree = (ImageView) itemView.findViewById(R.id.movieFree);
                layout = (LinearLayout) itemView.findViewById(R.id.layout);
                // Only the inner layout receives taps, but the listeners are given itemView, the
                // whole card.
                layout.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                // Position is read at tap time and can be RecyclerView.NO_POSITION (-1) while an
                // update is pending.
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
