/*
 * Retry task making its QoS reporter try an unforced qosupdate2 send.
 */
package app.stream;

public final class QosUpdateTask implements Runnable
{

	@Override
	public final void run() { QosReporter.sendUpdateNow(this.owner); }
	QosUpdateTask(final QosReporter pendingData) { this.owner = pendingData; }
	final QosReporter owner;

}
