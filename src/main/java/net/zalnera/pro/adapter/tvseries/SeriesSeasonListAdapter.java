/*
 * Shows a series' seasons as RecyclerView cards with a poster, a season label, an optional air
 * date and an episode count. The constructor removes seasons whose number parses to 0 from the
 * list it is given, and getItemCount and onBindViewHolder then read that same list.
 * onCreateViewHolder stores the latest inflated row in parentView, and binding takes its Context
 * from there, so a row must be created before any bind. A click on a card's season layout reports
 * the holder's current adapter position to the single optional listener.
 */
package net.zalnera.pro.adapter.tvseries;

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
import net.zalnera.pro.model.tvseries.SeriesSeason;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.PersianText;
import net.zalnera.pro.util.TextValidation;

public class SeriesSeasonListAdapter extends RecyclerView.Adapter<SeriesSeasonListAdapter.eMiViewHolder> {

    private List<SeriesSeason> seasons;
    private String imageBaseUrl;

    String defaultPosterPath;
    onItemClickListener itemClickListener;
    View parentView;
    int viewType, imageSize;

    /**
     * Pass in the season list into the constructor
     */
    public SeriesSeasonListAdapter(List<SeriesSeason> seasons, String imageBaseUrl, String defaultPosterPath, int viewType, int imageSize) {
        try {
            // The list is kept by reference, so the season-0 removal below also changes the
            // caller's list.
            this.seasons = seasons;
            this.imageBaseUrl = imageBaseUrl;
            this.viewType = viewType;
            this.imageSize = imageSize;
            this.defaultPosterPath = defaultPosterPath;
            //remove seasons numbered 0
            for (int i = 0; i < seasons.size(); i++) {
                // Season numbers arrive as strings. A non-numeric one throws
                // NumberFormatException, which is caught here and ends the removal; the fields
                // above are already assigned.
                if (Integer.parseInt(seasons.get(i).getSeasonNumber()) == 0) {
                    seasons.remove(i);
                }

            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return seasons.size();
    }

    /**
     * Set view elements into single season view
     */
    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout seasonLayout;
        public ImageView poster;
        public TextView seasonNumber, year,episode;


        public eMiViewHolder(View itemView) {
            super(itemView);
            try {
                seasonLayout = (LinearLayout) itemView.findViewById(R.id.seasonLayout);
                poster = (ImageView) itemView.findViewById(R.id.poster);
                seasonNumber = (TextView) itemView.findViewById(R.id.seasonNumber);
                year = (TextView) itemView.findViewById(R.id.year);
                episode = (TextView) itemView.findViewById(R.id.episode);
                // Only seasonLayout gets the click handler, but the listener receives the row's
                // root view.
                seasonLayout.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (itemClickListener != null) {
                    // The position is read when the click happens, so it can be
                    // RecyclerView.NO_POSITION while the row is being removed, and it is passed on
                    // unchecked.
                    itemClickListener.onItemClick(itemView, getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // onItemClick interface
    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        try {
            this.itemClickListener = listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(eMiViewHolder holder, int position) {
        try {
            //set place image, falling back to the default poster
            if (seasons.get(position).getPosterPath() == null) {
                GlideMi.getInstance().load(parentView.getContext(), imageBaseUrl + defaultPosterPath + Config.getPosterImageSize(parentView.getContext()), holder.poster, R.drawable.placeholder_poster, R.drawable.placeholder_poster_error, null, true);
            } else {
                GlideMi.getInstance().load(parentView.getContext(), imageBaseUrl + seasons.get(position).getPosterPath() + Config.getPosterImageSize(parentView.getContext()), holder.poster, R.drawable.placeholder_poster, R.drawable.placeholder_poster_error, null, true);

            }

            //set season Number
            holder.seasonNumber.setText("فصل " + PersianText.getPersianNumbersText(Integer.parseInt(seasons.get(position).getSeasonNumber())));

            //show the air date only when present and longer than 3 characters
            if (TextValidation.nullCheck(seasons.get(position).getAirDate())&&seasons.get(position).getAirDate().length()>3) {
                holder.year.setVisibility(View.VISIBLE);
                holder.year.setText(seasons.get(position).getAirDate());
            } else {
                holder.year.setVisibility(View.GONE);
            }
            //set episodes count
            holder.episode.setText(seasons.get(position).getEpisodeCount() + " قسمت");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // parentView is replaced on every inflation. Binding reads only its Context, which
            // comes from the parent RecyclerView each time.
            parentView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_series_season, parent, false);
            eMiViewHolder vh = new eMiViewHolder(parentView);
            return vh;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when inflation or holder creation throws.
        return null;
    }
}
