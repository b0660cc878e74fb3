/*
 * Ties MusicListFragment to the Featured filter and the FMusic type, so the tab loads that list's
 * first page.
 */
package net.zalnera.pro.fragment.music;

import net.zalnera.pro.model.music.MusicFilter;
import net.zalnera.pro.model.music.charts.MusicType;

/** MainActivity's tab of the editor's picks of foreign songs. */
public class EditorPickFragment extends MusicListFragment {
    public EditorPickFragment() {
        super(MusicFilter.Featured, MusicType.FMusic);
    }
}
