/*
 * Central state for one streaming system. It owns the client connection, the registered
 * StreamPlayers, the player list and the session factory that turns stream names into sessions.
 * openSocket starts a ClientConnection, whose accepted handshake calls setSessionFactory. If a
 * socket was opened, setSessionFactory then tells the connect listener and gives every registered
 * player its session. Players register through addStream and get a session at once if the factory
 * already exists. closeWithProblem sends failures to the handler's fail and to the event listener.
 */
package app.stream;

import app.net.Handler2;
import app.net.Log;
import app.net.Scheduler;
import app.net.SyncComponent;
import app.buffer.Bytes;
import app.buffer.SessionState;
import app.stream.api.ConnectCallback;
import app.stream.api.Feed;
import app.stream.api.ProblemListener;
import app.stream.api.SocketSource;
import app.util.collect.ObjectHashSet;
import app.util.collect.RingList;
import app.seldelix.SessionFactory;
import app.seldelix.SeldeLix;
import app.streamerror.ErrorFactory;
import app.streamerror.Problem;

public final class StreamSystem extends Handler2
{
    protected ProblemListener eventListener;
    
    protected Feed feed;
    
    /**
     * Equal to the constructor string when that string is made only of ASCII letters and digits;
     * empty when it is not, or when it is null.
     */
    protected final String instanceId;
    
    /**
     * Uppercase hex from a random value between 0 and 0x10000000; it also names logTag.
     */
    protected final String randomId;
    
    private final String logTag;
    
    private String authId;
    
    private SessionFactory sessionFactory;
    
    /**
     * Set only by openSocket with a non-null source; setSessionFactory opens the system only when
     * this is set.
     */
    private boolean opened;
    
    private ClientConnection connection;

    /**
     * Given to each pull session as its event source by StreamPlayer.attachSocket.
     */
    final SessionState scheduler;

    protected ConnectCallback connectListener;
    
    final RingList playerList;
    
    String currentUrl;

    /**
     * Players registered through addStream; setSessionFactory hands a session to each of them.
     */
    private ObjectHashSet streams;

    public final boolean hasSessionFactory()
    {
        return sessionFactory != null;
    }
    
    /**
     * A null source is logged and closes the system with an internal error. Otherwise the system
     * is marked opened. An active connection is kept, and in any other case a new ClientConnection
     * is created, attached, given a SetSessionRunnableHelper, handed the current feed and started.
     */
    public final void openSocket( final SocketSource socket )
    {
        if ( socket == null )
        {
            log( "Open socket called with null argument", 15, logTag );
            
            closeWithProblem( 
                    ErrorFactory.internalError("Wrong open method called on OctoshapeSystem" )
                        , true );
        }
        
        else
        {
            this.opened = true;

            if ( ( this.connection != null ) && ( this.connection.isActive() ) )
            {
                log( "Open socket called but we already had a conne"
                        + "ction, so we do nothing. ", 15, this.logTag );
            } 
            else
            {
                log( "Open socket called", 15, this.logTag );

                this.connection = new ClientConnection( this.component, socket, this );
                
                this.attachChild( this.connection );
                
                final ClientConnection current = this.connection;
                
                this.connection.enqueue( new SetSessionRunnableHelper( this, current ) );
                
                // Only the current reference is passed; a later assignment to this system's feed
                // field does not reach this connection.
                this.connection.feed = this.feed;
                
                this.connection.start();
            }
        }
    }

    /**
     * With a null problem, the handler fails with an internal error only when the problem is
     * unexpected; otherwise nothing happens. With a problem, the handler fails only when it is
     * unexpected, but a set event listener is told in both cases.
     */
    protected final void closeWithProblem( final Problem problem, 
            final boolean unexpected )
    {
        if ( problem == null )
        {
            if ( unexpected )
            {
                this.fail( 
                        ErrorFactory.internalError( "No problem "
                                + "to shut down with." ) );
            }
        }
        
        else 
        {
            if ( unexpected )
            {
                this.fail( problem );
            }

            if ( this.eventListener != null )
            {
                this.eventListener.onProblem( new ResponseInfo( problem ) );
            }
            
        }
    }

    /**
     * The player is added, attached and given a SessionAddTask. The return value is findSession
     * for its name, which is null while there is no session factory.
     */
    protected final SeldeLix addStream( final StreamPlayer session )
    {
        StreamSystem.getStreams( this ).add( session );
        this.attachChild( ( Scheduler )session );
        session.enqueue( new SessionAddTask( this, session ) );

        return this.findSession( session.name );
    }

    public StreamSystem( final SyncComponent component, final String string )
    {
        super( component );

        this.playerList = new RingList();
        
        this.currentUrl = null;
        
        this.opened = false;
        
        this.streams = new ObjectHashSet();
        
        this.scheduler = new SessionState( component );

        boolean hh = false;
        
        // Example: abc123 is accepted, while abc-1 stops at the dash and leaves instanceId empty.
        if ( string != null )
        {
            hh = true;
            
            int i = 0;
            
            while ( i < string.length() ) 
            {
                final char char_;
                
                // only digits and ASCII letters are accepted
                if ( ( ( ( ( char_ = string.charAt( i ) ) > '/' ) && ( char_ < ':' ) ) 
                        || ( ( char_ > '@' ) && ( char_ < '[' ) ) ) || 
                ( ( char_ > '`' ) && ( char_ < '{' ) ) )
                {
                    ++i;
                }
                else
                {
                    hh = false;
                    break;
                }
            }
        }
        
        if ( !hh )
        {
            this.instanceId = "";
        }
        else
        {
            this.instanceId = string;
        }

        // 0x10000000 minus 0x10000001 times a double in [0,1) lies in (-1, 0x10000000], and the
        // long cast truncates toward zero. Example: 0.5 gives 134217727.5, which becomes
        // 134217727, hex 7FFFFFF.
        this.randomId = java.lang.Long.toHexString( 
        		( long )( ( 0x10000000 + 
                    ( -0x10000001 ) * Bytes.RANDOM
                    .nextDouble() ) ) ).toUpperCase();
        
        this.logTag = "os-" + this.randomId;
    }


    /**
     * Returns null without a session factory; otherwise it returns whatever the factory creates
     * for that id.
     */
    protected final SeldeLix findSession( final String id )
    {
        SeldeLix bt = null;
        
        if ( hasSessionFactory() )
        {
            bt = this.sessionFactory.createSession( id );
        }

        return bt;
    }

    /**
     * The last two flags become PlayerInfo's playAfterBuffer and secure, and each call appends a
     * new record, even for a repeated id.
     */
    protected final void addPlayer( final String b, final String string2,
            final String string3, final String string4, 
            final boolean b_2, final boolean b_3 )
    {
        log( "User adding player " + string2 + ", id: " + b + ", version: " 
                + string3, 15, this.logTag );
        
        final PlayerInfo am = new PlayerInfo( b, string2, string3, string4, 
                b_2, b_3 );
        
        this.playerList.add( am );
    }
    
    /**
     * Called with the new manager and auth id from ClientConnection.handleHandshake. The factory
     * and id are stored first, whatever their values. The open step runs only when openSocket has
     * run and the factory is non-null: it passes the auth id to the connect listener and hands
     * each registered player a session for its own name.
     */
    public final void setSessionFactory( final SessionFactory o, final String r )
    {
        log( "Setting session factory. ", 15, this.logTag );
        
        this.sessionFactory = o;
        this.authId = r;
        
        if ( this.opened && ( this.sessionFactory != null ) )
        {
            log( "Opening the OctoshapeSystem; Calling connect lis"
                    + "tener and initializing any StreamPlayers. ", 15, this.logTag );

            log( " - doing open.", 15, this.logTag );

            if ( this.connectListener != null )
            {
                this.connectListener.start( this.authId );
            }

            final Object[] players = StreamSystem.getStreams( this ).values();
            
            int index = 0;
            
            while ( true )
            {
                if ( index >= players.length )
                {
                    break;
                }

                ( ( StreamPlayer )players[index] ).onMessage(
                            this.findSession( ( ( StreamPlayer )players[index] ).name ) );
                
                ++index;
            }
        }
    }

    /**
     * Every message goes to Log under the same fixed category, with the caller's tag placed before
     * it.
     */
    protected static void log( final String msg, final int level, final String tag )
    {
        final StringBuilder strbul = new StringBuilder();
        
        strbul.append( tag );
        strbul.append( ": " );
        strbul.append( msg );
        
        Log.logMessage( strbul.toString(), level, "josa2" );
    }

    static ObjectHashSet getStreams( final StreamSystem streamSystem ) 
    {
        return streamSystem.streams;
    }

    static String getLogTag( final StreamSystem streamSystem ) 
    {
        return streamSystem.logTag;
    }
}
