/*
 * Task queued by each XmlConnectSession at construction; when run, it removes the session's id
 * from its manager's map.
 */
package app.seldelix;

public final class SessionUnregister implements Runnable {
    final XmlConnectSession target;
    private final SeldeLixManager manager;
    private final String sessionId;

    SessionUnregister(XmlConnectSession target, SeldeLixManager manager, String sessionId) {
        super();
        this.target = target;
        this.manager = manager;
        this.sessionId = sessionId;
    }

    @Override
    public final void run() {
        this.manager.unregister(this.sessionId);
    }
}
