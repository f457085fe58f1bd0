/*
 * Runs the manager's deferred flush over its session map.
 */
package app.seldelix;

/**
 * Scheduled by SeldeLixManager.connect to call flush on every registered session.
 */
public final class SessionFlusher implements Runnable {
    final SeldeLixManager manager;

    @Override
    public final void run() {
        Object[] valueArray = SeldeLixManager.getSessions(this.manager).values2();

        int index;
        // ConnectSession.flush does nothing, while XmlConnectSession.flush releases the shutdown
        // hold it took on open, at most once.
        for (index = 0; index < valueArray.length; ++index) {
            ((ManagedSession)valueArray[index]).flush();
        }

    }

    SessionFlusher(SeldeLixManager manager) {
        this.manager = manager;
    }
}
