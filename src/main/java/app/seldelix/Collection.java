package app.seldelix;

/**
 * Marks the types of the session layer. KEY keys the app validation's hash; the service's key is
 * not held, so it is empty and the service does not accept the value it gives.
 */
public interface Collection {
    byte[] KEY = {};
}
