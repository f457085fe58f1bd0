package app.stream.api;

import app.text.xml.XmlNode;

/**
 * Told each signal of a stream, with its data or null.
 */
public interface StreamSignalListener {
    void onStreamSignal(String type, XmlNode data);
}
