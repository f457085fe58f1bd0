/*
 * Finishes an incoming connection once its subport number has been read. A failed read closes the
 * connection. Otherwise the two-byte port picks a binding from the registry's prefix map, under
 * the registry lock. Only a SocketStream binding gets the connection, through handle with that
 * stream's component. Any other binding, or a mismatch with a non-negative expectedPort, closes
 * the connection.
 */
package app.net;

import app.buffer.OctoBuffer;

public final class SubportHandshakeTask implements Runnable {
    final PrefixRegistry router;
    private final ReadResult portRead;
    private final ConnectionSink connection;
    private final int expectedPort;

    @Override
    public void run() {
        if (!this.portRead.isOk()) {
            if (PrefixRegistry.getGroup(this.router).settings.verbose) {
                Log.logMessage(this.connection.getConfig() + " --> " + PrefixRegistry.getPrefixName(this.router) + ": couldn't read port number: " + this.portRead.getMessage(), 15, "socksys");
            }

            this.connection.close();
        } else {
            OctoBuffer buffer = this.portRead.options;
            // the subport number is the first two bytes of the ring buffer
            int position = buffer.start + 0;
            // Wraps the read position back into the array, because the buffer is circular.
            if (position >= buffer.data.length) {
                position -= buffer.data.length;
            }

            // The second argument is negative unless the two bytes run past the end of the array.
            short port = (short)buffer.getShortAt(position, position + 2 - buffer.data.length);
            Object binding;
            synchronized(PrefixRegistry.getLock(this.router)) {
                // The key is the signed short, so the map must hold Short keys in the same signed
                // form.
                binding = PrefixRegistry.getPrefixMap(this.router).get(new Short(port));
            }

            if (binding instanceof SocketStream) {
                SocketStream portBinding = (SocketStream)binding;
                if (this.expectedPort >= 0) {
                    // The port is compared as unsigned: a port read as -2 counts as 65534.
                    if ((0xffff & port) != this.expectedPort) {
                        Log.logMessage("Aborting " + this.connection.getConfig() + " --> " + PrefixRegistry.getPrefixName(this.router) + ": We autogreeted " + this.expectedPort + " but they sent " + (int)port, 15, "socksys");
                        this.connection.close();
                        return;
                    }

                    // In the autogreet case the read buffer is not passed on, and handle receives
                    // null.
                    buffer = null;
                }

                this.connection.handle(portBinding.component, buffer, portBinding);
            } else {
                if (PrefixRegistry.getGroup(this.router).settings.verbose) {
                    Log.log(binding, "Rejecting " + this.connection.getConfig() + " --> " + PrefixRegistry.getPrefixName(this.router) + ": no listener bound on subport " + (int)port, 15, "socksys");
                }

                this.connection.close();
            }
        }

    }

    SubportHandshakeTask(PrefixRegistry router, ReadResult portRead, ConnectionSink connection, int expectedPort) {
        this.router = router;
        this.portRead = portRead;
        this.connection = connection;
        this.expectedPort = expectedPort;
    }
}
