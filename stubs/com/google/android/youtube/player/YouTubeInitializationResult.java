// Stand-in for the YouTube Android Player API (not published to any registry): see YouTubePlayer.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING
}
