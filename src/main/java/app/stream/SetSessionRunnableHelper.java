package app.stream;

import app.streamerror.Problem;

/**
 * Close listener of the system's client connection. The system loses its session factory and is
 * told the connection's problem: it fails with it, unless the client denied the connection.
 */
public final class SetSessionRunnableHelper implements Runnable {

    final StreamSystem owner;
    private final ClientConnection connection;

    public final void run() {
        // A system that is closing has stopped the connection itself.
        if (this.owner.isDone()) {
            return;
        }
        StreamSystem.log("Client connection closed: " + this.connection.getMessage(), 15, StreamSystem.getLogTag(this.owner));
        this.owner.setSessionFactory(null, null);
        this.owner.closeWithProblem(Problem.fromHolder(this.connection), !this.connection.denied);
    }

    SetSessionRunnableHelper(StreamSystem system, ClientConnection connection) {
        this.owner = system;
        this.connection = connection;
    }
}
