/*
 * Parses a url entry for playback. The constructor reads playerurl, the playafterbuffer flag, the
 * numeric timing attributes and child streamsignal elements from an XML node, and tells an
 * optional QoS reporter that a stream started. eventStreamStart and eventStreamStop only queue
 * StreamStartTask and StreamStopTask on the component. Those tasks read and change this object's
 * signals, QoS reporter and stopped flag through the static accessors.
 */
package app.stream;

import app.net.SyncComponent;
import app.buffer.ParseException2;
import app.buffer.ValueParser;
import app.text.xml.XmlNode;
import app.stream.api.PlayerControl;
import app.util.collect.RingList;
import app.util.collect.SizedIterator;
import app.seldelix.Collection;

public final class UrlStream implements Collection, PlayerControl
{
    long startPosition;
    
    boolean stopped;
    
    /**
     * Filled by the constructor and drained by StreamStartTask.
     */
    private final RingList streamSignals = new RingList();
    
    /**
     * Optional hook run by StreamStopTask after stopped has been set.
     */
    protected Runnable onStop = null;
    
    private final QosReporter qos;
    
    private final SyncComponent queue;
    
    private final PlaySession signaller;
    
    public final String playerUrl;
    
    public final boolean playAfterBuffer;
    
    /**
     * Like seekOffset, startTime and extraLatency, this is -1 when the attribute is absent.
     */
    public final long duration;
    
    long seekOffset;
    
    private final long startTime;
    
    final long extraLatency;
    
    /**
     * playerurl is required. Its check comes before the QoS reporter is told of the start, so a
     * node without it leaves the reporter untouched.
     */
    public UrlStream( final XmlNode node, final QosReporter qos, final PlaySession signaller, 
            final SyncComponent queue ) 
            throws ParseException2
    {
        this.qos = qos;
        
        this.queue = queue;
        
        this.signaller = signaller;
        
        this.playerUrl = node.getAttribute( "playerurl", null );
        
        if ( this.playerUrl == null )
        {
            throw new ParseException2( "no playerurl attribute in url" );
        }
        
        if ( qos != null )
        {
            qos.onStreamStart();
        }
        
        try
        {
            // Only the text true, in any case, turns the flag on; any other value, or a missing
            // attribute, leaves it off.
            this.playAfterBuffer = node.getAttribute( "playafterbuffer", "false" )
                    .equalsIgnoreCase( "true" );
            
            this.duration = ValueParser.parseLong( node.getAttribute( "duration", "-1" ) );
            
            this.seekOffset = ValueParser.parseLong( node.getAttribute( "seekoffset", "-1" ) );
            
            this.startTime = ValueParser.parseLong( node.getAttribute( "starttime", "-1" ) );
            
            this.extraLatency = 
                    ValueParser.parseLong( node.getAttribute( "extralatency", "-1" ) );
            
            if ( qos != null )
            {
                // Inverse of playAfterBuffer. When it is false, StreamStartTask logs instead of
                // recording and sending the start.
                qos.reportStarted = !this.playAfterBuffer;
            }
            
            final SizedIterator signals = node.getChildren( "streamsignal" ).iterator();
            
            while ( signals.hasNext() )
            {
                final XmlNode signalNode = ( XmlNode )signals.next();
                
                this.streamSignals.add( new StreamSignal( signalNode ) );
            }
        }
        catch ( ParseException2 e )
        {
            // Every ParseException2 from this block, including ones from StreamSignal, is rethrown
            // with its text appended. By then the QoS reporter has already been told that the
            // stream started.
            throw new ParseException2( "Integer parse error in url: " + e );
        }
    }
    
    @Override
    public final void eventStreamStart()
    {
        // Only queues the work; the QoS report and signal flushing happen when the component runs
        // StreamStartTask.
        this.queue.scheduleMT( new StreamStartTask( this ) );
    }
    
    @Override
    public final void eventStreamStop()
    {
        this.queue.scheduleMT( new StreamStopTask( this ) );
    }
    
    static PlaySession getSignaller( final UrlStream urlStream )
    {
        return urlStream.signaller;
    }
    
    static RingList getStreamSignals( final UrlStream urlStream )
    {
        return urlStream.streamSignals;
    }
    
    static void markStopped( final UrlStream urlStream )
    {
        urlStream.stopped = true;
    }
    
    static QosReporter getQos( final UrlStream urlStream )
    {
        return urlStream.qos;
    }
}
