/*
 * A component whose shutdown takes effect immediately. It holds a RunnableQueue, seeded with a
 * LifecycleRunner, and runs it when shutdownImpl accepts a shutdown. A status change is accepted
 * only for running codes while the component is active. Once an error code is set, later shutdowns
 * return false. attach and detach link child schedulers through a ChildStopperKey on pending and
 * an UnregisterTask on the scheduler. shutdownLater and cancelShutdownLater add or remove a
 * ShutdownTask on both sides.
 */
package app.net;

public class ImmediateShutdown extends ComponentBase implements EssentialMarker {

    private final RunnableQueue pending = new RunnableQueue();


    /**
     * Every path returns the code held before the call, so a refused change simply returns the
     * current code.
     */
    protected int setStatus(int code) {
        int old;

        if (!StatusMessages.isRunningCode(code)) {
            Log.logMessage("Not a running status " + StatusMessages.describe(code), 5, "ImmShutdwn");
            old = statusCode;
        } else if (isActive()) {
            old = statusCode;
            statusCode = code;
        } else {
            old = statusCode;
        }

        return old;
    }


    /**
     * A fresh key and task are built here, so removal relies on their equals matching the
     * instances attach registered.
     */
    protected boolean detach(Scheduler scheduler) {
        ChildStopperKey key = new ChildStopperKey(this, scheduler);

        scheduler.dequeue(new UnregisterTask(this, key, (byte) 0));

        return runNow(key);
    }

    protected final void cancelShutdownLater(Scheduler scheduler) {
        ShutdownTask task = new ShutdownTask(this, scheduler, null, (byte) 0);

        scheduler.dequeue(task);

        runNow(task);
    }

    @Override
    protected final boolean shutdownImpl(int i, Object obj) {
        boolean ok = true;

        // Any code that is not an error code is logged and replaced with 40025.
        if (!StatusMessages.isErrorCode(i)) {
            Log.logMessage("Not a shutdown status code: " + StatusMessages.describe(i) + ".", 5, "ImmShutdwn");

            i = 40025;
        }

        // Already holding an error code: the method returns false and runs nothing, so a repeated
        // shutdown has no effect.
        if (StatusMessages.isErrorCode(statusCode)) {
            ok = false;
        } else {
            Object realStatus = wrapStatus(i, obj);

            // Checked again because wrapStatus is overridable. If statusCode became an error
            // meanwhile and pending is already done, the method returns true without running
            // pending.
            if (StatusMessages.isErrorCode(statusCode)) {
                if (pending.isDone()) {
                    return ok;
                }
            } else {
                // The wrapped value must be OK exactly when the given detail was, so turning an OK
                // detail into anything else trips the assertion.
                if ((realStatus == CommonResults.OK) != (obj == CommonResults.OK)) {
                    Assert.assertTrue(false, "octoshape.syncexec2.shutdown.ImmShutdown.java(ImmShutdown.java:299)");
                }

                setStatusInternal(i, realStatus);
            }

            // Runs whatever is queued in pending, which the constructor seeded with a
            // LifecycleRunner.
            pending.run();
        }

        return ok;
    }

    protected boolean attach(Scheduler scheduler) {
        boolean ok;

        // A scheduler that is already done needs no link and counts as success. Otherwise an
        // UnregisterTask goes on the scheduler and the key goes on pending, so each side holds an
        // entry tied to the other.
        if (scheduler.isDone()) {
            ok = true;
        } else {
            ChildStopperKey key = new ChildStopperKey(this, scheduler);

            scheduler.enqueue(new UnregisterTask(this, key, (byte) 0));

            ok = enqueue2(key);
        }

        return ok;
    }

    @Override
    public final boolean isEmpty2() {
        return isDone();
    }

    protected void onShutdown() {
    }

    protected Object wrapStatus(int i, Object obj) {
        return obj;
    }

    public ImmediateShutdown(SyncComponent context) {
        super(context);

        pending.registerNow(new LifecycleRunner(this));
    }

    protected void shutdownLater(Scheduler scheduler) {
        // The task is registered with the scheduler first, and pending gets it only if that
        // succeeded.
        ShutdownTask task = new ShutdownTask(this, scheduler, "\ueecc", (byte) 0);

        if (scheduler.enqueue(task)) {
            enqueue2(task);
        }
    }

    @Override
    public final boolean dequeue(Runnable runnable) {
        return pending.unregister(runnable);
    }

    /**
     * enqueue registers through registerLater, whereas enqueue2 uses registerNow. dequeue and
     * runNow both unregister.
     */
    @Override
    public final boolean enqueue(Runnable runnable) {
        return pending.registerLater(runnable);
    }

    protected boolean enqueue2(Runnable runnable) {
        return pending.registerNow(runnable);
    }

    protected final boolean runNow(Runnable runnable) {
        return pending.unregister(runnable);
    }

    /**
     * The marker must also be a Scheduler, or the cast throws ClassCastException.
     */
    protected boolean attachCallback(EssentialMarker marker) {
        return attach((Scheduler) marker);
    }
}
