/*
 * Creates listening streams and outgoing connections for an Address2.
 */
package app.net;

public interface Factory
{
	SocketStream listen(SocketContext params, Address2 address);

	void connect(Endpoint endpoint, boolean flag, Address2 address, Dispatcher dispatcher);
}
