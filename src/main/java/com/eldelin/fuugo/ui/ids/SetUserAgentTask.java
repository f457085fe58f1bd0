package com.eldelin.fuugo.ui.ids;

import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Shows the message a front end passes through setUserAgent (a stream problem) to the user.
 */
public final class SetUserAgentTask implements Runnable {
    final Fragment player;
    final String message;

    public SetUserAgentTask(Fragment player, String message) {
        this.player = player;
        this.message = message;
    }

    @Override
    public final void run() {
        if (player.getActivity() != null) {
            Toast.makeText(player.getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }
}
