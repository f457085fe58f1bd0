/*
 * Holds a connector, a reason and a connection so that they can be handed later, as a Runnable, to
 * Connector.complete on whichever thread runs it.
 */
package app.net;

/**
 * Completes a connector on its component's thread.
 */
final class ConnectCompletion implements Runnable {
    private final Connector connector;
    private final Tagged reason;
    private final AbstractConnection connection;

    ConnectCompletion(Connector connector, Tagged reason, AbstractConnection connection) {
        this.connector = connector;
        this.reason = reason;
        this.connection = connection;
    }

    @Override
    public void run() {
        Connector.complete(connector, reason, connection);
    }
}
