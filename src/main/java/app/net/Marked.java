package app.net;

/**
 * Marker interface.
 */
public interface Marked {
}
