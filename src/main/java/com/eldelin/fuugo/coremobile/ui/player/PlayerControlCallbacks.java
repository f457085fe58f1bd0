/*
 * Lists the calls the player control makes to its host: reading position and play state, and
 * reporting the touch-area size. It also covers acting on selected, queued or played items,
 * showing text, and stopping or starting playback at a position.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.social.api.auth.AuthSession;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.player.api.MediaItem;

@Deprecated
public interface PlayerControlCallbacks {

    /**
     * ProgressUpdateRunnable writes this value straight into the seek bar, so it must use the same
     * scale as the bar.
     */
    int getPosition();

    boolean isPlaying();

    void setTouchArea(int width, int height, int actionBarHeight);

    void selectItem(Content item);

    void queueItem(Content item);

    void playItem(Content item);

    void refresh();

    void hide();

    void showTip(String text);

    void showMessage(String text);

    void showSubtitle(String text);

    void showInfo(AuthSession session);

    void onStopRequested();

    void resumeFrom(MediaItem item, long position);

    void playFrom(MediaItem item, long position);

    void onEpgButtonClick();
}
