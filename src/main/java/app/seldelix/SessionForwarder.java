/*
 * Listener given to the SeldeLix inside a ConnectSession; it stamps each outgoing element with the
 * session id and sends it through the manager.
 */
package app.seldelix;

import app.text.xml.XmlElement;
import app.streamerror.ErrorFactory;

public final class SessionForwarder implements Sequence {
    final ConnectSession session;

    @Override
    public final void onMessage(XmlElement message) {
        String cmd = message.getAttribute("cmd", null);
        // Closing belongs to SessionCloser, so a close from the wrapped SeldeLix shuts the session
        // down with a protocol error instead.
        if ("close".equals(cmd)) {
            ConnectSession.dispatchMessage(this.session, ErrorFactory.localProtocolError("User should not send a close node"));
        } else {
            message.setAttribute("id", "" + ConnectSession.getSessionId(this.session));
            ConnectSession.getManager(this.session).send(message);
        }
    }

    SessionForwarder(ConnectSession session) {
        this.session = session;
    }
}
