/*
 * Button click handler that opens the series list with the fragment and filter held by its
 * SeriesFragment$21 callback.
 */
package net.zalnera.pro.fragment.start;

import android.view.View;

class SeriesFragment$21$1 implements View.OnClickListener {
   final SeriesFragment$21 outer;

   SeriesFragment$21$1(SeriesFragment$21 outer) {
      this.outer = outer;
   }

   public void onClick(View v) {
      SeriesFragment.openSeriesList(this.outer.fragment, this.outer.filter);
   }
}
