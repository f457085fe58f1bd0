/*
 * Runnable that logs the call, then asks the stream's StreamPlayer2 to start a play session with
 * the byte value 2 and the latency captured at construction.
 */
package app.stream;

public final class PlayLatencyTask implements Runnable
{
    final StmpStream stream;
    
    private final long latency;
    
    public PlayLatencyTask( final StmpStream stream, final long latency )
    {
        this.stream = stream;
        
        this.latency = latency;
    }
    
    public final void run() 
    {
        StreamPlayer2.log( "playLatency(" + this.latency + ") called", 15, "stmplw" );
        
        this.stream.core.startPlaySession( ( byte )2, this.latency );
    }
}
