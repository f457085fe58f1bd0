/*
 * Callback taking an OctoBuffer and a ConnectionSink in a single receive call.
 */
package app.net;

import app.buffer.OctoBuffer;

public interface ResponseListener
{
	void receive(OctoBuffer byteBuffer, ConnectionSink connectionSink);
}
