/*
 * The base for transport back ends. Subclasses supply factories for a socket, a server socket and
 * a selector. openSocket and openServer take a fresh object, set its active flag and write the
 * address to it.
 */
package app.net;

import java.io.IOException;

public abstract class Transport {

    public static final BufferPool defaultFactory = new BufferPool();


    public final StreamReader openSocket(boolean active, Endpoint address) throws IOException {
        StreamReader socket = this.supportsCharsetChange();

        // If setActive or write throws IOException, the object is released before rethrowing, so
        // the caller never receives a half-set-up socket. Unchecked exceptions are not caught and
        // skip the release.
        try {
            socket.setActive(active);
            socket.write(address);

            return socket;
        } catch (IOException ex) {
            socket.release();
            throw ex;
        }
    }

    public final SocketSource openServer(Endpoint address, boolean active) throws IOException {
        SocketSource socket = this.ready();

        try {
            socket.setActive(active);
            socket.write(address);

            return socket;
        } catch (IOException ex1) {
            socket.release();
            throw ex1;
        }
    }

    public abstract StreamReader supportsCharsetChange() throws IOException;

    public abstract SelectorHandle readChar() throws IOException;

    public abstract SocketSource ready() throws IOException;
}
