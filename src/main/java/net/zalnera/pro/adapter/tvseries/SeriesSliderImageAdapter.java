/*
 * Pages through series slider images in a ViewPager. It inflates one image page per URL path when
 * the pager asks for it and removes that page when the pager destroys it. Each image URL joins the
 * base URL from Preferences, the path at that position and a slider size suffix from Config, and
 * GlideMi loads it. The page view itself is the key object handed to the pager, which
 * isViewFromObject relies on, and no pager state is saved or restored.
 */
package net.zalnera.pro.adapter.tvseries;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.Preferences;

public class SeriesSliderImageAdapter extends PagerAdapter {

    private Context context;
    private List imageUrls;
    private LayoutInflater inflater;
    private Preferences preferences;
    private int startIndex;
    private int maxSize;

    /**
     * public constructor
     *
     * @param context
     * @param imageUrls
     */
    public SeriesSliderImageAdapter(Context context, List<String> imageUrls, int startIndex, int maxSize) {
        try {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageUrls = imageUrls;
            // Preferences is created once here, but getImageUrl is called for each page, so the
            // base URL is read when a page is created rather than at construction.
            preferences = new Preferences(context);
            this.startIndex = startIndex;
            this.maxSize = maxSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // The object is the page view that instantiateItem returned, so it can be removed from
            // the container directly.
            container.removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        try {
            View itemView = inflater.inflate(R.layout.details_slider_layout, view, false);

            final ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
            // The raw list is cast to String per element. A non-String element throws, the catch
            // below handles it, and the page comes back as null.
            GlideMi.getInstance().load(context, preferences.getImageUrl() + ((String) imageUrls.get(position)) + Config.getSliderImageSize(context), imageView, R.drawable.placeholder_backdrop, R.drawable.placeholder_backdrop_error, null, true);

            view.addView(itemView, 0);

            return itemView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the inflated page view itself as its key.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null gives the pager no adapter state to keep across recreation, which matches
        // the empty restoreState above.
        return null;
    }
}
