/*
 * Maps a status code onto the owning StreamPlayer's failed flag: 1000 clears it, and any other
 * code sets it.
 */
package app.stream;

import app.StatusListener;

public final class CloseCallback implements StatusListener
{
    final StreamPlayer owner;
    
    CloseCallback( final StreamPlayer owner )
    {
        this.owner = owner;
    }
    
    public final void onStatus( final int i ) 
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
