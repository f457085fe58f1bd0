package app;

/**
 * Marks the listener a pull session waits for auth with; it adds no members.
 */
public interface CloseCallback {
}
