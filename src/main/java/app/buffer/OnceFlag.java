/*
 * testAndSet returns the old flag and sets it under the lock, so only the first call sees false.
 */
package app.buffer;

import app.net.WaitableMonitor;

public final class OnceFlag extends WaitableMonitor
{
    public final synchronized boolean testAndSet()
    {
        boolean result = set;

        this.set = true;

        return result;
    }


    private boolean set = false;
}
