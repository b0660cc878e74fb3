// Stand-in for Google Play services Cast (com.google.android.gms:play-services-cast-framework),
// which is not served. Written from the calls in view/player/PlayerActivity and
// CastSessionListener, with only the members they use. There is no Cast device discovery here:
// no session ever starts, so the app keeps playing locally.
package com.google.android.gms.cast;

import java.util.HashMap;
import java.util.Map;

/** Type and string fields describing a media item for a Cast receiver. */
public class MediaMetadata {
    public static final int MEDIA_TYPE_MOVIE = 1;
    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";
    public static final String KEY_SUBTITLE = "com.google.android.gms.cast.metadata.SUBTITLE";

    private final int mediaType;
    private final Map<String, String> strings = new HashMap<>();

    public MediaMetadata(int mediaType) {
        this.mediaType = mediaType;
    }

    public void putString(String key, String value) {
        strings.put(key, value);
    }
}
