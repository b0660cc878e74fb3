/*
 * Listener for a row's header that calls SeriesFragment.openSeriesList with the fragment and
 * filter held by its SeriesFragment$20.
 */
package net.zalnera.pro.fragment.start;

import android.view.View;

class SeriesFragment$20$2 implements View.OnClickListener {
   final SeriesFragment$20 outer;

   SeriesFragment$20$2(SeriesFragment$20 outer) {
      this.outer = outer;
   }

   /**
    * A header tap opens the same filtered list as the button.
    */
   public void onClick(View v) {
      SeriesFragment.openSeriesList(this.outer.fragment, this.outer.filter);
   }
}
