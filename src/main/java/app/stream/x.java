package app.stream;

/**
 * Starts a play session on the stream's core with no seek: the client picks where it starts.
 */
public final class x implements Runnable
{
    final StmpStream stream;
    
    public x( final StmpStream stream )
    {
        this.stream = stream;
    }
    
    public final void run() 
    {
        StreamPlayer2.log( "play() called", 15, "stmplw" );
        
        // Play type 1 sends no seek node; the value is unused.
        this.stream.core.startPlaySession( ( byte )1, -1L );
    }
}
