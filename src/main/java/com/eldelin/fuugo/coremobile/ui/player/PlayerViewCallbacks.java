/*
 * Deprecated contract for the screen that hosts the player view. It covers selection, playback
 * start and end, and authorization requests and results. It also covers item readiness and
 * completion, fullscreen, and title, subtitle and description text.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.access.api.StatusListener;
import com.eldelin.fuugo.social.api.auth.AuthSession;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.player.api.MediaItem;

@Deprecated
public interface PlayerViewCallbacks {

    void onMediaSelected(Content item);

    void onPlaybackStarted();

    void onPlaybackEnded();

    void onEpgButtonClick();

    void handleAuthorization(AccessStatus status, MediaItem item);

    /**
     * The listener receives the item's access status, in the way AuthorizationCallback handles it.
     */
    void authorizeItem(MediaItem item, StatusListener listener);

    void showEvent(AuthSession session);

    void setFullscreen(boolean fullscreen);

    void startItem(MediaItem item);

    void onItemReady(MediaItem item);

    void onItemCompleted(MediaItem item);

    void showTitleText(String text);

    void showSubtitleText(String text);

    void showDescription(String text);
}
