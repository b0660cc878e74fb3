/*
 * Shows a person's film list in rows inflated from recycler_movie_horizontal_person_role, one
 * LatestMovie per row, with poster, title, role, year and genres. The movie name carries both the
 * title and the role joined by "---", and it is split again on every bind. The holder records the
 * title view's original typeface, size and text direction. Each bind first restores these, then
 * switches to right-to-left Persian styling if the name contains an Arabic-block character. Taps
 * on the row layout go to the listener given to setOnItemClickListener, with the whole item view
 * and its adapter position.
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

public class PersonMovieListAdapter extends RecyclerView.Adapter<PersonMovieListAdapter.ViewHolder> {

    List movies;
    Context context;
    String imageBaseUrl;
    int width, height;
    OnItemClickListener itemClickListener;
    Typeface typeface;

    public PersonMovieListAdapter(Context context, String imageBaseUrl, List<LatestMovie> movies, int width, int height) {
        try {
            this.context = context;
            this.movies = movies;
            this.imageBaseUrl = imageBaseUrl;
            this.width = width;
            this.height = height;
            // If the asset fails to load, the exception is caught and typeface stays null;
            // setTypeface treats null as the default font.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/iransans.ttf");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        try {
            this.itemClickListener = itemClickListener;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // The size suffix from Config.getPosterImageSize is appended after the poster path, so
            // the full URL is base, then poster, then suffix, in that order.
            GlideMi.getInstance().load(context, imageBaseUrl + ((LatestMovie) movies.get(position)).getPoster() + Config.getPosterImageSize(context), holder.placeImage, R.drawable.placeholder_poster, R.drawable.placeholder_poster_error, null, true);
            String title = "";
            // The defaults captured in the holder are restored first, because a recycled holder
            // may still carry RTL styling from a Persian title bound earlier.
            holder.title.setTextDirection(holder.defaultTitleTextDirection);
            holder.title.setTypeface(holder.defaultTitleTypeface);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTitleTextSize);
            // Persian/Arabic titles get right-to-left direction and the Persian font
            for (char c : ((LatestMovie) movies.get(position)).getName().toCharArray()) {
                // U+0600 to U+06FF is the Arabic Unicode block, which also covers Persian letters.
                // The scan runs over the whole name, role part included, and the loop stops at the
                // first match.
                if (c >= '\u0600' && c <= '\u06FF') {
                    holder.title.setTextDirection(View.TEXT_DIRECTION_RTL);
                    holder.title.setTypeface(typeface);
                    // This dimension resource is read in pixels, which matches the COMPLEX_UNIT_PX
                    // unit used when the default size is restored.
                    holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.item_recycler_persian));
                    break;
                }
            }
            // name holds "title---role"
            String[] sp=((LatestMovie) movies.get(position)).getName().split("---" );
            title=sp[0];
            holder.title.setText(title);
            holder.personRole.setText(sp[1]);
            holder.year.setText(((LatestMovie) movies.get(position)).getYear());
            holder.genre.setText(((LatestMovie) movies.get(position)).getGenres());
            holder.year.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        try {
            // The view is inflated with the parent's context and attachToRoot false, so
            // RecyclerView attaches the row itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_movie_horizontal_person_role, parent, false);
            return new ViewHolder(v);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView placeImage;
        public TextView title, year, genre,personRole;
        private Typeface defaultTitleTypeface;
        private float defaultTitleTextSize;
        private int defaultTitleTextDirection;
        public LinearLayout layout;

        public ViewHolder(View v) {
            super(v);
            try {
                placeImage = (ImageView) v.findViewById(R.id.moviePicture);
                title = (TextView) v.findViewById(R.id.movieTitle);
                // These are captured once from the inflated layout so that each bind can restore
                // the XML styling. getTextSize returns pixels, which is why PX is used when
                // restoring.
                defaultTitleTypeface = title.getTypeface();
                defaultTitleTextSize = title.getTextSize();
                defaultTitleTextDirection = title.getTextDirection();
                personRole = (TextView) v.findViewById(R.id.personRole);
                year = (TextView) v.findViewById(R.id.movieYear);
                genre = (TextView) v.findViewById(R.id.movieGenre);
                layout = (LinearLayout) v.findViewById(R.id.layout);

                // Only the row layout is clickable, and onClick reports itemView rather than the
                // tapped child.
                layout.setOnClickListener(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public void onClick(View view) {
            try {
                if (itemClickListener != null) {
                    // The position may be RecyclerView.NO_POSITION (-1) while the adapter is being
                    // updated.
                    itemClickListener.onItemClick(itemView, getAdapterPosition());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
}
