/*
 * Base for sockets backed by the selectable NIO channel that channel() supplies. flush switches
 * the channel to non-blocking mode, release closes it, and createStream registers it with a
 * NioSelectorLoop's selector.
 */
package app.net;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.spi.AbstractSelectableChannel;

public abstract class SelectableSocket extends ResourceBase implements StreamEndpoint
{
	public final void flush() {
		try {
			this.channel().configureBlocking(false);
		} catch (ClosedChannelException ignored) {
		} catch (IOException ex) {
			Log.log("When configureing blocking: " + ex, (Object) null, 138, "nio");
		}

	}

	public void release() {
		try {
			AbstractSelectableChannel channel = this.channel();
			if (channel != null) {
				channel.close();
			}
		} catch (IOException ex) {
			Log.log("When closing socket: " + ex, (Object) null, 138, "nio");
		}

	}

	public final SelectionHandler createStream(SelectorHandle handle) {
		NioSelectionHandler selectionHandler = null;

		try {
			NioSelectorLoop loop = (NioSelectorLoop) handle;
			// Registers with no interest ops. The handle must be a NioSelectorLoop, and a closed
			// channel yields null.
			selectionHandler = new NioSelectionHandler(this, handle, this.channel().register(loop.selector, 0));
		} catch (ClosedChannelException ignored) {
			;
		}

		return selectionHandler;
	}

	abstract AbstractSelectableChannel channel();
}
