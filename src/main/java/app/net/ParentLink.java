package app.net;

/**
 * Hook a component's worker enters at its start and before each slice; the result becomes the
 * component's current object.
 */
public interface ParentLink {
    Object enter(SyncComponent component);
}
