/*
 * ConnectionSink over a StreamReader channel, created for a SocketFactory. Reads and writes go
 * straight to the channel. An IOException terminates the handler with reason 40102, and the call
 * still returns the bytes moved before the failure. complete half-closes output. handle either
 * gives the socket to a listener on the same component, or detaches it from its factory and lets a
 * SocketMoveTask rewrap the channel on the target's factory.
 */
package app.net;

import app.buffer.BufferReader;
import app.buffer.OctoBuffer;
import java.io.IOException;

public final class TcpSocketHandler extends Component implements ConnectionSink {
    Endpoint localAddress;
    private Endpoint remoteAddress;
    private boolean shutdown;
    final SocketFactory factory;
    final StreamReader channel;

    /**
     * With resolve false nothing is read and both endpoints stay as they are. With resolve true, a
     * missing endpoint is replaced by a fixed fallback so that getConfig and logging still have a
     * value.
     */
    final boolean resolveAddresses(boolean resolve) {
        boolean resolved = false;
        if (resolve) {
            this.localAddress = this.channel.getLocalAddress();
            this.remoteAddress = this.channel.getRemoteAddress();
            if (this.localAddress == null) {
                Log.logMessage("Could not get local address for wrapping OctoSocketChannel - remote is " + this.remoteAddress, 138, "TcpSel");
                this.localAddress = new Endpoint(2131560521, 0);
            }

            if (this.remoteAddress == null) {
                Log.logMessage("Could not get remote addresses for wrapping OctoSocketChannel - local is " + this.localAddress, 138, "TcpSel");
                this.remoteAddress = new Endpoint(-1442906114, 65534);
            }

            resolved = true;
        }

        return resolved;
    }

    public int writeBuffer(BufferReader source) {
        int written = this.writeInternal(source);
        // Once a close reason is set, the write handler is cleared after each write.
        if (this.closeReason != null) {
            this.clearWriteHandler((Action)null);
        }

        return written;
    }

    @Override
    public void complete() {
        this.shutdown = true;
        // Output is only shut down while running; the shutdown flag is set either way.
        if (this.isRunning()) {
            try {
                this.channel.shutdownOutput2();
            } catch (IOException e) {
                this.shutdownOnError(e);
            }

            this.clearWriteHandler((Action)null);
        }

    }

    @Override
    public boolean handle(SyncComponent target, OctoBuffer buffer, ResponseListener listener) {
        // Checked against both the factory's component and this handler.
        this.factory.component.checkThread();
        this.checkThread("moveComponent");
        boolean handled = false;
        // An already closed handler is not handed over, and the call returns false.
        if (this.closeReason == null) {
            if (target == this.factory.component) {
                listener.receive(buffer, this);
                handled = true;
            } else {
                synchronized(this.factory.monitor) {
                    // Under the factory monitor, the handle is released and the handler leaves
                    // taskSet, so the old factory stops tracking it before the move.
                    if (this.handle != null) {
                        this.handle.release();
                        this.handle = null;
                    }

                    this.factory.taskSet.remove(this);
                }

                // Setting the close reason makes later reads return -1 through readInternal.
                this.closeReason = ReasonFactory.getReason(40036);
                this.closeHook.run();
                if (target.scheduleMT(new SocketMoveTask(this, target, listener, buffer))) {
                    handled = true;
                } else {
                    // A target that refuses the task gets no socket: the channel is released and
                    // false is returned.
                    Log.logMessage("Cannot move " + this + " to shut-down " + target, 15, "TcpSel");
                    this.channel.release();
                }
            }
        }

        return handled;
    }

    TcpSocketHandler(SocketFactory factory, StreamReader channel, boolean resolve) throws IOException {
        super(factory, channel);
        this.factory = factory;
        this.channel = channel;
        this.resolveAddresses(resolve);
    }

    @Override
    public int readWithLimit(OctoBuffer target, int limit) {
        int read = this.readInternal(target, limit);
        if (this.closeReason != null) {
            this.removeHandler((Action)null);
        }

        return read;
    }

    private int readInternal(OctoBuffer target, int limit) {
        int read;
        if (this.closeReason != null) {
            read = -1;
        } else {
            if (limit > 0) {
                this.addReadyMask(4);
            }

            int before = target.available();

            try {
                read = this.channel.read(target, limit);
            } catch (IOException e) {
                this.shutdownOnError(e);
                // Counts what arrived despite the failure. Example: 10 bytes available before and
                // 16 after the exception, so 6 is returned.
                read = target.available() - before;
            }
        }

        return read;
    }

    @Override
    public int write(BufferReader source) {
        int written;
        if (source.available() <= 2147483647L) {
            written = this.writeBuffer(source);
        } else {
            written = this.writeBuffer(source.sliceAll());
            source.skip(written);
        }

        return written;
    }

    private void shutdownOnError(IOException e) {
        Log.log(e, "Shutting down " + this + " due to exception", 15, "socksys");
        this.terminate(ReasonFactory.makeNamedReason(40102, e.getMessage()));
    }

    @Override
    public String toString() {
        return this.channel == null ? super.toString() + " (channel==null)" : "TCP socket " + this.channel.getLocalAddress() + " --> " + this.channel.getRemoteAddress();
    }

    private int writeInternal(BufferReader source) {
        int remaining = source.available();
        if (remaining > 0) {
            this.addReadyMask(8);
        }

        int written;
        try {
            written = this.channel.write(source);
        } catch (IOException e) {
            this.shutdownOnError(e);
            // Same idea for writes: the bytes still pending are subtracted from what was pending
            // at the start.
            written = remaining - source.available();
        }

        return written;
    }

    @Override
    public ProtocolFactory getConfig() {
        // A new Address2 is built from the remote endpoint on each call.
        return new Address2(this.remoteAddress);
    }

    @Override
    public int read(OctoBuffer target) {
        // Reads without an explicit limit are capped at 100000.
        return this.readWithLimit(target, 100000);
    }
}
