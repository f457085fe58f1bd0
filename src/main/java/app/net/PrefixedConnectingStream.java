/*
 * A Dispatcher layered on a parent dispatcher that checks a prefix before it connects. The
 * constructor links itself to the parent and queues itself there, so run executes when the
 * parent's queue runs. If the parent has no stream, its status is taken over. Otherwise a
 * ReadResult on the parent's sink is attached and started, and the PrefixCheck queued on it
 * decides whether connect is called.
 */
package app.net;

public final class PrefixedConnectingStream extends Dispatcher implements Runnable {

    private final Dispatcher parent;

    private final int prefix;


    @Override
    final public void run() {
        ConnectionSink sink = parent.stream;

        // A null stream means the parent never connected, so this stream takes over the parent's
        // status under the label prefixbase.
        if (sink == null) {
            takeOverStatus(parent, "prefixbase");
        } else {
            ReadResult result = new ReadResult(sink);

            // attach ties the read to this component before begin, and the PrefixCheck is queued
            // after begin.
            attach(result);
            result.begin();
            result.enqueue(new PrefixCheck(this, result, sink));
        }
    }

    PrefixedConnectingStream(Dispatcher parent, PrefixProtocol protocol) {
        // Reuses the parent's params. The protocol supplies the prefix that PrefixCheck expects.
        super(parent.params, protocol);

        this.parent = parent;
        this.prefix = protocol.prefix;

        attachCallback(parent);

        parent.enqueue((Runnable) this);
    }

    static int getPrefix(PrefixedConnectingStream stream) {
        return stream.prefix;
    }

    static boolean shutdownWithStatus(PrefixedConnectingStream stream, Status status, String label) {
        return stream.takeOverStatus(status, label);
    }

    static boolean shutdownWithCode(PrefixedConnectingStream stream, int code) {
        return stream.shutdownWithCode(code);
    }
}
