/*
 * Ties MusicListFragment to the Top filter and the RMusic type, so the tab loads that list's first
 * page.
 */
package net.zalnera.pro.fragment.music;

import net.zalnera.pro.model.music.MusicFilter;
import net.zalnera.pro.model.music.charts.MusicType;

/** MainActivity's tab of this month's top Iranian songs. */
public class TopMonthFragment extends MusicListFragment {
    public TopMonthFragment() {
        super(MusicFilter.Top, MusicType.RMusic);
    }
}
