package com.eldelin.fuugo.epg.model;

import android.util.Xml;

import com.eldelin.fuugo.epg.BaseFeedParser;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a whole XML document into JSON, its root element being the returned object.
 */
final class XmlParser {

    JSONObject parse(String xml) throws XmlPullParserException, IOException {
        final XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new StringReader(xml));
        parser.nextTag();
        return BaseFeedParser.readElement(parser);
    }
}
