/*
 * A connecting socket that hands a freshly created ConnectionSink over to its owner. Any bytes the
 * optional reader already holds are drained into the sink first. If bytes are still left and the
 * sink is active, a Pipe is started to carry the rest and connect returns early. Otherwise the
 * sink is stored as stream and onConnected is called. handleEvent is where an incoming sink
 * arrives, and the static helpers let same-package classes reach stream, failureHandler and
 * onConnected.
 */
package app.net;

import app.buffer.BufferReader;
import app.buffer.StreamError;

public class Dispatcher extends ConnectingSocket implements PreparingThread {

    /**
     * Set by connect once the sink is handed over, or by setStream. PrefixedConnectingStream reads
     * it from its parent and treats null as never connected.
     */
    public ConnectionSink stream;

    /**
     * Holds bytes read before the sink exists, which connect pushes into the sink first. It is
     * null when the two-argument constructor is used, and connect then skips draining.
     */
    private BufferReader connector;


    public final void connect(ConnectionSink sink) {
        if (this.connector != null) {
            // move whatever the reader already holds into the sink
            while (!connector.isEmpty() && sink.write(connector) > 0) {
            }

            // Leftover bytes with an active sink mean the sink accepted less than it was offered.
            // This branch returns before stream is set or onConnected is called.
            if (!connector.isEmpty() && sink.isActive()) {
                Pipe pipe = new Pipe(sink, connector, (byte) 0);

                pipe.begin();

                // The handler is enqueued after begin, the same order PrefixedConnectingStream
                // uses for its ReadResult.
                pipe.enqueue(new PipelineFailureHandler(this, pipe, sink));

                return;
            }
        }

        // Reached when there is no reader, the reader drained fully, or the sink is inactive. The
        // sink must also be a Route, or the cast throws.
        this.stream = sink;

        onConnected((Route) sink);
    }

    public Dispatcher(SocketContext params, ProtocolFactory factory, BufferReader connector) {
        super(params, factory);

        this.connector = connector;
    }

    @Override
    public final void handleEvent(StreamError error, ConnectionSink sink) {
        if (error != null) {
            Assert.fail("octoshape.socket3.stream.ConnectingStream.java(ConnectingStream.java:115)");
        }

        // Only an active sink is connected. An inactive one fails this dispatcher under the label
        // created.
        if (sink.isActive()) {
            connect(sink);
        } else {
            failWith(sink, "created");
        }
    }

    static void connectInternal(Dispatcher dispatcher, Route source) {
        dispatcher.onConnected(source);
    }

    /**
     * Returns the inherited failureHandler field, typed as a ProtocolFactory.
     */
    static ProtocolFactory getInner(Dispatcher dispatcher) {
        return dispatcher.failureHandler;
    }

    static ConnectionSink getStream(Dispatcher dispatcher) {
        return dispatcher.stream;
    }

    static void setStream(Dispatcher dispatcher, ConnectionSink stream) {
        dispatcher.stream = stream;
    }

    /**
     * Builds a dispatcher that is already failed: reason 40027 is looked up and passed to
     * failWithResult before the object is returned.
     */
    public static Dispatcher create(SocketContext params, ProtocolFactory factory) {
        Tagged reason = ReasonFactory.getReason(40027);

        Dispatcher dispatcher = new Dispatcher(params, factory);

        dispatcher.failWithResult(reason);

        return dispatcher;
    }

    public Dispatcher(SocketContext params, ProtocolFactory factory) {
        super(params, factory);
    }
}
