package app.net;

/**
 * Ties an owner callback to a <code>HandlerHolder</code>.
 * When run, the owner is released from the cleanup's registrations.
 */
public final class ConnectionTask implements Runnable {
    /**
     * Action registered on the owner; removed again by unregister().
     */
    Action target;

    final HandlerHolder primary;

    final EssentialMarker owner;

    /**
     * Registers the callback with the cleanup and this task with the callback.
     */
    ConnectionTask(HandlerHolder cleanup, EssentialMarker callback) {
        this.primary = cleanup;
        this.owner = callback;
        // Registration happens before target is set.
        HandlerHolder.getHandlers(cleanup).put(callback, this);
        callback.enqueue(this);
    }

    /**
     * Cleans up this <code>ConnectionTask</code>
     */
    final void unregister() {
        // Only an active owner is detached. The cast relies on the owner having that type
        // whenever target is set.
        if (owner.isActive()) {
            if (target != null) {
                ((SocketHandler) owner).removeHandler(target);
            }
            owner.dequeue(this);
        }
    }

    @Override
    public final void run() {
        // Releases the owner only while the cleanup still holds registrations.
        if (HandlerHolder.getHandlers(primary) != null) {
            HandlerHolder.getHandlers(primary).remove(owner);
        }
    }
}
