package app.stream;

/**
 * Runs after a reconnect wait. The connecting state is cleared before setup is tried again.
 */
public final class RelaunchTask implements Runnable
{
    final SocketConnection session;

    RelaunchTask(SocketConnection session)
    {
        this.session = session;
    }



    @Override
    public final void run()
    {
        SocketConnection.tickProgress(session);
        StreamLog.log("Re-launching after wait.", 15, "scon");
        SocketConnection.clearConnecting(session);
        SocketConnection.trySetup(session);
    }
}
