/*
 * Removes a batch of connection ids from a PrefixRegistry's prefix map, each under the registry
 * lock. Whenever a removal leaves the map empty, it schedules a DeferredCleanup on the registry's
 * component after releasing the lock.
 */
package app.net;

/**
 * Removes ids from a <code>PrefixRegistry</code> and enqueues a
 * <code>RegistryUpdate</code> each time its map becomes empty.
 */
public final class BatchNotifier implements Runnable {

    private final PrefixRegistry source;

    /**
     * Ids to remove.
     */
    private final int[] indices;

    @Override
    public final void run() {
        PrefixRegistry context = this.source;
        int[] connectionIds = indices;
        for (int i = 0; i < connectionIds.length; i++) {
            int connectionId = connectionIds[i];
            Object object = context.lock;
            synchronized (object) {
                // The id is narrowed to short before boxing, so 65537 removes key 1.
                context.prefixMap.remove(new Short((short) connectionId));
                if (!context.prefixMap.isEmpty()) {
                    continue;
                }
            }
            SyncComponent service = context.component;
            service.scheduleMT(new DeferredCleanup(context));
        }
    }

    BatchNotifier(PrefixRegistry prefixes, int[] connectionsIds) {
        this.source = prefixes;
        this.indices = connectionsIds;
    }
}
