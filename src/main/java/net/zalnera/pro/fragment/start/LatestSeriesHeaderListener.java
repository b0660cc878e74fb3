/*
 * On a tap of the latest series header, opens the full series list with the callback's owner
 * fragment and filter.
 */
package net.zalnera.pro.fragment.start;

import android.view.View;

class LatestSeriesHeaderListener implements View.OnClickListener {

    private final LatestSeriesCallback parent;

    LatestSeriesHeaderListener(LatestSeriesCallback parent) {

        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        SeriesFragment.openSeriesList(parent.owner, parent.filter);
    }
}
