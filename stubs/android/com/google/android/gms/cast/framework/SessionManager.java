// Stand-in for Google Play services Cast (com.google.android.gms:play-services-cast-framework),
// which is not served. Written from the calls in view/player/PlayerActivity and
// CastSessionListener, with only the members they use. There is no Cast device discovery here:
// no session ever starts, so the app keeps playing locally.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

/** Holds the current Cast session (none here) and the listeners registered for session events. */
public class SessionManager {
    private final List<SessionManagerListener<?>> listeners = new ArrayList<>();
    private CastSession currentCastSession;

    public CastSession getCurrentCastSession() {
        return currentCastSession;
    }

    public <T> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public <T> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }
}
