/*
 * On-demand time information read from the "VOD" child node. The position offset comes from
 * "currenttime", and every other field is a long read under its own name, for example "pm" for
 * playMode. The wall clock is passed in by the caller and not read from this node. Unlike
 * LiveTimeInfo, it declares no checked exception.
 */
package app.stream;

import app.buffer.ValueParser;
import app.text.xml.XmlNode;

public final class OndemandTimeInfo extends TimeInfo {

    public final long skippedBytes;
    public final long playMode;
    public final long byteOffset;
    public final long headerSize;
    public final long fileSize;
    public final long mediaSize;
    public final long mediaIndex;
    public final long endTime;
    public final long writtenBytes;
    public final long startTime;
    protected OndemandTimeInfo(long clock, XmlNode node) {
        super(false, clock, ValueParser.getLong(node, "currenttime"));
        this.startTime = ValueParser.getLong(node, "starttime");
        this.endTime = ValueParser.getLong(node, "endtime");
        this.playMode = ValueParser.getLong(node, "pm");
        this.skippedBytes = ValueParser.getLong(node, "skippedbytes");
        this.mediaIndex = ValueParser.getLong(node, "mediaindex");
        this.mediaSize = ValueParser.getLong(node, "mediasize");
        this.fileSize = ValueParser.getLong(node, "filesize");
        this.byteOffset = ValueParser.getLong(node, "byteoffset");
        this.headerSize = ValueParser.getLong(node, "headersize");
        this.writtenBytes = ValueParser.getLong(node, "writtenbytes");
    }
}
