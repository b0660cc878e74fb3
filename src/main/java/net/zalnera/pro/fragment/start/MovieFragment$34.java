/*
 * Shows the fragment's slider card when it is hidden, then hides it again if the fragment's image
 * list exists but is empty.
 */
package net.zalnera.pro.fragment.start;

import android.view.View;

class MovieFragment$34 implements Runnable {
    MovieFragment fragment;

    MovieFragment$34(MovieFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Brings the slider card back only when it is currently GONE.
        if (MovieFragment.getMiniSliderCard(this.fragment) != null && MovieFragment.getMiniSliderCard(this.fragment).getVisibility() == View.GONE) {
            MovieFragment.getMiniSliderCard(this.fragment).setVisibility(View.VISIBLE);
        }
        // This check runs after the first one, so a GONE card with an empty image list is made
        // VISIBLE and then GONE again in the same run, and it ends hidden.
        if (MovieFragment.getImageMovies(this.fragment) != null && MovieFragment.getImageMovies(this.fragment).size() == 0) {
            MovieFragment.getMiniSliderCard(this.fragment).setVisibility(View.GONE);
        }
    }
}
