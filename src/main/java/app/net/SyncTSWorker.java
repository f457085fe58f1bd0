package app.net;

import app.util.CollectionDebug;
import app.util.collect.RingList;
import app.net.core.collection.Sequence;
import app.util.collect.SizedIterator;
import app.platform.PlatformFactory;
import app.net.util.CharBuffer;
import app.net.util.LevelArray;
import app.net.Listener;
import app.buffer.StringUtil;

/**
 * Runs one Context2: ready tasks are gathered under component.lock, then run as a slice after the
 * lock is released.
 */
public final class SyncTSWorker extends WorkerThreadContext
{

    /** This is the set that contains the tasks that will be executed NOW */
    final RingList toRunNow = new RingList(32, (byte)0);
    long nextWakeup = 0L;

    final Context2 component;



    SyncTSWorker(Context2 comp)
    {
        super("/" + comp.name, (byte)0);
        this.component = comp;
    }

    static Context2 componentOf(SyncTSWorker w)
    {
        return w.component;
    }

    /**
     * Errors propagate; other throwables are logged and passed to the component's error handler,
     * so the loop goes on.
     */
    private void runTask(Runnable runnable)
    {
        component.runCount++;

        component.currentTask = runnable;
        // The one-shot tracing flag is cleared after one task is logged; a positive traceLevel
        // keeps logging on.
        if(Context2.isTracing(component) || component.traceLevel > 0)
        {
            Log.log(this + " will now run '" + runnable + "'", 100,
                    "syncts");
            Context2.setTracing(component, false);
        }
        try
        {
            runnable.run();
        }
        catch(Throwable r1)
        {
            if(r1 instanceof Error)
                throw (Error)r1;
            Log.logException(r1, "Caught in " + this + " while running " + runnable, 5, "syncts");
            Context2.errorHandler(component).handle(r1);
        }
    }

    private void runSlice()
    {
        // The hook's return value becomes the component's current context for this slice.
        if(component.hook != null)
        {
            Context2.setCurrent(component, component.hook.enter(component));
        }
        if(component.traceLevel > 0)
        {
            CharBuffer buffer = new CharBuffer();
            SizedIterator iterator = this.toRunNow.elements();
            while(iterator.hasNext())
                buffer.print("\n  ").append(iterator.next());
            Log.log(this + " starts slice with " + toRunNow.size + " toRunNow tasks:"
                    + buffer, 20, "syncts");
        }

        // sliceStart is the cutoff: pending tasks due after it, including those added during this
        // slice, wait for a later slice.
        component.sliceStart = component.now;
        /* Run the tasks collected for this slice */
        while(!toRunNow.isEmpty() && !component.terminated)
            runTask((Runnable)toRunNow.removeFirst());
        /*
         * Run the pending tasks that were due when the slice started; the
         * pending list is sorted by starting time
         */
        while(!component.terminated)
        {
            Long l = (Long)component.pending.firstKey();
            // pending is sorted by due time, so the first entry not yet due ends the scan.
            if(l == null || l.longValue() > component.sliceStart)
                break;
            runTask((Runnable)component.pending.pollFirst());
        }
    }

    private void mainLoop()
    {
        do
        {
            if(component.terminated)
                break;

            // Anything left from a slice cut short by termination is discarded here.
            toRunNow.clear();

            synchronized(component.lock)
            {
                do
                {
                    // Cleared on every pass, including after waking from waitFor.
                    component.waiting = false;

                    boolean flag = false;

                    /*
                     * yield check
                     */
                    if(component.runCount >= Context2.yieldAt(component))
                    {
                        // Every yieldInterval tasks the clock is refreshed and the next threshold
                        // is set; flag stops a second refresh below.
                        Context2.updateClock(component);

                        Context2.setYieldAt(component, component.runCount + Context2.yieldInterval(component));
                        flag = true;
                    }

                    // runNow tasks go ahead of runNext tasks in the slice.
                    if(!component.runNowQueue.isEmpty())
                        toRunNow.addAll(component.runNowQueue);

                    if(!component.runNextQueue.isEmpty())
                        toRunNow.addAll(component.runNextQueue);

                    // Level tasks are taken only when nothing else is ready, one per pass, lowest
                    // level first.
                    if(toRunNow.isEmpty() && !component.levelQueue.isEmpty())
                    {
                        /* take the first task of the lowest non-empty level */
                        LevelArray levels = component.levelQueue;
                        Object next = null;
                        if(!levels.isEmpty())
                        {
                            // size is decremented before the scan; finding no non-empty level
                            // means the count and the queues disagree.
                            levels.size--;
                            int level;
                            for(level = 0; level < levels.queues.length; level++)
                            {
                                RingList queue = levels.queues[level];
                                if(!queue.isEmpty())
                                {
                                    next = queue.removeFirst();
                                    break;
                                }
                            }
                            if(level >= levels.queues.length)
                                Assert.fail("Concurrent error in LevelArray? " + levels.size);
                        }
                        toRunNow.add(next);
                    }
                    // Deferred tasks run directly only within 10 clock units of their last move to
                    // the level queue.
                    if(toRunNow.isEmpty() && !component.deferredQueue.isEmpty()
                            && Context2.updateClock(component) < component.lastDeferredFlush + 10L)
                    {
                        toRunNow.addAll((Sequence)component.deferredQueue);
                        component.deferredQueue.clear();
                    }

                    /*
                     * Long.MIN_VALUE + 2: run the collected tasks,
                     * Long.MIN_VALUE + 1: shut down and nothing left to run,
                     * else the time to wait
                     */
                    long wait;
                    decide:
                    {
                        // On shutdown with nothing ready, exit handlers run first as one group,
                        // then the shutdown listener; the loop ends once the listener has no
                        // handler.
                        if(toRunNow.isEmpty() && component.isShutdown())
                        {
                            if(!component.exitHandlers.isEmpty())
                            {
                                ExitHandler[] handlers = new ExitHandler[component.exitHandlers.size];
                                component.exitHandlers.toArray(handlers);
                                component.exitHandlers.clear();
                                toRunNow.add(new TaskGroupRunner(this, handlers));
                            }
                            else
                            {
                                Listener listener = component.shutdownListener;
                                Assert.check(listener.valid,
                                        "streamkit.util.Listener.java(Listener.java:41)");
                                if(listener.handler == null)
                                {
                                    wait = -9223372036854775807L;
                                    break decide;
                                }
                                toRunNow.add(component.shutdownListener);
                            }
                            if(toRunNow.isEmpty())
                            {
                                wait = -9223372036854775806L;
                                break decide;
                            }
                        }
                        // busyCount counts the passes that found work.
                        if(!toRunNow.isEmpty())
                        {
                            component.busyCount++;
                            wait = -9223372036854775806L;
                        }
                        else
                        {
                            // The yield check may already have refreshed the clock.
                            if(!flag)
                            {
                                Context2.updateClock(component);
                            }
                            // With nothing pending, wait is 0 and there is no wakeup time.
                            if(component.pending.entries.isEmpty())
                            {
                                wait = 0L;
                                this.nextWakeup = 0L;
                            }
                            else
                            {
                                this.nextWakeup = (Long)component.pending.firstKey();
                                // A pending task that is already due runs now instead of being
                                // waited for.
                                if(this.nextWakeup <= component.now)
                                {
                                    component.busyCount++;
                                    wait = -9223372036854775806L;
                                    break decide;
                                }
                                // Waits until the earliest pending task, converted by
                                // Time.toMillis.
                                wait = Time.toMillis(this.nextWakeup - component.now);
                            }
                            // While idle, deferred tasks move to level 4 of the level queue and
                            // the wait shrinks to 1, so the next pass picks them up.
                            if(!component.deferredQueue.isEmpty())
                            {
                                Runnable runnable;
                                do
                                {
                                    runnable = (Runnable)component.deferredQueue.removeFirst();
                                    component.levelQueue.add(4, runnable);
                                }
                                while(!component.deferredQueue.isEmpty());
                                wait = 1L;
                                this.nextWakeup = component.now + 1L;
                                component.lastDeferredFlush = component.now;
                            }

                            // Marks the component idle before it waits.
                            component.currentTask = null;
                            component.waitCount++;
                            component.waiting = true;
                        }
                    }
                    if(wait == -9223372036854775806L)
                        break;
                    if(wait == -9223372036854775807L)
                        return;
                    TimedWaiter waiter = Context2.waiter(component);
                    SyncLock componentLock = component.lock;
                    // Called inside the synchronized block; after waking, all queues are checked
                    // again.
                    waiter.waitFor(wait);
                } while(true);
            }
            runSlice();
        } while(true);
    }

    @Override
    public final void threadMain()
    {
        // The configured name is applied under nameLock, and the live thread is renamed only if it
        // exists.
        if(component.threadName != null)
        {
            String threadName = component.threadName;
            synchronized(this.nameLock)
            {
                displayName = new DottedName(threadName);
                if(this.thread != null)
                    this.thread.setName(super.getDisplayName());
            }
        }
        String name = component.name;
        int developer = component.developerId;
        PlatformFactory.init();
        Log.log("Internal thread '" + name + "' by developer " + developer
                + " started. Native thread id is " + -1, 15,
                "syncts");

        CollectionDebug.checkThread();
        // A thread maps to at most one component; a second registration fails the assertion.
        synchronized(Context2.globalLock())
        {
            if(Context2.threads().put(Thread.currentThread(), component) != null)
                Assert.check(false,
                        "streamkit.syncexec2.SyncTSComponent.java(SyncTSComponent.java:762)");
        }
        try
        {
            component.waiting = false;
            if(component.hook != null)
                component.hook.enter(component);

            ScopeInfo scope = Context2.scopeOf(component);
            Object defaultScope = ScopeInfo.DEFAULT;
            String[] names = scope.names;
            int depth = scope.depth;
            int flags = scope.flags;
            NamePath path = scope.path;
            // The child scope path is the current path with "component" appended.
            String[] parts = new String[path.parts.length + 1];
            System.arraycopy(path.parts, 0, parts, 0, path.parts.length);
            parts[path.parts.length] = "component".intern();
            NamePath childPath = new NamePath(parts);
            new ScopeInfo(names, depth, flags, childPath);
            Context2.updateClock(component);
            // The completion listener is in place before the main task starts.
            component.mainTask.addCompletionListener(new WorkerCompletion(this));
            component.mainTask.start();

            mainLoop();
            return;
        }
        catch(Throwable throwable)
        {
            // A crash marks the component as not alive and crashed, notifies the watchdog, then
            // rethrows; checked throwables are wrapped in RuntimeException.
            Log.logException(throwable, "When doing scheduleded work", 5, "syncts");
            component.alive = false;
            component.crashed = true;
            Watchdog.notifyFailure();
            if(throwable instanceof RuntimeException)
                throw (RuntimeException)throwable;
            if(throwable instanceof Error)
                throw (Error)throwable;
            else
                throw new RuntimeException(throwable);
        }
        finally
        {
        	
            synchronized(Context2.globalLock())
            {
                // Unregisters this thread; its entry must still point at this component.
                if((Context2) Context2.threads().remove(Thread.currentThread()) != component)
                    Assert.check(false,
                            "streamkit.syncexec2.SyncTSComponent.java(SyncTSComponent.java:792)");
            }

            // Leaving the loop without a shutdown forces one.
            if(!component.isShutdown())
            {
                Log.log("Worker thread in " + component
                        + " exits without being shut down", 10, "syncts");
                Context2.shutdown(component);
            }
            if(!component.terminated)
                try
                {
                    // After an exit without a crash, tasks still scheduled for later are listed in
                    // the log.
                    if(!component.crashed && !component.pending.entries.isEmpty())
                    {
                        CharBuffer buffer = new CharBuffer();
                        SizedIterator iterator = component.pending.entries.sortedIterator();
                        do {
	                        if(!iterator.hasNext()) {
	                            if(!buffer.isEmpty()) {
		                            Log.logBuffer(buffer, this + "' is shutdown but has " + component.pending.entries.size + " things to do in the future", 5, "syncts");
		                            Log.log("Tasks which are not yet completed before " + component.getDeadline() + ":\n" + StringUtil.toText(component.pending), 20, "syncts");
		                        }
	                            break;
	                        }
	                        buffer.append(iterator.next()).append('\n');
                        } while(true);
                    }
                }
                catch(Throwable throwable1)
                {
                    // Errors propagate; other failures while listing tasks are only logged.
                    if(throwable1 instanceof Error)
                        throw (Error)throwable1;
                    Log.logException(throwable1, "When calling exit handlers", 5, "syncts");
                }
            // The exit status is logged with the registry locked and this component made current.
            Context2.registry().lock();
            Context2.setCurrent(component, component);
            Log.log("Internal thread '" + component.name + "' exits with status " + component.getStatus(), 15, "syncts");
            Context2.waiter(component);
            Context2.registry().unlock();
        }
    }

}
