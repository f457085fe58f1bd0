/*
 * Retries connection setup for a ClientConnection after a wait: it records progress, clears the
 * connecting state and starts setup again.
 */
package app.stream;

public final class RelaunchTask implements Runnable
{
    final ClientConnection session;

    RelaunchTask(ClientConnection session)
    {
        this.session = session;
    }



    @Override
    public final void run()
    {
        ClientConnection.tickProgress(session);
        StreamSystem.log("Re-launching after wait.", 15, "scon");
        ClientConnection.clearConnecting(session);
        ClientConnection.trySetup(session);
    }
}
