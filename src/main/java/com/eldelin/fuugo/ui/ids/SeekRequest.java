/*
 * Seek callback created by PlayerFragment.seekTo. On resolve it checks the current item's default
 * quality: for DRM with backend seek mode it stops progress updates and asks the resolver to play
 * at the target, only when a resolver exists and the player is ProgressCapable; every other case
 * returns without acting.
 */
package com.eldelin.fuugo.ui.ids;

import com.eldelin.fuugo.player.api.QualityUrl;
import com.eldelin.fuugo.player.api.SeekMode;

final class SeekRequest implements ResolveListener {
    final PlayerFragment player;
    final int seekTarget;

    SeekRequest(PlayerFragment PlayerFragment, int seekTarget) {
        this.player = PlayerFragment;
        this.seekTarget = seekTarget;
    }

    @Override
    public final void onResolved() {
        QualityUrl qualityUrl = player.currentVideo.getDefaultQuality();
        if (qualityUrl.hasDrm() == true) {
            if (qualityUrl.drm.seekMode == SeekMode.BACKEND) {

                // The backend performs the seek; progress updates stop meanwhile
                if ((player.resolver != null) && (player instanceof ProgressCapable)) {
                    player.handler.removeCallbacks(player.progressTask);

                    player.resolver.playAt(player.currentVideo, seekTarget);
                }
                return;
            } else if (qualityUrl.drm.seekMode != SeekMode.NATIVE) {
                return;
            }
        }
    }
}
