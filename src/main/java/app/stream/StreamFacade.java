/*
 * Public entry point that owns one StreamSystem, which the constructor attaches as a child and
 * begins. Every setter queues a small Runnable with scheduleMT instead of changing the system
 * directly, so the changes run on the component's queue in call order. createStream is the one
 * call that acts at once, building an StmpStream on this facade's system.
 */
package app.stream;

import app.net.Handler2;
import app.net.SyncComponent;
import app.stream.api.ConnectCallback;
import app.stream.api.Feed;
import app.stream.api.ProblemListener;
import app.stream.api.SocketSource;

public final class StreamFacade extends Handler2
{
    protected final StreamSystem system;

    public final void execute( final Runnable runnable )
    {
        // The caller's runnable is wrapped in CloseSystemRunnable and queued like the setters, so
        // it runs after any calls queued before it.
        this.system.component.scheduleMT( new CloseSystemRunnable(this, runnable) );
    }

    /**
     * The string becomes the system's instanceId only if it is made only of ASCII letters and
     * digits; otherwise the id is empty.
     */
    public StreamFacade( final SyncComponent component, final String string )
    {
        super( component );
        
        this.attachChild( this.system = new StreamSystem( component, string ) );
        
        this.system.begin();
    }

    public final void setFeed( final Feed m )
    {
        this.system.component.scheduleMT( new SetSessionRunnable( this, m ) );
    }

    public final StmpStream createStream( final String string )
    {
        return new StmpStream( string, this );
    }

    public final void setEventListener( final ProblemListener k )
    {
        this.system.component.scheduleMT( new SetStringRunnable( this, k ) );
    }

    public final void setConnectListener( final ConnectCallback d )
    {
        this.system.component.scheduleMT( new AssignRunnable( this, d ) );
    }

    public final void addPlayer( final String string, final String string2, 
            final String string3, final String string4 )
    {
        this.system.component.scheduleMT( new AddPlayerRunnable( this, string, 
                string2, string3, string4 ) );
    }

    public final void openSocket( final SocketSource source )
    {
        this.system.component.scheduleMT( new OpenRunnable( this, source ) );
    }
    
}
