/*
 * Runnable that logs one option name and value, then puts them into the sharedParams of the
 * stream's StreamPlayer2. Both strings are fixed when the task is built, not when it runs.
 */
package app.stream;

public final class SetOptionTask implements Runnable
{
    final StmpStream owner;
    
    private final String optionName;
    
    private final String optionValue;
    
    public SetOptionTask( final StmpStream owner, 
            final String optionName, final String optionValue )
    {
        this.owner = owner;
        
        this.optionName = optionName;
        
        this.optionValue = optionValue;
    }
    
    public final void run()
    {
        StreamPlayer2.log( "Setting octolink option " + this.optionName + " to " + this.optionValue
                , 15, "stmplw" );
        
        this.owner.core.sharedParams.put( this.optionName, this.optionValue );
    }
}
