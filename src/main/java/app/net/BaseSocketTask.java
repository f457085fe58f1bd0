/*
 * Base for socket tasks such as ConnectingSocket. Each override only calls ImmediateShutdown, so
 * marking them final fixes that behavior for every subclass while adding none of its own.
 */
package app.net;

/**
 * Makes the queueing and attach hooks of ImmediateShutdown final; each call goes straight to ImmediateShutdown.
 */
public class BaseSocketTask extends ImmediateShutdown {

	public BaseSocketTask(SyncComponent id) {
		super(id);
	}

	@Override
    public final Runnable createRunnable(Tagged reason) {
		Runnable runnable = super.createRunnable(reason);

		return runnable;
	}

	@Override
    public final void shutdownLater(Scheduler executable) {
		super.shutdownLater(executable);
	}

	@Override
    public final boolean detach(Scheduler executable) {
		return super.detach(executable);
	}

	@Override
    public final boolean enqueue2(Runnable task) {
		return super.enqueue2(task);
	}

	@Override
    public final boolean attachCallback(EssentialMarker menory) {
		return super.attachCallback(menory);
	}

	@Override
    public final boolean attach(Scheduler executable) {
		return super.attach(executable);
	}
}
