/*
 * Retry action for the connection-error snackbar: a click re-sends the wish-list request using the
 * failed callback's activity and anchor view.
 */
package net.zalnera.pro.view.series;

import android.view.View;

class WishListRetryAction implements View.OnClickListener {

    final WishListCallback outer;

    WishListRetryAction(WishListCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        SeriesDetailsActivity.requestWishList(outer.activity, outer.anchorView);
    }
}
