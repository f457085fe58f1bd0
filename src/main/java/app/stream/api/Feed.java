package app.stream.api;

/**
 * The application's feed of the system; while one is set, the connection logs its progress.
 */
public interface Feed {
}
