/*
 * Task that passes its stored StopReason to the callback's accept method when run. Equality and
 * hash code use only the callback, so two closures with the same callback but different reasons
 * are equal.
 */
package app.buffer;

import app.net.Assert;
import app.net.Callback;
import app.net.RunnableTask;
import app.net.StopReason;

public final class StopClosure implements RunnableTask {

    @Override
    public final int hashCode() {
        return this.target.hashCode();
    }

    @Override
    public final void run() {
        this.target.accept(this.key);
    }

    public StopClosure(final Callback target, final StopReason key) {
        // A null callback is reported through Assert.fail at construction.
        if (target == null) {
            Assert.fail("acme.util.misc.Closure.java(Closure.java:130)");
        }
        this.target = target;
        this.key = key;
    }

    @Override
    public final String toString() {
        return "ClosureStopEq of " + this.target;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (!(obj instanceof StopClosure)) {
            return false;
        }
        return this.target.equals(((StopClosure) obj).target);
    }

    private final Callback target;

    private final StopReason key;
}
