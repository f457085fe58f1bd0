package app.stream.api;

/**
 * While one is set, a stream's pull sessions ask the client for its send time.
 */
public interface PullListener {
}
