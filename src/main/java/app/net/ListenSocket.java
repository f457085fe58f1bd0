package app.net;

/**
 * A listening socket on a SocketFactory's selector: its accept handler runs when a connection
 * waits, and is cleared while the connection is taken.
 */
final class ListenSocket extends Component implements Finishable {
    final SocketSource listener;

    ListenSocket(SocketFactory selector, SocketSource listener) {
        super(selector, listener);
        this.listener = listener;
    }

    Endpoint getLocalEndpoint() {
        return listener.getLocalAddress();
    }

    void scheduleAccept(Runnable task) {
        setAcceptHandler(task);
    }

    void reschedule(Runnable task) {
        clearAcceptHandler(task);
    }

    /**
     * Nothing more to start: the socket listens from its binding on.
     */
    @Override
    public void begin() {
    }
}
