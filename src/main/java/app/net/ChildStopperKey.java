package app.net;

/**
 * Task that passes the owner's child status to a handler.
 * Instances with the same handler are equal.
 */
public final class ChildStopperKey implements RunnableTask {
    final ShutdownStatus owner;
    final Callback handler;

    ChildStopperKey(ShutdownStatus source, Callback closeable) {
        this.owner = source;
        // A null handler is rejected here, so equals and hashCode always have one.
        Assert.requireNonNull(closeable);
        this.handler = closeable;
    }

    /**
     * Any two instances that have the same handler are deemed equivalent.
     */
    @Override
    public final boolean equals(Object other) {
        // The handler is compared by identity and the owner is ignored.
        return other instanceof ChildStopperKey && ((ChildStopperKey) other).handler == this.handler;
    }

    @Override
    public final void run() {
        this.handler.accept(this.owner.getChildStatus());
    }

    @Override
    public final String toString() {
        return "ChildStopperEq of " + this.handler;
    }

    /**
     * Computes a hash value from the identity of the handler.
     */
    @Override
    public final int hashCode() {
        // Identity hash, matching the identity comparison in equals.
        return System.identityHashCode(this.handler);
    }
}
