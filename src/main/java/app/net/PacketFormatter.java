package app.net;

import app.util.collect.ObjectHashMap;
import app.buffer.ByteArray;
import app.buffer.Bytes;
import app.net.util.CharBuffer;
import app.buffer.EndOfBufferException;
import app.buffer.ParseException2;

public final class PacketFormatter extends Formatter implements ConnectHandler
{
	/**
	 * Decodes a serialized name/value table and prints it as key=value pairs separated by ", ".
	 */
	@Override
	public final void formatPacket(CharBuffer sb, ByteSource e)
	{
	try {
		byte[] pack = e.data;
	    ByteArray reader = new ByteArray(pack);
		// Layout: version int, table size int, entry count int, then per entry a key string, a
		// type int, a number flag byte, and either a string or an 8-byte long.
		int formatVersion = reader.readInt();
		int PACKET_PRE_FORMAT_VERSION = 200605300;
		// Any other version is reported as a format error instead of being parsed.
		if(formatVersion != PACKET_PRE_FORMAT_VERSION) {
		    String msg = "Data had version " + formatVersion + " while we have version " + PACKET_PRE_FORMAT_VERSION;
		    throw new ParseException2(msg);
		}
		
		
		int size = reader.readInt();
		NameValueTable table = new NameValueTable(size);
		int n = reader.readInt();
		for(int i = 0; i < n; i++)
		{
		    String key = reader.readString();
		    int type = reader.readInt();
		    boolean isNumber = reader.readByte() != 0;

		    if(!isNumber)
		    {
	    		NameValueTable target = table;
				ObjectHashMap entries = target.entries;
			    String value = reader.readString();
			    entries.put(key, new IndexedValue(type, value));
		    }
		    
		    if(isNumber) {

	    		NameValueTable target = table;
				ObjectHashMap entries = target.entries;
				// Inline long read with a bounds check: the position moves 8 bytes ahead, then the
				// long is read from the old position.
				if(reader.position + 8 > reader.limit)
				    throw new EndOfBufferException("ByteArray cannot readLong()");
				reader.position += 8;
			    long size1 = Bytes.getLong(reader.data, reader.position - 8);
			    Long value3 = new Long(size1);
			    entries.put(key, new IndexedValue(type, value3));
		    }
		}
		
        // Rows are printed only after the whole packet has been read, so a parse failure leaves
        // just "<format error>".
        String[][] ss = table.toRows();
        for(int i = 0; i < ss.length; i++) {
            if(i != 0) {
              sb.print(", ");
            }
            sb.print(ss[i][0]).append('=').print(ss[i][1]);
        }        
		
		
        return;
	} catch(ParseException2 ex) {
	    sb.print("<format error>");
	}
	}

	@Override
	public final void formatDisconnect(CharBuffer sb, DisconnectEvent event)
	{
		// Throws NullPointerException at once if event is null.
		event.getClass();
		sb.print("Disconnect ");
		sb.append(0L);
		sb.print(' ');
		sb.print(event.peer);
		sb.print(' ');
		sb.print(event.reason);
		sb.print(' ');
		sb.print(event.detail);
	}
}
