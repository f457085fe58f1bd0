package app.buffer;

import app.net.Assert;
import app.net.Callback;
import app.net.Finishable;
import app.net.MessageHandler;
import app.net.Releasable;
import app.net.Route;
import app.net.RunnableTask;
import app.net.Scheduler;
import app.net.StopReason;

/** Commonly used Runnables */
public final class Runnables {
    /** An action that deliberately performs no action */
    public static final RunnableTask noOp = new NothingRunnable();

    /** When a Route is done, deliver its result through a callback */
    public static Runnable deliverResult(Callback target, Route source) {
        // Nulls fail here, at creation, rather than later when the result is delivered.
        Assert.requireNonNull(target);
        Assert.requireNonNull(source);

        return new ResultDelivery(source, target);
    }

    /** Make a Runnable that starts the node */
    public static Runnable startTask(Finishable runnable) {
        return new StartTask(runnable);
    }

    /** Deliver STOP back through a caller-supplied callback */
    public static Runnable stopTask(Callback source) {
        // Unlike stopSilently, this does not check the callback for null.
        return new StopClosure(source, StopReason.STOP);
    }

    /** When a Releasable node is done, close() it */
    public static Runnable closeTask(Releasable node) {
        return new ShutdownClosure(node);
    }

    /** Make a Runnable that runs the task through the scheduler */
    public static Runnable runAfter(Scheduler timer, Runnable task) {
        return new DeferredCall(timer, task);
    }

    /** Start a thread to wait for a subprocess to exit */
    public static void waitForProcess(Process subprocess, RunnableTask callback) {
        // The thread starts immediately, and this call returns without waiting for the process.
        new ProcessWaiter("process waiting", subprocess, callback).start();
    }

    /** Make a Runnable that hands the route's outcome to the message handler */
    public static Runnable deliverAfter(MessageHandler node, Route client) {
        NevermindTask nevermind = new NevermindTask(node, client);
        return new RunIfNotOk(client, nevermind);
    }

    /** Make a Runnable that stops the callback with STOP; a null callback is rejected at once */
    public static Runnable stopSilently(Callback stopMe) {
        StopReason reason = StopReason.STOP;
        // Checked eagerly, so a null fails at the caller and not when the task later runs.
        if (stopMe == null)
            throw new NullPointerException();

        return new StopTask(stopMe, reason);
    }
}
