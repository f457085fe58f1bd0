/*
 * When run, removes its StreamPlayer from the StreamSystem's stream set; StreamSystem.addStream
 * queues it on that player right after adding it.
 */
package app.stream;

public final class SessionAddTask implements Runnable
{
    final StreamSystem session;
    private final StreamPlayer task;
    
    public final void run()
    {
        StreamSystem.getStreams( session ).remove( task );
    }
    
    SessionAddTask( StreamSystem session, StreamPlayer task )
    {
        this.session = session;
        
        this.task = task;
    }
}
