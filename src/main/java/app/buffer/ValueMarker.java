package app.buffer;

/** Indicator for a distinguished object */
public interface ValueMarker {
}
