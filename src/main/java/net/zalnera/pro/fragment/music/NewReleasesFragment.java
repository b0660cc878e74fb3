/*
 * Ties MusicListFragment to the New filter and the RMusic type, so the tab loads that list's first
 * page.
 */
package net.zalnera.pro.fragment.music;

import net.zalnera.pro.model.music.MusicFilter;
import net.zalnera.pro.model.music.charts.MusicType;

/** MainActivity's tab of new Iranian songs. */
public class NewReleasesFragment extends MusicListFragment {
    public NewReleasesFragment() {
        super(MusicFilter.New, MusicType.RMusic);
    }
}
