/*
 * Runs a component's shutdown in two phases. shutdownImpl records the status and runs the child
 * tasks, which pass the shutdown on to attached children. Then, once no preventor holds it back,
 * it runs the completion tasks and onShutdown. Each task set is nulled when consumed, and later
 * callers use that to see the phase. preventShutdown and allowShutdown bracket work that must
 * finish before completion.
 */
package app.net;

import app.buffer.Runnables;
import app.util.collect.HashArraySet;
import app.util.collect.ObjectHashSet;
import app.util.collect.SizedIterator;

public class ShutdownTracker extends ComponentBase implements Scheduler {

    /**
     * Null once completion has run; isEmpty2 reports that as finished.
     */
    private HashArraySet completionTasks = new HashArraySet(7);
    /**
     * Null once the child tasks have run at the start of shutdown.
     */
    private HashArraySet childTasks = new HashArraySet(7);

    private int preventorCount = 0;
    private final ObjectHashSet preventors = new ObjectHashSet(7);

    protected void onShutdown() {}

    protected Object rewriteReason(int operation, Object reason) {
        return reason;
    }

    protected final int setRunningStatus(int status) {
        if (!StatusMessages.isRunningCode(status)) {
            Log.logMessage("Not a running status " + StatusMessages.describe(status), 5, "StdShtdn");
            return this.statusCode;
        }
        // Returns the previous code on success, and the unchanged current code when the status is
        // rejected or the tracker is inactive.
        if (!this.isActive()) { return this.statusCode; }
        int old = this.statusCode;
        statusCode = status;
        return old;
    }

    @Override
    public final boolean shutdownImpl(int status, Object reason) {
        // A non-error status is logged and replaced by 40025 rather than refused.
        if (!StatusMessages.isErrorCode(status)) {
            Log.logMessage("Not a shutdown status: " + StatusMessages.describe(status), 5, "StdShtdn");
            status = 40025;
        }
        if (this.isDone()) { return false; }
        Object rewrited = this.rewriteReason(status, reason);
        // rewriteReason may already have completed the status change. In that case only child
        // tasks still pending are run, and if none are left the call returns true at once.
        if (this.isDone()) {
            if (this.childTasks == null) { return true; }
        } else {
            // A rewrite may change the reason, but not whether it is OK.
            if ((rewrited == CommonResults.OK) != (reason == CommonResults.OK)) {
                Assert.assertTrue(false, "Illegal reason rewrite by " + this);
            }
            this.setStatusInternal(status, rewrited);
        }
        // Completion tasks are held back while the child tasks run
        ++this.preventorCount;
        this.childStatus = null;
        runChildTasks();
        --this.preventorCount;
        // Completion runs here only if no outside preventor remains; otherwise the last
        // allowShutdown starts it.
        runShutdownTasks();
        return true;
    }

    private void runChildTasks() {
        if (this.childTasks == null) {
            return;
        }  // no children
        if (this.childTasks.isEmpty()) {
            this.childTasks = null;
            return;
        }
        // The field is cleared before any task runs. A task that adds a child completion therefore
        // runs it at once, and a nested shutdown finds nothing left to run.
        if (this.childTasks.size == 1) {
            Runnable r = (Runnable) this.childTasks.first();
            this.childTasks = null;
            r.run();
        } else {
            SizedIterator children = this.childTasks.iterator3();
            this.childTasks = null;
            while (children.hasNext()) {
                ((Runnable) children.next()).run();
            }
        }
    }

    private void runShutdownTasks() {
        // Completion needs the done state, zero preventors and a task set not yet used. An empty
        // set still leads to onShutdown, which runs only once because the set is then null.
        if (!this.isDone()) { return; }
        if (this.preventorCount > 0) { return; }
        if (this.completionTasks == null) { return; }

        if (this.completionTasks.isEmpty()) {
            this.completionTasks = null;
        } else if (this.completionTasks.size == 1) {
            Runnable r = (Runnable) this.completionTasks.first();
            this.completionTasks = null;
            r.run();
        } else {
            SizedIterator completions = this.completionTasks.iterator3();
            this.completionTasks = null;
            while (completions.hasNext()) {
                ((Runnable) completions.next()).run();
            }
        }

        this.onShutdown();
    }

    /**
     * Fails once completion has run. Each true result must be matched by exactly one allowShutdown
     * with the same id, or completion never happens.
     */
    public final boolean preventShutdown(Object id) {
        if (this.isEmpty2()) {
            return false;
        } else {
            ++this.preventorCount;
            if (!this.preventors.add(id)) {
                Assert.assertTrue(false, "id already prevents shutdown: " + id);
            }
            return true;
        }
    }

    public final void allowShutdown(Object id) {
        if (!this.preventors.remove(id)) {
            Assert.assertTrue(false, "id is an unknown shutdown preventor (" + this.preventors.map.size + "): " + id);
        }
        if (this.preventorCount <= 0) {
            Log.logMessage("Cannot allow shutdown on " + this + " class " + this.getClass(), 5, "StdShtdn");
        } else {
            --this.preventorCount;
            runShutdownTasks();
        }
    }

    public final boolean addChild(final Scheduler child) {
        this.addChildInternal(child, false, "\ueecc");
        return attachChild(child);
    }

    public final boolean attachChild(Scheduler child) {
        // A child that has already finished gets no link; the result only says whether this
        // tracker is active.
        if (child.isEmpty2()) {
            return isActive();
        } else {
            if (this.completionTasks == null) {
                // Already shut down: pass the stop reason on to the child
                child.accept(this.getChildStatus());
                return false;
            } else {
                // The ShutdownEvent waits on the child's completion queue. It also waits in this
                // tracker's child tasks, unless they have already run, in which case it runs now
                // and false is returned.
                ShutdownEvent task = new ShutdownEvent(this, child);
                child.enqueue(task);
                if (this.childTasks == null) {
                    // Child tasks have already run, so run this one now
                    task.run();
                    return false;
                } else {
                    if (!this.childTasks.add(task)) {
                        Log.logMessage("Child already added: " + child, 5, "StdShtdn");
                    }

                    return isActive();
                }
            }
        }
    }

    /**
     * Before the child tasks run, the runnable is queued and the set's add result is returned.
     * Afterwards it runs at once and false is returned.
     */
    public final boolean addChildCompletion(Runnable runnable) {
        if (runnable == null) {
            throw new NullPointerException();
        } else {
            if (this.childTasks != null) {
                return this.childTasks.add(runnable);
            } else {
                runnable.run();
                return false;
            }
        }
    }

    public final void addChildDone(Scheduler child) {
        this.addChildInternal(child, true, "\ueecc");
    }

    private void addChildInternal(Scheduler child, boolean autoRelease, String name) {
        ShutdownTask2 task = new ShutdownTask2(this, child, name);
        // The runAfter child completion is added only when the child queued the task rather than
        // running it, and only with autoRelease.
        if (child.enqueue(task)) {
            if (autoRelease) {
                addChildCompletion(Runnables.runAfter(child, task));
            }
        }
    }


    @Override
    public final boolean enqueue(final Runnable runnable) {
        if (runnable == null) {
            Assert.fail("Cannot add an null pointer as runnable");
        }

        // After completion, the runnable runs on the spot and false is returned.
        if (this.completionTasks != null) {
            return this.completionTasks.add(runnable);
        } else {
            runnable.run();
            return false;
        }
    }

    @Override
    public final boolean dequeue(Runnable task) {
        if (task == null) {
            Assert.assertTrue(false, "Asked to unregisterCompleted a null pointer?");
        }

        return this.completionTasks != null ? this.completionTasks.remove(task) : false;
    }

    @Override
    public final boolean isEmpty2() {
        return this.completionTasks == null;
    }


    public ShutdownTracker(SyncComponent owner) {
        super(owner);
    }

    static HashArraySet getChildSet(ShutdownTracker tracker) {
        return tracker.childTasks;
    }
}
