/*
 * Menu-item click handler that opens the poster dialog of its activity field and consumes the
 * click by returning true.
 */
package net.zalnera.pro.view.series;

import android.view.MenuItem;

class OptionsMenuListener implements MenuItem.OnMenuItemClickListener {

    SeriesDetailsActivity activity;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        SeriesDetailsActivity.openPosterDialog(activity);
        return true;
    }
}
