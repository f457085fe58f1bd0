package app.seldelix;

import app.text.xml.XmlElement;

/**
 * Takes the XML messages of a session or a connection, one at a time.
 */
public interface Sequence {
    void onMessage(XmlElement message);
}
