/*
 * Counter starting at 1 and changed only under the monitor's lock: release decrements it, while
 * acquire increments it and wakes all monitor waiters when it reaches 1.
 */
package app.buffer;

import app.net.WaitableMonitor;

public final class CountingLock
{
    private final WaitableMonitor monitor = WaitableMonitor.create(this);
    private int                   count   = 1;


    public final void release()
    {
        synchronized (monitor)
        {
            --count;
        }
    }


    public final void acquire()
    {
        synchronized (monitor)
        {
            ++count;

            if (count == 1)
                monitor.notifyAll();
        }
    }
}
