/*
 * Runs the client side of a socket session. start resets the retry counters and opens the socket
 * source. connectTo parses the host, builds an address and queues a ConnectTask on the resulting
 * dispatcher. handleHandshake installs a SeldeLixManager and hands it to the StreamSystem once an
 * accept reply arrives. The launching and connecting flags stop a second attempt while one is
 * still running, and static accessors expose this state to other classes in the package. After a
 * failure, reconnect retries the same address up to three times, then runChildTasks relaunches up
 * to three times before failing the handler with a connection error.
 */
package app.stream;

import app.net.Address2;
import app.net.Dispatcher;
import app.net.DirectProxy;
import app.net.Endpoint;
import app.net.IpAddress;
import app.net.Handler2;
import app.net.Scheduler;
import app.net.SocketContext;
import app.net.SocketSystem;
import app.net.SyncComponent;
import app.buffer.ParseException2;
import app.text.xml.XmlElement;
import app.text.xml.XmlNode;
import app.stream.api.Feed;
import app.stream.api.SocketSource;
import app.util.collect.SizedIterator;
import app.seldelix.SocketConnection;
import app.seldelix.SeldeLixManager;
import app.streamerror.ErrorFactory;
import app.streamerror.Problem;

public final class ClientConnection extends Handler2
{
    /**
     * Set by StreamSystem.openSocket before start; while it is null, updateProgress and
     * endProgress do nothing.
     */
    protected Feed feed;
    
    private final StreamSystem system;
    
    /**
     * Relaunches made by runChildTasks, capped at 3; only start resets it.
     */
    private int launchAttempts = 0;
    
    /**
     * Delayed reconnects to the same address, capped at 3; reset by start and by every relaunch in
     * runChildTasks.
     */
    private int reconnectCount = 0;
    
    /**
     * While true, startClient only logs; it stays set until clearLaunching is called.
     */
    private boolean launching = false;
    
    /**
     * While true, both startClient and connectTo refuse to begin another attempt.
     */
    private boolean connecting = false;
    
    /**
     * Created by an accepted handshake; isConnected needs it to be non-null and active.
     */
    private SeldeLixManager connection = null;
    
    private SocketConnection handshake = null;
    
    boolean denied = false;
    
    /**
     * Counter stepped by 10 per attempt and wrapped from 1000 back to 0; 0 and 1000 both count as
     * not in progress.
     */
    private int progress = 0;
    
    private SocketSource socketSource;
    
    /**
     * Logs only while a feed is set and the counter is part way, for example at 30 but not at 0 or
     * 1000.
     */
    private void endProgress()
    {
        if ( this.feed != null && this.progress != 0 && this.progress != 1000 )
        {
            StreamSystem.log( "ending progress.", 15, "scon" );
        }
    }

    /**
     * Example: at 990 a call gives 1000; the next call resets to 0 and then steps to 10.
     */
    private void updateProgress()
    {
        if ( this.feed != null )
        {
            if ( this.progress == 1000 )
            {
                this.progress = 0;
            }
            
            this.progress += 10;
            
            StreamSystem.log( "progress " + this.progress, 15, "scon" );
        }
    }

    /**
     * Reached through retry or after reconnect has used its three tries, and does nothing once the
     * handler is done. Clearing reconnectCount gives each relaunch three fresh reconnects. The
     * first three calls schedule a RelaunchTask after 1000 ms, and the fourth ends progress and
     * fails the handler.
     */
    private void runChildTasks() 
    {
        if ( !this.isDone() )
        {
            this.updateProgress();

            this.reconnectCount = 0;

            if ( this.launchAttempts < 3 )
            {
                ++this.launchAttempts;

                StreamSystem.log( "Trying to re-launsh and connect in 1000 "
                        + "millis.", 15, "scon" );
                
                this.component.scheduleDelayed( 1000L, new RelaunchTask( this ) );
            }
            else
            {
                this.endProgress();
                
                this.connecting = false;
                
                this.fail( ErrorFactory.connectionFailure( "Socket connection shut down and c"
                        + "ould not be re-established." ) );
            }
        }
    }
    
    /**
     * Both budgets are reset so a fresh start gets the full three reconnects and three relaunches;
     * the result of startClient is dropped.
     */
    public final void start()
    {
        this.launchAttempts = 0;
        
        this.reconnectCount = 0;
        
        this.startClient();
    }
    
    private boolean isConnected()
    {
        return this.connection != null && this.connection.isActive();
    }
    
    /**
     * Checks in order: launching, connecting, then an already live connection. Each of these only
     * logs and returns false. Only when none applies is the socket source opened with a
     * ConnectListener, and true is returned.
     */
    private boolean startClient()
    {
        boolean y = false;
        
        StreamSystem.log( "OctoSystem: setting up streamcore system.", 15, "scon" );
        
        if ( this.launching )
        {
            StreamSystem.log( "The launcher is currently launching.", 15, "scon" );
        }
        
        else if ( this.connecting )
        {
            StreamSystem.log( "We are currently trying to make a connection to "
                    + "the client.", 15, "scon" );
        }
        
        else if ( this.isConnected() )
        {
            StreamSystem.log( "We have a working connection already.", 15, "scon" );
            
        }
        
        else
        {
            // Set before open is called, so the attempt already counts as in progress while the
            // source opens.
            this.launching = true;
            
            this.socketSource.open( new ConnectListener( this ) );
            
            y = true;
        }
        
        return y;
    }

    /**
     * The socket source is kept for startClient, and the system receives the session factory once
     * a handshake is accepted.
     */
    public ClientConnection( SyncComponent component, SocketSource c, StreamSystem system )
    {
        super( component );
        
        this.socketSource = c;
        
        this.system = system;
    }
    
    static void clearConnecting( final ClientConnection client ) 
    {
        client.connecting = false;
    }
    
    static void clearLaunching( final ClientConnection client ) 
    {
        client.launching = false;
    }
    
    /**
     * Ignored while connected, while a handshake is active or while connecting. Otherwise it steps
     * progress, sets connecting and parses the host. A parse failure fails the handler. On success
     * a dispatcher is opened to the endpoint and a ConnectTask carrying the host and port is
     * queued on it, so later retries can reuse both.
     */
    static void connectTo( final ClientConnection client, 
            final String string, final int port ) 
    {
        if ( client.isConnected() )
        {
            StreamSystem.log( "We already have a working connection.", 15, "scon" );
        }
        
        else if ( client.handshake != null 
                && client.handshake.isActive() )
        {
            StreamSystem.log( "We are already waiting for the handshake reply."
                    , 15, "scon" );
        }
        
        else if ( client.connecting )
        {
            StreamSystem.log( "We are already in the process of making "
                    + "connection.", 15, "scon" );
        }
        
        else
        {
            client.updateProgress();
            
            StreamSystem.log( "Making new connection.", 15, "scon" );
            
            StreamSystem.log( "Tries to connect to " + string + ":" + port, 15, "scon" );
            
            // Cleared again by clearConnecting, an accepted handshake or an unparsable address.
            client.connecting = true;
            
            IpAddress ip;
            
            try
            {
                ip = new IpAddress( string );
            } 
            catch ( ParseException2 e ) 
            {
                // Without this, a later connectTo would be turned away by the connecting check.
                client.connecting = false;
                
                client.fail( ErrorFactory.connectionFailure( "unparsable address "
                        + "was '" + string + "' (" + e + ")" ) );
                
                return;
            }
            
            final Address2 address = new Address2( new Endpoint( ip, port ) );
            
            SocketContext context = client.component.getSocketContext();
            
            SocketSystem socketSystem = context.system;
            
            // The route comes from a DirectProxy over the context's socket system for this same
            // address.
            final Dispatcher stream = address.connectTo( context, 
                    new DirectProxy( socketSystem ).route( address ), null );
            
            stream.enqueue( new ConnectTask( client, stream, string, port ) );
        }
        
    }
    
    static boolean trySetup( final ClientConnection client ) 
    {
        return client.startClient();
    }
    
    /**
     * Each call steps progress and does nothing once the handler is done. The first three calls
     * schedule a ReconnectTask after 1000 ms with the same host and port. The fourth hands over to
     * runChildTasks, which resets the count. So one launch allows three reconnect delays before a
     * relaunch is considered.
     */
    static void reconnect( final ClientConnection client, 
            final String string, final int port ) 
    {
        if ( !client.isDone() )
        {
            client.updateProgress();

            if ( client.reconnectCount < 3 )
            {
                ++client.reconnectCount;

                StreamSystem.log( "Trying to re-connect in 1000 millis.", 15, "scon" );

                client.component.scheduleDelayed( 1000L
                        , new ReconnectTask( client, string, port ) );
            }

            else
            {
                client.runChildTasks();
            }
        }
    }

    /**
     * Every reply ends progress. An accept reply needs handshake to be set already through
     * setHandshake, because its listener is linked with the new manager both ways before begin.
     * The manager and the authid attribute, null if absent, then go to
     * StreamSystem.setSessionFactory. A deny reply sets denied and fails the handler. Any other
     * element fails it with a protocol error that contains the reply XML.
     */
    static void handleHandshake( final ClientConnection client, 
            final XmlElement reply )
    {
        client.endProgress();

        if ( reply.name.equals( "octoshape-accept" ) )
        {
            client.connection = new SeldeLixManager( 
                    client.component );
            
            client.connection.listener = client.handshake;
            
            client.handshake.listener = client.connection;
            
            client.connection.begin();
            
            client.connecting = false;

            final String s = reply.getAttribute( "authid", null );

            client.system.setSessionFactory( client.connection , s );
        }
        
        else 
        {
            if ( reply.name.equals( "octoshape-deny" ) )
            {
                client.denied = true;

                // Compared with == below, so a child matches only if its name is this same
                // interned instance.
                final String s = "problem".intern();
                
                final SizedIterator children = reply.getChildren( null ).iterator();

                boolean found;
                
                // Stops at the first child named problem; found stays false when the children run
                // out.
                while ( true )
                {
                    if ( !children.hasNext() )
                    {
                        found = false;
                        
                        break;
                    }
                    
                    if ( ( ( XmlNode )children.next() ).name() == s )
                    {
                        found = true;
                        
                        break;
                    }
                }

                // A problem child makes the failure carry the problem parsed from the reply;
                // otherwise a generic denied error is used.
                if ( found )
                {
                    client.fail( 
                            Problem.parse( reply, false ) );
                    
                    return;
                }
                
                client.fail( ErrorFactory.denied() );
                
                return;
            }
            
            client.fail( ErrorFactory.protocolFailure( 
                    "Expected handshake reply but got: " + reply.toXmlString() ) );
        }
    }
    
    static SeldeLixManager getConnection( final ClientConnection client ) 
    {
        return client.connection;
    }
    
    static void retry( final ClientConnection client ) 
    {
        client.runChildTasks();
    }
    
    static SocketConnection getHandshake( final ClientConnection client ) 
    {
        return client.handshake;
    }
    
    /**
     * Attaches the scheduler as a child of this handler and returns whatever attachChild reports.
     */
    static boolean dispatchEvent( final ClientConnection client, final Scheduler child ) 
    {
        return client.attachChild( child );
    }

    static void setHandshake(final ClientConnection client, 
            final SocketConnection g ) 
    {
        client.handshake = g;
    }
    
    static void tickProgress( final ClientConnection client ) 
    {
        client.updateProgress();
    }

}
