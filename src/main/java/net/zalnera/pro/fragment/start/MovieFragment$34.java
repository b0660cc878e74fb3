package net.zalnera.pro.fragment.start;

class MovieFragment$34 implements Runnable {
    MovieFragment fragment;

    MovieFragment$34(MovieFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Brings the slider card back only when it is currently GONE (8).
        if (MovieFragment.getMiniSliderCard(this.fragment) != null && MovieFragment.getMiniSliderCard(this.fragment).getVisibility() == 8) {
            MovieFragment.getMiniSliderCard(this.fragment).setVisibility(0);
        }
        // Runs after the check above, so a non-null but empty image list leaves the card hidden.
        if (MovieFragment.getImageMovies(this.fragment) != null && MovieFragment.getImageMovies(this.fragment).size() == 0) {
            MovieFragment.getMiniSliderCard(this.fragment).setVisibility(8);
        }
    }
}
