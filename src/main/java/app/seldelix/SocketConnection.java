/*
 * Carries XML elements over a byte connection, framing each one as its text followed by a zero
 * byte. Outgoing elements arrive through onMessage and are written to a send buffer that a Pipe
 * created in onStart drains. Incoming bytes collect in inBuffer, where a SocketReader registered
 * as a handler on the connection sink splits and parses them and passes each element to the public
 * listener.
 */
package app.seldelix;

import app.net.Action;
import app.net.ConnectionSink;
import app.net.SyncComponent;
import app.net.Handler2;
import app.net.Log;
import app.net.Pipe;
import app.net.StopReason;
import app.buffer.BaseCodec;
import app.buffer.ByteView;
import app.buffer.OctoBuffer;
import app.buffer.StringUtil;
import app.text.xml.XmlElement;
import app.text.xml.XmlNode;

public class SocketConnection extends Handler2 implements Sequence {
    public Sequence listener;
    private OctoBuffer sendBuffer;
    private Pipe connection;
    private final OctoBuffer inBuffer;
    private final Action reader;
    public final ConnectionSink socketFactory;
    private String label;

    public SocketConnection(SyncComponent context, ByteView data, ConnectionSink socketFactory, String label) {
        super(context);
        this.inBuffer = new OctoBuffer();
        this.reader = new SocketReader(this);
        this.socketFactory = socketFactory;
        this.label = label;
        // Bytes received before this object existed are queued so they are parsed ahead of new
        // reads.
        if(data != null) {
            this.inBuffer.readFrom(data);
        }

        this.attachChild(socketFactory);
    }

    @Override
    protected final void onStart() {
        this.sendBuffer = new OctoBuffer();
        this.connection = new Pipe(this.socketFactory, this.sendBuffer, (byte) 0);
        this.connection.kind = 10006;
        this.connection.flush();
        this.attachChild(this.connection);
        this.socketFactory.addHandler(this.reader);
        this.connection.begin();
    }

    @Override
    public final void accept(StopReason reason) {
        this.connection.stop();
        super.accept(reason);
    }

    @Override
    public final void onMessage(XmlElement message) {
        if(this.isActive()) {
            String debug = message.formatIndented(2);
            if(this.logOutgoing(debug, message)) {
                Log.logMessage("We send on socket:\n" + message, 15, this.label);
            }

            // ASCII text is written directly, and any other text is first converted to bytes by
            // BaseCodec.
            if(StringUtil.isAscii(debug)) {
                this.sendBuffer.writeString(debug);
            } else {
                this.sendBuffer.hash(BaseCodec.toBytes(debug));
            }

            // The zero ends the document; incoming data is split at zero bytes the same way, so
            // the text itself must not contain one.
            this.sendBuffer.hash(0);
            this.connection.flush();
            // A backlog above 10485760 bytes (10 MiB) means the peer is not draining data, so the
            // connection is shut down rather than buffering without bound.
            if(this.sendBuffer.available() > 10485760) {
                Log.logMessage("There are " + this.sendBuffer.available() + " bytes in the buffer, we shutdown as the other end is most likely not reading data", 138, this.label);
                this.shutdownWithCode(40029);
            }

        }
    }

    /**
     * Hook for subclasses: returning true logs the element, and SocketReader also asks it about
     * received messages.
     */
    public boolean logOutgoing(String message, XmlNode root) {
        return false;
    }

    static OctoBuffer getInBuffer(SocketConnection connection) {
        return connection.inBuffer;
    }

    static boolean closeWith(SocketConnection connection, int errorCode) {
        return connection.shutdownWithCode(errorCode);
    }

    static Sequence getListener(SocketConnection connection) {
        return connection.listener;
    }

    static String getLabel(SocketConnection connection) {
        return connection.label;
    }
}
