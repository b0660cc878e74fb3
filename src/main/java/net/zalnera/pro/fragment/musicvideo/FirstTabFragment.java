/*
 * Passes the New filter to MusicVideoListFragment, which fetches that list's first page.
 */
package net.zalnera.pro.fragment.musicvideo;

import net.zalnera.pro.model.music.MusicFilter;

/** MusicVideoActivity's tab of the newest music videos. */
public class FirstTabFragment extends MusicVideoListFragment {
    public FirstTabFragment() {
        super(MusicFilter.New);
    }
}
