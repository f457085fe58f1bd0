/*
 * Runs once a Pipe has finished. On success, the connection becomes the owner's stream and is used
 * as the Route to connect through. Otherwise, the failure is logged, the owner is failed with the
 * pipe as cause, and any stream already set is closed.
 */
package app.net;

public final class PipelineFailureHandler implements Runnable {
    final Dispatcher owner;
    private final Pipe piper;
    private final ConnectionSink connection;

    PipelineFailureHandler(Dispatcher owner, Pipe piper, ConnectionSink connection) {
        this.owner = owner;
        this.piper = piper;
        this.connection = connection;
    }

    @Override
    public void run() {
        if (piper.isOk()) {
            Dispatcher routeOwner = owner;
            Dispatcher streamOwner = owner;
            ConnectionSink sink = connection;
            Dispatcher.setStream(streamOwner, sink);
            Dispatcher.connectInternal(routeOwner, (Route)sink);
        } else {
            Log.logMessage("Failed connect to " + Dispatcher.getInner(this.owner) + ": piper shut down " + this.piper.getMessage(), 15, "socksys");
            this.owner.failWith(this.piper, "pipeliner");
            if (Dispatcher.getStream(this.owner) != null) {
                Dispatcher.getStream(this.owner).close();
            }
        }

    }
}
