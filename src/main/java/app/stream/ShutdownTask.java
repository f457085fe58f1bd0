package app.stream;

import app.StopReason;
import app.seldelix.error.ErrorFactory;

/**
 * Runs once the socket exchange has shut down. It stops and closes any connection, then reconnects
 * unless the handshake ended ok.
 */
public final class ShutdownTask implements Runnable
{
    private final int retryDelay;
    private final String reason;
    final ConnectTask owner;

    ShutdownTask(ConnectTask owner, String shutdownReason, int retryDelay)
    {
        this.owner = owner;
        reason = shutdownReason;
        this.retryDelay = retryDelay;
    }



    @Override
    public final void run()
    {
        SocketConnection.tickProgress(owner.owner);
        StreamLog.log("XmlExchangeSocket completed shutdown.", 15, "scon");
        if (SocketConnection.getConnection(owner.owner) != null)
        {
            StreamLog.log("socket reason: " + SocketConnection.getHandshake(owner.owner).getMessage(), 15, "scon");


            // The connection is stopped with a socket-broken reason before it is closed.
            SocketConnection.getConnection(owner.owner).accept(StopReason.of(ErrorFactory.socketBroken("socket connection broke down.")));
            SocketConnection.getConnection(owner.owner).close();

        }
        if (!SocketConnection.getHandshake(owner.owner).isOk())
        {

            // A reconnect uses the reason and delay given at construction.
            SocketConnection.reconnect(owner.owner, reason, retryDelay);
        }
        else
        {
            StreamLog.log("Socket shutdown ok.", 15, "scon");
        }
    }

}
