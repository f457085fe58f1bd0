package app.net;

/**
 * The registry of grid services an engine context is given; the context only keeps it.
 */
public interface GridRegistry {
}
