/*
 * Completion task of an XmlConnectSession that tells the peer the session is over by sending a
 * close element with the session id and a problem built from the session.
 */
package app.seldelix;

import app.text.xml.XmlElement;
import app.streamerror.Problem;

public final class ConnectCloser implements Runnable {
    final XmlConnectSession target;
    private final String sessionId;
    private final SeldeLixManager manager;

    ConnectCloser(XmlConnectSession target, String sessionId, SeldeLixManager manager) {
        super();
        this.target = target;
        this.sessionId = sessionId;
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Only a session that has sent open is announced, because before that the peer has no
        // session with this id.
        if (XmlConnectSession.isOpened(this.target)) {
            XmlElement xmlElement = new XmlElement("e").setAttribute("id", "" + this.sessionId).setAttribute("cmd", "close");
            Problem.writeTo(xmlElement, Problem.fromContext(this.target, true));
            this.manager.send(xmlElement);
        }
    }
}
