/*
 * Writes a tree of XmlNode values as XML or HTML text to an Appender. writeNode recurses over
 * children, writing text through writeText, which escapes markup characters and translates
 * newlines, and it tracks the output column so long attribute lists can be wrapped. Public flags,
 * set from the constructor's bit mask, control end tags, self-closing, quoting, attribute order,
 * indentation and grouping of repeated children. recursionGuard holds the elements being written,
 * so a node that contains itself is marked once instead of recursing without end.
 */
package app.text.xml;

import app.buffer.Appender;
import app.buffer.ByteArrays;
import app.buffer.TextBuilder;
import app.net.Log;
import app.buffer.StringUtil;
import app.util.collect.Cursor;
import app.util.collect.MappingIterator;
import app.util.collect.ObjectHashSet;
import app.util.collect.Orderings;
import app.util.collect.ReadableMap;
import app.util.collect.SizedIterator;

public final class XmlWriter
{
    public final Appender out;

    public boolean shortEndTags;       // Write end tags as </>.
    public boolean escapeAttributes;
    public boolean wrapLines;          // Put child elements and long attributes on separate lines.
    public String newline;             // Newline string.
    public boolean htmlMode;           // Self-close only the HTML void elements.
    public boolean groupRepeated;      // Group together >3 repeated child elements.
    public boolean selfCloseEmpty;     // Outside HTML mode, set to write empty elements with an end tag instead of "/>".
    public boolean unquotedValues;     // Attributes that are name tokens produce name=value, not name="value".
    public boolean sortAttributes;

    public final ReadableMap entityMap = XmlEntities.nameByEntity;      // Entities to restore to their original form.  Should map from java.lang.Character to java.lang.String
    public boolean indentClose;

    /**
     * Elements whose children are being written: each is added before its children and removed
     * after them.
     */
    private final ObjectHashSet recursionGuard = new ObjectHashSet();
    private int column = 0; // Column that the next character will be written at, for wrapping lines.

    /**
     * Writes str, escaping '&', '<', '>' and CR when asked, and replaces each '\n' with the
     * newline string; the identity check against "\n" takes the direct path for the default
     * newline. Afterwards column is the length after the last '\n', so "ab\ncde" sets it to 3, or
     * grows by the whole length when there is none.
     */
    private void writeText(String str, boolean escape)
    {
        int i = str.lastIndexOf('\n');
        if (newline == "\n" || i < 0)
        {
            if (escape) XmlQuoting.appendEscaped(out, str, "&<>\r", this.escapeAttributes, this.entityMap);
            else out.appendNullable(str);
        }
        else
        {
            String[] lines = StringUtil.split(str, '\n', true);
            boolean first = true;
            for ( String p : lines)
            {
                if (!first) out.appendNullable(this.newline);
                if (escape) XmlQuoting.appendEscaped(out, p, "&<>\r", this.escapeAttributes, this.entityMap);
                else out.appendNullable(p);
                first = false;
            }
        }
        if (i >= 0) this.column = str.length() - (i + 1);
        else this.column += str.length();
    }

    /**
     * Text nodes are written escaped, "!--" nodes as comments with unescaped text, and other nodes
     * as elements with attributes and children, recursing with indent increased by 2.
     */
    final void writeNode(int indent, XmlNode node)
    {
        boolean done = false;
        String text = node.text();
        if (text != null)
        {
            writeText(text, true);
            done = true;
        }
        if (!done)
        {
            String name = node.name();

            boolean hasChildren;
            if (name == "!--")
            {
                this.out.appendNullable("<!--");
                this.column += 4;
                writeText(node.resolveEntity("text", " "), false);
                this.out.appendNullable("-->");
                this.column += 3;
                hasChildren = false;
            }
            else
            {
                this.column += name.length() + 1;
                this.out.appendChar('<').appendNullable(name);

                Cursor keyIter;
                // Sorting copies the keys into an array, orders them with Orderings.STRING and
                // reads the values back through MappingIterator.
                if (this.sortAttributes)
                {
                    ReadableMap attributes = node.attributes();
                    String[] keys = new String[attributes.size()];
                    attributes.toArray(keys);
                    ByteArrays.sort(Orderings.STRING, keys);
                    keyIter = new MappingIterator(keys, attributes);
                }
                else
                {
                    keyIter = node.attributeCursor();
                }

                // wrapLen estimates the line length up to the end of each attribute: indent for
                // the first, plus one per separating space, plus the attribute text; the element
                // name is not counted. With indent 0 and attributes of 50 and 40 characters, the
                // second reaches 91, over 80, so it moves to a new line indented by 4 and wrapLen
                // restarts at 44.
                int wrapLen = -1;
                String key;
                String value;
                boolean unquoted = false;
                while (keyIter.hasNext())
                {
                    key = (String)keyIter.next();
                    value = (String)keyIter.current();
                    if (wrapLen == -1) wrapLen = indent;
                    else wrapLen++;

                    TextBuilder attrText = new TextBuilder();
                    attrText.append(key).appendChar('=');
                    // A value is written bare only when unquotedValues is set and it is a name
                    // token; unquoted records this for the last attribute.
                    if (!this.unquotedValues || !XmlParser.isNmToken(value))
                    {
                        XmlQuoting.appendQuoted(attrText, value, this.escapeAttributes, this.entityMap);
                        unquoted = false;
                    }
                    else
                    {
                        attrText.append(value);
                        unquoted = true;
                    }
                    if (!this.wrapLines)
                    {
                        this.out.appendChar(' ');
                    }
                    else
                    {
                        wrapLen += attrText.length;
                        // The second test keeps the attribute on the line when wrapLen is no
                        // larger than the indent a new line would start at.
                        if (wrapLen <= 80 || wrapLen <= indent + 4)
                        {
                            this.out.appendChar(' ');
                        }
                        else
                        {
                            Appender buff = this.out.appendNullable(this.newline);
                            buff.appendRepeated(' ', indent + 4);
                            // One less than the indent because the += below also adds one for a
                            // space that was not written.
                            this.column = indent + 4 - 1;
                            wrapLen = indent + 4 + attrText.length;
                        }
                    }
                    this.out.appendObject(attrText);
                    this.column += attrText.length + 1;
                }
                hasChildren = node.childCount() != 0;

                // Childless elements self-close when they are HTML void elements in HTML mode, or,
                // outside HTML mode, unless selfCloseEmpty is set. Names are compared with ==, so
                // they must be interned strings as the parser produces.
                if (!hasChildren &&
                    (this.htmlMode && (name == "img" || name == "br" || name == "hr" || name == "input" || name == "param" || name == "area" || name == "link" || name == "col" || name == "base" || name == "meta") ||
                    !this.htmlMode && !this.selfCloseEmpty))
                {
                    // The space keeps '/' out of a bare value: the parser would read a=b/> as the
                    // value "b/".
                    if (unquoted)
                    {
                        this.column++;
                        this.out.appendChar(' ');
                    }
                    this.out.appendNullable("/>");
                    this.column += 2;
                    hasChildren = false;
                }
                else if (recursionGuard.add(node))
                {
                    this.out.appendChar('>');
                    this.column++;
                    hasChildren = true;
                }
                else
                {
                    Log.logMessage("Recursive XML detected!", 5, "XMLfmt");
                    this.out.appendNullable("/CYCLE/>");
                    this.column += 8;
                    hasChildren = false;
                }
            }

            if (hasChildren)
            {
                String lastElement = null;
                int repCount = 0;
                SizedIterator iter = node.childIterator();
                boolean lastEltIsText = false;
                while (iter.hasNext())
                {
                    XmlNode child = (XmlNode)iter.next();
                    // Consecutive children with the same name beyond the third are skipped and
                    // summarized: five "item" children followed by another name write three items,
                    // then "...2 more nodes with name 'item'...".
                    if (this.groupRepeated)
                    {
                        if (child.name().equals(lastElement))
                        {
                            repCount++;
                            if (repCount > 3) continue;
                        }
                        else
                        {
                            if (repCount > 3)
                            {
                                repCount -= 3;
                                writeRepeatNote(indent + 2, lastElement, repCount);
                            }
                            lastElement = child.name();
                            repCount = 1;
                        }
                    }
                    boolean childIsText = child.text() != null;
                    // A line break goes before an element child unless it follows a text child, so
                    // text and the elements after it stay together; indentation is written only
                    // when indentClose is set.
                    if (!lastEltIsText && this.wrapLines && !childIsText)
                    {
                        this.out.appendNullable(this.newline);
                        if (this.indentClose) this.out.appendRepeated(' ', indent + 2);
                    }
                    writeNode(indent + 2, child);
                    lastEltIsText = childIsText;
                }
                // Summarizes a run that lasts to the last child.
                if (this.groupRepeated && repCount > 3)
                {
                    repCount -= 3;
                    writeRepeatNote(indent + 2, lastElement, repCount);
                }
                // The end tag goes on its own line unless the last child was text.
                if (this.wrapLines && !lastEltIsText)
                {
                    this.out.appendNullable(this.newline);
                    if (this.indentClose) this.out.appendRepeated(' ', indent);
                }
                // Removed before the end tag so the same node may appear again in another branch;
                // only an ancestor triggers the cycle marker.
                recursionGuard.remove(node);
                // XmlParser reads "</>" as closing whatever element is open.
                if (this.shortEndTags)
                {
                    this.out.appendNullable("</>");
                    this.column += 3;
                }
                else
                {
                    this.out.appendNullable("</").appendNullable(node.name()).appendNullable(">");
                    this.column += node.name().length() + 3;
                }
            }
        }
    }

    private void writeRepeatNote(int fillLen, String name, int count)
    {
        this.out.appendNullable(this.newline).appendRepeated(' ', fillLen).appendNullable("...");
        this.out.appendInt(count).appendNullable(" more nodes with name '");
        this.out.appendNullable(name).appendNullable("'...");
    }

    public XmlWriter(Appender out) {this(out, 0);}

    /**
     * Flag bits: 1 shortEndTags, 2 no line wrapping, 4 escapeAttributes, 8 XmlQuoting.NEWLINE as
     * newline, 16 groupRepeated, 32 selfCloseEmpty, 64 unquotedValues, 128 no attribute sorting,
     * 256 no indentClose. Flags 0 give wrapped, sorted, indented output with "\n".
     */
    public XmlWriter(Appender out, int flags)
    {
        // For example flags 17 (1 | 16) give short end tags and grouped repeats, with every other
        // setting at its default.
        this.out = out;
        this.shortEndTags = (flags & 1) != 0;
        this.escapeAttributes = (flags & 4) != 0;
        this.wrapLines = (flags & 2) == 0;
        if ((flags & 8) != 0) this.newline = XmlQuoting.NEWLINE;
        else this.newline = "\n";
        this.groupRepeated = (flags & 16) != 0;
        this.selfCloseEmpty = (flags & 32) != 0;
        this.unquotedValues = (flags & 64) != 0;
        this.sortAttributes = (flags & 128) == 0;
        this.indentClose = (flags & 256) == 0;
    }
}
