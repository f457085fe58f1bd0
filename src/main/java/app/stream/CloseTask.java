/*
 * Logs the close request with the engine's session id, then shuts the SessionControl's engine down
 * with a user-stopped reason.
 */
package app.stream;

import app.net.StopReason;
import app.streamerror.ErrorFactory;

public final class CloseTask implements Runnable
{
    final SessionControl owner;
    
    private final Runnable onClose;
    
    CloseTask( final SessionControl owner ) 
    {
        this.owner = owner;
        
        this.onClose = null;
    }
    
    public final void run() 
    {
        StreamPlayer.log( "User called close on StreamPlayer/Pusher. "
                + "(internal id count " + this.owner.getEngine().sessionId 
                + ") ", 15, "stmsupw" );
        
        // Queued before shutdown is called, so it is already on the engine's queue when shutdown
        // starts.
        if ( this.onClose != null )
        {
            this.owner.getEngine().enqueue( this.onClose );
        }
        
        this.owner.getEngine().shutdown( StopReason.of( ErrorFactory.userStopped() ) );
    }
}
