package app.net;

import app.buffer.StreamError;

/**
 * Takes the sink that an inner connect produced, or its error.
 */
public interface PreparingThread {
    void handleEvent(StreamError error, ConnectionSink sink);
}
