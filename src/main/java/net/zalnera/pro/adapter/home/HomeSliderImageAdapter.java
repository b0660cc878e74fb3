/*
 * Supplies the pages of a ViewPager slider from a list of SliderModel items, one inflated page per
 * item. The pager calls getCount for the page total, instantiateItem to build and attach a page,
 * isViewFromObject to match a key to its view, and destroyItem to detach it; the page view itself
 * is the key throughout. Each page shows a title, an extra line and an image whose URL is the
 * preference image base URL, then the item's picture or poster path, then a size suffix from
 * Config.
 */
package net.zalnera.pro.adapter.home;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.slider.SliderModel;
import net.zalnera.pro.model.slider.SliderType;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;

public class HomeSliderImageAdapter extends PagerAdapter {

    private Context context;
    private List<SliderModel> sliders;
    private LayoutInflater inflater;
    /**
     * Read only for the image base URL that starts every slider image URL.
     */
    private Preferences preferences;

    public HomeSliderImageAdapter(Context context, List<SliderModel> sliders , SliderType adapter) {
        try {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.sliders = sliders;
            this.preferences = new Preferences(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            container.removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // A null list throws here; an empty list gives a pager with no pages.
        return sliders.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        try {
            // Inflated with attachToRoot false so the container supplies layout params, while the
            // view is added to it explicitly further down.
            View myImageLayout = inflater.inflate(R.layout.custom_slider_layout, view, false);

            ImageView myImage = myImageLayout.findViewById(R.id.image);
            TextView faTitle = myImageLayout.findViewById(R.id.faTitle);
            TextView enTitle = myImageLayout.findViewById(R.id.genre);
            TextView typeText = myImageLayout.findViewById(R.id.typeText);
            ProgressBar loadingProgressBar = myImageLayout.findViewById(R.id.loading_bar);

            // Falls back to the plain entity name when the Fa name fails TextValidation.nullCheck.
            if (TextValidation.nullCheck(sliders.get(position).getEntityFaName())) {
                faTitle.setText(sliders.get(position).getEntityFaName());
            } else {
                faTitle.setText(sliders.get(position).getEntityName());
            }
            enTitle.setText(sliders.get(position).getEntityExtra());

            // Tv and Movie items use the poster path with the poster size suffix and also set a
            // fixed type label; the other listed types use the picture path with the slider size
            // suffix and leave the label as the layout has it. A null entity type throws here and
            // ends in the catch below.
            switch (sliders.get(position).getEntityType()) {
                case App:
                case Method: {
                    GlideMi.getInstance().load(context, preferences.getImageUrl() + sliders.get(position).getEntityPicture() + Config.getSliderImageSize(context), myImage, R.drawable.placeholder_poster, R.drawable.placeholder_poster_error, null, true);
                    break;
                }
                case Activity:{
                    GlideMi.getInstance().load(context, preferences.getImageUrl() + sliders.get(position).getEntityPicture() + Config.getSliderImageSize(context), myImage, R.drawable.placeholder_poster, R.drawable.placeholder_poster_error, null, true);
                    break;
                }
                case Tv: {
                    GlideMi.getInstance().load(context, preferences.getImageUrl() + sliders.get(position).getEntityPoster() + Config.getSliderImageSizePoster(context), myImage, R.drawable.placeholder_poster, R.drawable.placeholder_poster_error, null, true);
                    typeText.setText("سریال");
                    break;
                }
                case Movie: {
                    GlideMi.getInstance().load(context, preferences.getImageUrl() + sliders.get(position).getEntityPoster() + Config.getSliderImageSizePoster(context), myImage, R.drawable.placeholder_poster, R.drawable.placeholder_poster_error, null, true);
                    typeText.setText("فیلم");
                    break;
                }
                case Ads:
                case Link:
                case Banner:
                case Page: {
                    GlideMi.getInstance().load(context, preferences.getImageUrl() + sliders.get(position).getEntityPicture() + Config.getSliderImageSize(context), myImage, R.drawable.placeholder_poster, R.drawable.placeholder_poster_error, null, true);
                    break;
                }
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Index 0 puts the new page first among the container's children; the returned view is
            // the key later passed to isViewFromObject and destroyItem.
            view.addView(myImageLayout, 0);
            return myImageLayout;
        } catch (Exception e) {
            // A null return means the pager gets no page object for this position.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as its key.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * Nothing is saved, so the pager rebuilds its pages from the list instead of restoring them.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

}
