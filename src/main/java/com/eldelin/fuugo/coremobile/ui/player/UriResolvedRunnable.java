package com.eldelin.fuugo.coremobile.ui.player;

import android.net.Uri;

/**
 * Hands the resolved stream to the HLS player and starts it.
 */
final class UriResolvedRunnable implements Runnable {
    final AkamaiPlayerFragment fragment;
    final Uri uri;

    UriResolvedRunnable(AkamaiPlayerFragment fragment, Uri uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void run() {
        fragment.videoPlayer.setUrl(uri.toString());
        fragment.videoPlayer.pause();
    }
}
