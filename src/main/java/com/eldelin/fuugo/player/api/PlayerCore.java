/*
 * Contract for a player engine. It is initialised with an Android Context and a
 * PlayerEventListener, plays MediaItems, and reports readiness and playing state. It also exposes
 * its controller, playlist, session id and a header name/value pair, and can be released.
 */
package com.eldelin.fuugo.player.api;

import android.content.Context;

import java.util.Set;

import org.apache.http.NameValuePair;

public interface PlayerCore {

    String getName();

    String getSessionId();

    boolean isReady();

    void play(MediaItem mediaItem);

    boolean isPlaying();

    void release();

    void init(Context context, PlayerEventListener eventListener);

    void addEventListener(PlayerEventListener playerListener);

    NameValuePair getHeader();

    PlayerController getPlayerControls();

    Set<MediaItem> getPlaylist();

    long getOffset(String metadata);
}
