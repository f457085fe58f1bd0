/*
 * Runnable that retries a connection to the same address and port. It calls tickProgress, logs,
 * clears the connecting state and then connects again through ClientConnection.connectTo.
 */
package app.stream;

public final class ReconnectTask implements Runnable {

    final ClientConnection owner;
    private final String address;
    private final int port;
    public final void run() {
        ClientConnection.tickProgress(this.owner);
        StreamSystem.log("Re-connecting to the same addrees and port after wait.", 15, "scon");
        ClientConnection.clearConnecting(this.owner);
        ClientConnection.connectTo(this.owner, this.address, this.port);
    }

    ReconnectTask(ClientConnection scon, String address, int port) {
        this.owner = scon;
        this.address = address;
        this.port = port;
    }
}
