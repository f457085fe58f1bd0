/*
 * Delayed callback that reruns restartSession on its StreamPlayer, which reschedules it if ten
 * seconds have not yet passed.
 */
package app.stream;

public final class SessionRetryTask implements Runnable
{
    final StreamPlayer owner;
    
    public final void run()
    {
        owner.restartSession();
    }
    
    SessionRetryTask( final StreamPlayer owner )
    {
        this.owner = owner;
    }
}
