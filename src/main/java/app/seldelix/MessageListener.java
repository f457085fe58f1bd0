package app.seldelix;

/**
 * Marks a handler that takes part in a session's message exchange; it adds no members.
 */
public interface MessageListener {
}
