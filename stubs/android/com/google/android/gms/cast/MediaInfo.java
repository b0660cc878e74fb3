// Stand-in for Google Play services Cast (com.google.android.gms:play-services-cast-framework),
// which is not served. Written from the calls in view/player/PlayerActivity and
// CastSessionListener, with only the members they use. There is no Cast device discovery here:
// no session ever starts, so the app keeps playing locally.
package com.google.android.gms.cast;

/** A media item to load on a Cast receiver: URL, stream type, MIME type and metadata. */
public class MediaInfo {
    public static final int STREAM_TYPE_BUFFERED = 1;

    private final String contentId;
    private int streamType;
    private String contentType;
    private MediaMetadata metadata;

    private MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public static class Builder {
        private final MediaInfo mediaInfo;

        public Builder(String contentId) {
            mediaInfo = new MediaInfo(contentId);
        }

        public Builder setStreamType(int streamType) {
            mediaInfo.streamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            mediaInfo.contentType = contentType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            mediaInfo.metadata = metadata;
            return this;
        }

        public MediaInfo build() {
            return mediaInfo;
        }
    }
}
