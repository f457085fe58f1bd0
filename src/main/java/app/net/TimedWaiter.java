/*
 * SyncTSWorker's main loop calls waitFor with the computed wait before checking its queues again.
 */
package app.net;

public interface TimedWaiter {

	boolean waitFor(long timeout);

	boolean isFinished();

}
