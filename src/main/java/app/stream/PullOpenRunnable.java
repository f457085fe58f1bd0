/*
 * Sends the open message unless its handler is already done. It first adds the session's handlers
 * map as attributes, then hands the message to the session host's onMessage.
 */
package app.stream;

import app.text.xml.XmlElement;

public final class PullOpenRunnable implements Runnable {

    final PullOpenHandler owner;
    private final XmlElement params;
    public final void run() {
        if (!this.owner.isDone()) {
            BaseSession session = PullOpenHandler.getOwner(this.owner);
            XmlElement params = this.params;
            params.addAttributes(session.handlers);
            session.host.onMessage(params);
        }
    }

    PullOpenRunnable(PullOpenHandler bk, XmlElement params) {
        this.owner = bk;
        this.params = params;
    }
}
