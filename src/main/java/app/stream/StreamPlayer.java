/*
 * Base for one stream's session handling. On start it sets the parent SessionControl's state,
 * registers with StreamSystem.addStream and passes any session found to the subclass's onMessage.
 * restartSession limits new sessions to one per ten seconds and reschedules itself through
 * SessionRetryTask. startSession builds the pull session only when the ready check allows it. A
 * shared counter numbers the instances, and that number is used both as sessionId and inside
 * streamId, together with the system's random and instance ids.
 */
package app.stream;

import app.StatusListener;
import app.net.Handler2;
import app.net.Scheduler;
import app.stream.api.ProblemListener;
import app.seldelix.SeldeLix;
import app.streamerror.Problem;

public abstract class StreamPlayer extends Handler2
{
    /**
     * Only incremented under the class lock, so no two instances get the same number, even across
     * threads.
     */
    private static int instanceCounter;
    
    protected ProblemListener listener;

    protected final StreamSystem owner;

    /**
     * One task object reused for every delayed retry from restartSession.
     */
    private final Runnable retryTask = new SessionRetryTask( this );

    /**
     * Time of the last session start through restartSession; 0 at construction, so the first
     * restart starts at once.
     */
    private long lastInitTime;

    protected final String streamId;
    
    protected final String sessionId;
    
    protected final String name;

    /**
     * Installed as the status listener on each pull session by attachSocket; it keeps failed up to
     * date.
     */
    private final StatusListener socketCallback = new CloseCallback( this );

    private final SessionControl parent;
    
    boolean failed = false;

    private BaseSession pullSession;

    abstract protected BaseSession createPullSession();
    
    /**
     * Wraps the problem in a ResponseInfo; with no listener set, the problem is dropped.
     */
    public final void sendProblem( final Problem problem )
    {
    	if ( this.listener != null )
    	{
    		this.listener.onProblem( new ResponseInfo( problem ) );
    	}
    }

    protected final void startSession()
    {
        // Does nothing unless the ready check passes; note that this check can itself begin the
        // handler.
        if ( StreamPlayer.isReady( this ) )
        {
            StreamPlayer.log( "Making new session.", 15, "stmsup" );
            
            StreamPlayer.getParent( this ).setState( 
                    ( byte )1 );
            
            final Problem problem = Problem.fromHolder( createPullSession() );
            
            if ( problem != null && !problem.hasItem( "connect" ) )
            {
                this.pullSession = createPullSession();
                
                this.onMessage( owner.findSession( this.name ) );
            }
        }
    }

    /**
     * The session gets the status callback and the system's SessionState as its event source. It
     * is then attached as a child of this player, and a SessionClosedTask is queued on it.
     */
    protected final void attachSocket( final BaseSession bt )
    {
        StreamPlayer.log( "Setting new sockec connecti"
                + "on. And making new PullSession. ", 15, "stmsup" );
        
        bt.statusListener = this.socketCallback;
        
        switch ( 0 ) 
        {
        default:
            {
                StreamPlayer.log( "Getting new pull session ... ", 15, 
                        "stmsup" );
            }
            
            bt.eventSource = owner.scheduler;
            
            this.attachChild( ( Scheduler )bt );
            
            bt.enqueue( new SessionClosedTask( this, bt ) );
        }
    }

    /**
     * Example: if the last start was at 3000 ms and now is 7500, the interval is 4500, so a retry
     * is scheduled in 5500 ms. At 13000 or later it starts at once and records the new time. The
     * parent state is set to 1 in both cases once the ready check passes.
     */
    protected final void restartSession()
    {
        if ( StreamPlayer.isReady( this ) )
        {
            StreamPlayer.getParent( this ).setState( ( byte )1 );
            
            final long now = java.lang.System.currentTimeMillis();
            final long interval = now - this.lastInitTime;
            
            if ( interval >= 10000L )
            {
                StreamPlayer.log( "M"
                        + "aking new session now since it"
                        + " is more than 10 secs since w"
                        + "e last internally initialized"
                        + ".", 15, "stmsup" );
                
                this.lastInitTime = now;

                this.startSession();
            } 
            else
            {
                final StringBuilder sb = new StringBuilder();
                
                sb.append( "Making new session in a " );
                sb.append( ( 10000L - interval ) );
                sb.append( " millis, since it is only " );
                sb.append( interval );
                sb.append( " millis since we last internally" );
                sb.append( " initialized." );
                
                StreamPlayer.log( sb.toString(), 15, "stmsup" );

                // The retry goes through restartSession again, so readiness and the interval are
                // checked a second time.
                this.component.scheduleDelayed( 10000L - interval, this.retryTask );
            }
        }
    }

    @Override
    protected final void onStart()
    {
        StreamPlayer.getParent( this ).setState( ( byte )1 );

        // addStream returns null while the system has no session factory; the player then gets its
        // session when setSessionFactory calls onMessage.
        final SeldeLix session = owner.addStream( this );

        if ( session != null )
        {
            this.onMessage( session );
        }
    }

    /**
     * The first call on a handler that has not started begins it and returns false. True only when
     * the handler is started and not done, the pull session is usable, and the system has a
     * session factory.
     */
    private boolean canStart()
    {
        boolean y = false;
        
        if ( !this.isDone() )
        {
            if ( !this.isStarted() )
            {
                this.begin();
            }

            else if ( ( this.createPullSession() != null && this
            		.createPullSession().isUsable() ) && owner.hasSessionFactory() )
            {
                y = true;
            }
        }

        return y;
    }

    /**
     * Example streamId: randomId 7FFFFFF, instance number 5 and instanceId abc give 7FFFFFF-5,abc.
     * A StateSetTask is queued during construction.
     */
    protected StreamPlayer( final String name, final StreamSystem system, 
            final SessionControl parent )
    {
        super( system.component );
        
        this.owner = system;
        this.lastInitTime = 0L;
        
        final int instanceNumber;
        synchronized ( StreamPlayer.class )
        {
            instanceNumber = ++instanceCounter;
        }

        this.sessionId = new StringBuilder().append( instanceNumber ).toString();
        this.name = name;
        this.parent = parent;

        final StringBuilder strbul = new StringBuilder();
        strbul.append( system.randomId );
        strbul.append( "-" );
        strbul.append( this.sessionId );
        strbul.append( "," );
        strbul.append( system.instanceId );

        this.streamId = strbul.toString();

        this.enqueue( new StateSetTask( this ) );
    }

    protected abstract void onMessage( SeldeLix session );
    
    static SessionControl getParent( final StreamPlayer streamPlayer ) 
    {
        return streamPlayer.parent;
    }
    
    static void setFailed( final StreamPlayer streamPlayer, final boolean boolvalue ) 
    {
        streamPlayer.failed = boolvalue;
    }
    
    static boolean isReady( final StreamPlayer streamPlayer ) 
    {
        return streamPlayer.canStart();
    }



    /**
     * Goes through StreamSystem.log, so the tag is placed before the message.
     */
    protected static void log( final String msg, final int level, final String tag )
    {
    	StreamSystem.log( msg, level, tag );
    }
}
