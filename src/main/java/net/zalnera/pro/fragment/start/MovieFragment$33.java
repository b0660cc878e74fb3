/*
 * Hides the fragment's loader layout when run, and any exception it throws is printed and
 * swallowed.
 */
package net.zalnera.pro.fragment.start;

import android.view.View;

class MovieFragment$33 implements Runnable {
    MovieFragment fragment;

    MovieFragment$33(MovieFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            MovieFragment.getLoaderLayout(this.fragment).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
