/*
 * Runnable that replaces the stream listener on the stream's StreamPlayer2 with the one captured
 * at construction; a null listener is stored as given.
 */
package app.stream;

import app.stream.api.StreamListener;

public final class SetListenerTask implements Runnable
{
    final StmpStream owner;
    
    private final StreamListener listener;
    
    public SetListenerTask( final StmpStream owner, final StreamListener listener )
    {
        this.owner = owner;
        
        this.listener = listener;
    }
    
    public final void run()
    {
        StreamPlayer2.log( "setListener called", 15, "stmplw" );
        
        this.owner.core.streamListener = this.listener;
    }
}
