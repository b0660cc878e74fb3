/*
 * Supplies the pages of a start-screen pager from a list of fragments filled through addFrag, and
 * labels each tab with an icon instead of text. Pages appear in the order they were added, while
 * getPageTitle picks the icon purely by position. So the first five fragments must be added in the
 * order home, movies, TV, user, feed for each icon to sit over its page.
 */
package net.zalnera.pro.adapter.start;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.zalnera.pro.R;

public class StartViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Raw list holding the pages; getItem casts entries back to Fragment and getCount reports its
     * size, so pages appear exactly in insertion order.
     */
    private final List fragments = new ArrayList();
    private final List titles = new ArrayList();
    private Context context;

    public StartViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    public void addFrag(Fragment fragment, String title) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {

        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any failure, such as an unmapped position or a missing drawable, is printed and becomes
        // a null title, so the tab gets no label instead of crashing the pager.
        try {
            // Generate title based on item position
            Drawable image;
            switch (position) {
                case 0:
                    image = ContextCompat.getDrawable(context, R.drawable.ic_action_home_fill);
                    // Bounds must be set because ImageSpan measures and draws the drawable by its
                    // bounds, and a newly loaded drawable has empty bounds, so it would render as
                    // nothing.
                    image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                    break;
                case 1:
                    image = ContextCompat.getDrawable(context, R.drawable.ic_action_home_movie_outline);
                    image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                    break;
                case 2:
                    image = ContextCompat.getDrawable(context, R.drawable.ic_action_home_tv_outline);
                    image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                    break;
                case 3:
                    image = ContextCompat.getDrawable(context, R.drawable.ic_user_outline);
                    image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                    break;
                case 4:
                    image = ContextCompat.getDrawable(context, R.drawable.tab_feed);
                    image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                    break;
                // positions without a tab icon fail and yield no title
                default:
                    throw new ArrayIndexOutOfBoundsException(position);
            }

            // Replace blank spaces with image icon
            SpannableString sb = new SpannableString(" ");
            // The span covers the single space, so the tab text is only the icon; ALIGN_BOTTOM
            // lines up the icon's bottom with the bottom of the text line.
            ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BOTTOM);
            sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sb;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void addFrag(Fragment fragment) {

        // Appends exactly like the two-argument overload; the tab label still comes from
        // getPageTitle by position.
        fragments.add(fragment);

    }

    public void changeIcon() {

    }
}
