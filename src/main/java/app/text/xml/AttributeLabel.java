/*
 * Labels one attribute for messages: getLabel gets its text from XmlNode.describeAttribute, and
 * getPeer gives the node's own source location.
 */
package app.text.xml;

import app.buffer.FileSource;
import app.buffer.Labeled;

/**
 * Location of one attribute of a node.
 */
final class AttributeLabel implements Labeled {
    AttributeLabel(XmlNode node, String attribute) {
        this.node = node;
        this.attribute = attribute;
    }

    @Override
    public final String getLabel() {
        return XmlNode.describeAttribute(node, attribute);
    }

    @Override
    public final FileSource getPeer() {
        return node.getPeer();
    }

    private final XmlNode node;
    private final String attribute;
}
