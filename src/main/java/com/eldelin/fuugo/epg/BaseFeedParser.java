/*
 * Turns an XML subtree into JSON by recursion: readValue reads one element, calling itself for
 * each child, and returns a JSONObject when the element has attributes or children, else its
 * trimmed text. Each public reader checks the tag the parser stands on and leaves the parser on
 * that element's end tag, so a caller can go on with the next sibling.
 */
package com.eldelin.fuugo.epg;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads feed elements into JSON for ContentBuilder. Attributes and child elements become keys; a
 * child with neither attributes nor children becomes its text. A repeated child, and any child
 * named in arrayKeys, becomes an array, even when it stands alone.
 */
public abstract class BaseFeedParser {

    /**
     * A null namespace makes each require below match any namespace.
     */
    protected static final String namespace = null;

    private static final List<String> arrayKeys = Arrays.asList("pages", "sections", "items", "related", "images",
            "contents", "seasons", "clips", "ratings", "parental_rating_systems");

    /**
     * Reads the element the parser stands on, up to and including its end tag.
     */
    public static JSONObject readElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A text-only element comes back as a String, not an object, so the caller gets an empty
        // JSONObject instead.
        final Object value = readValue(parser);
        return value instanceof JSONObject ? (JSONObject) value : new JSONObject();
    }

    private static Object readValue(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, namespace, null);
        final JSONObject json = new JSONObject();
        final StringBuilder text = new StringBuilder();
        try {
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                json.put(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            // Each child is read through its own end tag by the recursive call, so the first
            // END_TAG seen here is this element's own.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (parser.getEventType() == XmlPullParser.START_TAG) {
                    final String name = parser.getName();
                    final Object value = readValue(parser);
                    // Example: two <item> children reading "1" and "2" give "1" on the first pass;
                    // on the second, optJSONArray finds a String and no array, so a new array
                    // takes "1" and then "2", giving ["1","2"]. A lone <items> child goes straight
                    // to a one-element array.
                    if (arrayKeys.contains(name) || json.has(name)) {
                        JSONArray array = json.optJSONArray(name);
                        if (array == null) {
                            array = new JSONArray();
                            if (json.has(name)) array.put(json.get(name));
                        }
                        json.put(name, array.put(value));
                    } else {
                        json.put(name, value);
                    }
                }
            }
        } catch (JSONException e) {
            // JSON errors are rethrown as the parser's own exception type, carrying the parser's
            // position.
            throw new XmlPullParserException(e.getMessage(), parser, e);
        }
        // Text is kept only when no key was set: an element with attributes or children drops its
        // text, and whitespace-only text becomes an empty string.
        return json.length() > 0 ? json : text.toString().trim();
    }

    public static JSONObject readNamedElement(XmlPullParser parser, String name) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, namespace, name);
        return readElement(parser);
    }

    public static JSONObject readLivestream(XmlPullParser parser) throws XmlPullParserException, IOException {
        return readNamedElement(parser, "livestream");
    }

    public static JSONObject readShow(XmlPullParser parser) throws XmlPullParserException, IOException {
        return readNamedElement(parser, "show");
    }

    public static JSONObject readProduct(XmlPullParser parser) throws XmlPullParserException, IOException {
        return readNamedElement(parser, "product");
    }

    public static JSONObject readProgram(XmlPullParser parser) throws XmlPullParserException, IOException {
        return readNamedElement(parser, "program");
    }

    /**
     * The text of a text-only element, read up to and including its end tag.
     */
    public static String readText(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, namespace, tag);
        // nextText leaves the parser on the end tag, which the next require checks belongs to this
        // element.
        final String text = parser.nextText();
        parser.require(XmlPullParser.END_TAG, namespace, tag);
        return text;
    }

    /**
     * Skips the element the parser stands on, with all it holds.
     */
    public static void skipElement(XmlPullParser parser, String logTag) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, namespace, null);
        // Depth counts open elements, the starting one being 1; the loop ends on its matching
        // END_TAG, where the parser is left.
        int depth = 1;
        while (depth != 0) {
            final int event = parser.next();
            if (event == XmlPullParser.START_TAG) depth++;
            else if (event == XmlPullParser.END_TAG) depth--;
        }
    }
}
