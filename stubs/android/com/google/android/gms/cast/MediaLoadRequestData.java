// Stand-in for Google Play services Cast (com.google.android.gms:play-services-cast-framework),
// which is not served. Written from the calls in view/player/PlayerActivity and
// CastSessionListener, with only the members they use. There is no Cast device discovery here:
// no session ever starts, so the app keeps playing locally.
package com.google.android.gms.cast;

/** A load request for a Cast receiver: the media and the start position in milliseconds. */
public class MediaLoadRequestData {
    private MediaInfo mediaInfo;
    private long currentTime;

    private MediaLoadRequestData() {
    }

    public static class Builder {
        private final MediaLoadRequestData data = new MediaLoadRequestData();

        public Builder setMediaInfo(MediaInfo mediaInfo) {
            data.mediaInfo = mediaInfo;
            return this;
        }

        public Builder setCurrentTime(long currentTime) {
            data.currentTime = currentTime;
            return this;
        }

        public MediaLoadRequestData build() {
            return data;
        }
    }
}
