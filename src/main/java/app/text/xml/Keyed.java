package app.text.xml;

/**
 * Has an XML element as its key.
 */
public interface Keyed {
    XmlElement key();
}
