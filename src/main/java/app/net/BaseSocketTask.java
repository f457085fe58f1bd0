package app.net;

/**
 * Makes the queueing and attach hooks of BaseJob final; each call goes straight to BaseJob.
 */
public class BaseSocketTask extends BaseJob {

	public BaseSocketTask(Context2 id) {
		super(id);
	}

	@Override
    public final Runnable createRunnable(Result reason) {
		Runnable runnable = super.createRunnable(reason);

		return runnable;
	}

	@Override
    public final void shutdownLater(Sequence executable) {
		super.shutdownLater(executable);
	}

	@Override
    public final boolean attachTask(Sequence executable) {
		return super.attachTask(executable);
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
    public final boolean attach(Sequence executable) {
		return super.attach(executable);
	}
}
