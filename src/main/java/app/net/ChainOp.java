package app.net;

/**
 * Task for one service that also keeps a reference to another service.
 */
public final class ChainOp extends LifecycleTask {
    final SyncComponent first;

    /**
     * The superclass gets the second argument; the first is kept only in first.
     */
    ChainOp(SyncComponent service, SyncComponent service2) {
        super(service2);
        this.first = service;
    }
}
