package app.net;

/**
 * Marker interface.
 */
public interface MarkerName {
}
