/*
 * Stream socket over a java.nio SocketChannel. connect starts a connection that may complete later
 * through finishConnect, and write and read move bytes between the channel and ring buffers, with
 * read borrowing a pooled array. write(Endpoint) binds a local address. The connected flag is set
 * on completion, bind or construction, gates getLocalAddress and is cleared by release. release
 * also closes the channel and removes any registry entry under the shared lock. An IOException in
 * connect, write or read releases the socket before being rethrown.
 */
package app.net;

import app.buffer.BufferReader;
import app.buffer.OctoBuffer;

import app.util.collect.ObjectHashMap;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

public final class NioSocket extends SelectableSocket implements StreamReader {
    /**
     * Shared by all instances and guarded by lock; release removes this socket's entry under
     * registryKey.
     */
    private static final ObjectHashMap registry = new ObjectHashMap();
    private static final WaitableMonitor lock = WaitableMonitor.create("NIOSocketChannel");
    private String registryKey = null;
    private boolean connected;
    private SocketChannel socketChannel;

    public final boolean connect(Endpoint endpoint) throws IOException {
        boolean result;
        try {
            InetSocketAddress address = new InetSocketAddress(endpoint.host.toInetAddress(), endpoint.port);
            // On a non-blocking channel this can return false while the connection is still
            // pending; finishConnect then completes it.
            boolean connectedNow = this.socketChannel.connect(address);
            if(connectedNow) {
                this.connected = true;
            }
            result = connectedNow;
        } catch (IOException ex) {
            this.release();
            throw ex;
        }

        return result;
    }

    public final boolean finishConnect() throws IOException {
        try {
            boolean connectionEstablished = this.socketChannel.finishConnect();
            if(connectionEstablished) {
                this.connected = true;
            }
            return connectionEstablished;
        } catch (IOException ex) {
            String message = ex.getMessage();
            // A message whose twelfth character is 'r' is rethrown unchanged. Any other failure,
            // including a null or short message, becomes an InterruptedIOException carrying the
            // message text.
            if(message != null && message.length() > 11 && message.charAt(11) == 'r') {
                throw ex;
            } else {
                throw new InterruptedIOException("" + ex.getMessage());
            }
        }
    }

    public final int write(BufferReader reader) throws IOException {
        ByteBuffer buf2 = null;
        ByteBuffer buf1;
        if(reader.isWrapped()) {
            // the pending data wraps around the end of the array
            byte[] data = reader.getData();
            buf1 = ByteBuffer.wrap(data, reader.getStart(), data.length - reader.getStart());
            // With a 100-byte array, start 90 and end 10, buf1 covers indices 90..99 and buf2
            // covers 0..9; both go out in one gathering write.
            buf2 = ByteBuffer.wrap(data, 0, reader.getEnd());
        } else {
            buf1 = ByteBuffer.wrap(reader.getData(), reader.getStart(), reader.available());
        }

        try {
            int bytesWritten;
            if(buf2 == null) {
                bytesWritten = this.socketChannel.write(buf1);
            } else {
                bytesWritten = (int)this.socketChannel.write(new ByteBuffer[]{buf1, buf2});
            }

            if(bytesWritten > 0) {
                // Advances the reader only past what the channel accepted, so a partial or zero
                // write leaves the rest pending.
                reader.skip(bytesWritten);
            }

            return bytesWritten;
        } catch (IOException ex) {
            this.release();
            throw ex;
        }
    }

    public final void release() {
        super.release();
        this.connected = false;
        if(this.registryKey != null) {
            synchronized(lock) {
                // Checked again under the lock so that concurrent releases remove the entry only
                // once.
                if(this.registryKey != null) {
                    registry.remove(this.registryKey);
                    this.registryKey = null;
                    return;
                }
            }
        }
    }

    public final int read(OctoBuffer byteBuffer, int maxBytes) throws IOException {
        byte[] ioBuffer = Transport.defaultFactory.acquire();
        int bytesRead;
        try {
            // Reads at most maxBytes, and never more than the pooled array holds.
            ByteBuffer buf = ByteBuffer.wrap(ioBuffer, 0,  maxBytes >= ioBuffer.length ? ioBuffer.length : maxBytes);
            try {
                bytesRead = socketChannel.read(buf);
            } catch (IOException ex) {
                this.release();
                throw ex;
            }
            // A result of -1 marks end of stream and is returned without copying anything.
            if(bytesRead != -1) {
                byteBuffer.hash(ioBuffer, 0, bytesRead);
            }
        } finally {
            // The pooled array is returned to the factory even when the read throws.
            Transport.defaultFactory.release(ioBuffer);
        }

        return bytesRead;
    }

    public final Endpoint getRemoteAddress() {
        if(this.socketChannel == null) {
            return null;
        } else {
            InetSocketAddress remote = (InetSocketAddress)this.socketChannel.socket().getRemoteSocketAddress();
            // Returns null when the channel has no connected peer.
            return remote == null?null:new Endpoint(remote.getAddress().getAddress(), remote.getPort());
        }
    }

    NioSocket(SocketChannel socketChannel, boolean connected) {
        this.connected = connected;
        this.socketChannel = socketChannel;
    }

    public final void setActive(boolean reuse) {
        try {
            this.socketChannel.socket().setReuseAddress(reuse);
        } catch (IOException ex) {
            Log.log("When setting setReuseAddress: " + ex, (Object)null, 138, "nio");
        }

    }

    public final void write(Endpoint endpoint) throws IOException {
        // Binding counts as connected here, so getLocalAddress reports the bound address.
        this.socketChannel.socket().bind(SocketAddresses.toSocketAddress(endpoint));
        this.connected = true;
    }

    public final Endpoint getLocalAddress() {
        if(this.connected) {
            SocketAddress local = this.socketChannel.socket().getLocalSocketAddress();
            if(local != null) {
                Endpoint endpoint = SocketAddresses.toNetAddress(local);
                return endpoint;
            }
        }

        return null;
    }

    public final void shutdownOutput2() throws IOException {
        this.socketChannel.socket().shutdownOutput();
    }

    final AbstractSelectableChannel channel() {
        return this.socketChannel;
    }
}
