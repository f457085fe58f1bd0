package app.text.xml;

/**
 * Describes itself as an XML element.
 */
public interface XmlDescribable {
    XmlElement describe();
}
