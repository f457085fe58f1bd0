package app.stream.api;

/**
 * Told how a stream resolved, its duration, and each url to play. live tells a live stream from
 * an on-demand one; the last string is the id of the player chosen.
 */
public interface StreamListener {
    void onResolvedNoSeek(boolean live, String playerId);

    void onResolvedNativeSeek(boolean live, String playerId);

    void onResolvedOsaSeek(boolean live, long duration, String playerId);

    void onDuration(long duration);

    void onNewLiveUrl(String url, long offset, PlayerControl control);
}
