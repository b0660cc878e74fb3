/*
 * Supplies ViewPager pages that each show one image from a list of image names. instantiateItem
 * inflates a page, starts a GlideMi load, adds the page to the container and returns it;
 * destroyItem removes it again. The load URL joins the image base URL from Preferences, the name
 * and the slider size from Config. Because the returned key object is the page view itself,
 * isViewFromObject only has to compare the view with that object.
 */
package net.zalnera.pro.adapter.movie;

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

public class MovieSliderImageAdapter extends PagerAdapter {
    /**
     * Raw list of name strings, cast to String when a page is built.
     */
    private List imageNames;
    private LayoutInflater inflater;
    private Context context;
    private int sliderHeight, sliderWidth;
    private Preferences preferences;

    public MovieSliderImageAdapter(Context context, List<String> images, int sliderWidth, int sliderHeight) {
        try {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageNames = images;
            this.preferences = new Preferences(context);
            this.sliderWidth = sliderWidth;
            this.sliderHeight = sliderHeight;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        // There is one page for each name.
        return imageNames.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
            View movieRowView = inflater.inflate(R.layout.details_slider_layout, container, false);
            final ImageView image = (ImageView) movieRowView.findViewById(R.id.image);

            // The base URL and slider size are read again for each page, so pages created after a
            // preference change use the new values.
            GlideMi.getInstance().load(context, preferences.getImageUrl() + (String) imageNames.get(position) + Config.getSliderImageSize(context), image, R.drawable.placeholder_backdrop, R.drawable.placeholder_backdrop_error, null, true);

            container.addView(movieRowView, 0);
            return movieRowView;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // The object is the view that instantiateItem returned, so it can be cast back to View
            // and removed.
            container.removeView((View) object);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * No pager state is saved, so after a restore the pages are rebuilt from the list.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
