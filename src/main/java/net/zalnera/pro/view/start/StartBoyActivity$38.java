package net.zalnera.pro.view.start;

/**
 * Click handler that slides targetLayout out to the right and then hides it. targetLayout must be
 * assigned before the first click.
 */
class StartBoyActivity$38 implements android.view.View.OnClickListener {
    android.widget.RelativeLayout targetLayout;

    @Override
    public void onClick(android.view.View view) {
        try {
            // The delay posted below matches this 300 ms duration, so change both together.
            com.daimajia.androidanimations.library.YoYo
                    .with(com.daimajia.androidanimations.library.Techniques.SlideOutRight)
                    .duration(300)
                    .playOn(this.targetLayout);
            // hide the layout once the slide-out animation has finished
            new android.os.Handler(android.os.Looper.getMainLooper())
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                StartBoyActivity$38.this.targetLayout.setVisibility(android.view.View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, ((long) 300));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
