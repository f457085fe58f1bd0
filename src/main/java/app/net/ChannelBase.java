/*
 * Keeps at most one handler per event kind (accept, connect, read, write) and mirrors them as
 * interest bits 1, 2, 4 and 8, reporting each change to onInterestChanged. A caller sets ready and
 * calls dispatch, which runs the handlers whose ready bits are set, in that order. Read and write
 * handlers must report progress through addReadyMask, or they are dropped. reset closes the
 * channel for good.
 */
package app.net;

import app.buffer.TextBuilder;

public abstract class ChannelBase extends ImmediateShutdown {
    private Action readHandler = null;
    private Action writeHandler = null;
    private Runnable acceptHandler = null;
    private Runnable connectHandler = null;

    /**
     * ready is set from outside before dispatch. interest is the OR of the bits of the registered
     * handlers.
     */
    int ready = 0;
    int interest = 0;
    /**
     * Holds the progress bits reported by the handler now running. It is cleared before each read
     * or write handler runs.
     */
    private int readyMask;
    private boolean closed = false;

    protected abstract void onInterestChanged(int interest);

    /**
     * Ignored once reset has closed the channel. A different existing handler is logged and then
     * replaced.
     */
    public final void addHandler(Action action) {
        if (!this.closed) {
            checkRegister(this.readHandler, action, "reading");
            this.readHandler = action;
            this.setInterest(this.interest | 4);
        }
    }

    public final void removeHandler(Action action) {
        checkDeregister(this.readHandler, action, "reading");
        this.readHandler = null;
        // -5 has every bit but 4 set, so interest 12 (read and write) becomes 8.
        this.setInterest(this.interest & -5);
    }

    public final void setWriteHandler(Action action) {
        if (!this.closed) {
            checkRegister(this.writeHandler, action, "writing");
            this.writeHandler = action;
            this.setInterest(this.interest | 8);
        }
    }

    public final void clearWriteHandler(Action handler) {
        checkDeregister(this.writeHandler, handler, "writing");
        this.writeHandler = null;
        this.setInterest(this.interest & -9);
    }

    /**
     * Accept and connect registration skip the closed check, so they still register after reset.
     */
    public final void setAcceptHandler(Runnable action) {
        checkRegister(this.acceptHandler, action, "accepting");
        this.acceptHandler = action;
        this.setInterest(this.interest | 1);
    }

    public final void clearAcceptHandler(Runnable task) {
        checkDeregister(this.acceptHandler, task, "accepting");
        this.acceptHandler = null;
        this.setInterest(this.interest & -2);
    }

    public final void setConnectHandler(Runnable action) {
        checkRegister(this.connectHandler, action, "connect");
        this.connectHandler = action;
        this.setInterest(this.interest | 2);
    }

    public final void clearConnectHandler(Runnable task) {
        checkDeregister(this.connectHandler, task, "connect");
        this.connectHandler = null;
        this.setInterest(this.interest & -3);
    }

    public final void dispatch() {
        if (this.acceptHandler != null && (this.ready & 1) != 0) { this.acceptHandler.run(); }

        if (this.connectHandler != null && (this.ready & 2) != 0) { this.connectHandler.run(); }

        Action action;
        if (this.readHandler != null && (this.ready & 4) != 0) {
            action = this.readHandler;
            this.readyMask = 0;
            action.perform();
            // A handler is dropped and its interest bit cleared if it stays registered without
            // calling addReadyMask(4) during its run. This keeps a ready but idle socket from
            // making dispatch spin.
            if ((this.readyMask & 4) == 0 && this.readHandler == action) {
                Log.logMessage(action + " was run for reading, but did nothing (only " + this.readyMask + ") to justify it. Busy loop threatens!", 5, "OSK2");
                this.readHandler = null;
                this.setInterest(this.interest & -5);
            }
        }

        if (this.writeHandler != null && (this.ready & 8) != 0) {
            Action action2 = this.writeHandler;
            this.readyMask = 0;
            action2.perform();
            if ((this.readyMask & 8) == 0 && this.writeHandler == action2) {
                Log.logMessage(action2 + " was run for writing, but did nothing (only " + this.readyMask + ") to justify it. Busy loop threatens!", 5, "OSK2");
                this.writeHandler = null;
                this.setInterest(this.interest & -9);
            }
        }
    }

    public final void addReadyMask(int mask) {
        this.readyMask |= mask;
    }

    /**
     * Only a real change reaches onInterestChanged, so registering the same handler again triggers
     * no callback.
     */
    final void setInterest(int interest) {
        if (interest != this.interest) {
            this.interest = interest;
            this.onInterestChanged(interest);
        }
    }

    public final void reset() {
        this.closed = true;
        this.acceptHandler = null;
        this.connectHandler = null;
        this.readHandler = null;
        this.writeHandler = null;
        this.interest = 0;
        // Called directly rather than through setInterest, so the subclass hears about zero even
        // when interest was already zero.
        this.onInterestChanged(0);
    }

    /**
     * Returns false when no interest is registered. Otherwise it logs the state and handlers,
     * resets the channel and returns true.
     */
    public final boolean checkIdle(String message) {
        if (this.interest == 0) {
            return false;
        } else {
            TextBuilder stringBuilder = new TextBuilder(this + "\ninterest: " + this.interest + ", ready: " + this.ready);
            if (this.readHandler != null) {
                stringBuilder.appendNullable("\nreadHandler: ").appendObject(this.readHandler);
            }

            if (this.writeHandler != null) {
                stringBuilder.appendNullable("\nwriteHandler: ").appendObject(this.writeHandler);
            }

            if (this.acceptHandler != null) {
                stringBuilder.appendNullable("\nacceptHandler: ").appendObject(this.acceptHandler);
            }

            if (this.connectHandler != null) {
                stringBuilder.appendNullable("\nconnectHandler: ").appendObject(this.connectHandler);
            }

            Log.logMessage(stringBuilder.toString(), 15, "OSK2");
            Log.logMessage("Attempt " + message + " on socket with live interests", 5, "OSK2");
            this.reset();
            return true;
        }
    }

    private static void checkRegister(Object oldHandler, Object added, String eventName) {
        if (oldHandler != null && oldHandler != added) { Log.logMessage(oldHandler + " already interested in " + eventName + ". Discards in favor of " + added, 5, "OSK2"); }
    }

    private static void checkDeregister(Object oldHandler, Object removed, String eventName) {
        // Deregistering null is silent, and a mismatch is only logged. Callers clear the current
        // handler either way.
        if (removed != null && oldHandler != removed) {
            if (oldHandler != null) {
                Log.logMessage("Attempt to deregister " + removed + " for interest " + eventName + ", but current handler is " + oldHandler, 138, "OSK2");
            }

        }
    }

    public ChannelBase(SyncComponent component) {
        super(component);
    }
}
