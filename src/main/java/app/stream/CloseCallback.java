package app.stream;

import app.CloseListener;

public final class CloseCallback implements CloseListener
{
    final StreamPlayer owner;
    
    CloseCallback( final StreamPlayer owner )
    {
        this.owner = owner;
    }
    
    /**
     * Close code 1000 clears failed. Any other code marks the player failed.
     */
    public final void onClose( final int i ) 
    {
        if ( i == 1000 )
        {
            StreamPlayer.setFailed( this.owner, false );
        }
        else
        {
            StreamPlayer.setFailed( this.owner, true );
        }
    }
}
