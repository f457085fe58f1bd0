/*
 * Element node holding an interned name, a mutable attribute map, a child list and an optional
 * source location. All constructors reach the four-argument one, which supplies an empty
 * LinkedNodeList and ObjectHashMap when none is given. setAttribute, addAttributes and addChild
 * return this, so calls can be chained. copyWithLocations makes a deep copy through copyNode,
 * turning text nodes into XmlText and keeping each node's location.
 */
package app.text.xml;

import app.net.Assert;
import app.buffer.ChainedSource;
import app.buffer.FileSource;
import app.buffer.Labeled;
import app.util.collect.Cursor;
import app.util.collect.LinkedNodeList;
import app.util.collect.ObjectCollection;
import app.util.collect.ObjectHashMap;
import app.util.collect.ObjectList;
import app.util.collect.PairMapApi;
import app.util.collect.ReadableMap;
import app.util.collect.RingList;
import app.util.collect.Sequence;
import app.util.collect.SizedIterator;

/**
 * An XML element node
 */
public class XmlElement extends XmlNode implements XmlResolver, Labeled
{
    public XmlElement(String label, PairMapApi attributes, ObjectList children)
    {
        this(label, attributes, children, null);
    }


    /**
     * The name is interned because XmlNode matches child names with ==. A name starting with '<'
     * fails the assertion only for a plain XmlElement, not for subclasses.
     */
    public XmlElement(String label, PairMapApi attributes, ObjectList children, Labeled source)
    {
        this.children   = children == null ? new LinkedNodeList() : children;
        this.attributes = attributes == null ? new ObjectHashMap(4, (byte) 0) : attributes;
        this.name       = label.intern();
        // Only the source's peer location is kept, not the source itself.
        this.location   = source == null ? null : source.getPeer();

        if (label.startsWith("<"))
            if (getClass() == XmlElement.class)
                Assert.assertTrue(false, "An ordinary XML node cannot have the name " + label + ":\n" + source);
    }


    public final XmlElement addAttributes(ReadableMap attributes)
    {
        this.attributes.putAll(attributes);

        return this;
    }


    @Override
    public String text()
    {
        return null;
    }


    /**
     * Default empty element
     */
    public XmlElement(String name)
    {
        this(name, null, null, null);
    }


    public final XmlElement setAttribute(String key, String value)
    {
        // Both key and value must be non-null before the map is touched.
        Assert.requireNonNull(key);
        Assert.requireNonNull(value);

        this.attributes.put(key, value);

        return this;
    }


    @Override
    public final String name()
    {
        return this.name;
    }


    /**
     * Named element with attributes
     */
    public XmlElement(String name, PairMapApi attributes)
    {
        this(name, attributes, null, null);
    }


    /**
     * Only String values count: a missing or non-String value yields defaultValue.
     */
    @Override
    public final String resolveEntity(String type, String defaultValue)
    {
        Object val = attributes.get(type);

        return val instanceof String ? (String) val : defaultValue;
    }


    @Override
    public final ReadableMap attributes()
    {
        return this.attributes;
    }


    /**
     * A named element with attributes and a source location, without children
     */
    public XmlElement(String name, PairMapApi attributes, FileSource origin)
    {
        this(name, attributes, null, origin);
    }


    @Override
    public final Sequence children()
    {
        return this.children;
    }


    /**
     * Returns the first child with that name, cast to XmlElement, or null when none matches.
     */
    public final XmlElement getElement(String name)
    {
        return (XmlElement) findChildNode(name);
    }


    public static XmlElement copyWithLocations(XmlNode node)
    {
        return copyNode(node, null, true);
    }


    @Override
    public final Cursor attributeCursor()
    {
        return this.attributes.keyIterator();
    }


    public final XmlElement addChild(XmlNode child)
    {
        // A null child fails an assertion instead of being added.
        if (child == null)
            Assert.fail("appcore.util.xml.XmlNode.java(XmlNode.java:281)");

        this.children.add(child);

        return this;
    }


    /**
     * Any non-null value counts, so this can be true while resolveEntity still returns the default
     * for a non-String value.
     */
    @Override
    public final boolean hasEntity(String key)
    {
        return this.attributes.get(key) != null;
    }


    @Override
    public final FileSource getPeer()
    {
        return this.location;
    }


    /**
     * Public and replaceable; children and childIterator read whatever list is stored here.
     */
    public ObjectList children;

    public PairMapApi attributes;

    @Override
    public final SizedIterator childIterator()
    {
        return children.listIterator();
    }


    /**
     * Copies a subtree recursively, children first. A node with non-null text becomes XmlText, and
     * its copied children are not attached. Otherwise the copy is an element with a copied
     * attribute map. For the location, a null source keeps the node's own peer, a null peer uses
     * the source, and both give a ChainedSource of the two. A null node gives null.
     */
    private static XmlElement copyNode(XmlNode node, FileSource source, boolean includeLocations)
    {
        XmlElement result = null;

        if (node != null)
        {
            final ObjectCollection  kids     = node.children();
            final ObjectList        children = new RingList(kids.size(), (byte) 0);
            final SizedIterator child    = kids.iterator();

            while (child.hasNext())
                children.add(copyNode((XmlNode) child.next(), source, includeLocations));

            final String text     = node.text();
            final FileSource loc      = includeLocations ? node.getPeer() : null;
            final FileSource position = source == null ? loc : (loc == null ? source : new ChainedSource(source, loc));

            if (text != null)
                result = new XmlText(position, text);
            else
                result = new XmlElement(node.name(), new ObjectHashMap(node.attributes()), children, position);
        }

        return result;
    }


    private       FileSource location;

    /**
     * Must stay interned, since findChildNode and getChildren compare names with ==.
     */
    public String name;
}
