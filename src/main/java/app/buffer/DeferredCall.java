/*
 * Running it calls dequeue on the scheduler given at construction and passes the stored action; it
 * keeps no other state.
 */
package app.buffer;

import app.net.Scheduler;

/**
 * Runnable that hands the action to the scheduler
 */
public final class DeferredCall implements Runnable
{
    @Override
    public final void run()
    {
        target.dequeue(action);
    }


    DeferredCall(Scheduler target, Runnable action)
    {
        this.target = target;
        this.action = action;
    }


    private final Scheduler target;
    private final Runnable  action;
}
