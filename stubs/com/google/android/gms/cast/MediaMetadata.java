// Stand-in for Google Play services' cast classes (play-services-cast, not served): the media a
// cast device is given, as the app builds it.
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class MediaMetadata {
    public static final int MEDIA_TYPE_MOVIE = 1;
    public static final String KEY_TITLE = "title";
    public static final String KEY_SUBTITLE = "subtitle";

    private final int mediaType;
    private final Map<String, String> values = new HashMap<String, String>();
    private final Vector<WebImage> images = new Vector<WebImage>();

    public MediaMetadata(int mediaType) {
        this.mediaType = mediaType;
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void addImage(WebImage image) {
        images.add(image);
    }

    String getString(String key) {
        return values.get(key);
    }
}
