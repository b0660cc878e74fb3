/*
 * On a tap of the latest TR series header, opens the full series list using the callback's owner
 * fragment and filter.
 */
package net.zalnera.pro.fragment.start;

import android.view.View;

class LatestTRSeriesHeaderListener implements View.OnClickListener {

    private final LatestTRSeriesCallback parent;

    LatestTRSeriesHeaderListener(LatestTRSeriesCallback parent) {

        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        SeriesFragment.openSeriesList(parent.owner, parent.filter);
    }
}
