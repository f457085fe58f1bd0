/*
 * Logs through the PlaySession, marks the UrlStream stopped, and then runs its onStop hook if one
 * is set; UrlStream.eventStreamStop queues it with scheduleMT.
 */
package app.stream;

public final class StreamStopTask implements Runnable
{
    final UrlStream owner;
    
    StreamStopTask( final UrlStream owner )
    {
        this.owner = owner;
    }
    
    @Override
    public final void run() 
    {
        UrlStream.getSignaller( this.owner ).log( "UrlPlaying.eventStreamStop() "
                + "called. ", 20 );
        
        UrlStream.markStopped( this.owner );
        
        if ( this.owner.onStop != null )
        {
            this.owner.onStop.run();
        }
    }
}
