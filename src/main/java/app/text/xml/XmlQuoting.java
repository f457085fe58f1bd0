package app.text.xml;

import app.buffer.Appender;
import app.util.collect.LinkedNodeList;
import app.util.collect.ObjectCollection;
import app.util.collect.ReadableMap;
import app.util.collect.SizedIterator;

/**
 * XML escaping. A character is written as &name; when the entity map (Character to name, by
 * default XmlEntities.nameByEntity) names it, else as &#n;.
 */
public final class XmlQuoting {
    /** The platform line separator */
    public static final String NEWLINE = System.lineSeparator();

    /**
     * Writes the value in double quotes. Line breaks and tabs are escaped too, since the parser
     * turns them into spaces; escapeQuotes also escapes the single quote.
     */
    public static void appendQuoted(Appender out, String value, boolean escapeQuotes, ReadableMap entityMap) {
        out.appendChar('"');
        appendEscaped(out, value, "&<\"\r\n\t", escapeQuotes, entityMap);
        out.appendChar('"');
    }

    /** Writes the text with the listed characters escaped, and both quotes when escapeQuotes */
    public static void appendEscaped(Appender out, String text, String chars, boolean escapeQuotes, ReadableMap entityMap) {
        ReadableMap names = entityMap != null ? entityMap : XmlEntities.nameByEntity;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (chars.indexOf(ch) < 0 && !(escapeQuotes && (ch == '"' || ch == '\'')))
                out.appendChar(ch);
            else {
                Object name = names.get(Character.valueOf(ch));
                out.appendChar('&');
                if (name != null)
                    out.appendObject(name);
                else
                    out.appendChar('#').appendInt(ch);
                out.appendChar(';');
            }
        }
    }

    /** The elements that the items write of themselves, in order */
    public static LinkedNodeList toLinkedNodes(ObjectCollection items) {
        LinkedNodeList nodes = new LinkedNodeList();
        SizedIterator iter = items.iterator();
        while (iter.hasNext())
            nodes.add(((PairIterator) iter.next()).toConfigNode());
        return nodes;
    }
}
