/*
 * Parses XML response text into content items with an XmlPull parser, with namespace processing
 * off. Each recognised element is read into a JSONObject by inherited reader helpers, then turned
 * into a content object by ContentBuilder. parseFeed reads the root's children in document order.
 * parseEpg expects a livestream root whose program children become guide entries. Unrecognised
 * elements are skipped whole, so the loops stay on sibling elements.
 */
package com.eldelin.fuugo.loader;

import android.util.Xml;

import com.eldelin.fuugo.epg.BaseFeedParser;
import com.eldelin.fuugo.epg.model.ContentBuilder;
import com.eldelin.fuugo.parsing.JsonHelper;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentGroup;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class FeedParser extends BaseFeedParser {

	static Vector<Content> parseFeed(String xml) throws IOException, XmlPullParserException {
		// Passing null as the encoding to setInput lets the parser detect it from the stream.
		InputStream in = new ByteArrayInputStream(xml.getBytes());
		try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // nextTag moves to the root start tag, so parseItems starts inside the root element.
            parser.nextTag();
            return parseItems(parser);
        }
		finally { in.close(); }
	}
    private static Vector<Content> parseItems(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A contents element replaces the list with its show entries and ends the loop at once, so
        // any later siblings are not read.
        Vector<Content> entries = new Vector<Content>();
        // The loop stops at the first END_TAG that next reaches. Each branch must therefore leave
        // the parser on its child's end tag, or the root would appear to end early.
        while (parser.next() != XmlPullParser.END_TAG) {
        	if (parser.getEventType() != XmlPullParser.START_TAG) continue;
            String name = parser.getName();
            if (name.equals("playlist")) entries.add(parsePlaylist(parser));
            else if (name.equals("livestream")) entries.add(ContentBuilder.buildLivestream(readLivestream(parser)));
            else if (name.equals("show")) entries.add(ContentBuilder.buildShow(readShow(parser)));
            else if (name.equals("movie")) {
            	JSONObject json = readNamedElement(parser, "movie");
            	entries.add("movie".equals("movie") ? ContentBuilder.buildMovie(json) : ContentBuilder.buildClip(json));
            }
            else if (name.equals("contents")) { entries = parseContents(parser); break; }
            // a channel wrapper drops what was read so far and its children are read as entries
            else if (name.equals("channel")) entries = new Vector<Content>();
            else if (name.equals("item")) entries.add(parseRssItem(parser));
            else if (name.equals("product")) entries.add(ContentBuilder.buildProduct(readProduct(parser)));
            else skipElement(parser, "readFile()");
        }
        // An empty root gives an empty list, not null.
        return entries;
    }

	public static Vector<Content> parseEpg(String xml) throws IOException, XmlPullParserException {
		InputStream in = new ByteArrayInputStream(xml.getBytes());
		try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            return parseEpgPrograms(parser);
        }
		finally { in.close(); }
	}
    private static Vector<Content> parseEpgPrograms(XmlPullParser parser) throws XmlPullParserException, IOException {
    	// Any root other than a livestream start tag throws XmlPullParserException, which
    	// ContentFetchTask turns into a failure.
    	parser.require(XmlPullParser.START_TAG, namespace, "livestream");
    	parser.getAttributeValue(null, "epg_id");
    	Vector<Content> entries = new Vector<Content>();
        while (parser.next() != XmlPullParser.END_TAG) {
        	if (parser.getEventType() != XmlPullParser.START_TAG) continue;
            String name = parser.getName();
            if (name.equals("program")) entries.add(ContentBuilder.buildProgram(readProgram(parser)));
            else skipElement(parser, "readEpgFile()");
        }
        return entries;
    }

	private static Content parsePlaylist(XmlPullParser parser) throws XmlPullParserException, IOException {
		JSONObject json = readElement(parser);
		// The cast throws ClassCastException if ContentBuilder does not return a group for this
		// element.
		ContentGroup playlist = (ContentGroup) ContentBuilder.buildContent(json);
		// Clips are attached only when the JSON has a clips key, one clip per array element in
		// array order.
		if(json.has("clips")) {
			Vector<Content> clips = new Vector<Content>();
			JSONArray clipArray = JsonHelper.getArray(json, "clips");
			for(int i = 0; i < clipArray.length(); i++) {
				JSONObject clip = JsonHelper.getObjectAt(clipArray, i);
				clips.add(ContentBuilder.buildClip(clip));
			}
			playlist.setItems(clips);
		}
		return playlist;
    }

	private static Vector<Content> parseContents(XmlPullParser parser) throws IOException, XmlPullParserException {
    	// Only show children are kept, and the method returns at the end tag of contents.
    	parser.require(XmlPullParser.START_TAG, namespace, "contents");
    	Vector<Content> entries = new Vector<Content>();
        while (parser.next() != XmlPullParser.END_TAG) {
        	if (parser.getEventType() != XmlPullParser.START_TAG) continue;
            String name = parser.getName();
            if (name.equals("show")) entries.add(ContentBuilder.buildShow(readShow(parser)));
            else skipElement(parser, "readContents()");
        }
        return entries;
    }

	@Deprecated
	private static Content parseRssItem(XmlPullParser parser) throws IOException, XmlPullParserException {
    	// The RSS item is rebuilt as clip-type JSON. The images and contents arrays are attached
    	// before the loop, and later puts into them appear in the object.
    	JSONObject json = new JSONObject();
    	parser.require(XmlPullParser.START_TAG, namespace, "item");
    	JsonHelper.putString(json, "plugin", parser.getAttributeValue(null, "plugin"));
    	JsonHelper.putString(json, "keywords", parser.getAttributeValue(null, "keywords"));
    	JsonHelper.putString(json, "type", "clip");
    	JSONArray images = new JSONArray();
    	JsonHelper.putArray(json, "images", images);
    	JSONArray videos = new JSONArray();
		JsonHelper.putArray(json, "contents", videos);
		Content link = null;
        while (parser.next() != XmlPullParser.END_TAG) {
        	if (parser.getEventType() != XmlPullParser.START_TAG) continue;
            String name = parser.getName();
            if (name.equals("title")) JsonHelper.putString(json, "title", readText(parser, "title"));
            else if (name.equals("description")) JsonHelper.putString(json, "description", readText(parser, "description"));
            else if (name.equals("enclosure")) {
            	JSONObject video = new JSONObject();
            	parser.require(XmlPullParser.START_TAG, namespace, "enclosure");
				JsonHelper.putString(video, "type", "hls");
				JsonHelper.putString(video, "url", parser.getAttributeValue(null, "url"));
            	// nextTag leaves the parser on the enclosure's end tag. It throws if the element
            	// holds non-whitespace text.
            	parser.nextTag();
            	videos.put(video);
            }
            else if (name.equals("media:thumbnail")) {
            	JSONObject image = new JSONObject();
            	parser.require(XmlPullParser.START_TAG, namespace, "media:thumbnail");
				JsonHelper.putString(image, "type", "thumbnail");
				JsonHelper.putString(image, "url", parser.getAttributeValue(null, "url"));
            	// As with enclosure, the thumbnail element is expected to be empty.
            	parser.nextTag();
            	images.put(image);
            }
            else if (name.equals("link")) {
            	parser.require(XmlPullParser.START_TAG, namespace, "link");
            	JSONObject object = new JSONObject();
            	JsonHelper.putString(object, "url", readText(parser, "link"));
            	// A link element takes precedence, and the last one read wins. The item becomes
            	// content built from the link URL alone, and the clip JSON is not used.
            	link = ContentBuilder.buildContent(object);
            }
            else skipElement(parser, "readItem()");
        }
        // With no link, the gathered title, description, videos and images build the content.
        if(link == null) link = ContentBuilder.buildContent(json);
        return link;
    }

}
