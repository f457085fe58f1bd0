package app.text.xml;

import app.buffer.FileSource;

/**
 * Text read from a CDATA section.
 */
public final class CData extends XmlText {
    public CData(FileSource location, String text) {
        super(location, text);
    }
}
