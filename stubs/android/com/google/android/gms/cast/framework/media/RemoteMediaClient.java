// Stand-in for Google Play services Cast (com.google.android.gms:play-services-cast-framework),
// which is not served. Written from the calls in view/player/PlayerActivity and
// CastSessionListener, with only the members they use. There is no Cast device discovery here:
// no session ever starts, so the app keeps playing locally.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaLoadRequestData;

/** Sends media commands to a Cast receiver; here it keeps the last load request. */
public class RemoteMediaClient {
    private MediaLoadRequestData lastLoadRequest;

    public void load(MediaLoadRequestData loadRequestData) {
        lastLoadRequest = loadRequestData;
    }
}
