/*
 * Reads socket data into OctoBuffers, optionally capped, and manages Action handlers.
 */
package app.net;

import app.buffer.OctoBuffer;

public interface SocketHandler extends EssentialMarker {

    int read(OctoBuffer heap);

	void addHandler(Action platSock);

	void removeHandler(Action platSock);

	int readWithLimit(OctoBuffer buf, int maxLength);

}
