/*
 * Runnable that logs one attribute and value, then adds them to the stream's StreamPlayer2 through
 * addParam, so the change takes effect when the queue runs it.
 */
package app.stream;

public final class SetAttributeTask implements Runnable
{
    final StmpStream owner;
    
    private final String attribute;
    
    private final String value;
    
    public SetAttributeTask( final StmpStream owner, final String attribute, 
            final String value )
    {
        this.owner = owner;
        
        this.attribute = attribute;
        
        this.value = value;
    }
    
    public final void run()
    {
        StreamPlayer2.log( "Setting open attribute " + attribute + " to " + value, 15
                , "stmplw" );
        
        this.owner.core.addParam( this.attribute, this.value );
    }
}
