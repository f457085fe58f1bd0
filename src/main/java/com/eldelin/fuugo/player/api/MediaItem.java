/*
 * Serializable playable item with a title, metadata, one URL per quality level plus a default
 * choice, and an index.
 */
package com.eldelin.fuugo.player.api;

import java.io.Serializable;
import java.util.Vector;

public interface MediaItem extends Serializable {
    String getTitle();

    StreamMetadata getMetadata();

    Vector<QualityUrl> getQualityUrls();

    QualityUrl getDefaultQuality();

    int getIndex();
}
