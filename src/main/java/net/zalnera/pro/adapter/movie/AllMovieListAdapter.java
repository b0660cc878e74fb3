/*
 * Binds a list of LatestMovie items to rows inflated from recycler_list_a, each showing a poster,
 * a title, genre, year and a free badge. The constructor stores the list, the image base URL and
 * the poster pixel size. RecyclerView then calls onCreateViewHolder, which also records the
 * inflated row in rootView, and onBindViewHolder, which builds the poster URL from the stored
 * values and takes its loading context from rootView. A tap on the poster image goes to the
 * holder's onClick, which forwards the row view and current adapter position to the listener set
 * through setOnItemClickListener. Exceptions in construction, binding, inflation and clicks are
 * printed, not thrown.
 */
package net.zalnera.pro.adapter.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.model.movie.LatestMovie;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;

public class AllMovieListAdapter extends RecyclerView.Adapter<AllMovieListAdapter.eMiViewHolder> {
    /**
     * Raw list of LatestMovie items, kept as the same reference the caller passed. Every read
     * casts back to LatestMovie, so an element of another type fails inside onBindViewHolder's
     * catch.
     */
    List movies;
    String imageBaseUrl;
    int posterWidth, posterHeight;
    OnItemClickListener onItemClickListener;
    Context context;
    /**
     * Last row view created by onCreateViewHolder. onBindViewHolder takes the Glide context from
     * it, so binding relies on at least one holder having been created first.
     */
    View rootView;

    public AllMovieListAdapter(Context context, String imageBaseUrl, List<LatestMovie> movies, int posterWidth, int posterHeight) {
        try {

            this.context = context;
            this.movies = movies;
            this.imageBaseUrl = imageBaseUrl;
            this.posterWidth = posterWidth;
            this.posterHeight = posterHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // This method has no catch, so a null movies list throws here.
        return movies.size();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        try {
            this.onItemClickListener = onItemClickListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBindViewHolder(eMiViewHolder holder, int position) {

        try {

            // The poster URL is the base URL, then the poster path, then a query with fixed
            // quality and the stored size. For example, base "B/", poster "a.jpg" and a 300 by 450
            // size give "B/a.jpg?quality=90&w=300&h=450&mode=stretch".
            GlideMi.getInstance().
                    load(rootView.getContext(),
                            imageBaseUrl +
                                    ((LatestMovie) movies.get(position)).getPoster() +
                                    "?quality=90&w=" + posterWidth + "&h=" + posterHeight + "&mode=stretch",
                            holder.placeImage,
                            R.drawable.placeholder_poster,
                            R.drawable.placeholder_poster_error,
                            null, true);


            // The image view is set to the same pixel size that the URL requests, so every poster
            // takes posterWidth by posterHeight whatever the layout defines.
            ViewGroup.LayoutParams layoutParams = holder.placeImage.getLayoutParams();
            layoutParams.width = posterWidth;
            layoutParams.height = posterHeight;

            holder.placeImage.setLayoutParams(layoutParams);


            // Shows the Persian name when TextValidation.nullCheck accepts it and falls back to
            // the original name otherwise, so the one title view is set on every bind.
            if (TextValidation.nullCheck(((LatestMovie) movies.get(position)).getFaName())) {
                holder.faTitle.setText(((LatestMovie) movies.get(position)).getFaName());
            } else {
                holder.faTitle.setText(((LatestMovie) movies.get(position)).getName());
            }

            holder.movieGenre.setText(((LatestMovie) movies.get(position)).getGenres());
            holder.movieYear.setText(((LatestMovie) movies.get(position)).getYear());

            Preferences preferences = new Preferences(context);


            // The badge is set in both branches because a recycled holder keeps the visibility it
            // had for the movie it showed before.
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
    public AllMovieListAdapter.eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // The row is stored in rootView as well as wrapped in the holder. If inflation fails,
            // null is returned to RecyclerView.
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_list_a, parent, false);
            eMiViewHolder viewHolder = new eMiViewHolder(rootView);
            return viewHolder;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Looks up the row's views once per inflated row. Only the poster image gets the click
     * listener, so taps elsewhere in the row reach no listener.
     */
    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView placeImage, movieFree;
        public TextView movieYear, movieGenre, faTitle;

        public eMiViewHolder(View itemView) {
            super(itemView);
            try {
                placeImage = (ImageView) itemView.findViewById(R.id.poster);
                movieFree = (ImageView) itemView.findViewById(R.id.movieFree);
                faTitle = (TextView) itemView.findViewById(R.id.faTitle);
                movieGenre = (TextView) itemView.findViewById(R.id.movieGenre);
                movieYear = (TextView) itemView.findViewById(R.id.movieYear);
                placeImage.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                // The position is read at tap time, so the listener gets the row's current index
                // after items move. It can be RecyclerView.NO_POSITION (-1) while a change is
                // still pending.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(itemView, getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
