/*
 * Tagged, printable result that pairs a listening endpoint with a port and a payload. The port
 * serves as the tag key and the descriptor itself as the tag value, while getValue returns the
 * payload. transform writes the endpoint followed by the payload, and writeTo writes only a short
 * bracketed endpoint form.
 */
package app.net;

import app.buffer.AbstractTransform;
import app.buffer.Appender;

/**
 * Result describing an endpoint that is being listened on.
 */
public final class ListeningDescriptor extends AbstractTransform implements Encodable, Tagged {
    final AbstractConnection endpoint;
    final int port;
    final Object payload;

    ListeningDescriptor(Connector endpoint, int port, Object payload) {
        this.endpoint = endpoint.createFilter();
        this.port = port;
        this.payload = payload;
    }

    @Override
    public final Appender transform(Appender appender) {
        appender.appendNullable("Listening on ").appendObject(this.endpoint).appendNullable(": ");
        return appender.appendObject(this.payload);
    }

    ListeningDescriptor(Connector endpoint, Tagged itm) {
        // Takes the port from the other item's tag key and the payload from its tag value.
        this(endpoint, itm.getTagKey(), itm.getTagValue());
    }

    @Override
    public final Object getTagValue() {
        return this;
    }

    @Override
    public final Object getValue() {
        return this.payload;
    }

    @Override
    public final int getTagKey() {
        return this.port;
    }

    @Override
    public final void writeTo(Appender appender) {
        appender.appendNullable("(listening on ").appendObject(this.endpoint).appendChar(')');
    }
}
