/*
 * Runs a TCP selector loop for a component. run walks the pending selection keys, sets each
 * attached Component's ready bits and dispatches it. Other threads queue work with the static
 * enqueue under the monitor and wake the loop through the wakeup handle. On shutdown,
 * rewriteReason dispatches every registered task once with all bits ready, and releases the
 * selectWaker handle.
 */
package app.net;

import app.buffer.SignalLatch;
import app.util.collect.ObjectCollection;
import app.util.collect.ObjectHashSet;
import app.util.collect.SizedIterator;

public final class SocketFactory extends ShutdownTracker implements Runnable {
    private SelectorHandle wakeup;
    final SignalLatch queue;
    final WaitableMonitor monitor;
    private SelectorHandle selectWaker;
    ObjectCollection pending;
    RunnableQueue completions;
    final ObjectHashSet taskSet;
    boolean running;
    SelectThread waiter;
    boolean inRunLoop;

    @Override
    public final String toString() {
        return "TCP selector for " + this.component;
    }

    @Override
    public final void accept(StopReason reason) {
        if (this.isActive()) {
            // The running status is set and the selector woken before the shutdown itself starts.
            this.setRunningStatus(10007);
            wakeSelector();
            this.shutdown(reason);
        }
    }

    @Override
    protected final Object rewriteReason(int status, Object reason) {
        synchronized (this.monitor) {
            this.setStatusInternal(status, reason);
            SelectorHandle waker = this.selectWaker;
            if (waker != null) { waker.release(); }

            Object[] activeHandlers = this.taskSet.values();

            for (int i = 0; i < activeHandlers.length; ++i) {
                Component task = (Component) activeHandlers[i];
                task.accept(this.getChildStatus());
                // -1 has every bit set. So after each task receives the stop status, it is
                // dispatched as if every event were ready.
                task.ready = -1;
                task.dispatch();
            }
        }

        return super.rewriteReason(status, reason);
    }

    static Tagged getFatalError() {
        return FATAL_ERROR;
    }

    @Override
    public final void run() {
        this.inRunLoop = true;
        SizedIterator keys = this.pending.iterator();

        // pending must be set before run is called. The walk stops early once the tracker is done;
        // afterwards pending is dropped and the latch signalled.
        while (keys.hasNext() && !this.isDone()) {
            SelectionHandler selector = (SelectionHandler) keys.next();
            Component task = (Component) selector.attachment;
            task.ready = selector.getReadyOps();
            task.dispatch();
        }

        this.inRunLoop = false;
        this.pending = null;
        this.queue.signal();
    }

    private void wakeSelector() {
        SelectorHandle waker = this.selectWaker;
        if (waker != null) { waker.wakeup(); }
    }

    static void enqueue(SocketFactory factory, Runnable task) {
        synchronized (factory.monitor) {
            // The queue is created on first use. The wakeup handle, when present, rouses the
            // selector so it can drain the queue.
            if (factory.completions == null) { factory.completions = new RunnableQueue(); }

            factory.completions.registerLater(task);
            if (factory.wakeup != null) {
                factory.wakeup.wakeup();
            }
        }
    }

    static SelectorHandle getWakeup(SocketFactory selector) {

        return selector.wakeup;
    }

    static void setWaker(SocketFactory selector, SelectorHandle selectorHandle) {
        selector.selectWaker = selectorHandle;
    }

    static void allowObject(SocketFactory factory, Object id) {
        factory.allowShutdown(id);
    }

    static boolean failWith(SocketFactory factory, Tagged failure) {
        return factory.shutdown(failure);
    }

    static void wakeUp(SocketFactory selector) {
        selector.wakeSelector();
    }

    static void setWakeup(SocketFactory selector, SelectorHandle selectorHandle) {
        selector.wakeup = selectorHandle;
    }

    public SocketFactory(TcpSocketFactory selector, SyncComponent owner) throws java.io.IOException {
        super(owner);
        this.running = false;
        this.queue = new SignalLatch((byte) 0);
        this.monitor = WaitableMonitor.create(this + " select");
        this.taskSet = new ObjectHashSet();
        this.inRunLoop = false;
        this.host = selector;
        this.channelQueue = selector.transport;
        this.loop = new TimedTaskQueue(owner);
        // The loop is tied to this tracker's shutdown as a child.
        this.attachChild(this.loop);
        this.waiter = new SelectThread(this);
        // The select thread starts only if a shutdown preventor keyed by this factory can be
        // taken. allowObject with the factory as id releases it.
        if (this.preventShutdown(this)) { this.waiter.start(); }

    }

    private static final Tagged FATAL_ERROR = ReasonFactory.makeNamedReason(40107, "Fatal problem with TcpSelector");
    final TcpSocketFactory host;
    final TimedTaskQueue loop;
    final Transport channelQueue;

}
