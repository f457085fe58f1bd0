// Stand-in for Google Play services' cast classes (play-services-cast, not served): the media a
// cast device is given, as the app builds it.
package com.google.android.gms.cast;

public final class MediaInfo {
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;

    final String contentId;
    int streamType;
    String contentType;
    MediaMetadata metadata;

    MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    /**
     * How a cast device names the media: its url, type and title.
     */
    @Override
    public String toString() {
        return contentId + " (" + contentType + (streamType == STREAM_TYPE_LIVE ? ", live" : "") + ") "
                + (metadata == null ? null : metadata.getString(MediaMetadata.KEY_TITLE));
    }

    public static class Builder {
        private final MediaInfo info;

        public Builder(String contentId) {
            info = new MediaInfo(contentId);
        }

        public Builder setStreamType(int streamType) {
            info.streamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            info.contentType = contentType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            info.metadata = metadata;
            return this;
        }

        public MediaInfo build() {
            return info;
        }
    }
}
