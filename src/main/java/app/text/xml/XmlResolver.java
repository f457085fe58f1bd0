package app.text.xml;

import app.buffer.Labeled;
import app.buffer.ParseException2;

/**
 * Lookups keyed by entity name; resolveEntity also receives a URI.
 */
public interface XmlResolver
{
    boolean hasEntity( String name);

    Labeled getNode( String name);

    /** Get a String for the given entity. */
    String getEntity( String name) throws ParseException2;

    String resolveEntity( String name, String uri);
}
