/*
 * Holds the details of one player added through StreamSystem.addPlayer: id, name, version, extra
 * text and two flags. All fields are set once in the constructor, and StreamSystem keeps each
 * record in its playerList.
 */
package app.stream;

public final class PlayerInfo
{
    final String playerId;
    
    final String playerName;
    
    final String playerVersion;
    
    final String extraInfo;
    
    final boolean playAfterBuffer;
    
    final boolean secure;
    
    public PlayerInfo( 
            final String playerId,
            final String playerName, 
            final String playerVersion,
            final String extraInfo, 
            final boolean playAfterBuffer,
            final boolean secure )
    {
        this.playerId = playerId;
        
        this.playerName = playerName;
        
        this.playerVersion = playerVersion;
        
        this.extraInfo = extraInfo;
        
        this.playAfterBuffer = playAfterBuffer;
        
        this.secure = secure;
    }
}
