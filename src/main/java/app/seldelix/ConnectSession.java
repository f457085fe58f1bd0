/*
 * Peer-opened session that wraps the SeldeLix created for an incoming open, passes the peer's
 * later messages to it and sends its replies back through a SessionForwarder. Closing is a
 * two-sided handshake: closed records a close received from the peer, and closeNotified records
 * that SessionCloser has sent ours. Whichever of the two happens second unregisters the id from
 * the manager.
 */
package app.seldelix;

import app.net.Handler2;
import app.net.Log;
import app.text.xml.XmlElement;
import app.streamerror.Problem;
import app.streamerror.ErrorFactory;

public final class ConnectSession extends Handler2 implements ManagedSession {
    private boolean closed;
    private boolean closeNotified;
    private final Sequence listener;
    private SeldeLix remote;
    private String sessionId;
    private SeldeLixManager manager;

    public ConnectSession(SeldeLixManager manager, String sessionId, SeldeLix remote, XmlElement initialMessage) {
        super(manager.component);
        this.closed = false;
        this.closeNotified = false;
        this.listener = new SessionForwarder(this);
        this.remote = remote;
        // The listener is set before the open message is delivered at the end of the constructor,
        // so replies produced while handling it already reach the peer.
        remote.setListener(this.listener);
        this.sessionId = sessionId;
        this.manager = manager;
        this.attachChild(remote);
        this.addChildCompletion(new SessionCloser(this, sessionId, manager));
        this.remote.onMessage(initialMessage);
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void handleMessage(XmlElement message) {
        if(this.closed) {
            Log.logMessage("We received a packet from remote after a was closed", 10, "xmlcon");
        } else {
            String cmd = message.getAttribute("cmd", null);
            if("close".equals(cmd)) {
                // A close without a result shuts down with the default problem.
                Problem errorDetail = Problem.parse(message, false);
                if(errorDetail == null) {
                    errorDetail = ErrorFactory.defaultProblem;
                }

                this.shutdown(errorDetail);
                this.closed = true;
                // If our close has already gone out, this completes the handshake; otherwise
                // SessionCloser unregisters when it runs.
                if(this.closeNotified) {
                    this.manager.unregister(this.sessionId);
                }
            } else if("open".equals(cmd)) {
                // The constructor already consumed the open, so any further open is a protocol
                // error.
                this.shutdown(ErrorFactory.localProtocolError("Remote send a second open packet"));
            } else {
                this.remote.onMessage(message);
            }

        }
    }

    static String getSessionId(ConnectSession session) {
        return session.sessionId;
    }

    static boolean isClosed(ConnectSession session) {
        return session.closed;
    }

    static void setCloseNotified(ConnectSession session) {
        session.closeNotified = true;
    }

    /**
     * Shuts the session down with reason; SessionForwarder uses it when the wrapped SeldeLix tries
     * to send close.
     */
    static boolean dispatchMessage(ConnectSession session, Problem reason) {
        return session.shutdown(reason);
    }

    static SeldeLixManager getManager(ConnectSession session) {
        return session.manager;
    }
}
