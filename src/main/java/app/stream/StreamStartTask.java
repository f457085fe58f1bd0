/*
 * Runs the stream-start event on the component queue. First it records a one-time stream start on
 * the QoS reporter, then it flushes the pending stream signals. The signals are copied into an
 * array and the list is cleared before any are sent, so signals added during sending wait for a
 * later run. In a first pass, each signal with an xmlcallback is sent through the PlaySession as
 * an XML streamsignal command. In a second pass, every signal is handed to onStreamSignal in list
 * order.
 */
package app.stream;

import app.net.Log;
import app.text.xml.XmlElement;

public final class StreamStartTask implements Runnable
{
    final UrlStream owner;
    
    StreamStartTask( final UrlStream owner )
    {
        this.owner = owner;
    }
    
    @Override
    public final void run() 
    {
        if ( UrlStream.getQos( this.owner )!= null && !UrlStream.getQos( this.owner )
                        .pending )
        {
            final QosReporter qos = UrlStream.getQos( this.owner );
            
            if ( qos.pending )
            {
                Log.logMessage( "API user called eventStreamStart() more"
                        + " than once for the same QosStatistic object (i."
                        + "e. same pid); Ignoring. ", 15, qos.logTag );
            }
            
            else
            {
                // Set before the report checks, so any later start on the same reporter is skipped
                // by the outer pending test.
                qos.pending = true;
                
                // UrlStream sets reportStarted to the inverse of playafterbuffer, so a url with
                // playafterbuffer true ends here with only a log line.
                if ( !qos.reportStarted )
                {
                    Log.logMessage( "Someone tried to report stream start for "
                            + "the first time for a pid, but we are not able "
                            + "to consume it right now. I.e. the latest gotUrl() "
                            + "call that this QosStatistic object was provided in, "
                            + "was not caused directly by a play request (e.g. an "
                            + "auto-bitrate change) and after that someone tried "
                            + "to set stream start.", 10, qos.logTag );
                }
                
                else if ( qos.imageTimestamp != -1L )
                {
                    Log.logMessage( "Someone tried to report stream start more than once! ", 10, qos.logTag );
                    
                }
                else
                {
                    // The wall-clock start time is stored before sendImage is called.
                    qos.imageTimestamp = System.currentTimeMillis();
                    qos.sendImage();
                }
            }
        }
        
        if ( !UrlStream.getStreamSignals( this.owner ).isEmpty() )
        {
            // The array is sized from the list's size field, so toArray fills every slot.
            final StreamSignal[] streamSignals = 
                new StreamSignal[ UrlStream.getStreamSignals( this.owner )
                    .size ];
                
            UrlStream.getStreamSignals( this.owner ).toArray( streamSignals );
            
            UrlStream.getStreamSignals( this.owner ).clear();
            
            for ( int streamSignalsIndex = 0; streamSignalsIndex < 
                streamSignals.length; streamSignalsIndex++ )
            {
                if ( streamSignals[ streamSignalsIndex ].xmlCallback 
                        != null )
                {
                    final PlaySession signaller = UrlStream.getSignaller( this.owner );
                    
                    final StreamSignal signal = streamSignals[ streamSignalsIndex ];
                    
                    final XmlElement element = new XmlElement( "e" )
                            .setAttribute( "cmd", "streamsignal" );
                    
                    if ( signal.xmlCallback != null )
                    {
                        element.setAttribute( "xmlcallback", signal.xmlCallback );
                    }
                    
                    if ( -1L != -1L )
                    {
                        element.setAttribute( "playerbuffer", "-1" );
                    }
                    
                    signaller.sendXml( element );
                }
            }
            
            // This second pass covers every signal, whether or not it had an xmlcallback.
            for ( int streamSignalsIndex = 0; streamSignalsIndex < 
                streamSignals.length; streamSignalsIndex++ )
            {
                UrlStream.getSignaller( this.owner )
                        .onStreamSignal( streamSignals[ streamSignalsIndex ].type
                                        ,streamSignals[ streamSignalsIndex ].data );
            }
        }
    }
}
