/*
 * Supplies a long timestamp on demand through its single getTimestamp method.
 */
package app.net;

public interface TimeSource {
    long getTimestamp();
}
