/*
 * Listening socket over a ServerSocketChannel. write binds it, setActive sets address reuse, and
 * open accepts one pending connection as a connected NioSocket.
 */
package app.net;

import java.io.IOException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

public final class ServerSocketWrapper extends SelectableSocket implements SocketSource
{
	ServerSocketChannel serverChannel;

	public final Endpoint getLocalAddress() {
		return SocketAddresses.toNetAddress(this.serverChannel.socket().getLocalSocketAddress());
	}

	public final StreamReader open() throws IOException {
		SocketChannel channel = this.serverChannel.accept();
		// A non-blocking accept returns null when no connection is waiting, and open then returns
		// null as well.
		return channel == null ? null : new NioSocket(channel, true);
	}

	public final void write(Endpoint address) throws IOException
	{
		// A null address binds the socket to an ephemeral port on any local address.
		this.serverChannel
				.socket()
				.bind(
						address == null ? null : SocketAddresses.toSocketAddress(address));
	}

	public final void setActive(boolean reuse) {
		try {
			this.serverChannel.socket().setReuseAddress(reuse);
		} catch (IOException ex) {
			Log.log("When setting reuseAddress: " + ex, (Object) null, 138, "nio");
		}

	}

	final AbstractSelectableChannel channel() {
		return this.serverChannel;
	}

	ServerSocketWrapper(ServerSocketChannel serverChannel) {
		this.serverChannel = serverChannel;
	}
}
