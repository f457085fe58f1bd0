package app.net;

public final class ShutdownHook implements Runnable
{
	final BlockingOpThread owner;
	private final Tagged tag;

	ShutdownHook(BlockingOpThread owner, Tagged tag) {
		this.owner = owner;
		this.tag = tag;
	}

	/**
	 * Clears the owner's op thread before attempting the op with the stored tag.
	 */
	public final void run() {
		this.owner.op.setNoThread();
		this.owner.op.attempt(this.tag);
	}

	public final String toString() {
		return "Shutdown for " + this.owner.op;
	}
}
