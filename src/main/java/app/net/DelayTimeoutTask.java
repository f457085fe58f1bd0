/*
 * Runnable that logs a timeout for the ticket's job and shuts that job down with code 40132.
 */
package app.net;

public final class DelayTimeoutTask implements Runnable
{
	final ConnectorTicket owner;

	DelayTimeoutTask(ConnectorTicket ticket)
	{
		this.owner = ticket;
	}

	@Override
	public final void run()
	{
		Log.logMessage("TcpConnectorLimiter stops " + owner.job + " due to timeout", 15,
				"TCPConLimt");
		owner.job.shutdownWithCode(40132);
	}
}
