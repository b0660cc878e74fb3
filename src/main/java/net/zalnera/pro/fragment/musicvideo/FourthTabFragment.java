/*
 * Passes the Week filter to MusicVideoListFragment, which fetches that list's first page from the
 * server.
 */
package net.zalnera.pro.fragment.musicvideo;

import net.zalnera.pro.model.music.MusicFilter;

/** MusicVideoActivity's tab of the hot music videos of the day. */
public class FourthTabFragment extends MusicVideoListFragment {
    public FourthTabFragment() {
        super(MusicFilter.Week);
    }
}
