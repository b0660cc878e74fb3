/*
 * Ties MusicListFragment to the Top filter and the RDJMusic type, so the tab loads that list's
 * first page.
 */
package net.zalnera.pro.fragment.music;

import net.zalnera.pro.model.music.MusicFilter;
import net.zalnera.pro.model.music.charts.MusicType;

/** MainActivity's tab of this month's top Iranian DJ mixes and podcasts. */
public class DjTopMonthFragment extends MusicListFragment {
    public DjTopMonthFragment() {
        super(MusicFilter.Top, MusicType.RDJMusic);
    }
}
