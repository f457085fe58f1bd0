/*
 * Deferred task for a SyncComponent. When run, it wraps its StopReason with the component as cause
 * and hands it to the component's startReason callback. If that callback is null, it logs and
 * shuts the component down with the reason cast to Tagged.
 */
package app.net;

public final class DeferredCallback implements Runnable
{
	final SyncComponent component;
	private final StopReason reason;

	public final void run() {
		if (this.component.startReason == null) {
			Log.logMessage("Main disapeared from " + this.component, 5, "syncts");
			this.component.shutdown((Tagged) this.reason);
		} else {
			Executable callback = this.component.startReason;
			StopReason stopReason = this.reason;
			SyncComponent owner = this.component;
			callback
					.accept(StopReason.withCause(owner, stopReason));
		}

	}

	DeferredCallback(SyncComponent component, StopReason reason) {
		this.component = component;
		this.reason = reason;
	}
}
