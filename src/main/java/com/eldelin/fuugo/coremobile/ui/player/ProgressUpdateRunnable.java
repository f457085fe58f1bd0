/*
 * Once a second, copies the host's playback position onto the control's seek bar. The update is
 * skipped while not playing, while the controls are hidden, or while seeking is under way.
 */
package com.eldelin.fuugo.coremobile.ui.player;

final class ProgressUpdateRunnable implements Runnable {
    final PlayerControl control;

    private ProgressUpdateRunnable(PlayerControl control) {
        this.control = control;
    }

    ProgressUpdateRunnable(PlayerControl control, byte unused) {
        this(control);
    }

    @Override
    public final void run() {
        int quote;
        // do not change the progress if the controls are not visible
        if (control.callbacks.isPlaying() && !control.isHidden() && !control.seeking) {
            quote = control.callbacks.getPosition();
            control.seekBar.setProgress(quote);
        }

        // Reposts every time, even when the update was skipped, so progress resumes as soon as the
        // conditions hold again.
        control.progressHandler.postDelayed(this, 1000);
    }
}
