/*
 * Passes the Top filter to MusicVideoListFragment, which fetches that list's first page.
 */
package net.zalnera.pro.fragment.musicvideo;

import net.zalnera.pro.model.music.MusicFilter;

/** MusicVideoActivity's tab of the popular music videos. */
public class ThirdTabFragment extends MusicVideoListFragment {
    public ThirdTabFragment() {
        super(MusicFilter.Top);
    }
}
