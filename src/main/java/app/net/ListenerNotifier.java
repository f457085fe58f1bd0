/*
 * Runnable that terminates each listener in the captured array with one shared reason. It then
 * fails the owner's SocketFactory with that reason and finally calls allowObject on that factory,
 * always in that order.
 */
package app.net;

public final class ListenerNotifier implements Runnable {
    final SelectThread owner;
    private final Component[] listeners;
    private final Tagged reason;

    @Override
    public void run() {
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].terminate(reason);
        }

        SocketFactory.failWith(owner.factory, reason);
        SocketFactory.allowObject(owner.factory, owner.factory);
    }

    ListenerNotifier(SelectThread owner, Component[] listeners, Tagged reason) {
        this.owner = owner;
        this.listeners = listeners;
        this.reason = reason;
    }
}
