/*
 * Completion task of a ConnectSession: it sends the peer a close for the session id with a problem
 * derived from the session, then marks the close as notified.
 */
package app.seldelix;

import app.text.xml.XmlElement;
import app.streamerror.Problem;

public final class SessionCloser implements Runnable {
    final ConnectSession session;
    private final String sessionId;
    private final SeldeLixManager manager;

    @Override
    public final void run() {
        XmlElement xmlElement = new XmlElement("e").setAttribute("id", "" + sessionId).setAttribute("cmd", "close");
        Problem.writeTo(xmlElement, Problem.fromContext(this.session, !this.manager.isDone()));
        this.manager.send(xmlElement);
        ConnectSession.setCloseNotified(this.session);
        // If the peer's close has already arrived, this completes the handshake; otherwise
        // ConnectSession.handleMessage unregisters when that close arrives.
        if (ConnectSession.isClosed(this.session)) {
            this.manager.unregister(this.sessionId);
        }

    }

    SessionCloser(ConnectSession session, String sessionId, SeldeLixManager manager) {
        this.session = session;
        this.sessionId = sessionId;
        this.manager = manager;
    }
}
