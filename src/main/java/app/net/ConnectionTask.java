package app.net;

/**
 * Ties an owner callback to a <code>DeferredCleanup</code>.
 * When run, the owner is released from the cleanup's registrations.
 */
public final class ConnectionTask implements Runnable {
    /**
     * Action registered on the owner; removed again by unregister().
     */
    Action target;

    /**
     * Failure handler registered on the owner; removed again by unregister().
     */
    FailureHandler secondary;

    final DeferredCleanup primary;

    final Callback owner;

    /**
     * Registers the callback with the cleanup and this task with the callback.
     */
    ConnectionTask(DeferredCleanup cleanup, Callback callback) {
        this.primary = cleanup;
        this.owner = callback;
        // Registration happens before target and secondary are set.
        DeferredCleanup.registrations(cleanup).register(callback, this);
        callback.addCompletionListener(this);
    }

    /**
     * Cleans up this <code>ConnectionTask</code>
     */
    final void unregister() {
        // Only an active owner is detached. The casts rely on the owner having those types
        // whenever target or secondary is set.
        if (owner.isActive()) {
            if (target != null) {
                ((SocketHandler) owner).removeAction(target);
            }
            if (secondary != null) {
                ((FailureNotifier) owner).removeFailureHandler(secondary);
            }
            owner.removeCompletionListener(this);
        }
    }

    @Override
    public final void run() {
        // Releases the owner only while the cleanup still holds registrations.
        if (DeferredCleanup.registrations(primary) != null) {
            DeferredCleanup.registrations(primary).release(owner);
        }
    }
}
