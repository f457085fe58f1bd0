/*
 * Drives one SyncComponent on its own thread. stopWorker is the thread body: it registers the
 * thread, begins the component's start reason and enters mainLoop. Each pass of mainLoop decides
 * under lock2 whether to run a slice, wait, or end, and runSlice then runs the gathered and due
 * tasks through runTask. On exit the thread is unregistered and any scheduled work left over is
 * logged.
 */
package app.net;

import app.buffer.DelayQueue;
import app.buffer.RunnableListener;
import app.buffer.TextBuilder;
import app.util.CollectionDebug;
import app.util.collect.RingList;
import app.util.collect.SizedIterator;
import app.platform.PlatformFactory;

/**
 * Runs one SyncComponent: ready tasks are gathered under component.lock, then run as a slice after the
 * lock is released.
 */
public final class SyncTSWorker extends WorkerThreadContext
{

    /** This is the set that contains the tasks that will be executed NOW */
    final RingList toRunNow = new RingList(32, (byte)0);
    /**
     * Time of the earliest scheduled runnable when the loop last went idle. It is 0 when nothing
     * was scheduled, and currentTime + 1 after the secondary queue was moved.
     */
    long nextWakeup = 0L;

    final SyncComponent component;



    SyncTSWorker(SyncComponent comp)
    {
        super("/" + comp.name, (byte)0);
        this.component = comp;
    }

    static SyncComponent componentOf(SyncTSWorker w)
    {
        return w.component;
    }

    private void runTask(Runnable runnable)
    {
        // This count drives the yield check in mainLoop, which refreshes the component's time once
        // getNumber more tasks have started.
        component.taskStartCount++;

        component.lastTaskStarted = runnable;
        // tracing is cleared after one log line, so it covers only the next task; a positive
        // pendingLogCount keeps logging every task.
        if(component.tracing || component.pendingLogCount > 0)
        {
            Log.logMessage(this + " will now run '" + runnable + "'", 100,
                    "syncts");
            component.tracing = false;
        }
        try
        {
            runnable.run();
        }
        catch(Throwable r1)
        {
            // Errors escape and reach stopWorker's handler, which ends the worker. Other
            // throwables are logged and passed to the idler, so the rest of the slice still runs.
            if(r1 instanceof Error)
                throw (Error)r1;
            Log.log(r1, "Caught in " + this + " while running " + runnable, 5, "syncts");
            SyncComponent.getIdler(component).handle(r1);
        }
    }

    private void runSlice()
    {
        // With a parent, the parent is entered first and the value enter returns is made current
        // for this slice.
        if(component.parent != null)
        {
            SyncComponent.setCurrent(component, component.parent.enter(component));
        }
        if(component.pendingLogCount > 0)
        {
            TextBuilder buffer = new TextBuilder();
            SizedIterator iterator = this.toRunNow.iterator();
            while(iterator.hasNext())
                buffer.append("\n  ").append(iterator.next());
            Log.logMessage(this + " starts slice with " + toRunNow.size + " toRunNow tasks:"
                    + buffer, 20, "syncts");
        }

        // Fixes the cutoff for scheduled work, so only entries due at or before the slice start
        // run here. Example: at time 1000 with entries at 990, 1000 and 1005, the first two run
        // and 1005 waits for a later pass. Both loops check for stopping before each task, so a
        // stop leaves the rest queued.
        component.reservedTime = component.currentTime;
        /* Run the tasks collected for this slice */
        while(!toRunNow.isEmpty() && !SyncComponent.isStopping(component))
            runTask((Runnable)toRunNow.getMessage());
        /*
         * Run the pending tasks that were due when the slice started; the
         * pending list is sorted by starting time
         */
        while(!SyncComponent.isStopping(component))
        {
            Long l = (Long)component.scheduledRunnables.peekMin();
            if(l == null || l.longValue() > component.reservedTime)
                break;
            runTask((Runnable)component.scheduledRunnables.removeMin());
        }
    }

    private void mainLoop()
    {
        do
        {
            if(SyncComponent.isStopping(component))
                break;

            toRunNow.clear();

            synchronized(component.lock2)
            {
                do
                {
                    // Waiting is cleared on every pass and set again only when the pass decides to
                    // wait.
                    SyncComponent.setWaiting(component, false);

                    boolean flag = false;

                    /*
                     * yield check
                     */
                    if(component.taskStartCount >= SyncComponent.getLastStarted(component))
                    {
                        // Time is refreshed only when the start count reaches the threshold, and
                        // the threshold then moves getNumber tasks ahead. Example: with number 50
                        // and count 100, the next threshold is 150. flag records the refresh so
                        // the idle branch does not repeat it.
                        SyncComponent.refreshTime(component);

                        SyncComponent.setLastStarted(component, component.taskStartCount + SyncComponent.getNumber(component));
                        flag = true;
                    }

                    // Both task queues are taken whole, mtTaskQueue first; the delay and secondary
                    // queues are consulted only if both yield nothing.
                    if(!component.mtTaskQueue.isEmpty())
                        toRunNow.addAll(component.mtTaskQueue);

                    if(!component.taskQueue.isEmpty())
                        toRunNow.addAll(component.taskQueue);

                    if(toRunNow.isEmpty() && !component.delayQueue.isEmpty())
                    {
                        /* take the first task of the lowest non-empty level */
                        DelayQueue levels = component.delayQueue;
                        Object next = null;
                        if(!levels.isEmpty())
                        {
                            // Only one delayed task is taken per pass: the size is lowered first,
                            // then the lowest-index non-empty level gives up its head. If no level
                            // holds a task although the size said otherwise, the assertion reports
                            // the count.
                            levels.size--;
                            int level;
                            for(level = 0; level < levels.queues.length; level++)
                            {
                                RingList queue = levels.queues[level];
                                if(!queue.isEmpty())
                                {
                                    next = queue.getMessage();
                                    break;
                                }
                            }
                            if(level >= levels.queues.length)
                                Assert.fail("Concurrent error in DelayQueue? " + levels.size);
                        }
                        toRunNow.add(next);
                    }
                    // The secondary queue runs whole only within 10 time units of the last move.
                    // Example: if the last move was at 1000, time 1005 runs it now, while time
                    // 1012 leaves it for the idle branch to move into the delay queue. refreshTime
                    // is called only when the earlier conditions hold.
                    if(toRunNow.isEmpty() && !component.secondaryQueue.isEmpty()
                            && SyncComponent.refreshTime(component) < component.lastDeferredFlush + 10L)
                    {
                        toRunNow.addAll(component.secondaryQueue);
                        component.secondaryQueue.clear();
                    }

                    /*
                     * Long.MIN_VALUE + 2: run the collected tasks,
                     * Long.MIN_VALUE + 1: shut down and nothing left to run,
                     * else the time to wait
                     */
                    long wait;
                    decide:
                    {
                        // On shutdown with nothing ready, the components made by getOrCreate are
                        // closed first as one group, then the shutdown listener runs its exit
                        // tasks; the loop ends once the listener has fired.
                        if(toRunNow.isEmpty() && component.isDone())
                        {
                            // The values are copied into an array before the cache is released, so
                            // the runner still holds every component afterwards.
                            if(!component.componentCache.isEmpty())
                            {
                                Route[] handlers = new Route[component.componentCache.size];
                                component.componentCache.copyValues(handlers);
                                component.componentCache.release();
                                toRunNow.add(new TaskGroupRunner(this, handlers));
                            }
                            else
                            {
                                RunnableListener listener = component.cfHolder;
                                Assert.assertTrue(listener.once,
                                        "streamkit.util.Listener.java(Listener.java:41)");
                                // With nothing pending, the loop ends through return, and
                                // stopWorker's finally block takes over.
                                if(listener.pending == null)
                                {
                                    wait = -9223372036854775807L;
                                    break decide;
                                }
                                toRunNow.add(component.cfHolder);
                            }
                            if(toRunNow.isEmpty())
                            {
                                wait = -9223372036854775806L;
                                break decide;
                            }
                        }
                        if(!toRunNow.isEmpty())
                        {
                            // sliceCountMirror counts passes that run a slice; sliceCount below
                            // counts passes that go idle.
                            component.sliceCountMirror++;
                            wait = -9223372036854775806L;
                        }
                        else
                        {
                            // Skips a second refresh when the yield check already refreshed the
                            // time this pass.
                            if(!flag)
                            {
                                SyncComponent.refreshTime(component);
                            }
                            if(component.scheduledRunnables.isEmpty())
                            {
                                wait = 0L;
                                this.nextWakeup = 0L;
                            }
                            else
                            {
                                this.nextWakeup = (Long)component.scheduledRunnables.peekMin();
                                // A scheduled entry that is already due starts a slice with an
                                // empty toRunNow, and runSlice then runs the due entries.
                                // Otherwise, for example with nextWakeup 1500 at time 1200, the
                                // loop waits 300.
                                if(this.nextWakeup <= component.currentTime)
                                {
                                    component.sliceCountMirror++;
                                    wait = -9223372036854775806L;
                                    break decide;
                                }
                                // Waits until the earliest pending task; engine time is in
                                // milliseconds.
                                wait = this.nextWakeup - component.currentTime;
                            }
                            // Leftover secondary tasks are moved one by one into delay level 4,
                            // and the wait is cut to 1, so later passes take them one at a time
                            // from the delay queue. lastDeferredFlush marks this move for the
                            // 10-unit test above.
                            if(!component.secondaryQueue.isEmpty())
                            {
                                Runnable runnable;
                                do
                                {
                                    runnable = (Runnable)component.secondaryQueue.getMessage();
                                    component.delayQueue.schedule(4, runnable);
                                }
                                while(!component.secondaryQueue.isEmpty());
                                wait = 1L;
                                this.nextWakeup = component.currentTime + 1L;
                                component.lastDeferredFlush = component.currentTime;
                            }

                            // Going idle clears the last task, counts an idle pass, and marks the
                            // component waiting until the next pass.
                            component.lastTaskStarted = null;
                            component.sliceCount++;
                            SyncComponent.setWaiting(component, true);
                        }
                    }
                    // Breaking leaves the synchronized block and runs the slice; returning ends
                    // mainLoop.
                    if(wait == -9223372036854775806L)
                        break;
                    if(wait == -9223372036854775807L)
                        return;
                    TimedWaiter waiter = SyncComponent.getIdlerOf(component);
                    TimedMonitor componentLock = component.lock2;
                    // waitFor is called from inside the synchronized block, and after it returns
                    // the pass starts over and gathers again.
                    waiter.waitFor(wait);
                } while(true);
            }
            runSlice();
        } while(true);
    }

    /**
     * Body of the worker thread: it registers the thread, starts the component and runs mainLoop.
     * Failures mark the component failed and are rethrown, and the finally block unregisters the
     * thread and logs what was left.
     */
    @Override
    public final void stopWorker()
    {
        // A debugName replaces the worker name under this.lock, and also renames the running
        // thread when there is one.
        if(component.debugName != null)
        {
            String threadName = component.debugName;
            synchronized(this.lock)
            {
                this.name = threadName;
                if(this.runner != null)
                    this.runner.setName(super.getName());
            }
        }
        String name = component.name;
        int developer = component.priority;
        PlatformFactory.init();
        Log.logMessage("Internal thread '" + name + "' by developer " + developer
                + " started. Native thread id is " + -1, 15,
                "syncts");

        CollectionDebug.checkThread();
        // Each thread maps to at most one component; the assertion fails if this thread was
        // already registered.
        synchronized(SyncComponent.allComponentsKey())
        {
            if(SyncComponent.getSharedCounter().put(Thread.currentThread(), component) != null)
                Assert.assertTrue(false,
                        "streamkit.syncexec2.SyncTSComponent.java(SyncTSComponent.java:762)");
        }
        try
        {
            SyncComponent.setWaiting(component, false);
            if(component.parent != null)
                component.parent.enter(component);

            ServiceLocator scope = SyncComponent.getExecutorKey(component);
            Object defaultScope = ServiceLocator.EMPTY;
            String[] names = scope.parts;
            int depth = scope.port;
            int flags = scope.instance;
            DottedName path = scope.host;
            String[] parts = new String[path.parts.length + 1];
            System.arraycopy(path.parts, 0, parts, 0, path.parts.length);
            parts[path.parts.length] = "component".intern();
            DottedName childPath = new DottedName(parts);
            new ServiceLocator(names, depth, flags, childPath);
            // MainCompletionTask is enqueued on the start reason before begin is called on it.
            SyncComponent.refreshTime(component);
            component.startReason.enqueue(new MainCompletionTask(this));
            component.startReason.begin();

            mainLoop();
            return;
        }
        catch(Throwable throwable)
        {
            Log.log(throwable, "When doing scheduleded work", 5, "syncts");
            // A failure leaves the component mortal and busy; busyFlag also suppresses the
            // leftover-task report in finally.
            component.immortal = false;
            component.busyFlag = true;
            SyncComponent.notifyFailure(component);
            if(throwable instanceof RuntimeException)
                throw (RuntimeException)throwable;
            if(throwable instanceof Error)
                throw (Error)throwable;
            else
                throw new RuntimeException(throwable);
        }
        finally
        {
        	
            synchronized(SyncComponent.allComponentsKey())
            {
                // The thread must still map to this same component; any other mapping fails the
                // assertion.
                if((SyncComponent) SyncComponent.getSharedCounter().remove(Thread.currentThread()) != component)
                    Assert.assertTrue(false,
                            "streamkit.syncexec2.SyncTSComponent.java(SyncTSComponent.java:792)");
            }

            // If the worker leaves before its component is done, this is logged and the component
            // is marked stopped.
            if(!component.isDone())
            {
                Log.logMessage("Worker thread in " + component
                        + " exits without being shut down", 10, "syncts");
                SyncComponent.hasStopped(component);
            }
            if(!SyncComponent.isStopping(component))
                try
                {
                    // Only when the component is not stopping and has not failed are the pending
                    // scheduled runnables listed in one log entry, followed by the scheduled
                    // index.
                    if(!component.busyFlag && !component.scheduledRunnables.isEmpty())
                    {
                        TextBuilder buffer = new TextBuilder();
                        SizedIterator iterator = component.scheduledRunnables.iterator();
                        do {
	                        if(!iterator.hasNext()) {
	                            if(!buffer.isEmpty()) {
		                            Log.log(buffer, this + "' is shutdown but has " + component.scheduledRunnables.size() + " things to do in the future", 5, "syncts");
		                            Log.logMessage("Tasks which are not yet completed before " + component.currentTime + ":\n" + component.scheduledRunnables.index, 20, "syncts");
		                        }
	                            break;
	                        }
	                        buffer.append(iterator.next()).append('\n');
                        } while(true);
                    }
                }
                catch(Throwable throwable1)
                {
                    // Errors escape; anything else thrown while reporting is logged, so the
                    // release below still runs.
                    if(throwable1 instanceof Error)
                        throw (Error)throwable1;
                    Log.log(throwable1, "When calling exit handlers", 5, "syncts");
                }
            // The exit status is logged with the registry locked and this component made current;
            // then the hold that start took on the component's shutdown is released.
            SyncComponent.sharedStats().release();
            SyncComponent.setCurrent(component, component);
            Log.logMessage("Internal thread '" + component.name + "' exits with status " + component.getMessage(), 15, "syncts");
            SyncComponent.release(component, component);
            SyncComponent.sharedStats().acquire();
        }
    }

}
