/*
 * Passes the Featured filter to MusicVideoListFragment, which fetches that list's first page.
 */
package net.zalnera.pro.fragment.musicvideo;

import net.zalnera.pro.model.music.MusicFilter;

/** MusicVideoActivity's tab of the selected music videos. */
public class SecondTabFragment extends MusicVideoListFragment {
    public SecondTabFragment() {
        super(MusicFilter.Featured);
    }
}
