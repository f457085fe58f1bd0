/*
 * Deprecated descriptive data for a stream; CoverImageFragment reads its thumbnail URL.
 */
package com.eldelin.fuugo.player.api;

import java.io.Serializable;

@Deprecated
public interface StreamMetadata extends Serializable {
    String getTitle();

    String getThumbnailUrl();

    String getDescription();

    String getGenre();

    boolean isLive();
}
