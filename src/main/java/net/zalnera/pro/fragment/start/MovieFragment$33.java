package net.zalnera.pro.fragment.start;

class MovieFragment$33 implements Runnable {
    MovieFragment fragment;

    MovieFragment$33(MovieFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            // 8 is GONE. If the loader layout is missing, the exception is only printed.
            MovieFragment.getLoaderLayout(this.fragment).setVisibility(8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
