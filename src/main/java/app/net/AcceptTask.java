/*
 * Keeps a listening socket accepting: each run re-arms accept interest, reschedules this task for
 * the next connection, then starts an AcceptTask2 for the current one.
 */
package app.net;

public final class AcceptTask implements Runnable 
{
	final ServerBinding binding;
	private final SocketStream stream;
	final String name;
	public final void run()
	{
		this.binding.serverSocket.setInterest(1);
		this.binding.serverSocket.reschedule(this);
		new AcceptTask2(this.stream, this.binding.serverSocket, this, this.name).begin();
	}

	AcceptTask(ServerBinding binding, SocketStream stream)
	{
		this.binding = binding;
		this.stream = stream;
		this.name = "Accept " + binding.serverSocket.getLocalEndpoint();
	}

}
