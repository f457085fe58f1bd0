// Stand-in for the YouTube Android Player API (not published to any registry): no YouTube service is
// reached and nothing is decoded; the player keeps the video it was given and its position.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    void loadVideo(String videoId);

    void pause();

    void seekToMillis(int milliSeconds);

    int getCurrentTimeMillis();

    void release();

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
    }
}
