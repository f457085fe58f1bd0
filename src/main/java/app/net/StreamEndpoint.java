/*
 * A releasable endpoint that is bound to an address through write and can be switched active. It
 * reports its local address and creates a SelectionHandler for a selector.
 */
package app.net;

import java.io.IOException;

public interface StreamEndpoint extends Releasable {

    SelectionHandler createStream(SelectorHandle buffer);

    void write(Endpoint address) throws IOException;

    void setActive(boolean flag);

    Endpoint getLocalAddress();

    void flush();

    @Override
    void release();
}
