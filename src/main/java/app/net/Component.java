package app.net;

/**
 * A socket registered with a SocketFactory's selector. The selector's ready bits reach the
 * handlers through dispatch, and changes of interest reach the selector. terminate ends the
 * socket: it leaves the selector, its channel is released and it shuts down with the reason.
 */
public abstract class Component extends ChannelBase {
    final SocketFactory selector;
    final StreamEndpoint endpoint;
    /** The registration with the current selector; null when there is none */
    SelectionHandler handle;
    /** Why the socket ended; null while it runs */
    Tagged closeReason;
    /** Ends the socket's handlers and status, leaving its channel alone */
    final Runnable closeHook = new Runnable() {
        @Override
        public void run() {
            reset();
            shutdown(closeReason);
        }
    };

    Component(SocketFactory selector, StreamEndpoint endpoint) {
        super(selector.component);
        this.selector = selector;
        this.endpoint = endpoint;
        // A channel takes part in a selector only in non-blocking mode.
        endpoint.flush();
        synchronized (selector.monitor) {
            selector.taskSet.add(this);
            SelectorHandle current = SocketFactory.getWakeup(selector);
            if (current != null) {
                handle = endpoint.createStream(current);
                if (handle != null)
                    handle.attachment = this;
            }
        }
    }

    @Override
    protected final void onInterestChanged(int interest) {
        synchronized (selector.monitor) {
            if (handle != null)
                handle.setInterest(interest);
        }
        SocketFactory.wakeUp(selector);
    }

    final boolean isRunning() {
        return closeReason == null;
    }

    final void checkThread(String what) {
        getComponent().checkWorkingThread(what);
    }

    final void terminate(Tagged reason) {
        if (closeReason == null)
            closeReason = reason;
        synchronized (selector.monitor) {
            if (handle != null) {
                handle.release();
                handle = null;
            }
            selector.taskSet.remove(this);
        }
        endpoint.release();
        closeHook.run();
    }

    @Override
    public void accept(StopReason reason) {
        terminate(reason);
    }
}
