/*
 * SessionControl for one named stream: it builds a StreamPlayer2 on the facade's StreamSystem,
 * returns it as the engine, and uses a label made from the session id and name as its string form.
 */
package app.stream;

import app.stream.api.ProblemListener;

public final class StmpStream extends SessionControl
{
    public final StreamPlayer2 core;
    
    private final String label;
    
    public final void reportEvent( final ProblemListener e )
    {
        super.reportEvent( e );
    }
    
    @Override
    protected final StreamPlayer getEngine()
    {
        return this.core;
    }
    
    public final String toString()
    {
        return this.label;
    }

    protected StmpStream( final String name, final StreamFacade system )
    {
        this.core = new StreamPlayer2( system.system, name, this );
        
        // The session id is read after the player is built, giving for example STMP-3-news for the
        // third player created with the name news.
        this.label = ( "STMP-" + this.core.sessionId + "-" + name );
    }
}
