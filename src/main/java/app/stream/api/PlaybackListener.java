package app.stream.api;

/**
 * While one is set, a stream's play sessions take the client's user metadata.
 */
public interface PlaybackListener {
}
