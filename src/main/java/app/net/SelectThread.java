/*
 * Runs a SocketFactory's select loop on its own worker thread until the factory becomes inactive,
 * the scheduler refuses the factory, or the selector cannot be kept working. Each pass hands any
 * deferred completion queue to the component, stores the selected keys in factory.pending,
 * schedules the factory and waits on factory.queue. On every exit, normal or by throwable, it
 * releases the selector and schedules a ListenerNotifier with the final status. factory.monitor
 * guards the fields shared with other threads.
 */
package app.net;

import app.util.collect.SizedIterator;

import java.io.IOException;

// Thread that runs the selector of a SocketFactory and hands selected work to the
// factory's scheduler. The selector is recreated after a failed select and when it
// keeps returning without any selected keys.

public final class SelectThread extends WorkerThreadContext {
    final SocketFactory factory;

    @Override
    public final void stopWorker() {
        Log.logMessage("Select thread started for factory " + this.factory.channelQueue, 15, "TcpSel");
        // Status reported if a throwable escapes; result is used on normal exit.
        Tagged error = CommonResults.INTERNAL_ERROR;
        Tagged result;
        try {
            // The first selector is also created through contextName; if that fails,
            // factory.running is set and the thread ends with the fatal error without selecting.
            if (!contextName()) {
                factory.running = true;
                result = SocketFactory.getFatalError();
            } else {
                selectLoop:
                while (true) {
                    // Both counters restart each time a batch of selected keys has been handed off
                    // and the outer loop begins again.
                    int busySpins = 0;
                    int selectFails = 0;
                    while (true) {
                        if (!this.factory.isActive()) {
                            result = CommonResults.OK;
                            break selectLoop;
                        }
                        RunnableQueue deferred;
                        // The completions queue is taken and cleared under the monitor, so each
                        // queue is scheduled exactly once by this thread; wakeup is called only
                        // when a queue was taken.
                        synchronized (this.factory.monitor) {
                            deferred = factory.completions;
                            if (deferred != null) {
                                SocketFactory.getWakeup(this.factory).wakeup();
                                factory.completions = null;
                            }
                        }
                        try {
                            factory.pending = SocketFactory.getWakeup(factory).selectKeys();
                        } catch (IOException e) {
                            // An IOException after the factory has become inactive ends the thread
                            // with OK rather than counting as a failure.
                            if (!factory.isActive()) {
                                result = CommonResults.OK;
                                break selectLoop;
                            }
                            Log.log(e, "Select failed for " + SocketFactory.getWakeup(factory) + ": ", 138, "TcpSel");
                            // The queue taken before the failed select is still scheduled, so it
                            // is not dropped.
                            if (deferred != null) {
                                factory.component.scheduleMT(deferred);
                            }
                            selectFails++;
                            // Failures 1 to 4 rebuild the selector and retry; the fifth
                            // consecutive one gives up with the fatal status.
                            if (selectFails >= 5) {
                                Log.logMessage("" + selectFails + " consecutive selector failures. Give up!", 10, "TcpSel");
                                this.factory.running = true;
                                result = SocketFactory.getFatalError();
                                break selectLoop;
                            }
                            if (!contextName()) {
                                factory.running = true;
                                result = SocketFactory.getFatalError();
                                break selectLoop;
                            }
                            continue;
                        }
                        if (deferred != null) {
                            factory.component.scheduleMT(deferred);
                        }
                        // A select with no keys counts as a busy spin. The thousandth in a row
                        // rebuilds the selector and resets both counters, and a failed rebuild
                        // ends the thread with the fatal status.
                        if (factory.pending.size() == 0) {
                            busySpins++;
                            if (busySpins >= 1000) {
                                Log.logMessage("Selector is probably spinning. Recreate it as workaround for jdk bug", 10, "TcpSel");
                                if (contextName()) {
                                    busySpins = 0;
                                    selectFails = 0;
                                    continue;
                                }
                                factory.running = true;
                                result = SocketFactory.getFatalError();
                                break selectLoop;
                            }
                            // An empty but successful select breaks a run of failures.
                            selectFails = 0;
                            continue;
                        }
                        // The thread exits if the scheduler does not accept the factory
                        if (factory.component.scheduleMT(factory)) {
                            // Once the component has handled the selected keys, the outer loop
                            // restarts with fresh counters.
                            factory.queue.await();
                            break;
                        }
                        result = CommonResults.OK;
                        break selectLoop;
                    }
                }
            }
        } catch (Throwable th) {
            Component[] handleArr;
            // Mirrors the normal exit path using error instead of result, then rethrows the
            // throwable.
            if (error == SocketFactory.getFatalError()) {
                synchronized (this.factory.monitor) {
                    handleArr = new Component[factory.taskSet.size()];
                    factory.taskSet.toArray(handleArr);
                }
            } else {
                handleArr = new Component[0];
            }
            if (SocketFactory.getWakeup(this.factory) != null) {
                SocketFactory.getWakeup(this.factory).release();
            }
            this.factory.component.scheduleMT(new ListenerNotifier(this, handleArr, error));
            Log.logMessage(this.factory + ": select thread exits with status " + this.factory.getMessage(), 15, "TcpSel");
            throw th;
        }
        Component[] handles;
        // Only the fatal status passes a snapshot of the registered components, copied under the
        // monitor, to the notifier; every other status passes an empty array.
        if (result == SocketFactory.getFatalError()) {
            synchronized (this.factory.monitor) {
                handles = new Component[factory.taskSet.size()];
                factory.taskSet.toArray(handles);
            }
        } else {
            handles = new Component[0];
        }
        // After a failed rebuild the wakeup is null, so there is nothing to release.
        if (SocketFactory.getWakeup(this.factory) != null) {
            SocketFactory.getWakeup(this.factory).release();
        }
        this.factory.component.scheduleMT(new ListenerNotifier(this, handles, result));
        Log.logMessage(this.factory + ": select thread exits with status " + this.factory.getMessage(), 15, "TcpSel");
    }

    // Replaces the selector and registers all handles with the new one.
    // Returns false if no new selector could be created.
    private boolean contextName() {
        // The old selector is released, and wakeup and waker are cleared while holding the
        // monitor, before a replacement is requested.
        synchronized (this.factory.monitor) {
            if (SocketFactory.getWakeup(this.factory) != null) {
                SocketFactory.getWakeup(this.factory).release();
                SocketFactory.setWakeup(this.factory, (SelectorHandle) null);
            }
            SocketFactory.setWaker(this.factory, (SelectorHandle) null);
        }
        SelectorHandle selector;
        try {
            // The channel queue supplies the new selector; on IOException the wakeup stays null
            // and false is returned.
            selector = this.factory.channelQueue.readChar();
        } catch (IOException e) {
            Log.log(e, "Could not create new selector!", 5, "TcpSel");
            return false;
        }
        synchronized (this.factory.monitor) {
            SocketFactory.setWakeup(factory, selector);
            // Each registered component releases its old handle and gets a new one from its
            // endpoint for the new selector, with its attachment and saved interest set restored;
            // a null handle is left as is.
            SizedIterator i = factory.taskSet.iterator();
            while (i.hasNext()) {
                Component component = (Component) i.next();
                if (component.handle != null) {
                    component.handle.release();
                }
                component.handle = component.endpoint.createStream(SocketFactory.getWakeup(this.factory));
                if (component.handle != null) {
                    component.handle.attachment = component;
                    component.handle.setInterest(component.interest);
                }
            }
        }
        // NewSelectorTask is scheduled only after the monitor has been released.
        this.factory.component.scheduleMT(new NewSelectorTask(this, selector));
        return true;
    }

    SelectThread(SocketFactory factory) {
        // The thread is named after the component, with ":select" appended.
        super(new StringBuilder(String.valueOf(factory.component.name)).append(":select").toString(), (byte) 0);
        this.factory = factory;
    }
}
