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
	 * Completes the owner's op with itself before attempting it with the stored tag.
	 */
	public final void run() {
		BlockingOp.completeWith(BlockingOpThread.getOp(this.owner), BlockingOpThread.getOp(this.owner));
		BlockingOp.attempt(BlockingOpThread.getOp(this.owner), this.tag);
	}

	public final String toString() {
		return "Shutdown for " + BlockingOpThread.getOp(this.owner);
	}
}
