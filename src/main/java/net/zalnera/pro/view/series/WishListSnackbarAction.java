/*
 * Confirmation-snackbar action whose click only dismisses the snackbar passed to its constructor,
 * which must be the snackbar it is attached to.
 */
package net.zalnera.pro.view.series;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

class WishListSnackbarAction implements View.OnClickListener {

    final WishListCallback outer;
    final Snackbar snackbar;

    WishListSnackbarAction(WishListCallback outer, Snackbar snackbar) {
        this.outer = outer;
        this.snackbar = snackbar;
    }

    @Override
    public void onClick(View v) {
        snackbar.dismiss();
    }
}
