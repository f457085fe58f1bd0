package app.buffer;

/**
 * Something with a human-readable source location.
 */
public interface Labeled {
    String getLabel();

    FileSource getPeer();
}
