/*
 * Displays recommended movies as cards with a backdrop, a poster, an original title, a localized
 * title and genres. A RecommendedDimension given at construction fixes the pixel sizes of the
 * card, the backdrop holder and the poster. Each holder applies those sizes once, when it is
 * created. onBindViewHolder fills the text and starts two GlideMi image loads per row, each URL
 * joining imageBaseUrl, the movie's path and a size suffix from Config. A tap on the card layout
 * reaches the single listener with the adapter position.
 */
package net.zalnera.pro.adapter.recommended;

import android.app.Activity;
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
import net.zalnera.pro.model.movie.LatestMovie;
import net.zalnera.pro.model.recommended.RecommendedDimension;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.TextValidation;

public class RecommendedMovieListAdapter extends RecyclerView.Adapter<RecommendedMovieListAdapter.eMiViewHolder> {

    /**
     * Latest inflated row. Its Context serves every image load in onBindViewHolder.
     */
    View rootView;
    OnItemClickListener itemClickListener;
    Activity activity;
    /**
     * Raw List that is read through casts to LatestMovie.
     */
    List movies;
    String imageBaseUrl;
    private RecommendedDimension dimension;

    public RecommendedMovieListAdapter(Activity activity, String imageBaseUrl, List<LatestMovie> movies, RecommendedDimension dimension) {
        try {
            this.activity = activity;
            this.movies = movies;
            this.imageBaseUrl = imageBaseUrl;
            this.dimension = dimension;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static accessor the inner holder calls with RecommendedMovieListAdapter.this to reach the
     * private dimension. If dimension is null, the holder's sizing calls throw, and the holder
     * constructor catches that.
     */
    static RecommendedDimension getDimension(RecommendedMovieListAdapter adapter) {
        return adapter.dimension;
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        try {
            this.itemClickListener = onItemClickListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(final eMiViewHolder holder, final int position) {
        try {
            {
                holder.title.setText(((LatestMovie) movies.get(position)).getName());
                // Shows the localized name when TextValidation.nullCheck accepts it. Otherwise it
                // falls back to the original name, so both title lines can show the same text.
                holder.faTitle.setText(TextValidation.nullCheck(((LatestMovie) movies.get(position)).getFaName()) ? ((LatestMovie) movies.get(position)).getFaName() : ((LatestMovie) movies.get(position)).getName());
                holder.genres.setText(((LatestMovie) movies.get(position)).getGenres());
                // Resets the top bar to full opacity on every bind, so a reused holder never keeps
                // an earlier alpha.
                holder.top.setAlpha(1f);

                // Backdrop URL: base + backdrop path + the Config.getSliderImageSize suffix. The
                // poster load below uses the getPosterImageSize suffix instead.
                GlideMi.getInstance().load(
                        rootView.getContext(),
                        imageBaseUrl +
                                (((LatestMovie) movies.get(position))
                                        .getBackDrop())
                                + Config.getSliderImageSize(rootView.getContext()),
                        holder.backdrop,
                        R.drawable.placeholder_backdrop,
                        R.drawable.placeholder_backdrop_error,
                        null,
                        true
                );
                GlideMi.getInstance().load(
                        rootView.getContext(),
                        imageBaseUrl +
                                (((LatestMovie) movies.get(position))
                                        .getPoster())
                                + Config.getPosterImageSize(rootView.getContext()),
                        holder.poster,
                        R.drawable.placeholder_poster,
                        R.drawable.placeholder_poster_error,
                        null,
                        true
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // Inflates recycler_recommended, the same layout the series adapter uses.
            this.rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_recommended, parent, false);
            return new eMiViewHolder(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout layout;
        public RelativeLayout backdrop_holder;
        public LinearLayout top;
        public TextView title;
        public TextView faTitle;
        public TextView genres;
        public ImageView backdrop;
        public ImageView poster;

        public eMiViewHolder(View itemView) {
            super(itemView);
            try {

                layout = (RelativeLayout) itemView.findViewById(R.id.layout);
                backdrop_holder = (RelativeLayout) itemView.findViewById(R.id.backdrop_holder);
                top = (LinearLayout) itemView.findViewById(R.id.top);
                title = (TextView) itemView.findViewById(R.id.title);
                faTitle = (TextView) itemView.findViewById(R.id.faTitle);
                genres = (TextView) itemView.findViewById(R.id.genres);
                backdrop = (ImageView) itemView.findViewById(R.id.backdrop);
                poster = (ImageView) itemView.findViewById(R.id.poster);

                // The click listener is set before sizing, so an exception in the sizing calls
                // below still leaves clicks wired.
                layout.setOnClickListener(this);

                // Sizes are applied once per holder, and onBindViewHolder never changes them.
                // Fresh LayoutParams replace the inflated ones, so margins or layout rules set in
                // the XML for these views are not kept.
                RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(
                        getDimension(RecommendedMovieListAdapter.this).getLayoutWidth(),
                        getDimension(RecommendedMovieListAdapter.this).getLayoutHeight()
                );
                layout.setLayoutParams(layout_params);
                
                RelativeLayout.LayoutParams backdrop_holder_params = new RelativeLayout.LayoutParams(
                        getDimension(RecommendedMovieListAdapter.this).getBackDropHolderWidth(),
                        getDimension(RecommendedMovieListAdapter.this).getBackDropHolderHeight()
                );
                backdrop_holder.setLayoutParams(backdrop_holder_params);

                // The poster gets FrameLayout.LayoutParams, which its parent view must accept.
                FrameLayout.LayoutParams poster_params = new FrameLayout.LayoutParams(
                        getDimension(RecommendedMovieListAdapter.this).getPosterWidth(),
                        getDimension(RecommendedMovieListAdapter.this).getPosterHeight()
                );
                poster.setLayoutParams(poster_params);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (itemClickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row was
                    // removed before layout caught up.
                    itemClickListener.onItemClick(itemView, getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
