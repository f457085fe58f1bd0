package app.net;

/**
 * Marker interface.
 */
public interface EndpointRole {
}
