package app.net;

/**
 * A clock reading: the time, the clock's own time, and whether it can be read.
 */
public interface TimedValue {
    long getTime();

    long nanoTime();

    boolean isAvailable();
}
