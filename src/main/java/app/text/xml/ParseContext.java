package app.text.xml;

import app.buffer.FileSource;
import app.buffer.TextBuilder;
import app.util.collect.ObjectList;
import app.util.collect.RingList;
import app.util.collect.SizedIterator;

/**
 * Collects the content of one element. Whitespace is held aside in appender: it joins the text
 * when text follows, and is dropped between nodes unless preserveSpace.
 */
final class ParseContext {
    ParseContext(XmlParser parser) {
        this.parser = parser;
    }

    final XmlParser parser;
    final TextBuilder appender = new TextBuilder();
    /** Where the held whitespace is */
    FileSource location;
    boolean preserveSpace;
    /** Takes the children of an element that relaxed parsing leaves unclosed */
    final ParseContext element = this;

    private final RingList nodes = new RingList();
    private TextBuilder text;
    private FileSource textLocation;

    /** The buffer of the current text run, started at the held whitespace or at start */
    TextBuilder textBuffer(FileSource start) {
        if (text == null) {
            text = new TextBuilder();
            textLocation = appender.isEmpty() ? start : location;
        }
        text.appendChars(appender.chars, 0, appender.length);
        appender.length = 0;
        return text;
    }

    /** Ends the pending text, then adds the node */
    void addNode(XmlNode node) {
        pop();
        nodes.add(node);
    }

    /** Adds each node of the list */
    void addChild(ObjectList list) {
        SizedIterator iter = list.iterator();
        while (iter.hasNext())
            addNode((XmlNode) iter.next());
    }

    /** Turns the pending text into a text node */
    void pop() {
        if (text != null || (preserveSpace && !appender.isEmpty())) {
            String content = textBuffer(location).toString();
            nodes.add(new XmlText(textLocation, content));
        }
        text = null;
        appender.length = 0;
    }

    /** Ends the pending text and returns the nodes */
    RingList children() {
        pop();
        return nodes;
    }
}
