/*
 * Pages through full-screen, zoomable images in a ViewPager, one page for each path in imageUrls.
 * Each page inflates its own layout and loads an image whose address is the preference image host,
 * then the path, then the big poster size suffix. The page is then added to the container. The
 * inflated view itself serves as the page key, which isViewFromObject compares and destroyItem
 * removes. Paging state is neither saved nor restored.
 */
package net.zalnera.pro.adapter.slider;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.Preferences;

public class FullScreenSliderImageAdapter extends PagerAdapter {

    private Context context;
    private List<String> imageUrls;
    private LayoutInflater inflater;
    private Preferences preferences;

    public FullScreenSliderImageAdapter(Context context, List<String> imageUrls) {
        try {


            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageUrls = imageUrls;
            preferences = new Preferences(context);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so a match means the view and the key
        // are the same object. A null key from a failed inflate never matches.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            container.removeView((View) object);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {


            View itemView = inflater.inflate(R.layout.fullscreen_slider_layout, container, false);

            PhotoView imageView = itemView.findViewById(R.id.image);

            GlideMi.getInstance().load(
                    context,
                    preferences.getImageUrl() + imageUrls.get(position)+ Config.getPosterImageBigSize(context),
                    imageView,
                    R.drawable.placeholder_backdrop,   // placeholder drawable
                    R.drawable.placeholder_backdrop_error,     // error image
                    null,
                    true,
                    true,
                    false,
                    GlideMi.ScaleType.FIT_CENTER
            );

            container.addView(itemView, 0);
            return itemView;
        }catch (Exception ex){
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null keeps no adapter state for the pager to restore.
        return null;
    }
}
