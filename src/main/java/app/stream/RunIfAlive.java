/*
 * Wraps an action so that it runs only when the play session has a pull session that is still
 * running.
 */
package app.stream;

public final class RunIfAlive implements Runnable
{
    final PlaySession session;
    private final Runnable action;

    RunIfAlive(PlaySession session, Runnable action)
    {
        this.session = session;
        this.action = action;
    }


    @Override
    public final void run()
    {
        if (session.getPullSession() == null)
        {
        }
        else if (session.getPullSession().isRunning())
        { action.run(); }
    }
}
