package app.text.xml;

/**
 * Something that can write itself as an element.
 */
public interface PairIterator {
    XmlElement toConfigNode();
}
