/*
 * Button click handler that opens the series list with the fragment and filter held by its
 * SeriesFragment$23 callback.
 */
package net.zalnera.pro.fragment.start;

import android.view.View;

class SeriesFragment$23$1 implements View.OnClickListener {
   final SeriesFragment$23 outer;

   SeriesFragment$23$1(SeriesFragment$23 outer) {
      this.outer = outer;
   }

   public void onClick(View v) {
      SeriesFragment.openSeriesList(this.outer.fragment, this.outer.filter);
   }
}
