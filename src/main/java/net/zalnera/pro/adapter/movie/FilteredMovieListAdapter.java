/*
 * Lays out a list of MovieList sections, each with a title, a description and a nested
 * RecyclerView, inflated from include_movie_list. onBindViewHolder fills the two texts, then
 * passes the section and the row's nested RecyclerView to a new MovieRecyclerViewHandler. A tap
 * anywhere on a section row goes to up to two listeners. The first gets only the position; the
 * second also gets the whole section list. Exceptions are printed, not thrown.
 */
package net.zalnera.pro.adapter.movie;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.model.movie.MovieList;
import net.zalnera.pro.model.movie.MovieRecyclerViewHandler;

public class FilteredMovieListAdapter extends RecyclerView.Adapter<FilteredMovieListAdapter.ViewHolder> {
    /**
     * Raw list of MovieList sections. On a tap, this same reference is handed to the with-list
     * listener.
     */
    List movies;
    String baseUrl;
    Context context;
    OnItemClickListener onItemClickListener;
    OnItemClickListenerWithList onItemClickListenerWithList;
    Typeface typeface;

    public FilteredMovieListAdapter(Context context, List<MovieList> movies, String baseUrl) {
        try {
            this.context = context;
            this.movies = movies;
            this.baseUrl = baseUrl;
            // Loads the font from fonts/iransans.ttf in the app's assets. If that throws, the
            // fields assigned above keep their values and typeface stays null.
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
     * Both listeners can be registered at once. A tap then reaches each of them, in the order used
     * in ViewHolder.onClick.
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
            holder.title.setText(((MovieList) movies.get(position)).getTitle());
            holder.description.setText(((MovieList) movies.get(position)).getDescription());

            // A new handler is created on every bind. It gets the section at this position first
            // and the row's nested RecyclerView second, so a recycled row is given the current
            // section.
            MovieRecyclerViewHandler movieRecyclerViewHandler = new MovieRecyclerViewHandler();
            movieRecyclerViewHandler.setMovieList((MovieList) movies.get(position));
            movieRecyclerViewHandler.setView(holder.recyclerGirl);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public FilteredMovieListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // Inflates with attachToRoot false because RecyclerView attaches rows itself. If
            // inflation fails, null is returned.
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_movie_list, parent, false);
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
        void onItemClick(View view, int position, List<MovieList> movieList);
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title, description;
        public RecyclerView recyclerGirl;

        public ViewHolder(View itemView) {
            super(itemView);
            // The click listener is registered before the lookups, so the whole row stays
            // clickable even if a lookup below throws.
            itemView.setOnClickListener(this);
            try {
                title = (TextView) itemView.findViewById(R.id.title);
                description = (TextView) itemView.findViewById(R.id.description);
                recyclerGirl = (RecyclerView) itemView.findViewById(R.id.RecyclerGirl);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                // The position-only listener is called first. Then the list listener gets the
                // adapter's own movies reference, so it can index the tapped section.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(itemView, getAdapterPosition());
                if (onItemClickListenerWithList != null)
                    onItemClickListenerWithList.onItemClick(itemView, getAdapterPosition(), movies);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public class ViewHolderV2 extends RecyclerView.ViewHolder implements View.OnSystemUiVisibilityChangeListener {
        public TextView title, description;
        public RecyclerView recyclerGirl;

        public ViewHolderV2(View itemView) {
            super(itemView);
            try {
                title = (TextView) itemView.findViewById(R.id.title);
                description = (TextView) itemView.findViewById(R.id.description);
                recyclerGirl = (RecyclerView) itemView.findViewById(R.id.RecyclerGirl);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSystemUiVisibilityChange(int visibility) {

        }
    }
}
