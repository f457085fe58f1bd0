package app.buffer;

public final class ReleaseTask implements Runnable {

    public ReleaseTask(final SessionState owner, final QueuedTask entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public final void run() {
        // The entry is removed from both the cache and the queue, then the drainer is posted.
        this.owner.cache.remove(this.entry);
        this.owner.queue.remove(this.entry);
        this.owner.owner.scheduleMT(this.owner.callback);
    }

    final SessionState owner;

    private final QueuedTask entry;
}
