// Stand-in for Google Play services Cast (com.google.android.gms:play-services-cast-framework),
// which is not served. Written from the calls in view/player/PlayerActivity and
// CastSessionListener, with only the members they use. There is no Cast device discovery here:
// no session ever starts, so the app keeps playing locally.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/** A connection to a Cast receiver and its media client. */
public class CastSession {
    private boolean connected;
    private RemoteMediaClient remoteMediaClient;

    public boolean isConnected() {
        return connected;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }
}
