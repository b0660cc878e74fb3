/*
 * Binds series entries to rows of recycler_list_a, each showing a poster at the given pixel width
 * and height, a free badge, a title and genres. Taps on the poster are forwarded to an optional
 * OnItemClickListener with the row position. Every callback catches and prints exceptions, so a
 * bad item leaves its row partly bound instead of stopping the list.
 */
package net.zalnera.pro.adapter.tvseries;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.model.tvseries.LatestSeries;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;

public class AllSeriesListAdapter extends RecyclerView.Adapter<AllSeriesListAdapter.AllSeriesViewHolder> {

    Context context;
    /**
     * Raw list of LatestSeries; every read casts the element, so an element of any other type
     * fails at bind time and the failure is swallowed there.
     */
    List series;
    String baseUrl;
    int posterWidth;
    int posterHeight;

    OnItemClickListener onItemClickListener;
    /**
     * Holds the most recently inflated row; onBindViewHolder takes its image-loading context from
     * it, which works because a holder is always created before it is bound.
     */
    View rootView;

    public class AllSeriesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView placeImage;
        public ImageView movieFree;
        public TextView faTitle;
        public TextView movieGenre;
        public TextView movieYear;

        public AllSeriesViewHolder(View view) {
            super(view);
            try {
                placeImage = (ImageView) view.findViewById(R.id.poster);
                movieFree = (ImageView) itemView.findViewById(R.id.movieFree);
                faTitle = (TextView) view.findViewById(R.id.faTitle);
                movieGenre = (TextView) view.findViewById(R.id.movieGenre);
                movieYear = (TextView) view.findViewById(R.id.movieYear);
                // Only the poster is clickable, yet the listener receives the whole row view
                // rather than the poster.
                placeImage.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (onItemClickListener != null) {
                    // While the list is being updated, getAdapterPosition can return
                    // RecyclerView.NO_POSITION (-1), and that value is passed on unchanged.
                    onItemClickListener.onItemClick(itemView, getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public AllSeriesListAdapter(Context context, String baseUrl, List<LatestSeries> series, int posterWidth, int posterHeight) {
        try {
            this.context = context;
            this.series = series;
            this.baseUrl = baseUrl;
            this.posterWidth = posterWidth;
            this.posterHeight = posterHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public AllSeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_list_a, parent, false);
            return new AllSeriesViewHolder(rootView);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(AllSeriesViewHolder holder, int position) {
        try {
            // The URL is base + poster path + size query; for example, poster "/p.jpg" at 300 by
            // 450 gives baseUrl + "/p.jpg?quality=90&w=300&h=450&mode=stretch".
            GlideMi.getInstance().load(rootView.getContext(), baseUrl + ((LatestSeries) series.get(position)).getPoster() + "?quality=90&w=" + posterWidth + "&h=" + posterHeight + "&mode=stretch", holder.placeImage, R.drawable.placeholder_poster, R.drawable.placeholder_poster_error, null, true);
            // Forcing the ImageView to the same pixel size as the one requested keeps every poster
            // cell equal, whatever the loaded image's own size is.
            ViewGroup.LayoutParams layoutParams = holder.placeImage.getLayoutParams();
            layoutParams.width = posterWidth;
            layoutParams.height = posterHeight;
            holder.placeImage.setLayoutParams(layoutParams);


            new Preferences(context);
            if (((LatestSeries) series.get(position)).isFree()) {
                holder.movieFree.setVisibility(View.VISIBLE);
            } else {
                holder.movieFree.setVisibility(View.GONE);
            }

            // Falls back to the plain name whenever TextValidation.nullCheck rejects the localized
            // one.
            if (TextValidation.nullCheck(((LatestSeries) series.get(position)).getFaName())) {
                holder.faTitle.setText(((LatestSeries) series.get(position)).getFaName());
            } else {
                holder.faTitle.setText(((LatestSeries) series.get(position)).getName());
            }

            holder.movieGenre.setText(((LatestSeries) series.get(position)).getGenres());
            // The year view of this layout is hidden on every series row.
            holder.movieYear.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // The count is read straight from the list given to the constructor, so later changes to
        // that list show up once the adapter is notified.
        return series.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        try {
            this.onItemClickListener = onItemClickListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
