package app.text.xml;

import app.util.collect.ObjectHashMap;
import app.util.collect.RingList;

/**
 * What a document holds besides its nodes: the xml declaration's attributes and the doctype.
 */
final class Document {
    final ObjectHashMap declaration = new ObjectHashMap(8, (byte) 0);
    String doctypeName;
    Object externalEntity;
    RingList nodes;
}
