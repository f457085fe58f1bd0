package app.net;

/**
 * On the factory's component thread, makes a new selector the one that interest changes wake,
 * while the factory is still active, and wakes it once for the changes made before.
 */
final class NewSelectorTask implements Runnable {
    private final SelectThread thread;
    private final SelectorHandle selector;

    NewSelectorTask(SelectThread thread, SelectorHandle selector) {
        this.thread = thread;
        this.selector = selector;
    }

    @Override
    public void run() {
        if (thread.factory.isActive()) {
            SocketFactory.setWaker(thread.factory, selector);
            SocketFactory.wakeUp(thread.factory);
        }
    }
}
