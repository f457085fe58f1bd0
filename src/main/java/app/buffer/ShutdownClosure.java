/*
 * Task that releases its target when run. Equality and hash code both delegate to the target, so
 * two closures over equal targets count as the same task, for example as keys in a hash set.
 */
package app.buffer;

import app.net.Releasable;
import app.net.RunnableTask;

public final class ShutdownClosure implements RunnableTask {

    public ShutdownClosure(final Releasable target) {
        this.target = target;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (!(obj instanceof ShutdownClosure)) {
            return false;
        }
        return this.target.equals(((ShutdownClosure) obj).target);
    }

    @Override
    public final void run() {
        this.target.release();
    }

    @Override
    public final int hashCode() {
        return this.target.hashCode();
    }

    @Override
    public final String toString() {
        return "ClosureShutdown of " + this.target;
    }

    private final Releasable target;
}
