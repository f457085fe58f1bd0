package app.net;

/**
 * The host environment an engine context runs in; the context only keeps it.
 */
public interface Environment {
}
