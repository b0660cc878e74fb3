/*
 * Menu item listener that opens the activity's poster options when its item is clicked.
 */
package net.zalnera.pro.view.movie;

import android.view.MenuItem;

class MovieDetailsActivity$60 implements MenuItem.OnMenuItemClickListener {
    MovieDetailsActivity activity;

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        this.activity.showPosterOptions();
        // Returning true marks the click as consumed.
        return true;
    }
}
