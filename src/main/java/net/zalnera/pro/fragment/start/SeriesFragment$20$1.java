/*
 * Listener for a row's button that calls SeriesFragment.openSeriesList with the fragment and
 * filter held by its SeriesFragment$20.
 */
package net.zalnera.pro.fragment.start;

import android.view.View;

class SeriesFragment$20$1 implements View.OnClickListener {
   final SeriesFragment$20 outer;

   SeriesFragment$20$1(SeriesFragment$20 outer) {
      this.outer = outer;
   }

   /**
    * A button tap opens the filtered list for this row's filter.
    */
   public void onClick(View v) {
      SeriesFragment.openSeriesList(this.outer.fragment, this.outer.filter);
   }
}
