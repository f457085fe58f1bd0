/*
 * A Transport built on java.nio channels. Each factory method opens a fresh channel or selector
 * and wraps it: a SocketChannel in a NioSocket, a ServerSocketChannel in a ServerSocketWrapper,
 * and a Selector in a NioSelectorLoop tied to this transport.
 */
package app.net;

import java.io.IOException;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

public final class NioTransport extends Transport {

    @Override
    final public String toString() {
        return "JavaNIO";
    }

    @Override
    public final StreamReader supportsCharsetChange() throws IOException {
        return new NioSocket(SocketChannel.open(), false);
    }


    @Override
    public final SocketSource ready() throws IOException {
        return new ServerSocketWrapper(ServerSocketChannel.open());
    }

    @Override
    public final SelectorHandle readChar() throws IOException {
        return new NioSelectorLoop(this, Selector.open());
    }
}
