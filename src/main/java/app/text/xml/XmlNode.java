/*
 * Shared behaviour of XML nodes, built on four abstract accessors: name, text, children and
 * attributes. Text output goes through XmlWriter from depth 0, and toString and formatIndented
 * then apply trimEnd(0). Child lookups compare interned names with ==, so a node name that is not
 * interned never matches. describe builds the short labels used in ParseException2 messages: an
 * element head or quoted text, then an optional attribute name and the location.
 */
package app.text.xml;

import app.buffer.ByteArrays;
import app.buffer.Appender;
import app.buffer.FileSource;
import app.buffer.Labeled;
import app.buffer.ParseException2;
import app.buffer.StringUtil;
import app.buffer.TextBuilder;
import app.buffer.Transformer;
import app.util.collect.Comparator;
import app.util.collect.Cursor;
import app.util.collect.ObjectCollection;
import app.util.collect.ObjectList;
import app.util.collect.Orderings;
import app.util.collect.ReadableMap;
import app.util.collect.RingList;
import app.util.collect.Sequence;
import app.util.collect.SizedIterator;

/**
 * Base of XML nodes: elements and text
 */
public abstract class XmlNode implements XmlResolver, Labeled, Transformer
{
    /**
     * Writes the node and its subtree to the given appender and returns that same appender.
     */
    @Override
    public final Appender transform(Appender result)
    {
        new XmlWriter(result).writeNode(0, this);

        return result;
    }


    @Override
    public final String getLabel()
    {
        return describe(null);
    }


    @Override
    public final String toString()
    {
        final TextBuilder sb = new TextBuilder();
        transform(sb);
        sb.trimEnd(0);

        return sb.toString();
    }


    /**
     * Returns the first child whose name is identical to the interned argument; a null name or no
     * match gives null.
     */
    public final XmlNode findChildNode(String name)
    {
        if (name != null)
        {
            final String interned = name.intern();
            final SizedIterator children     = this.children().iterator();

            while (children.hasNext())
            {
                final XmlNode child = (XmlNode) children.next();

                if (child.name() == interned)
                    return child;
            }
        }

        return null;
    }


    /**
     * The == test is a fast path and equals catches names that are not interned. A null argument
     * throws NullPointerException unless name() is also null.
     */
    public final void requireName(String name) throws ParseException2
    {
        if (name != this.name())
            if (!name.equals(this.name()))
                throw new ParseException2(this, "This should be a <" + name + "> node");
    }


    public final String formatIndented(int options)
    {
        final TextBuilder sb = new TextBuilder();
        new XmlWriter(sb, options).writeNode(0, this);
        sb.trimEnd(0);

        return sb.toString();
    }


    /** The attribute's value, or the default when it has none */
    public final String getAttribute(String name, String defaultValue)
    {
        return resolveEntity(name, defaultValue);
    }


    public final String getEntity(String type) throws ParseException2
    {
        final String result = this.resolveEntity(type, null);

        // A missing attribute throws a ParseException2 that names the attribute.
        if (result == null)
            throw new ParseException2(this, "A '" + type + "' attribute is required here");

        return result;
    }


    /**
     * An element b with children and location L gives "<b> at L". Element a with attribute x, no
     * children and no location gives "<a x=", then the quoted value, then "/>". Text nodes show
     * their quoted text instead of a head.
     */
    private String describe(String attName)
    {
        final FileSource location = this.getPeer();
        final TextBuilder  result   = new TextBuilder();
        final String      text     = text();

        if (text == null)
        {
            // Attributes are listed only when there is no location to point at, or the location is
            // XmlParser.unspecifiedStream.
            final boolean showAttribs = location == null || location == XmlParser.unspecifiedStream;

            result.appendChar('<').appendNullable(name());

            if (showAttribs)
            {
                final ReadableMap map = attributes();
                final String[] names = new String[map.size()];
                map.toArray(names);
                // The keys are sorted so the attributes appear in a stable order.
                ByteArrays.sort(Orderings.STRING, names);

                for (int i = 0; i < names.length; ++i)
                {
                    result.appendChar(' ');
                    result.appendNullable(names[i]);
                    result.appendChar('=');
                    XmlQuoting.appendQuoted(result, (String) map.get(names[i]), false, null);
                }
            }

            if (this.children().isEmpty())
                result.appendChar('/');

            result.appendChar('>');
        }
        else
            result.appendNullable(StringUtil.quote(text));

        if (attName != null)
        {
            result.appendNullable(" attribute '");
            result.appendNullable(attName);
            result.appendChar('\'');
        }

        if (location != null)
            result.appendNullable(" at ").appendObject(location);

        return result.toString();
    }


    /**
     * With a name, collects children whose name is identical to the interned name into a new list.
     * With null, builds a new list from all children.
     */
    public final ObjectList getChildren(String name)
    {
        ObjectList result;

        if (name != null)
        {
            final String interned  = name.intern();
            final SizedIterator    i = this.children().iterator();
            result = new RingList(4, (byte) 0);

            while (i.hasNext())
            {
                final XmlNode child = (XmlNode) i.next();

                if (child.name() == interned)
                    result.add(child);
            }
        }
        else
        {
            result = new RingList(children());
        }

        return result;
    }


    /**
     * Zero matches give null, one gives that child, and more throw. A null name counts every
     * child.
     */
    public final XmlNode getSingleChild(String name) throws ParseException2
    {
        final ObjectCollection candidates = getChildren(name);

        if (candidates.size() == 0)
            return null;

        if (candidates.size() <= 1)
            return (XmlNode) candidates.first();

        throw new ParseException2(this, "This element should have at most one child with name " + name);
    }


    /**
     * Unlike toString and formatIndented, the output is not trimmed at the end.
     */
    public final String toXmlString()
    {
        TextBuilder sb = new TextBuilder();
        new XmlWriter(sb, 195).writeNode(0, this);

        return sb.toString();
    }


    public final XmlNode getOnlyChild() throws ParseException2
    {
        // Throws unless there is exactly one child, whatever its name.
        if (this.children().size() != 1)
            throw new ParseException2(this, "This element should have exactly one child");

        return (XmlNode) children().first();
    }


    /**
     * A non-null location yields a label for that attribute of this node; null yields the node
     * itself.
     */
    @Override
    public final Labeled getNode(String location)
    {
        return location != null ? new AttributeLabel(this, location) : this;
    }


    static String describeAttribute(XmlNode node, String key)
    {
        return node.describe(key);
    }


    public final String toPrettyString()
    {
        return formatIndented(16);
    }


    /**
     * Default cursor over the attribute map; XmlElement replaces it with an iterator over the
     * keys.
     */
    public Cursor attributeCursor()
    {
        return this.attributes().cursor();
    }


    public final int childCount()
    {
        return this.children().size();
    }


    public SizedIterator childIterator()
    {
        return this.children().iterator();
    }


    public final static Comparator emptyFilter = new EmptyFilter();

    public abstract String name();

    public abstract String text();

    public abstract Sequence children();

    public abstract ReadableMap attributes();
}
