package app.stream;

/**
 * Clears the connecting state before calling connectTo again with the same address and port it was
 * given.
 */
public final class ReconnectTask implements Runnable {

    final OctoConnection owner;
    private final String address;
    private final int port;
    public final void run() {
        OctoConnection.tickProgress(this.owner);
        OctoSystem.log("Re-connecting to the same addrees and port after wait.", 15, "scon");
        OctoConnection.clearConnecting(this.owner);
        OctoConnection.connectTo(this.owner, this.address, this.port);
    }

    ReconnectTask(OctoConnection scon, String address, int port) {
        this.owner = scon;
        this.address = address;
        this.port = port;
    }
}
