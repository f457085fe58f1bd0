/*
 * A Runnable that delivers a tracker's child status to a target scheduler once the tracker has no
 * child set. On the first run, if children remain, it registers itself for child completion
 * instead. Otherwise it hands the status to the target and, if the target is not empty afterwards,
 * asks the tracker to hold off shutdown. A run after delivery releases that hold. Events are equal
 * when they share the same tracker and target instances.
 */
package app.net;

public final class ShutdownEvent implements Runnable {

    boolean executed;

    boolean registered;

    final ShutdownTracker owner;

    final Scheduler target;

    final int hash;


    @Override
    final public void run() {
        // Runs after delivery: the target must be empty by now, and a hold taken earlier is
        // released.
        if (this.executed) {
            if (!target.isEmpty2()) {
                Assert.assertTrue(false, "octoshape.syncexec2.shutdown.EvtShutdown.java(EvtShutdown.java:191)");
            }

            if (this.registered) {
                owner.allowShutdown((Object) this);
            }
        } else if (ShutdownTracker.getChildSet(owner) != null) {
            if (!target.isEmpty2()) {
                Assert.assertTrue(false, "octoshape.syncexec2.shutdown.EvtShutdown.java(EvtShutdown.java:197)");
            }

            owner.addChildCompletion(this);
        } else {
            // Set before accept, so a re-entrant run takes the delivered branch.
            executed = true;
            target.accept(owner.getChildStatus());

            if (!target.isEmpty2()) {
                registered = owner.preventShutdown((Object) this);
            }
        }
    }

    @Override
    final public boolean equals(Object obj) {
        boolean flag;
        if (obj instanceof ShutdownEvent) {
            ShutdownEvent other = (ShutdownEvent) obj;
            flag = target == other.target && owner == other.owner;
        } else {
            flag = false;
        }

        return flag;
    }

    public ShutdownEvent(ShutdownTracker controller, Scheduler target) {
        this.owner = controller;
        this.target = target;
        // A difference of identity hashes fixed at construction. Equal events share the same pair
        // of instances and so the same hash.
        this.hash = System.identityHashCode(this.target) - System.identityHashCode(controller);
    }

    @Override
    final public int hashCode() {
        return hash;
    }
}
