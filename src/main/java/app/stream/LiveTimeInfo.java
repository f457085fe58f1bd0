/*
 * Live-stream time information read from an XML node. The position offset comes from "current",
 * three more longs are read the same way, and every "data" child adds its key and value entities
 * to the extras map. The constructor declares ParseException2, which ProbeSession.parseTimeInfo
 * passes on to its caller.
 */
package app.stream;

import app.buffer.ParseException2;
import app.buffer.ValueParser;
import app.text.xml.XmlElement;
import app.text.xml.XmlNode;
import app.util.collect.ListCursor;
import app.util.collect.ObjectHashMap;

public final class LiveTimeInfo extends TimeInfo {

    public final long currentDownloaded;
    public final long lastFrame;
    public final ObjectHashMap extras;
    public final long maxLive;
    
	protected LiveTimeInfo(long clock, XmlNode node) throws ParseException2 {
        super(true, clock, ValueParser.getLong(node, "current"));
        this.extras = new ObjectHashMap();
        this.lastFrame = ValueParser.getLong(node, "lastframe");
        this.maxLive = ValueParser.getLong(node, "maxlive");
        this.currentDownloaded = ValueParser.getLong(node, "currentdownloaded");
        ListCursor cursor = node.getChildren("data").listIterator();
        while (cursor.hasNext()) {
            XmlElement element = (XmlElement) cursor.next();
            this.extras.put(element.getEntity("key"), element.getEntity("value"));
        }
    }
	
}
