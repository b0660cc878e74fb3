/*
 * Ties MusicListFragment to the New filter and the RDJMusic type, so the tab loads that list's
 * first page.
 */
package net.zalnera.pro.fragment.music;

import net.zalnera.pro.model.music.MusicFilter;
import net.zalnera.pro.model.music.charts.MusicType;

/** MainActivity's tab of new Iranian DJ mixes and podcasts. */
public class DjNewFragment extends MusicListFragment {
    public DjNewFragment() {
        super(MusicFilter.New, MusicType.RDJMusic);
    }
}
