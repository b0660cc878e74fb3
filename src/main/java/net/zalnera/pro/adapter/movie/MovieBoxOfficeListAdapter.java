/*
 * Lists US box-office entries of type UsBoxOfficeMovie in rows inflated from recycler_box_office,
 * each with a poster, a name and three Persian labels. The labels are built from the weekend
 * gross, the total gross and the screening week. The constructor stores the list and base URL and
 * fetches the poster size suffix from Config once. onCreateViewHolder records the last inflated
 * row, and onBindViewHolder uses that row's context for the poster load. Taps on the row layout
 * reach the listener set through setOnItemClickListener, whose type is onCastClickListener.
 */
package net.zalnera.pro.adapter.movie;

import android.content.Context;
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
import net.zalnera.pro.model.movie.UsBoxOfficeMovie;
import net.zalnera.pro.util.GlideMi;

public class MovieBoxOfficeListAdapter extends RecyclerView.Adapter<MovieBoxOfficeListAdapter.eMiViewHolder> {
    private List movies;
    private String imageBaseUrl;
    /**
     * Read once in the constructor and appended to every row's poster URL.
     */
    private String posterSize;
    onCastClickListener onCastClickListener;
    /**
     * Last row inflated by onCreateViewHolder. Binding takes its Glide context from this, so a
     * holder must have been created first.
     */
    View rootView;

    public MovieBoxOfficeListAdapter(Context context, List<UsBoxOfficeMovie> movies, String imageBaseUrl) {
        try {
            this.movies = movies;
            this.imageBaseUrl = imageBaseUrl;

            posterSize = Config.getPosterImageSize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // This method has no catch, so a null movies list throws here.
        return movies.size();
    }


    public void setOnItemClickListener(onCastClickListener onCastClickListener) {
        try {
            this.onCastClickListener = onCastClickListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBindViewHolder(eMiViewHolder holder, int position) {

        try {
            // The URL is imageBaseUrl, then the poster path, then the cached size suffix. For
            // example, "B/" + "p.jpg" + "S" gives "B/p.jpgS".
            GlideMi.getInstance().
                    load(rootView.getContext(),
                            imageBaseUrl +
                                    ((UsBoxOfficeMovie) movies.get(position)).getPoster() +
                                    posterSize,
                            holder.poster,
                            R.drawable.placeholder_poster,
                            R.drawable.placeholder_poster_error,
                            null, true);

            holder.title.setText(((UsBoxOfficeMovie) movies.get(position)).getName());
            // The weekend and gross values go into the Persian sentences, which are stated in
            // millions of dollars, exactly as returned, with no number formatting here.
            holder.weekend.setText(((UsBoxOfficeMovie) movies.get(position)).getWeekend() + " میلیون دلار فروش این هفته");
            holder.total.setText("مجموع فروش " + ((UsBoxOfficeMovie) movies.get(position)).getGross() + " میلیون دلار");
            // The week is parsed only to choose the label. 1 gives the fixed first-week text,
            // while another number such as 3 inserts "3" into the sentence. A non-numeric week
            // throws NumberFormatException, which is caught below and leaves the label from the
            // previous bind.
            if (Integer.parseInt(((UsBoxOfficeMovie) movies.get(position)).getWeek()) != 1)
                holder.week.setText("هفته " + ((UsBoxOfficeMovie) movies.get(position)).getWeek() + " ام اکران");
            else holder.week.setText("هفته اول اکران");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MovieBoxOfficeListAdapter.eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {


            // The row is kept in rootView as well as wrapped in the holder. If inflation fails,
            // null is returned.
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_box_office, parent, false);
            eMiViewHolder viewHolder = new eMiViewHolder(rootView);

            return viewHolder;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public interface onCastClickListener {
        void onItemClick(View view, int position);
    }

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout layout;
        public ImageView poster;
        public TextView title;
        public TextView weekend;
        public TextView total;
        public TextView week;

        public eMiViewHolder(View itemView) {
            super(itemView);
            try {
                layout = (LinearLayout) itemView.findViewById(R.id.layout);
                poster = (ImageView) itemView.findViewById(R.id.poster);
                title = (TextView) itemView.findViewById(R.id.title);
                weekend = (TextView) itemView.findViewById(R.id.weekend);
                total = (TextView) itemView.findViewById(R.id.total);
                week = (TextView) itemView.findViewById(R.id.week);
                // Only the row's layout gets the click listener. The listener is still given
                // itemView as the tapped view.
                layout.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                // The position is read at tap time and can be RecyclerView.NO_POSITION (-1) while
                // an update is pending.
                if (onCastClickListener != null)
                    onCastClickListener.onItemClick(itemView, getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
