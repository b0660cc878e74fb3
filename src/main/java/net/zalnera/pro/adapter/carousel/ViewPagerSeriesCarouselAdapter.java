/*
 * Supplies the pages of a ViewPager carousel, one page per series in the list, each inflated from
 * the carousel item layout with its image loaded through GlideMi. imageType picks the picture: 1
 * loads the poster with the configured poster size suffix, and 2 loads the backdrop with the blur
 * size suffix and clears the item background. A page is added to the container when it is created
 * and removed when it is destroyed, and the inflated view itself is the page key.
 */
package net.zalnera.pro.adapter.carousel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.device.DeviceType;
import net.zalnera.pro.model.tvseries.LatestSeries;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.view.start.StartBoyActivity;

public class ViewPagerSeriesCarouselAdapter extends PagerAdapter {
    Context context;
    private String imageBaseUrl;
    /**
     * Raw list whose entries are LatestSeries, so each read casts them back.
     */
    private List seriesList;
    int imageType;
    private int y, x;

    public ViewPagerSeriesCarouselAdapter(Context context, List<LatestSeries> seriesList, int imageType, String imageBaseUrl, int x, int y) {
        this.context = context;
        this.seriesList = seriesList;
        this.imageType = imageType;
        this.imageBaseUrl = imageBaseUrl;
        this.x = x;
        this.y = y;
    }


    @Override
    public void destroyItem(ViewGroup container, final int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return seriesList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough
        // to match a page to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(context).inflate(R.layout.carousel_item, null);


        try {

            final LinearLayout linMain = (LinearLayout) view.findViewById(R.id.linMain);
            final ImageView img = (ImageView) view.findViewById(R.id.imageCover);
            // Stores the page index on the root layout so code holding only the view can find
            // which series it shows.
            linMain.setTag(position);

            switch (imageType) {
                case 1:
                    // On 7- and 10-inch tablets and TV the whole poster is fitted inside the
                    // frame; on other devices the layout's own scale type stays.
                    if (StartBoyActivity.DEVICE_TYPE == DeviceType.TABLET7 || StartBoyActivity.DEVICE_TYPE == DeviceType.TABLET10 || StartBoyActivity.DEVICE_TYPE == DeviceType.TV)
                        img.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    // The URL is the base URL, then the series' poster path, then a size suffix
                    // that Config derives from the context.
                    GlideMi.getInstance().load(context, imageBaseUrl + ((LatestSeries) seriesList.get(position)).getPoster()
                            + Config.getPosterImageSize(context), img, R.drawable.placeholder_poster, R.drawable.placeholder_poster_error, null, true);

                    break;
                case 2:
                    linMain.setBackgroundResource(0);
                    GlideMi.getInstance().load(context, imageBaseUrl + ((LatestSeries) seriesList.get(position)).getBackDrop()
                            + Config.getBlurSize(), img, R.drawable.placeholder_backdrop, R.drawable.placeholder_backdrop_error, null, true);

                    break;
            }

            container.addView(view);
            return view;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

}
