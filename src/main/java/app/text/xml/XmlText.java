package app.text.xml;

import app.buffer.FileSource;

/**
 * Text node: an element without children whose text() is the text.
 */
public class XmlText extends XmlElement {
    public XmlText(FileSource location, String text) {
        super("<text>", null, null, location);
        this.text = text;
    }

    @Override
    public final String text() {
        return text;
    }

    private final String text;
}
