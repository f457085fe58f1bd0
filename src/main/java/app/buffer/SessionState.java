/*
 * Groups state for one owner: a cache set, a queue set, a fixed limit of 16 and a QueueDrainer
 * callback. The callback is built from this object before the constructor body assigns owner and
 * limit.
 */
package app.buffer;

import app.net.SyncComponent;
import app.util.collect.HashArraySet;
import app.util.collect.ObjectHashSet;

public final class SessionState
{
    public SessionState(SyncComponent owner)
    {
        this.owner = owner;
        this.limit = 16;
    }


    public final HashArraySet cache  = new HashArraySet(20);
    final ObjectHashSet queue = new ObjectHashSet();
    public final Runnable   callback = new QueueDrainer(this);
    public final SyncComponent owner;


    final int           limit;
}
