/*
 * Ties MusicListFragment to the LastPlayed filter and the FMusic type, so the tab loads that
 * list's first page.
 */
package net.zalnera.pro.fragment.music;

import net.zalnera.pro.model.music.MusicFilter;
import net.zalnera.pro.model.music.charts.MusicType;

/** MainActivity's tab of foreign songs played lately. */
public class RecentPlayedFragment extends MusicListFragment {
    public RecentPlayedFragment() {
        super(MusicFilter.LastPlayed, MusicType.FMusic);
    }
}
