/*
 * Pulls bytes from the connection sink into the owner's input buffer and splits them into
 * zero-terminated XML documents. Each complete document is decoded, parsed and handed to the
 * owner's listener, looping until the buffer is empty or holds only an unterminated tail, which
 * stays buffered for the next read. End of stream, a parse error or an oversized document closes
 * the owner.
 */
package app.seldelix;

import app.net.Action;
import app.net.Assert;
import app.net.Log;
import app.buffer.BaseCodec;
import app.buffer.EndOfBufferException;
import app.buffer.ParseException2;
import app.buffer.OctoBuffer;
import app.text.xml.XmlElement;
import app.text.xml.XmlParser;

public final class SocketReader implements Action {
    final SocketConnection owner;

    @Override
    public final void perform() {
        int readCount = this.owner.socketFactory.read(SocketConnection.getInBuffer(this.owner));
        // A count of -1 signals end of stream; 0 means nothing new arrived, so there is nothing to
        // split.
        if (readCount == -1) {
            Log.logMessage("Got eof when reading from socket", 15, SocketConnection.getLabel(this.owner));
            SocketConnection.closeWith(this.owner, 40103);
        } else if (readCount != 0) {
            while(!SocketConnection.getInBuffer(this.owner).isEmpty()) {
                String message;
                try {
                    OctoBuffer buffer = SocketConnection.getInBuffer(this.owner);
                    int terminatorIndex;
                    // Look for the zero byte ending the next document; the stored bytes may wrap around the array end.
                    search: {
                        // The buffer is circular: size bytes begin at start and may continue from
                        // index 0 up to end. The first loop scans to the array end or the data
                        // end, and the second scans the wrapped part. terminatorIndex counts the
                        // bytes before the zero; for example, with length 8, start 6, size 4, end
                        // 2 and a zero at index 1, indexes 6, 7 and 0 are counted and the scan
                        // stops with terminatorIndex 3.
                        if (buffer.size > 0) {
                            int position = buffer.start + 0;
                            if (position >= buffer.data.length) {
                                position -= buffer.data.length;
                            }
                            int min = Math.min(buffer.data.length, buffer.start + buffer.size);
                            terminatorIndex = 0;
                            while (position < min) {
                                if (buffer.data[position] == 0) {
                                    break search;
                                }
                                position++;
                                terminatorIndex++;
                            }
                            if (min == buffer.data.length) {
                                int wrapped = 0;
                                while (wrapped < buffer.end) {
                                    if (buffer.data[wrapped] == 0) {
                                        break search;
                                    }
                                    wrapped++;
                                    terminatorIndex++;
                                }
                            }
                        }
                        // Reached only when no zero was found, which includes an empty buffer.
                        terminatorIndex = -1;
                    }
                    if (terminatorIndex < 0) {
                        throw new EndOfBufferException("Did not find 0 terminator. Buffer size is " + buffer.size);
                    }
                    // Reads the document bytes, then consumes the terminator itself so the next
                    // pass starts at the following document.
                    byte[] readData = buffer.readBytes(terminatorIndex);
                    int terminatorByte = buffer.readByte();
                    if (terminatorByte != 0) {
                        Assert.fail("examplecast.util.array.OctoBuffer.java(OctoBuffer.java:910)");
                    }

                    message = BaseCodec.fromBytes(readData);
                } catch(EndOfBufferException incomplete) {
                    // An incomplete document stays buffered for later reads, but more than 1048576
                    // bytes (1 MiB) without a terminator closes the connection.
                    if(SocketConnection.getInBuffer(this.owner).available() > 1048576) {
                        Log.logMessage("Xml document too large: " + SocketConnection.getInBuffer(this.owner).available(), 10, SocketConnection.getLabel(this.owner));
                        SocketConnection.closeWith(this.owner, 40029);
                    }
                    return;
                }

                XmlElement root;
                try {
                    root = XmlParser.parse(message);
                } catch(ParseException2 parseError) {
                    Log.logMessage("When parsing " + message + " from socket: " + parseError, 15, SocketConnection.getLabel(this.owner));
                    SocketConnection.closeWith(this.owner, 40029);
                    return;
                }

                if(this.owner.logOutgoing(message, root)) {
                    Log.logMessage("We received on socket:\n" + message, 15, SocketConnection.getLabel(this.owner));
                }

                Sequence listener = SocketConnection.getListener(this.owner);
                listener.onMessage(root);
            }
        }
    }

    SocketReader(SocketConnection owner) {
        super();
        this.owner = owner;
    }
}
