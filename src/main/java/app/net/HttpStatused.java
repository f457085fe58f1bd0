package app.net;

/**
 * Something that has an HTTP status.
 */
public interface HttpStatused {
    int getHttpStatus();
}
