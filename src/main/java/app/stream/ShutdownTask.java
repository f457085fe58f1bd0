/*
 * Runs after the exchange socket finishes shutting down. If a connection exists, it logs the
 * handshake message, stops the connection with a connection-failure reason, closes it and calls
 * connect. It then reconnects with the stored reason and delay unless the handshake is ok.
 */
package app.stream;

import app.net.StopReason;
import app.streamerror.ErrorFactory;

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
        ClientConnection.tickProgress(owner.owner);
        StreamSystem.log("XmlExchangeSocket completed shutdown.", 15, "scon");
        if (ClientConnection.getConnection(owner.owner) != null)
        {
            StreamSystem.log("socket reason: " + ClientConnection.getHandshake(owner.owner).getMessage(), 15, "scon");


            ClientConnection.getConnection(owner.owner).accept(StopReason.of(ErrorFactory.connectionFailure("socket connection broke down.")));
            ClientConnection.getConnection(owner.owner).close();
            // The sessions get no answer to their close from a broken socket: flush them.
            ClientConnection.getConnection(owner.owner).connect();

        }
        // The handshake state alone decides whether to reconnect. An ok handshake means the
        // shutdown was expected, and it is only logged.
        if (!ClientConnection.getHandshake(owner.owner).isOk())
        {

            ClientConnection.reconnect(owner.owner, reason, retryDelay);
        }
        else
        {
            StreamSystem.log("Socket shutdown ok.", 15, "scon");
        }
    }

}
