/*
 * Runnable that installs a ProblemListener on the SessionControl's engine.
 * StreamPlayer.sendProblem reports through that listener and drops problems while it is null.
 */
package app.stream;

import app.stream.api.ProblemListener;

public final class SetProblemListenerTask implements Runnable
{
    final SessionControl owner;
    
    private final ProblemListener listener;
    
    SetProblemListenerTask( final SessionControl owner, 
            final ProblemListener listener )
    {
        this.owner = owner;
        
        this.listener = listener;
    }
    
    public final void run() 
    {
        StreamPlayer.log( "setProblemListener called", 15, "stmsupw" );

        this.owner.getEngine().listener = this.listener;
    }
}
