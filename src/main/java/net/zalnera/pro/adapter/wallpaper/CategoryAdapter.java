/*
 * Binds WallpaperCategory items to rows showing a picture and a name. The picture's pixel height
 * is set once for each created view, from the dp height given to the constructor. Each bind sets
 * the name and starts the picture load. A tap on the row reaches the listener with the current
 * adapter position.
 */
package net.zalnera.pro.adapter.wallpaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.model.wallpaper.WallpaperCategory;
import net.zalnera.pro.util.GlideMi;

/**
 * Wallpaper categories (WallpaperAllCategoryActivity): the category's picture, imageHeight dp high,
 * with its name. A tap on the row goes to the listener.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.eMiViewHolder> {
    private final Context context;
    private final List<WallpaperCategory> categories;
    /**
     * Picture height in dp, converted to pixels once for each created view. The width is left to
     * the layout.
     */
    private final int imageHeight;
    private OnCategoryClickListener clickListener;

    public CategoryAdapter(Context context, List<WallpaperCategory> categories, int screenWidthDp, int imageHeight) {
        this.context = context;
        this.categories = categories;
        this.imageHeight = imageHeight;
    }

    public interface OnCategoryClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnCategoryClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_wallpaper_category_list, parent, false);
        // Example: 120 dp at density 2.625 gives 315 px. The cast truncates any fraction.
        view.findViewById(R.id.picture).getLayoutParams().height = (int) (imageHeight * context.getResources().getDisplayMetrics().density);
        return new eMiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(eMiViewHolder holder, int position) {
        WallpaperCategory category = categories.get(position);
        holder.name.setText(category.getName());
        // The same drawable is passed for both of GlideMi's drawable arguments.
        GlideMi.getInstance().load(context, category.getPicture(), holder.picture, R.drawable.wallpaper, R.drawable.wallpaper, null, true);
    }

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView picture;
        final TextView name;

        eMiViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.picture);
            name = itemView.findViewById(R.id.name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap is ignored when the holder has no adapter position, for example while its item
            // is being removed.
            if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(itemView, getAdapterPosition());
            }
        }
    }
}
