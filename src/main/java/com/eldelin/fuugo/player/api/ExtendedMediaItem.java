/*
 * A MediaItem that also gives separate subtitle and audio URLs.
 */
package com.eldelin.fuugo.player.api;

public interface ExtendedMediaItem extends MediaItem {

    String getSubtitleUrl();

    String getAudioUrl();
}
