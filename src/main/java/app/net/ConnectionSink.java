/*
 * Handle for a socket connection that takes data buffers, exposes its ProtocolFactory and can be
 * closed.
 */
package app.net;

import app.buffer.OctoBuffer;

public interface ConnectionSink extends TaskHandle, SocketHandler {

	boolean handle(SyncComponent culprit, OctoBuffer data, ResponseListener stream);

    ProtocolFactory getConfig();

	@Override
	void close();

	@Override
	SyncComponent getComponent();
}
