package app.net;

public final class TcpLimiterCheck implements Runnable
{
	final ConnectorTicket owner;

	@Override
	public final void run()
	{
		synchronized (owner.limiter.lock)
		{
			// the ticket must be held by exactly one of the limiter's queues
			if (!(owner.limiter.waiting.remove(owner) ^ owner.limiter.active.remove(owner) ^ owner.limiter.recent
					.remove(owner)))
				Assert.assertTrue(false,
						"examplecorp.socket3.stream.tcp.TCPConnectLimiter.java(TCPConnectLimiter.java:128)");
		}
		// Runs even when the queue check failed, because the assertion only logs. The timer is
		// cancelled and the next ticket started outside the lock.
		owner.job.component.hasPendingTask(owner.abort);
		owner.limiter.schedule(null);
	}

	TcpLimiterCheck(ConnectorTicket ticket)
	{
		owner = ticket;
	}
}
