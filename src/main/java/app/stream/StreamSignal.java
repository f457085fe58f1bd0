/*
 * Parses one stream signal element. It reads the type and xmlcallback entities, plus the single
 * child of its data element, or null when there is no data element. Any ParseException2 from these
 * lookups goes to the caller.
 */
package app.stream;

import app.buffer.ParseException2;
import app.text.xml.XmlNode;

public final class StreamSignal
{
    public final String type;
    public final String xmlCallback;
    public final XmlNode data;

    public StreamSignal( final XmlNode node )
            throws ParseException2
    {
        this.type = node.getEntity( "type" );
        this.xmlCallback = node.getEntity( "xmlcallback" );

        final XmlNode c = node.getSingleChild( "data" );

        if ( c == null )
        {
            this.data = null;
        }
        else
        {
            this.data = c.getOnlyChild();
        }
    }
}
