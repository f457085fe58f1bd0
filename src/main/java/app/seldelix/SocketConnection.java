package app.seldelix;

import app.net.Action;
import app.net.ConnectionSink;
import app.Context2;
import app.net.Handler2;
import app.Logger;
import app.net.Pipe;
import app.StopReason;
import app.buffer.BaseCodec;
import app.buffer.ByteView;
import app.buffer.RingBuffer;
import app.buffer.StringUtil;
import app.text.xml.XmlElement;
import app.text.xml.XmlNode;

/**
 * Exchanges XML documents over a socket. Each one is written as text followed by a zero byte, and
 * received ones go to listener.
 */
public class SocketConnection extends Handler2 implements MessageSink {
    public Sequence listener;
    private RingBuffer sendBuffer;
    private Pipe connection;
    private final RingBuffer inBuffer;
    private final Action reader;
    public final ConnectionSink socketFactory;
    private String label;

    public SocketConnection(Context2 context, ByteView data, ConnectionSink socketFactory, String label) {
        super(context);
        this.inBuffer = new RingBuffer();
        this.reader = new SocketReader(this);
        this.socketFactory = socketFactory;
        this.label = label;
        // Bytes already read before this object existed are preloaded, so the first read event
        // also processes them.
        if(data != null) {
            this.inBuffer.readFrom(data);
        }

        this.attach(socketFactory);
    }

    @Override
    protected final void initialize() {
        this.sendBuffer = new RingBuffer();
        this.connection = new Pipe(this.socketFactory, this.sendBuffer, (byte) 0);
        this.connection.kind = 10006;
        this.connection.flush();
        this.attach(this.connection);
        this.socketFactory.addHandler(this.reader);
        this.connection.begin();
    }

    @Override
    public final void onEvent(StopReason reason) {
        // The pipe is stopped before the base class handles the stop.
        this.connection.stop();
        super.onEvent(reason);
    }

    @Override
    public final void onMessage(XmlElement message) {
        // Messages sent while the connection is not active are dropped.
        if(this.isActive()) {
            String debug = message.formatIndented(2);
            if(this.logOutgoing(debug, message)) {
                Logger.logMessage("We send on socket:\n" + message, 15, this.label);
            }

            // ASCII text is written directly, and anything else is encoded through BaseCodec. The
            // zero byte that follows marks the document end for the peer's reader.
            if(StringUtil.isAscii(debug)) {
                this.sendBuffer.writeString(debug);
            } else {
                this.sendBuffer.writeBytes(BaseCodec.toBytes(debug));
            }

            this.sendBuffer.writeByte(0);
            this.connection.flush();
            // If more than 10485760 bytes (10 MiB) are still unsent after flushing, close with
            // 40029.
            if(this.sendBuffer.available() > 10485760) {
                Logger.logMessage("There are " + this.sendBuffer.available() + " bytes in the buffer, we shutdown as the other end is most likely not reading data", 138, this.label);
                this.shutdownWithCode(40029);
            }

        }
    }

    /**
     * Decides logging for both sent and received documents. Override it to return true; the base
     * version logs nothing.
     */
    public boolean logOutgoing(String message, XmlNode root) {
        return false;
    }

    static RingBuffer getInBuffer(SocketConnection connection) {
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
