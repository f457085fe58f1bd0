/*
 * Parses XML text into a tree of nodes by recursive descent. parse() sets up a parser with the
 * predefined entities and calls parseRoot, which runs parseContent. parseContent reads text,
 * entity references, processing instructions, comments, CDATA sections and a DOCTYPE internal
 * subset, and calls itself for each element's content until an end tag or end of input. Names are
 * interned, so tag names and known strings are compared with ==. Entity replacement text is read
 * by a child parser that shares the entity map and one expansion counter with its parent, so
 * recursion and total expansions are checked across the whole document.
 */
package app.text.xml;

import app.net.Assert;
import app.buffer.CharDecoder;
import app.buffer.FileConstants;
import app.buffer.FileLocation;
import app.buffer.FileSource;
import app.buffer.Labeled;
import app.buffer.ParseException2;
import app.buffer.SourceReader;
import app.buffer.StringCharSource;
import app.buffer.TextBuilder;
import app.util.collect.ObjectHashMap;
import app.util.collect.PairMap;

import java.io.File;
import java.io.UnsupportedEncodingException;

public final class XmlParser extends SourceReader
{
    /**
     * Location given to documents parsed from a string by parse().
     */
    public static final FileLocation unspecifiedStream = new FileLocation("Unspecified XML stream");

    private static final char CHAR_INVALID = '\ufffe'; // End of input.

    // Entity references that one document may expand in total (the JDK's default entityExpansionLimit).
    private static final int MAX_ENTITY_EXPANSIONS = 64000;

    // Modes for appendText().
    private static final int NOEXPAND = 10;        // '&' is kept as it is.
    private static final int ENTITIES = 11;        // References are expanded, '<' is rejected, line breaks and tabs become spaces.
    private static final int NESTED_ENTITIES = 12; // Only character references are expanded.

    private boolean relaxed; // Tolerates unmatched end tags and attributes without a value.
    private boolean htmlMode; // Decides from HTML element names whether whitespace matters.
    /**
     * When false, readComment drops the comment text and no "!--" node is added; parse() sets it
     * false.
     */
    private boolean keepComments;
    /**
     * Name of the first element left open by a mismatched end tag in relaxed mode; parseRoot names
     * it in its error, and each end tag or end of input clears it before parseContent returns.
     */
    private String expectedEnd;
    /**
     * Values are Character for the predefined entities and String for internal DTD declarations;
     * nested parsers use the same map object.
     */
    private ObjectHashMap entities; // Maps entity names to their values.

    /**
     * Directory of the source file, or the current directory when that file has no parent; stays
     * null when the source has no file.
     */
    private File baseDir;

    private XmlParser parent;          // Parser whose entity reference this parser expands, if any.
    private String expandingEntity;    // Name of the entity whose replacement text this parser reads.
    /**
     * A one-element array so that every parser in a nesting chain increments the same count.
     */
    private int[] expandedEntities = new int[1]; // Entity expansions so far, shared with nested parsers.

    /**
     * Reads the entity name at the current position, then its ';', and returns the value from the
     * map.
     */
    private Object readEntityRef() throws ParseException2
    {
        return readEntityRef(readName());
    }

    /**
     * The name must already be consumed; expect() consumes the ';'. Returns a Character for
     * predefined entities or the String replacement text of declared ones, and fails on any name
     * not in the map.
     */
    private Object readEntityRef(String name) throws ParseException2
    {
        expect("&" + name, ';');
        Object entity = entities.get(name);
        if (entity == null) throw new ParseException2(source, "Unknown entity reference &" + name + ";");
        return entity;
    }

    /**
     * Walks the chain of parsers now expanding entities, so with <!ENTITY a "x&b;"> and <!ENTITY b
     * "&a;">, reading &a; leads to b's parser meeting &a; again and failing instead of looping.
     * Each call then counts one expansion against the document-wide limit; character references
     * and Character entities never reach here and are not counted.
     */
    private XmlParser entityParser(String name, String value) throws ParseException2
    {
        for (XmlParser p = this; p != null; p = p.parent)
            if (name.equals(p.expandingEntity))
                throw new ParseException2(source, "Recursive entity reference &" + name + ";");
        if (++expandedEntities[0] > MAX_ENTITY_EXPANSIONS)
            throw new ParseException2(source, "Too many entity references expanded");
        XmlParser ep = new XmlParser(this, new StringCharSource(value));
        ep.parent = this;
        ep.expandingEntity = name;
        return ep;
    }

    // That's the main function for reading XML files.  Handles the content of the doc/element, parses
    // the text and child elements, and returns the name of the end tag that stopped it, or null at end of input.
    private String parseContent( Document doc, ParseContext parseContext) throws ParseException2
    {
        // Each iteration consumes one token: whitespace, a reference, a run of text, or one markup
        // construct starting with '<'. The first switch handles everything except markup and
        // continues; '<' breaks out to the markup switch below.
        while (true)
        {
            switch (currentChar)
            {
                // End of input ends this content level with null; an element handler that gets
                // null reports a missing end tag unless relaxed.
                case CHAR_INVALID:
                    expectedEnd = null;
                    return null;

                // Whitespace goes to the context's appender one character at a time, separately
                // from the text buffer that other characters use, and the context's location is
                // updated to the current position.
                case ' ':
                case '\t':
                case '\r':
                case '\n':
                    {
                        char ch = advance();
                        parseContext.appender.appendChar(ch);
                        parseContext.location = parseContext.parser.source;
                    }
                    continue;

                // A reference in content: "&#...;" is appended as a code point, a Character entity
                // as its character, and a declared entity's replacement text is parsed as markup
                // by a nested parser adding nodes to this same context, so "&e;" with value "<b/>"
                // yields a b element here.
                case '&':
                    advance();
                    if (currentChar == '#')
                        parseContext.textBuffer(source).appendCodePoint(readCharRef());
                    else
                    {
                        String entityName = readName();
                        Object entity = readEntityRef(entityName);
                        if (entity instanceof Character)
                            parseContext.textBuffer(source).append(((Character)entity).charValue());
                        else
                        {
                            XmlParser ep = entityParser(entityName, (String)entity);
                            // doc is null, so a DOCTYPE in the replacement text is an error, and
                            // an end tag the text leaves unmatched is rejected by parseRoot: a
                            // value of "</a>" gives "Expected EOF, not </a>".
                            ep.parseRoot(null, parseContext);
                        }
                    }
                    continue;

                case '<':
                    break;

                // A text run continues until '<', '&' or end of input, so whitespace inside the
                // run stays in the buffer; only whitespace at the start of a token takes the case
                // above.
                default:
                    TextBuilder buff = parseContext.textBuffer(source);
                    for (;;)
                    {
                        buff.append(advance());
                        if (currentChar == '<' ||
                            currentChar == '&' ||
                            currentChar == CHAR_INVALID) break;
                    }
                    continue;
            }
            advance(); // skip '<'
            // start is kept for error messages and as the location of nodes made from this
            // construct.
            FileSource start = source;
            switch (currentChar)
            {
                case '?':
                    advance();
                    String instr = readName();
                    // The XML declaration fills doc.declaration at the top level, or a discarded
                    // map elsewhere, and adds no node.
                    if (instr.equals("xml"))
                    {
                        ObjectHashMap headerAttrs = doc != null ? doc.declaration : new ObjectHashMap(8, (byte) 0);
                        readAttributes(headerAttrs);
                        expect("<?xml...", '?');
                        // If the reader can change charset, a string "encoding" attribute switches
                        // decoding for the rest of the input; a null result or an unsupported name
                        // keeps the current decoder.
                        if (reader.supportsCharsetChange())
                        {
                            Object encoding = headerAttrs.get("encoding");
                            if (encoding instanceof String)
                            {
                                try
                                {
                                    CharDecoder newReader = reader.switchCharset((String)encoding);
                                    if (newReader != null) reader = newReader;
                                }
                                catch (UnsupportedEncodingException es)
                                {
                                    // Keep reading with the current charset.
                                }
                            }
                        }
                        expect("<?xml...?", '>');
                    }
                    else
                    {
                        // Any other processing instruction becomes an element named '?' plus its
                        // target, with the raw body in a "data" attribute: "<?php echo ?>" gives
                        // "?php" with data "echo ", because readName already skipped the space
                        // after the target.
                        TextBuilder instructionBuilder = new TextBuilder();
                        for (;;)
                        {
                            char ch = advance();
                            // Only "?>" ends the body; a lone '?' is appended like any other
                            // character.
                            if (ch == '?' && currentChar == '>')
                            {
                                advance();
                                instructionBuilder.asBuilder().toString();
                                ObjectHashMap attrs = new ObjectHashMap(1, (byte) 0);
                                attrs.put("data", instructionBuilder.toString());
                                parseContext.addNode(new XmlElement("?" + instr, attrs, null, start));
                                break;
                            }
                            checkNotEof(start, "Processing instruction");
                            instructionBuilder.append(ch);
                        }
                    }
                    break;

                case '!':  // Comment, CDATA section or declaration.
                    advance();
                    switch (currentChar)
                    {
                    // Only CDATA sections are accepted; their text is taken verbatim with no
                    // reference expansion.
                    case '[': // parse CDATA section
                        advance();
                        String cdata = readName();
                        if (!cdata.equals("CDATA"))
                            throw new ParseException2(start, "<![" + cdata + "[...]]> sections are not supported");
                        expect("<![CDATA", '[');

                        FileSource savedLoc = source;
                        TextBuilder buff = new TextBuilder();
                        for (;;)
                        {
                            char ch = advance();
                            // On "]]", further ']' characters are text and only a following '>'
                            // ends the section, so "a]]]>" yields "a]". When no '>' follows, both
                            // consumed brackets are restored, one by the else branch and one by
                            // the append below.
                            if (ch == ']' && currentChar == ']')
                            {
                                advance();
                                while (ch == currentChar) buff.append(advance());
                                if (currentChar == '>')
                                {
                                    advance();
                                    parseContext.addNode(new CData(savedLoc, buff.toString()));
                                    break;
                                }
                                else buff.append(ch);
                            }
                            buff.append(ch);
                            checkNotEof(start, "CDATA");
                        }
                        break;

                    case '-':  // Parse a comment
                        // readComment returns null when comments are not kept, so no node is added
                        // then.
                        String comment = readComment(start);
                        if (comment != null)
                        {
                            PairMap attrs = new PairMap(1);
                            attrs.put("text", comment);
                            parseContext.addNode(new XmlElement("!--", attrs, start));
                        }
                        break;

                    // Declarations other than DOCTYPE are rejected; doc is non-null only at the
                    // top level of parse(), so a DOCTYPE inside an element or entity text is
                    // refused.
                    default: // Parse DTD declaration
                        String declName = readName();
                        if (doc == null)
                            throw new ParseException2(start, "<!" + declName + "...> not allowed inside element");
                        else if (declName.equals("DOCTYPE"))
                        {
                            doc.doctypeName = readName();
                            // Anything other than '[' after the doctype name goes to
                            // readExternalEntity, which always throws.
                            if (currentChar != '[') doc.externalEntity = readExternalEntity();
                            if (currentChar == '[')
                            {
                                advance();
                                // parseInternalDtd returns at the first character that does not
                                // start a declaration, which must be the closing ']'.
                                parseInternalDtd(source);
                                expect("internal DTD fragment", ']');
                            }
                            expect("<!DOCTYPE...", '>');
                        }
                        else throw new ParseException2(source, "<!" + declName + "...> cannot be parsed");
                        break;
                    }
                    break;

                case '/':  // End tag; "</>" gives an empty name.
                    advance();
                    // Leaves '>' unconsumed; the element handler in the caller consumes it after
                    // comparing names.
                    String closeName = currentChar != '>' ? readName() : "";
                    expectedEnd = null;
                    return closeName;

                default:
                    // Parse <name a=b c="0">...</name>

                    String name = readName();
                    // The child starts with the parent's whitespace setting; the HTML rules below
                    // may switch it on.
                    ParseContext childContext = new ParseContext(this);
                    childContext.preserveSpace = parseContext.preserveSpace;

                    // In HTML mode, whitespace is kept inside block text elements such as p and pre,
                    // and inside inline elements together with their parent.
                    if (htmlMode && !parseContext.preserveSpace)
                    {
                        // Lowercases only when needed: the loop finds the first character that
                        // changes and builds a new string from there, so "Pre" becomes "pre" while
                        // an all-lowercase name is reused. Interning lets the comparisons below
                        // use ==.
                        int len = name.length();
                        String lower = name;
                    lcName:
                        for (int i = 0; i < len; i++)
                        {
                            char ch = name.charAt(i);
                            char lc = Character.toLowerCase(ch);
                            if (lc != ch)
                            {
                                TextBuilder buf = new TextBuilder(len);
                                if (i > 0) buf.appendRange(name, 0, i);
                                buf.append(lc);
                                for (i++; i < len; i++)
                                    buf.append(Character.toLowerCase(name.charAt(i)));
                                lower = buf.toString();
                                break lcName;
                            }
                        }
                        lower = lower.intern();
                        // Block-level text elements set the flag only for their own content.
                        if (lower == "p" ||
                            lower == "pre" ||
                            lower == "h1" ||
                            lower == "h2" ||
                            lower == "h3" ||
                            lower == "h4" ||
                            lower == "h5" ||
                            lower == "h6" ||
                            lower == "address" ||
                            lower == "legend" ||
                            lower == "fieldset")
                            childContext.preserveSpace = true;

                        else if (lower == "tt" ||
                                 lower == "i" ||
                                 lower == "b" ||
                                 lower == "big" ||
                                 lower == "small" ||
                                 lower == "em" ||
                                 lower == "strong" ||
                                 lower == "dfn" ||
                                 lower == "code" ||
                                 lower == "samp" ||
                                 lower == "kbd" ||
                                 lower == "var" ||
                                 lower == "cite" ||
                                 lower == "abbr" ||
                                 lower == "acronym" ||
                                 lower == "q" ||
                                 lower == "sub" ||
                                 lower == "sup" ||
                                 lower == "span" ||
                                 lower == "bdo" ||
                                 lower == "a" ||
                                 lower == "object" ||
                                 lower == "script" ||
                                 lower == "map" ||
                                 lower == "textarea" ||
                                 lower == "label" ||
                                 lower == "button" ||
                                 lower == "img" ||
                                 lower == "br" ||
                                 lower == "input" ||
                                 lower == "param")
                        {
                            // Inline elements also set the parent's flag, which then holds for the
                            // rest of the parent's content.
                            childContext.preserveSpace = true;
                            parseContext.preserveSpace = true;
                        }
                    }

                    ObjectHashMap attributes = new ObjectHashMap(8, (byte) 0);
                    readAttributes(attributes);
                    // A '/' after the attributes makes an empty element; its content is never
                    // parsed.
                    if (currentChar == '/')
                    {
                        advance();
                        expect("<" + name + ".../",  '>');
                    }
                    else
                    {
                        expect("<" + name + "...", '>');
                        String endName = parseContent(null, childContext);
                        // Names are interned, so == compares them; "" comes from "</>" and closes
                        // any element. The '>' left by the end-tag case is consumed here.
                        if (endName == name || endName == "")
                            {expect("</" + endName, '>'); }
                        else if (!relaxed)
                        {
                            if (endName == null)
                                throw new ParseException2(this.source, "EOF with missing </" + name + ">");
                            throw new ParseException2(this.source, "Expected </" + name + ">, not </" + endName + ">");
                        }
                        else // Linked HTML elements.
                        {
                            parseContext.addNode(new XmlElement("-" + name, attributes, null, start));
                            parseContext.pop();
                            parseContext.element.addChild(childContext.children());
                            if (expectedEnd == null) expectedEnd = name;
                            return endName;
                        }
                    }
                    parseContext.addNode(new XmlElement(name, attributes, childContext.children(), start));
             }
        }
    }

    /**
     * Parses a whole string using the five predefined entities plus any from an internal DTD,
     * dropping comments. Exactly one top-level node must result; a processing instruction other
     * than the declaration counts as one. Two root elements give "XML file has 2 elements",
     * reported at the first node when it is Labeled, otherwise at the current position.
     */
    public static XmlElement parse(String str) throws ParseException2
    {
        FileLocation file = unspecifiedStream;
        StringCharSource in = new StringCharSource(str);
        XmlParser parser = new XmlParser(file, in);
        parser.keepComments = false;
        Document doc = new Document();
        ParseContext parseContext = new ParseContext(parser);
        if (parser.entities == null) parser.entities = new ObjectHashMap(XmlEntities.entityByName.size(), (byte) 0);
        parser.entities.putAll(XmlEntities.entityByName);
        parser.parseRoot(doc, parseContext);
        doc.nodes = parseContext.children();
        if (doc.nodes.size != 1)
        {
            Labeled start = parser.source;
            if (doc.nodes.size > 0)
            {
                Object obj = doc.nodes.get(0);
                if (obj instanceof Labeled) start = (Labeled)obj;
            }
            throw new ParseException2(start, "XML file has " + doc.nodes.size + " elements");
        }
        return (XmlElement)doc.nodes.get(0);
    }

    /**
     * A name may start with any Unicode letter, '_' or ':'; digits, '-' and '.' are accepted only
     * after the first character, by readName.
     */
    private static boolean isNameStart(char ch)
    {
        return Character.isLetter(ch) || ch == '_' || ch == ':';
    }

    /**
     * Turns CR, LF and tab into a space; used for attribute values in ENTITIES mode.
     */
    private static char normalizeChar(char ch)
    {
        return ch == '\r' || ch == '\n' || ch == '\t' ? ' ' : ch;
    }

    /**
     * Consumes a name starting at currentChar, then skips whitespace, '#' line comments and "<!--"
     * comments after it through skipMisc, so callers see the next significant character. The
     * interned result is what makes the == comparisons on names elsewhere work.
     */
    private String readName() throws ParseException2
    {
        char ch = advance();
        if (!isNameStart(ch)) throw new ParseException2(this, "An XML name was expected here");
        TextBuilder buff = new TextBuilder();
        buff.append(ch);
        for (;;)
        {
            // Characters after the first are accepted by Unicode category: letters, digits and
            // marks of any script, and among punctuation only '_', '-', ':' and '.'; the first
            // other character ends the name.
            switch (Character.getType(currentChar))
            {
            case Character.MODIFIER_LETTER: // Lm
            case Character.OTHER_LETTER: // Lo
            case Character.LETTER_NUMBER: // "Nl", "Roman numeral"
            case Character.COMBINING_SPACING_MARK: // Mc
            case Character.NON_SPACING_MARK: // Mn
            case Character.DECIMAL_DIGIT_NUMBER: // Nd
            case Character.UPPERCASE_LETTER: // Lu
            case Character.LOWERCASE_LETTER: // Ll
            case Character.TITLECASE_LETTER: // Lt
            case Character.ENCLOSING_MARK: // Me
                buff.append(advance());
                continue;

            case Character.CONNECTOR_PUNCTUATION: // Pc
                if (currentChar == '_') { buff.append(advance()); continue; }
                break;

            case Character.DASH_PUNCTUATION: // Pd
                if (currentChar == '-') { buff.append(advance()); continue; }
                break;

            case Character.OTHER_PUNCTUATION: // Po
                if (currentChar == ':' || currentChar == '.') { buff.append(advance()); continue; }
                break;

            default:
                // We ignore U+00B7, "Middle dot".
            }
            break;
        }
        skipMisc(true);
        return buff.toString().intern();
    }

    /**
     * parseContent returning an end tag name means there was no open element for it here, so the
     * error names either that end of input was expected or the element a relaxed mismatch left
     * open.
     */
    private void parseRoot( Document doc, ParseContext parseContext) throws ParseException2
    {
        String endName = parseContent(doc, parseContext);
        if (endName != null)
        {
            if (this.expectedEnd == null) throw new ParseException2(this.source, "Expected EOF, not </" + endName + ">");
            else throw new ParseException2(this.source, "Expected </" + this.expectedEnd + ">, not </" + endName + ">");
        }
    }

    /**
     * Skips whitespace and '#' comments that run to the end of the line. With outsideDtd, '<' must
     * start a "<!--" comment, which is skipped, and anything else after '<' is an error; inside
     * the internal DTD '<' is left for the declaration reader.
     */
    private void skipMisc(boolean outsideDtd) throws ParseException2
    {
        for (;;)
        {
            switch (currentChar)
            {
                case ' ':
                case '\n':
                case '\r':
                case '\t':
                    advance();
                    continue;

                case '#' : // Comment up to the end of the line.
                {
                    do advance();
                    while (!(currentChar == '\n' || currentChar == CHAR_INVALID));
                    continue;
                }
                case '<':
                {
                    if (outsideDtd) { advance(); expect("<...<", '!'); readComment(source); continue; }
                    break;
                }
            }
            return;
        }
    }

    /**
     * Reads name=value pairs while the next character can start a name, so it stops at '/', '>' or
     * '?'. In relaxed mode a name without '=' gets the empty string; a repeated name is an error.
     */
    private void readAttributes( ObjectHashMap attributes) throws ParseException2
    {
        while (isNameStart(currentChar))
        {
            String name = readName().intern();
            String value;
            if (!relaxed || currentChar == '=')
            {
                expect(name, '=');
                value = readAttrValue(ENTITIES);
            }
            else value = "";

            if (attributes.contains(name))
                throw new ParseException2(source, "\n" + name + " attribute multiply defined");
            attributes.put(name, value);
        }
    }

    /**
     * Reads a quoted value up to the matching quote, or an unquoted one up to whitespace, a quote,
     * '=', '<' or '>'. A quoted value's closing quote must be present and is consumed; whitespace
     * and comments after the value are skipped.
     */
    private String readAttrValue( int mode) throws ParseException2
    {
        skipMisc(true);
        FileSource start = source;
        String exitChars;
        switch (currentChar)
        {
            case '\'':
                exitChars = "'";
                advance();
                break;

            case '"':
                exitChars = "\"";
                advance();
                break;

            case '>':
                advance();
                throw new ParseException2(this, "String expected");

            default:
                exitChars = " \"'=\t\r\n<>";
                break;
        }
        TextBuilder buffer = new TextBuilder();
        appendText(mode, exitChars, buffer);
        // Identity comparison with the same literal marks the unquoted case, which has no closing
        // delimiter to consume.
        if (exitChars != " \"'=\t\r\n<>")
        {
            checkNotEof(start, exitChars + "-delimited string");
            advance();
        }
        skipMisc(true);
        return buffer.toString();
    }

    /**
     * Starts reading from reader with startToken as the starting location; baseDir comes from the
     * file behind the source, when there is one.
     */
    private XmlParser(FileSource startToken, CharDecoder reader) throws ParseException2
    {
        super(startToken, reader);
        File file = (source = source).getFile();
        if (file != null)
        {
            baseDir = file.getParentFile();
            if (baseDir == null) baseDir = FileConstants.CURRENT_DIR;
        }
    }

    /**
     * Reads the internal DTD subset: comments and <!ENTITY name "value"> declarations, returning
     * at the first character that is not '<' so the caller can expect ']'. Values are read in
     * NESTED_ENTITIES mode, so character references expand now and named ones stay as text until
     * use: "&#65;&x;" is stored as "A&x;".
     */
    private void parseInternalDtd(FileSource start) throws ParseException2
    {
        for (;;)
        {
            skipMisc(false);
            checkNotEof(start, "Internal DTD fragment");
            if (currentChar != '<') return;

            FileSource declStart = source;
            advance();
            expect("<", '!');
            if (currentChar == '-')
            {
                readComment(declStart);
                continue;
            }
            String name = readName();
            if (!name.equals("ENTITY"))
                throw new ParseException2(declStart, "<!" + name + "...> is not supported.");
            String entityName = readName();
            // Without a quote the value goes to readExternalEntity, which always throws, so only
            // quoted values are stored.
            if (currentChar != '\'' && currentChar != '"')
                entities.put(entityName, readExternalEntity());
            else
                entities.put(entityName, readAttrValue(NESTED_ENTITIES));
            expect("<!ENTITY...", '>');
        }
    }

    /**
     * True for a non-empty string of letters, digits and the characters . : + - _ ~; XmlWriter
     * uses it to decide whether a value may be written without quotes, so "x-1" may be and "a b"
     * may not.
     */
    static final boolean isNmToken(String name)
    {
        if (name.length() == 0) return false;
        for (int i = 0; i < name.length(); i++)
        {
            char ch = name.charAt(i);
            if (!Character.isLetterOrDigit(ch) && ".:+-_~".indexOf(ch) < 0) return false;
        }
        return true;
    }

    /**
     * Fails at start, where the construct began, when the input ended inside it.
     */
    private void checkNotEof(FileSource start, String description) throws ParseException2
    {
        if (currentChar == CHAR_INVALID)
            throw new ParseException2(start, description + " does not termintate until EOF");
    }

    /**
     * Called with currentChar on '#'. Takes decimal digits, or 'x' and hex digits, then ';':
     * "&#65;" and "&#x41;" both give 65. Only lower-case 'x' is accepted.
     */
    private int readCharRef() throws ParseException2
    {
        int value = 0;
        advance();
        // Character.isDigit and Character.digit accept decimal digits of any script; "&#;" fails
        // because 'x' is then expected.
        if (Character.isDigit(currentChar)) do { value = value * 10 + Character.digit(advance(), 10);
            } while (Character.isDigit(currentChar));
        else
        {
            expect("&#", 'x');
            int digit;
            while ((digit = Character.digit(currentChar, 16)) != -1)
            {
                value = value * 16 + digit;
                advance();
            }
        }
        expect("&#xxx", ';');
        return value;
    }

    /**
     * Appends characters until one from exitChars or end of input, leaving that character
     * unconsumed; a null exitChars reads to the end, as used for entity text. In ENTITIES mode
     * literal line breaks and tabs become spaces, but "&#10;" still yields a newline because
     * character references bypass normalizeChar.
     */
    private void appendText(int mode, String exitChars, TextBuilder buffer)
        throws ParseException2
    {
        for (;;)
        {
            if (((exitChars != null &&
                  exitChars.indexOf(currentChar) != -1)) ||
                currentChar == CHAR_INVALID) break;
            char ch = advance();
            if (ch != '&' || mode == NOEXPAND)
            {
                if (mode == ENTITIES)
                {
                    // Only a literal '<' is rejected; "&lt;" and "&#60;" still yield '<'.
                    if (ch == '<')
                        throw new ParseException2(this, "< must be escaped as &lt; in attribute strings");
                    else
                        buffer.append(normalizeChar(ch));
                }
                else buffer.append(ch);
            }
            else if (currentChar == '#')
                buffer.appendCodePoint(readCharRef());
            else if (mode == NESTED_ENTITIES)
                buffer.append('&');
            else
            {
                // Only ENTITIES mode can arrive here, since the other modes are handled above.
                if (mode != ENTITIES) Assert.fail("app.text.xml.XmlParser.java(XmlParser.java:460)");
                String entityName = readName();
                Object value = readEntityRef(entityName);
                if (value instanceof Character)
                    buffer.append(normalizeChar(((Character)value).charValue()));
                else if (!(value instanceof String))
                    throw new ParseException2(source, "External entities not allowed in attributes");
                else
                {
                    // A String entity is expanded recursively into the same buffer and mode by a
                    // nested parser that reads its replacement text to the end.
                    XmlParser ep = entityParser(entityName, (String)value);
                    ep.appendText(mode, null, buffer);
                }
            }
        }
    }

    /**
     * Called with currentChar on the first '-'. Requires "<!--" and reads up to the first "--",
     * which must be followed by '>', so "--" cannot appear inside a comment. The text is collected
     * only when keepComments is set; otherwise null is returned.
     */
    private String readComment(FileSource start) throws ParseException2
    {
        String result = null;
        expect("<!", '-');
        expect("<!-", '-');
        TextBuilder buffer = keepComments ? new TextBuilder() : null;
        for (;;)
        {
            char ch = advance();
            if (ch == '-' && currentChar == '-')
            {
                advance();
                expect("<!--...--", '>');
                if (buffer != null) result = buffer.toString();
                break;
            }
            if (buffer != null) buffer.append(ch);
            checkNotEof(start, "XML comment");
        }
        return result;
    }

    private void expect(String seen, char expected) throws ParseException2
    {
        // Consumes one character and fails if it differs, naming seen as what came before.
        if (advance() != expected) throw new ParseException2(this, "Expected '" + expected + "' after " + seen);
    }

    /**
     * Parser for entity replacement text: shares the entity map and the expansion counter array
     * with parser, while relaxed, htmlMode and keepComments keep their defaults; its location
     * starts from parser's current one.
     */
    private XmlParser(XmlParser parser, CharDecoder reader) throws ParseException2
    {
        this(parser.source, reader);
        entities = parser.entities;
        expandedEntities = parser.expandedEntities;
    }

    private Object readExternalEntity() throws ParseException2
    {
        throw new ParseException2(source, "External entities are not supported");
    }
}
