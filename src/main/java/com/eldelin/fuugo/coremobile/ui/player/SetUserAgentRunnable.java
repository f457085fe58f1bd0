package com.eldelin.fuugo.coremobile.ui.player;

import com.akamai.config.SdkConfig;

/**
 * The content engine's user agent goes with the HLS player's reports.
 */
final class SetUserAgentRunnable implements Runnable {
    final AkamaiPlayerFragment fragment;
    final String userAgent;

    SetUserAgentRunnable(AkamaiPlayerFragment fragment, String userAgent) {
        this.fragment = fragment;
        this.userAgent = userAgent;
    }

    @Override
    public void run() {
        SdkConfig.getInstance().extraParams.put("userAgent", userAgent);
    }
}
